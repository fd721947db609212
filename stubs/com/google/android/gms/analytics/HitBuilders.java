/*
 * Plain stand-in for the Google Analytics SDK (an outside ad or analytics service that no registry serves;
 * see README). No hit is sent anywhere.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
