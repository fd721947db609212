package net.galdero.dev.magic_cinema_viewfinder_free;

/**
 * Whether the Amazon ad network is used instead of the Google one.
 */
public class AmazonAds {

    private final boolean enabled;

    public AmazonAds(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean enabled() {
        return enabled;
    }
}
