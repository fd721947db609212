/*
 * Drives the whole viewfinder under Robolectric on a 640 by 360 dp landscape screen with a shadow
 * back camera set up by ViewfinderTestSupport before each test. Each test starts the activity,
 * acts through the views, gestures and dialogs a user would use, and reads the outcome from the
 * static preview, overlay and camera body, from the wheel, or from the camera parameters that the
 * shadow camera holds. Much of the work is posted to the main looper, so the tests idle it,
 * sometimes for a set time, before asserting. The tests cover start-up, the guides, wheel moves
 * and sticky values, tap focus, looks, white balance and exposure lock, calibration and reward
 * videos.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import calderix.CaldeRix;
import calderix.GestureListener;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class FullscreenActivityTest {

    /**
     * The shadow camera's parameters: tests set values on them before start and read back what the
     * controls changed.
     */
    private Camera.Parameters params;

    @Before
    public void giveTheHostACamera() {
        params = ViewfinderTestSupport.backCameraWithTouchFocus();
        // Both preferences are turned on before each test; the pointer test turns the prompt off
        // again.
        Global.global_pref_prompt_when_editing = true;
        Global.global_pref_long_click_edit_sticky = true;
    }

    private static FullscreenActivity start() {
        return ViewfinderTestSupport.startViewfinder().get();
    }

    private static CaldeRix wheel(Activity activity) {
        // In the wheel host the underlay is child 0, the wheel child 1 and the pointer child 2.
        return (CaldeRix) ((RelativeLayout) activity.findViewById(R.id.wheelHost)).getChildAt(1);
    }

    private static View pointer(Activity activity) {
        return ((RelativeLayout) activity.findViewById(R.id.wheelHost)).getChildAt(2);
    }

    private static void chooseFromLatestList(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the entry at the given position of the latest dialog's list, then idles the
        // looper so the choice takes effect.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static String snackbarText(Activity activity) {
        // Idles first so a posted snackbar is attached; gives null when none is shown.
        ShadowLooper.idleMainLooper();
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void startOpensTheCameraSizesThePreviewAddsTheBannerAndIntroducesTheApp() {
        FullscreenActivity activity = start();

        assertNotNull(FullscreenActivity.preview.getCamera());
        // The camera preview is sized to 320 pixels wide.
        assertEquals(320, FullscreenActivity.preview.getActualPreviewWidth());
        assertTrue(FullscreenActivity.mOverlay.pixelWidth > 0);
        // A fresh start counts as launch 1 and stores 2, which is why the introduction is the next
        // activity started.
        assertEquals(1, activity.launches);
        assertEquals(2, Application.getLaunchesAfterRewVideosIntroduced());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());

        ViewGroup adLayout = activity.findViewById(R.id.adLayout);
        // The banner is added only after a delay, so the looper is idled 8 seconds before the
        // layout's last child is checked.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertTrue(adLayout.getChildAt(adLayout.getChildCount() - 1) instanceof AdView);
        assertEquals(View.GONE, activity.findViewById(R.id.getRidOfAds).getVisibility());
    }

    @Test
    public void guidesFrameTheFocalLengthAndShowTheLimitedViewForWideLenses() {
        FullscreenActivity activity = start();
        Overlay overlay = FullscreenActivity.mOverlay;

        // 35 mm on a 18 mm wide sensor sees less than the phone's 60 degrees: bands at the sides
        View leftCrop = activity.findViewById(R.id.leftCrop);
        assertTrue(overlay.getHShift() > 0);
        assertEquals(View.VISIBLE, leftCrop.getVisibility());
        // At 35 mm the side bands show: the left band is one pixel narrower than the shift.
        assertEquals(overlay.getHShift() - 1, leftCrop.getLayoutParams().width);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topLeftMark).getVisibility());
        // The width is at least 1, since the mark may still measure 0 here.
        int lineWidth = Math.max(1, activity.findViewById(R.id.topLeftMark).getWidth());
        assertEquals(overlay.HshiftFrameGuide - lineWidth,
                ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.topLeftMark).getLayoutParams()).leftMargin);
        View limitedView = activity.findViewById(R.id.limited_view_group);
        assertEquals(View.INVISIBLE, limitedView.getVisibility());

        // 7 mm sees more than the phone can: the preview shrinks and the label tells the widest
        overlay.update(7, FullscreenActivity.theCameraBody.sensorHWidth, 1.78, true);
        assertTrue(overlay.isOutOfBounds());
        assertEquals(View.VISIBLE, limitedView.getVisibility());
        assertEquals((int) overlay.limited_view_focal_length + " mm",
                ((TextView) activity.findViewById(R.id.limited_view_focal_length_tv)).getText().toString());
        View prompt = activity.findViewById(R.id.widerWarningPrompt);
        // A click outside the prompt shows it, and a click on the prompt hides it again.
        activity.findViewById(R.id.non_prompt_group).performClick();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        prompt.performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
    }

    @Test
    public void wheelMovesTheFocalLengthRedrawsTheGuidesAndSnapsToStandardValues() {
        FullscreenActivity activity = start();
        CaldeRix wheel = wheel(activity);
        // The wheel itself is the gesture listener, so scroll distances and fling speeds are fed
        // straight to it.
        GestureListener gestures = new GestureListener(wheel);
        int shiftAt35 = FullscreenActivity.mOverlay.getHShift();

        // a fast move lands just past 50 mm and passes it by
        float toNear50 = wheel.getRealDeltaInPixels(wheel.getLinearDeltaForScaleValue(50.05f));
        gestures.onScroll(null, null, 0, toNear50);
        ShadowLooper.idleMainLooper();
        assertEquals(50.05f, wheel.getCurrFocusDistance(), 0.01f);
        // A longer focal length sees less, so the side shift grows beyond its value at 35 mm.
        assertTrue(FullscreenActivity.mOverlay.getHShift() > shiftAt35);

        // a slow move there is captured by the standard value
        gestures.onScroll(null, null, 0, 0.1f);
        ShadowLooper.idleMainLooper();
        // The 0.1 pixel scroll lets the standard value 50 capture the wheel exactly.
        assertEquals(50f, wheel.getCurrFocusDistance(), 0.0001f);

        // a fling up runs on towards the wide end and tells when it has come to rest
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        final int[] finishedMoves = {0};
        wheel.setOnScaleMovedListener(new CaldeRix.OnScaleMovedListener() {
            public void onScaleMoved(CaldeRix scale, float distance) {
            }

            public void onScaleStartedMove(CaldeRix scale) {
            }

            public void onScaleFinishedMove(CaldeRix scale) {
                finishedMoves[0]++;
            }
        });
        // A negative y speed runs toward shorter focal lengths; after 3 seconds the wheel is below
        // 45 mm and has reported the end of its move once.
        gestures.onFling(null, null, 0, -4000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(wheel.getCurrFocusDistance() < 45);
        assertEquals(1, finishedMoves[0]);
    }

    @Test
    public void pointerAddsAndErasesStickyValuesAndWarnsOfOneAlreadyThere() {
        FullscreenActivity activity = start();
        CaldeRix wheel = wheel(activity);
        View pointer = pointer(activity);
        // With the prompt off, a long click edits the list without asking.
        Global.global_pref_prompt_when_editing = false;
        int count = wheel.mScaleCalc.getScaleValuesCount();

        // 60.4 is not a standard value: the first long click adds it and the second removes it.
        wheel.setCurrentFocusDistance(60.4f);
        pointer.performLongClick();
        assertEquals(count + 1, wheel.mScaleCalc.getScaleValuesCount());
        assertTrue(wheel.mScaleCalc.isStickyValue(60.4f));
        pointer.performLongClick();
        assertEquals(count, wheel.mScaleCalc.getScaleValuesCount());
        assertFalse(wheel.mScaleCalc.isStickyValue(60.4f));

        // 35.995 lies just above the standard 35: the long click opens a dialog titled
        // there_is_already and leaves the list unchanged.
        wheel.setCurrentFocusDistance(35.995f);
        pointer.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.there_is_already),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(count, wheel.mScaleCalc.getScaleValuesCount());
    }

    @Test
    public void tapFocusesInsideTheFrameAndLongPressRestoresContinuousFocus() {
        FullscreenActivity activity = start();
        Preview preview = FullscreenActivity.preview;
        View afToggle = activity.findViewById(R.id.afToggle);
        assertTrue(afToggle.isActivated());

        // outside the frame: nothing happens
        ViewfinderTestSupport.touch(preview, preview.getWidth() / 2f, 1, 50);
        assertTrue(afToggle.isActivated());
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, params.getFocusMode());

        // A tap in the centre switches to auto focus on one focus area and clears the continuous
        // focus mark.
        ViewfinderTestSupport.touch(preview, preview.getWidth() / 2f, preview.getHeight() / 2f, 50);
        assertFalse(afToggle.isActivated());
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, params.getFocusMode());
        assertEquals(1, params.getFocusAreas().size());
        // A successful focus result from the shadow camera shows the confirmation.
        shadowOf(preview.getCamera()).invokeAutoFocusCallback(true, preview.getCamera());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.autoFocusConfirm).getVisibility());

        // A long press brings back continuous video focus, shows a toast and leaves no focus
        // request pending; 2 seconds later the confirmation is hidden.
        ViewfinderTestSupport.touch(preview, preview.getWidth() / 2f, preview.getHeight() / 2f, 700);
        assertTrue(afToggle.isActivated());
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, params.getFocusMode());
        assertEquals(activity.getString(R.string.continuous_AF_activated), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(preview.getCamera()).hasRequestedAutoFocus());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.autoFocusConfirm).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLookFromTheListGradesPreviewFramesAndTheFirstEntryTurnsItOff() {
        FullscreenActivity activity = start();
        // Async tasks run in place, so the frame is graded during the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ImageView graded = activity.findViewById(R.id.camera_preview_callback_image);
        // A 320 by 240 preview frame: 76800 brightness bytes followed by 38400 bytes of
        // interleaved colour pairs.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        Arrays.fill(frame, 0, 320 * 240, (byte) 120);   // mid grey brightness
        for (int i = 320 * 240; i < frame.length; i += 2) {
            frame[i] = (byte) 230;                       // V: strong red
            frame[i + 1] = (byte) 60;                    // U
        }

        activity.findViewById(R.id.lutButton).performClick();
        chooseFromLatestList(2);                         // black and white contrast
        assertTrue(LUTManager.isLUTActive());
        assertEquals(2, LUTManager.getCurrentLUT());
        shadowOf(FullscreenActivity.preview.getCamera()).invokePreviewCallback(frame);
        ShadowLooper.idleMainLooper();
        Bitmap shown = ((BitmapDrawable) graded.getDrawable()).getBitmap();
        int pixel = shown.getPixel(10, 10);
        assertEquals(View.VISIBLE, graded.getVisibility());
        // A strongly coloured frame comes out with red, green and blue within 2 of each other,
        // that is, grey.
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        assertEquals(Color.green(pixel), Color.blue(pixel), 2);

        activity.findViewById(R.id.lutButton).performClick();
        // Entry 0 turns looks off, and the graded image is removed from the layout.
        chooseFromLatestList(0);
        assertFalse(LUTManager.isLUTActive());
        assertFalse(FullscreenActivity.preview.isLUTon);
        assertEquals(View.GONE, graded.getVisibility());
    }

    @Test
    public void whiteBalanceAndExposureLockReachTheCamera() {
        // Set before start so the camera reports three white balance modes and exposure lock
        // support.
        params.set("whitebalance-values", "auto,daylight,cloudy-daylight");
        params.set("auto-exposure-lock-supported", "true");
        FullscreenActivity activity = start();

        activity.findViewById(R.id.whiteBalanceButton).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        TextView current = list.getAdapter().getView(0, null, list).findViewById(R.id.label);
        // Entry 0 is drawn yellow as the selected one.
        assertEquals(Color.YELLOW, current.getCurrentTextColor());
        chooseFromLatestList(1);
        assertEquals("daylight", params.getWhiteBalance());

        activity.findViewById(R.id.expoLockToggle).performClick();
        assertTrue(params.getAutoExposureLock());
        activity.findViewById(R.id.expoLockToggle).performClick();
        assertFalse(params.getAutoExposureLock());

        // Once the camera reports no exposure lock support, a click shows the not-supported
        // snackbar.
        params.set("auto-exposure-lock-supported", "false");
        activity.findViewById(R.id.expoLockToggle).performClick();
        assertEquals(activity.getString(R.string.expolock_not_supported), snackbarText(activity));
    }

    @Test
    public void calibratedAngleFromTheGuideRedrawsTheGuides() {
        FullscreenActivity activity = start();
        // The start angle is 60 degrees, the value the calibration guide receives as "horAngle".
        int shiftAt60 = FullscreenActivity.mOverlay.getHShift();

        activity.findViewById(R.id.calibrateButton).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started =
                shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Global.CALIBRATED_ANGLE_ACTION, started.requestCode);
        assertEquals(60.0, started.intent.getDoubleExtra("horAngle", 0), 0.001);

        // A calibrated angle of 46 reaches both the camera body and the overlay and moves the side
        // shift.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("CAL_AN", 46));
        assertEquals(46f, FullscreenActivity.theCameraBody.getViewAngle(), 0f);
        assertEquals(46.0, FullscreenActivity.mOverlay.getHorViewAngle(), 0.001);
        assertNotEquals(shiftAt60, FullscreenActivity.mOverlay.getHShift());
    }

    /** A reward video that is ready and is always watched to the end. */
    static class WatchedRewardVideo extends AppLovinIncentivizedInterstitial {
        @Override
        public boolean isAdReadyToDisplay() {
            return true;
        }

        @Override
        public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                         AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener) {
            // Ends playback at once with no ad object, without showing anything.
            playbackListener.videoPlaybackEnded(null, 100, true);
        }
    }

    private static void askForPremiumTimeFromTheSnackbar(Activity activity) {
        // The snackbar action opens the premium dialog, and its positive button asks for a reward
        // video.
        Utils.snackBarLong_goToPremiumWindow("Premium");
        ShadowLooper.idleMainLooper();
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void watchedRewardVideoStoresTheRewardTimeAndNoVideoStoresNothing() {
        FullscreenActivity activity = start();

        // With the helper's own video object no reward time is stored, so the stamp stays 0.
        askForPremiumTimeFromTheSnackbar(activity);
        assertEquals(0L, Application.getRewardedPremiumTimeStamp());

        // The stub replaces the helper's video, so the same steps now store a reward time.
        Application.adHelper.appLovinRewardVideo = new WatchedRewardVideo();
        askForPremiumTimeFromTheSnackbar(activity);
        assertTrue(Application.getRewardedPremiumTimeStamp() > 0);
    }
}
