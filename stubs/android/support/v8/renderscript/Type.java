/*
 * Working replacement of the support-library RenderScript Type (see RenderScript.java):
 * an element and up to three dimensions.
 */
package android.support.v8.renderscript;

public class Type {

    final Element element;
    final int x;
    final int y;
    final int z;

    Type(Element element, int x, int y, int z) {
        this.element = element;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    int getCount() {
        return x * Math.max(y, 1) * Math.max(z, 1);
    }

    public static class Builder {
        private final Element element;
        private int x = 1;
        private int y;
        private int z;

        public Builder(RenderScript rs, Element element) {
            this.element = element;
        }

        public Builder setX(int value) {
            x = value;
            return this;
        }

        public Builder setY(int value) {
            y = value;
            return this;
        }

        public Builder setZ(int value) {
            z = value;
            return this;
        }

        /**
         * Accepts any sizes; the library's builder throws on sizes below 1 or a Z without X and Y.
         */
        public Type create() {
            return new Type(element, x, y, z);
        }
    }
}
