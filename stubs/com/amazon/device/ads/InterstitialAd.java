/*
 * Plain stand-in for the Amazon ads SDK (an outside ad or analytics service that no registry serves;
 * see README). Nothing is requested from any server and no ad ever loads.
 */
package com.amazon.device.ads;

import android.app.Activity;

public class InterstitialAd {

    public InterstitialAd(Activity activity) {
    }

    public boolean loadAd() {
        return false;
    }
}
