/*
 * Holds the circle-of-confusion value and a unit multiplier for the DOF dialog, and maps a
 * resolution menu position to a pixel width.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

public class DOFDialogManager {

    public static final float CLASSIC_COC = 0.000029f;

    private float coc;
    /**
     * This is 0 until setMeters or setFeet is called, so inMetrics returns 0 before then.
     */
    private float metricsIndex;

    public void setMeters() {
        metricsIndex = 1;
    }

    public void setFeet() {
        // This is the number of feet per meter, so inMetrics turns 2 m into about 6.56 ft.
        metricsIndex = 3.28084f;
    }

    public float inMetrics(float in) {
        return metricsIndex * in;
    }

    public float getCoC() {
        return coc;
    }

    public void setCoC(float nc) {
        // Only values from 0.000001 to 0.0005 are accepted; CLASSIC_COC, at 0.000029, is inside
        // that range. coc stays 0 until this succeeds.
        if (nc < 0.000001 || nc > 0.0005) throw new IllegalArgumentException("Circle of Confusion cant be " + nc);
        coc = nc;
    }

    public int getResolutionInPixels(int position) {
        int indexK = 2000; // default
        // Position 0, and any unlisted position, return the 2000 default, which is the same value
        // as position 3.
        switch (position) {
            case 1: // K6
                indexK = 6100;
                break;
            case 2: // K4
                indexK = 4000;
                break;
            case 3: // K2
                indexK = 2000;
                break;
            case 4: // HD
                indexK = 720;
                break;
        }
        return indexK;
    }

}
