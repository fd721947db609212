/*
 * Plain stand-in for the Google Mobile Ads SDK (an outside ad or analytics service that no registry serves;
 * see README). Nothing is requested from any server and no ad ever loads. The native banner is a plain empty view.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {

    private final VideoController videoController = new VideoController();

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setVideoOptions(VideoOptions options) {
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
