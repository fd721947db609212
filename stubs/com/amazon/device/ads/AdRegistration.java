/*
 * Plain stand-in for the Amazon ads SDK (an outside ad or analytics service that no registry serves;
 * see README). Nothing is requested from any server and no ad ever loads.
 */
package com.amazon.device.ads;

public class AdRegistration {

    public static void setAppKey(String key) {
    }

    public static void enableTesting(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
    }
}
