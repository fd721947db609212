/*
 * Plain stand-in for the AppLovin SDK (an outside ad or analytics service that no registry serves;
 * see README). Nothing is requested from any server and no ad ever loads.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
