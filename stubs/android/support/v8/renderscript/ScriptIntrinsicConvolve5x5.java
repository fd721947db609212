/*
 * Replacement of the support-library 5x5 convolution intrinsic (see RenderScript.java). The
 * project only creates it, so it holds no kernel.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicConvolve5x5 {

    public static ScriptIntrinsicConvolve5x5 create(RenderScript rs, Element e) {
        return new ScriptIntrinsicConvolve5x5();
    }
}
