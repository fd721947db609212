/*
 * Working replacement of the support-library 3D LUT intrinsic (see RenderScript.java): looks
 * each RGBA cell up in a cube of x * y * z RGBA entries, red fastest, interpolating between the
 * eight entries around the colour. Alpha passes through.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsic3DLUT {

    private Allocation cube;

    public static ScriptIntrinsic3DLUT create(RenderScript rs, Element e) {
        return new ScriptIntrinsic3DLUT();
    }

    /**
     * Takes any allocation unchecked; the support library's setLUT throws unless the allocation is
     * three-dimensional.
     */
    public void setLUT(Allocation lut) {
        cube = lut;
    }

    public void forEach(Allocation ain, Allocation aout) {
        for (int i = 0; i < ain.cells.length; i++) {
            int c = ain.cells[i];
            int rgb = 0;
            for (int channel = 0; channel < 3; channel++) {
                rgb |= lookUp(c & 0xFF, c >> 8 & 0xFF, c >> 16 & 0xFF, channel) << (8 * channel);
            }
            aout.cells[i] = rgb | (c & 0xFF000000);
        }
    }

    private int lookUp(int red, int green, int blue, int channel) {
        int dx = cube.type.x, dy = cube.type.y, dz = cube.type.z;
        float fr = red * (dx - 1) / 255f, fg = green * (dy - 1) / 255f, fb = blue * (dz - 1) / 255f;
        int r0 = (int) fr, g0 = (int) fg, b0 = (int) fb;
        int r1 = Math.min(r0 + 1, dx - 1), g1 = Math.min(g0 + 1, dy - 1), b1 = Math.min(b0 + 1, dz - 1);
        float tr = fr - r0, tg = fg - g0, tb = fb - b0;
        float low = mix(mix(entry(r0, g0, b0, channel), entry(r1, g0, b0, channel), tr),
                mix(entry(r0, g1, b0, channel), entry(r1, g1, b0, channel), tr), tg);
        float high = mix(mix(entry(r0, g0, b1, channel), entry(r1, g0, b1, channel), tr),
                mix(entry(r0, g1, b1, channel), entry(r1, g1, b1, channel), tr), tg);
        return Math.round(mix(low, high, tb));
    }

    private int entry(int r, int g, int b, int channel) {
        return cube.cells[r + g * cube.type.x + b * cube.type.x * cube.type.y] >> (8 * channel) & 0xFF;
    }

    private static float mix(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
