/*
 * Working replacement of the support-library RenderScript Element (see RenderScript.java):
 * the size of one cell of an allocation.
 */
package android.support.v8.renderscript;

public class Element {

    final int bytesPerCell;

    private Element(int bytesPerCell) {
        this.bytesPerCell = bytesPerCell;
    }

    public static Element U8(RenderScript rs) {
        return new Element(1);
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(4);
    }

    public static Element RGBA_8888(RenderScript rs) {
        return new Element(4);
    }
}
