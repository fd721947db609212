/*
 * Plain stand-in for the AppLovin SDK (an outside ad or analytics service that no registry serves;
 * see README). Nothing is requested from any server and no ad ever loads.
 */
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map response);

    void userOverQuota(AppLovinAd ad, Map response);

    void userRewardRejected(AppLovinAd ad, Map response);

    void validationRequestFailed(AppLovinAd ad, int responseCode);

    void userDeclinedToViewAd(AppLovinAd ad);
}
