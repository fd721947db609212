/*
 * Working replacement of the support-library YUV-to-RGB intrinsic (see RenderScript.java):
 * turns an NV21 camera frame (the Y plane, then interleaved V and U at half resolution) into
 * RGBA cells, sized by the output allocation.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicYuvToRGB {

    private Allocation input;

    public static ScriptIntrinsicYuvToRGB create(RenderScript rs, Element e) {
        return new ScriptIntrinsicYuvToRGB();
    }

    public void setInput(Allocation ain) {
        input = ain;
    }

    public void forEach(Allocation aout) {
        int width = aout.type.x;
        int height = aout.type.y;
        int[] yuv = input.cells;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int chroma = width * height + (row / 2) * width + (col / 2) * 2;
                int y = yuv[row * width + col] - 16;
                int v = yuv[chroma] - 128;
                int u = yuv[chroma + 1] - 128;
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                aout.cells[row * width + col] = r | g << 8 | b << 16 | 0xFF000000;
            }
        }
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }
}
