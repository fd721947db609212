/*
 * Working replacement of the support-library RenderScript context (no registry serves
 * android.support.v8.renderscript, and the framework's RenderScript does not run under
 * Robolectric). The intrinsics of this package do their work in plain Java on the JVM.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context ctx) {
        return new RenderScript();
    }

    /** Work runs synchronously in forEach, so nothing is ever queued. */
    public void finish() {
    }

    public void destroy() {
    }
}
