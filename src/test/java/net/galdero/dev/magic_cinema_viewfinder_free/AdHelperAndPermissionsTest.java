/*
 * Checks AdHelper and PermissionsManager through a FullscreenActivity started under Robolectric on
 * a 640 by 360 dp landscape screen. The activity's onCreate replaces the static
 * Application.adHelper, so most tests start one and then drive or read that shared helper; the
 * interstitial test builds its own helpers instead. The tests cover the analytics screen name, how
 * soon interstitials load for a given launch count, the depth-of-field and main banners, and the
 * camera permission request with its rationale snackbar.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class AdHelperAndPermissionsTest {

    /** Remembers the screen name it was given. */
    static class RecordingTracker extends Tracker {
        /**
         * Holds only the last name set.
         */
        String screenName;

        @Override
        public void setScreenName(String screenName) {
            this.screenName = screenName;
        }
    }

    private static FullscreenActivity startWithoutTheCamera() {
        // No camera parameters are prepared here, unlike in FullscreenActivityTest.
        return Robolectric.buildActivity(FullscreenActivity.class).setup().get();
    }

    @Test
    public void screenNamesCarryTheCameraTheLookAndTheCountry() {
        startWithoutTheCamera();
        RecordingTracker tracker = new RecordingTracker();
        // The recording tracker goes into the helper's tracker map under APP_TRACKER, so
        // sendTrackerInfo writes to it.
        Application.adHelper.mTrackers.put(AdHelper.TrackerName.APP_TRACKER, tracker);
        // The default locale gives the country part, "/US".
        Locale.setDefault(Locale.US);

        LUTManager.setIsLUTActive(false);
        Application.adHelper.sendTrackerInfo("Start");
        // The name is followed by the camera part and then the country; with a look active, its
        // name is added before the country.
        assertEquals("Start //Undefined /US", tracker.screenName);

        LUTManager.setIsLUTActive(true);
        LUTManager.setCurrentLUTid(2);
        Application.adHelper.sendTrackerInfo("Start");
        assertEquals("Start //Undefined // Black and white contrast /US", tracker.screenName);
        // LUTManager state is static, so it is switched off again for later tests.
        LUTManager.setIsLUTActive(false);
    }

    /** The call on which the interstitials are loaded: one before the call that shows them. */
    private static int loadingCallForLaunches(FullscreenActivity activity, int launches) {
        // The launch count is set on the activity before the helper that takes this activity is
        // built.
        activity.launches = launches;
        AdHelper ads = new AdHelper(activity, new Handler());
        int call = 0;
        // Counts the calls until the interstitial object exists; the one extra call after that
        // must leave the attempt active.
        while (ads.interstitialAd == null) {
            call++;
            ads.tryFacebookInterstitial();
        }
        ads.tryFacebookInterstitial();
        assertTrue(ads.interstitialAttemptActive);
        return call;
    }

    @Test
    public void interstitialsComeMoreOftenAfterMoreLaunches() {
        FullscreenActivity activity = startWithoutTheCamera();
        // 9 launches load on the third call, 10 and 20 on the second, and 21 on the first, so the
        // thresholds lie between 9 and 10 and between 20 and 21.
        assertEquals(3, loadingCallForLaunches(activity, 9));
        assertEquals(2, loadingCallForLaunches(activity, 10));
        assertEquals(2, loadingCallForLaunches(activity, 20));
        assertEquals(1, loadingCallForLaunches(activity, 21));
    }

    @Test
    public void depthOfFieldBannerIsAddedToItsLayout() {
        FullscreenActivity activity = startWithoutTheCamera();
        RelativeLayout dofLayout = new RelativeLayout(activity);
        View uberLayout = new View(activity);

        // The banner becomes the first child of the given layout, which is made visible;
        // dismissing it makes the other layout visible.
        Application.adHelper.activateDOFBannerAd(dofLayout, uberLayout, 3);
        assertTrue(dofLayout.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, dofLayout.getVisibility());
        Application.adHelper.onDismissDOFBanner();
        assertEquals(View.VISIBLE, uberLayout.getVisibility());
    }

    @Test
    public void bannerTakenAwayDuringItsDelayIsNotAdded() {
        FullscreenActivity activity = startWithoutTheCamera();
        RelativeLayout adLayout = activity.findViewById(R.id.adLayout);

        // The banner is taken away at once, before the main looper is idled the 8 seconds after
        // which it is otherwise added.
        Application.adHelper.deactivateBannerAd(adLayout, activity.findViewById(R.id.getRidOfAds));
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        for (int i = 0; i < adLayout.getChildCount(); i++) {
            assertFalse(adLayout.getChildAt(i) instanceof AdView);
        }
    }

    @Test
    public void cameraPermissionIsRequestedAtStartAndADueRationaleOffersTheSettings() {
        FullscreenActivity activity = startWithoutTheCamera();
        // The request made during start-up is for the camera.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // With a rationale due, the request returns true and a snackbar shows the camera rationale
        // with a Settings action that opens this app's details screen.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        assertTrue(PermissionsManager.requestPermission(PermissionsManager.permissionCamera));
        ShadowLooper.idleMainLooper();
        assertEquals(PermissionsManager.getRationale(Manifest.permission.CAMERA),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        TextView action = activity.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Settings", action.getText().toString());
        shadowOf(activity).clearNextStartedActivities();
        action.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void grantedPermissionNeedsNoRequest() {
        FullscreenActivity activity = startWithoutTheCamera();
        // An already granted permission returns false: no new request is made, the last one is
        // still the camera request from start-up, and no snackbar appears.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        assertFalse(PermissionsManager.requestPermission(PermissionsManager.permissionInternet));
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(activity.findViewById(android.support.design.R.id.snackbar_text));
    }
}
