package net.galdero.dev.magic_cinema_viewfinder_free;

/**
 * What the user has unlocked. This is the free version: no premium, ads on, not the universal
 * build.
 */
public class UserStatus {

    public static final boolean PRO_STATUS = false;
    public static final boolean adsOff = false;
    public static final boolean universalVersion = false;
}
