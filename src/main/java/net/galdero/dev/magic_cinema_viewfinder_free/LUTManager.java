/*
 * Keeps process-wide static state for the LUT overlay: whether it is active, and which entry of
 * the mLut3D drawable array is current.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class LUTManager {

    private static boolean isLUTActive = false;
    /**
     * This starts at 1, the first entry after the null entry.
     */
    private static int currentLUT = 1;


    public static int getCurrentLUT() {
        return currentLUT;
    }

    public static void setCurrentLUTid(int id) {
        // There is no bounds check, so callers must keep the id within 0 to 10, the 11 indexes of
        // mLut3D.
        currentLUT = id;
    }

    public static boolean isLUTActive() {
        return isLUTActive;
    }

    public static void setIsLUTActive(boolean id) {
        isLUTActive = id;
    }


    // numbers 0 - Null transparent
    // numbers starting with 1 are LUT places
    static int[] mLut3D = {R.drawable.lut_null,
            R.drawable.lut_contr_sat,
            R.drawable.lut_bw_contrast,
            R.drawable.lut_viewfinder_2strip,
            R.drawable.lut_viewfinder_candellight,
            R.drawable.lut_viewfinder_m31,
            R.drawable.lut_viewfinder_jugo,
            R.drawable.lut_viewfinder_kdx,
            R.drawable.lut_viewfinder_prismo,
            R.drawable.lut_viewfinder_tealorangecontrast,
            R.drawable.lut_viewfinder_deluts_armchair,
    };


}
