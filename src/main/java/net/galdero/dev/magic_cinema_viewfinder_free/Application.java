/*
 * Stores the application context in a static field at startup and opens a private
 * SharedPreferences file. It then serves a few persisted values through static getters and
 * setters: the distance to the object, a review flag, a rewarded timestamp and a launch counter.
 * Every accessor reads the static preferences field, so each one depends on onCreate having run
 * first. The distance and review getters fall back to their defaults on any exception, while the
 * other getters and all setters let the exception propagate. Setters use commit(), which writes to
 * disk synchronously on the calling thread.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

public class Application extends MultiDexApplication {

    public static Context mApplicationContext;
    private static SharedPreferences preferences;
    final static boolean AMAZON_IS_ENABLED = false;

    public void onCreate() {
        super.onCreate();
        mApplicationContext = getApplicationContext();
        // This must run before any static accessor is used, because preferences stays null until
        // it does.
        initPreferenceObject();
    }

    private void initPreferenceObject() {
        setSharedPreferences(getSharedPreferences(VIEWFINDER_PREFS_TAG, Context.MODE_PRIVATE));
    }

    /////////////////////////////// Settings
    private static final String VIEWFINDER_PREFS_TAG = "viewfinder_prefs";

    public static void setSharedPreferences(SharedPreferences pr) {
        preferences = pr;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // any class in them is loaded.
        MultiDex.install(this);
    }





    public static AdHelper adHelper;

    ///////////////////////////////////// DISTANCE TO OBJECT
    private static final String KEY_DISTANCE_TO_OBJECT = "key_distance";
    private static final float KEY_DISTANCE_TO_OBJECT_DEFAULT = 10f;

    public static float getDistanceToObjecInMeters() {
        // The 10 m default is returned both when the key was never written and when the call
        // throws, for example because preferences is still null or the key holds a non-float
        // value.
        float r = KEY_DISTANCE_TO_OBJECT_DEFAULT;
        try {
            r = preferences.getFloat(KEY_DISTANCE_TO_OBJECT, KEY_DISTANCE_TO_OBJECT_DEFAULT);
        } catch (Exception e) {
        } // in case exception - just initialise with default value
        return r;
    }

    public static void setDistanceToObjectInMeters(float value) {
        // There is no try/catch here, unlike the getter, so calling this before onCreate throws.
        preferences.edit().putFloat(KEY_DISTANCE_TO_OBJECT, value).commit();
    }

    ///////////////////////////////////// NEEDS TO REVIEW BOOLEAN
    private static final String KEY_NEEDS_TO_REVIEW = "key_need_to_review";
    private static final boolean KEY_NEEDS_TO_REVIEW_DEFAULT = true;

    public static boolean getNeedsToSendReview() {
        boolean r = KEY_NEEDS_TO_REVIEW_DEFAULT;
        try {
            r = preferences.getBoolean(KEY_NEEDS_TO_REVIEW, KEY_NEEDS_TO_REVIEW_DEFAULT);
        } catch (Exception e) {
        } // in case exception - just initialise with default value
        return r;
    }

    public static void setNeedsToSendReview(boolean value) {
        preferences.edit().putBoolean(KEY_NEEDS_TO_REVIEW, value).commit();
    }

    ///////////////////////////////////
    private static final String KEY_REWARDED_TIMESTAMP = "key_rewarded_timestamp";
    private static final long REWARDED_TIMESTAMP_DEFAULT = 0L;

    public static long getRewardedPremiumTimeStamp() { // throws NullPointerException
        return preferences.getLong(KEY_REWARDED_TIMESTAMP, REWARDED_TIMESTAMP_DEFAULT);
    }

    public static void setRewardedPremiumTimeStamp(long value) {
        preferences.edit().putLong(KEY_REWARDED_TIMESTAMP, value).commit();
    }

    /////////////////////////////////////// LAUNCHES AFTER REWARDED VIDEOS
    private static final String KEY_LAUCNHES_AFTER_REWARDED_VIDEO_INTRODUCED = "key_laucnhes_after_reward_videos";
    /**
     * With this default, a counter that was never stored reads as 1, and the first increment
     * stores 2.
     */
    private static final int LAUCNHES_AFTER_REWARDED_VIDEO_INTRODUCED_DEFAULT = 1;

    public static int getLaunchesAfterRewVideosIntroduced() { // throws NullPointerException
        return preferences.getInt(KEY_LAUCNHES_AFTER_REWARDED_VIDEO_INTRODUCED, LAUCNHES_AFTER_REWARDED_VIDEO_INTRODUCED_DEFAULT);
    }

    public static void incrementLaunchesAfterRewVideosIntroduced() {
        // The value is read and then written as two separate preference operations, so the
        // increment relies on the getter's default the first time.
        int launches = getLaunchesAfterRewVideosIntroduced() + 1;
        preferences.edit().putInt(KEY_LAUCNHES_AFTER_REWARDED_VIDEO_INTRODUCED, launches).commit();
    }


}
