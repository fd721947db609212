/*
 * Plain stand-in for the AppLovin SDK (an outside ad or analytics service that no registry serves;
 * see README). Nothing is requested from any server and no ad ever loads. Tests alone may subclass it to have a video ready.
 */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinIncentivizedInterstitial {

    /** The error code a preload reports: no ad is available. */
    public static final int NO_FILL = 204;

    public static AppLovinIncentivizedInterstitial create(Activity activity) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
        listener.failedToReceiveAd(NO_FILL);
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener) {
    }
}
