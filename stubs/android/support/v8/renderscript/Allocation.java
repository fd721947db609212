/*
 * Working replacement of the support-library RenderScript Allocation (see RenderScript.java).
 * Each cell is one int: a byte value for U8 cells, and for four-byte cells the bytes R, G, B, A
 * packed from the low byte up, as they lie in memory for U8_4 on a little-endian device.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    public static final int USAGE_SCRIPT = 0x0001;

    final Type type;
    final int[] cells;

    private Allocation(Type type) {
        this.type = type;
        this.cells = new int[type.getCount()];
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public static Allocation createTyped(RenderScript rs, Type type, int usage) {
        return new Allocation(type);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation a = new Allocation(new Type(Element.RGBA_8888(rs), bitmap.getWidth(), bitmap.getHeight(), 0));
        bitmap.getPixels(a.cells, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < a.cells.length; i++) {
            a.cells[i] = argbToRgba(a.cells[i]);
        }
        return a;
    }

    public Type getType() {
        return type;
    }

    public void copyFrom(byte[] data) {
        for (int i = 0; i < cells.length; i++) {
            cells[i] = data[i] & 0xFF;
        }
    }

    public void copyFromUnchecked(int[] data) {
        System.arraycopy(data, 0, cells, 0, cells.length);
    }

    public void copyTo(Bitmap bitmap) {
        int[] pixels = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            pixels[i] = rgbaToArgb(cells[i]);
        }
        bitmap.setPixels(pixels, 0, type.x, 0, 0, type.x, Math.max(type.y, 1));
    }

    static int argbToRgba(int argb) {
        return (argb >> 16 & 0xFF) | (argb & 0xFF00) | (argb & 0xFF) << 16 | (argb & 0xFF000000);
    }

    static int rgbaToArgb(int rgba) {
        return (rgba & 0xFF) << 16 | (rgba & 0xFF00) | (rgba >> 16 & 0xFF) | (rgba & 0xFF000000);
    }
}
