/*
 * Plain stand-in for the Google Mobile Ads SDK (an outside ad or analytics service that no registry serves;
 * see README). Nothing is requested from any server and no ad ever loads.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static final class Builder {

        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
