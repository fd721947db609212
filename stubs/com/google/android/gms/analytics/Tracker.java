/*
 * Plain stand-in for the Google Analytics SDK (an outside ad or analytics service that no registry serves;
 * see README). No hit is sent anywhere.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
