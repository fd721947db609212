/*
 * Plain stand-in for the Amazon ads SDK (an outside ad or analytics service that no registry serves;
 * see README). Nothing is requested from any server and no ad ever loads.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.view.View;

public class AdLayout extends View {

    public AdLayout(Activity activity, AdSize size) {
        super(activity);
    }

    public boolean loadAd() {
        return false;
    }

    public void destroy() {
    }
}
