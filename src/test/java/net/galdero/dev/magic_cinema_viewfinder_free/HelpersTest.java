/*
 * Robolectric unit tests for smaller helpers: GPS rational strings and hemisphere letters, the
 * depth-of-field dialog's circle of confusion, units and resolution table, CameraBody copying and
 * its wide adapter factor, the country lookup, and values kept by Application. Further tests cover
 * blink animations timed on the main looper and a snackbar action that opens an image. Tests that
 * need views build an IntroductionActivity only as a host window.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import net.galdero.dev.magic_cinema_viewfinder_free.widgers.GPS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void gpsWritesDegreesMinutesAndThousandthsOfSecondsWithTheirReferences() {
        // The sign is dropped and each part is written as a rational: 79.948862 gives 79 degrees,
        // 0.948862 × 60 = 56.93172 gives 56 minutes, and 0.93172 × 60 = 55.9032 seconds is written
        // in thousandths as 55903/1000. A value of 0.5 gives 0 degrees and 30 minutes.
        assertEquals("79/1,56/1,55903/1000,", GPS.convert(-79.948862));
        assertEquals("0/1,30/1,0/1000,", GPS.convert(0.5));
        // Only negative values give S or W; zero counts as N and E.
        assertEquals("S", GPS.latitudeRef(-0.1));
        assertEquals("N", GPS.latitudeRef(0));
        assertEquals("W", GPS.longitudeRef(-0.1));
        assertEquals("E", GPS.longitudeRef(0));
    }

    @Test
    public void depthOfFieldDialogKeepsASaneCircleOfConfusionUnitsAndResolutions() {
        DOFDialogManager dof = new DOFDialogManager();
        // Both a too-small and a too-large circle of confusion must throw
        // IllegalArgumentException. getCoC still reads 0 afterwards, so a rejected value never
        // replaces the stored one.
        for (float insane : new float[]{0.0000005f, 0.0006f}) {
            try {
                dof.setCoC(insane);
                fail("accepted a circle of confusion of " + insane);
            } catch (IllegalArgumentException expected) {
            }
        }
        assertEquals(0f, dof.getCoC(), 0f);
        dof.setCoC(DOFDialogManager.CLASSIC_COC);
        assertEquals(DOFDialogManager.CLASSIC_COC, dof.getCoC(), 0f);

        // inMetrics returns 0 until a unit is chosen. Meters pass through unchanged, and feet
        // multiply by about 3.28084, so 10 becomes 32.8084.
        assertEquals(0f, dof.inMetrics(10), 0f);
        dof.setMeters();
        assertEquals(10f, dof.inMetrics(10), 0f);
        dof.setFeet();
        assertEquals(32.8084f, dof.inMetrics(10), 1e-4f);

        // Positions 0 to 5 map to these pixel counts, with 2000 appearing at positions 0, 3 and 5.
        int[] expected = {2000, 6100, 4000, 2000, 720, 2000};
        for (int position = 0; position < expected.length; position++) {
            assertEquals(expected[position], dof.getResolutionInPixels(position));
        }
    }

    @Test
    public void cameraBodyCopiesEveryFieldAndAppliesTheWideAdapterOnlyWhenEnabled() {
        CameraBody body = new CameraBody();
        body.setViewAngle(47);
        body.setSensorAspectRatio(2.39f);
        body.setFrameGuideAspectRatio(1.85f);
        body.setNewAnamorphicCoeff(2f);
        body.setWideAdapterLensFactor(0.7f);
        body.dof_last_aperture = 2.8f;

        // The working factor reads 1 while the adapter is disabled, even though 0.7 is stored.
        // Enabling the adapter makes the stored 0.7 apply.
        assertEquals(1f, body.getWorkingWideAdapterLensFactor(), 0f);
        body.setWideAdapterLensEnabled(true);
        assertEquals(0.7f, body.getWorkingWideAdapterLensFactor(), 0f);

        // The copy reports a working factor of 0.7, so both the enabled flag and the factor carry
        // over along with the public dof_last_aperture field.
        CameraBody copy = new CameraBody(body);
        assertEquals(47f, copy.getViewAngle(), 0f);
        assertEquals(2.39f, copy.getSensorAspectRatio(), 0f);
        assertEquals(1.85f, copy.getFrameGuideAspectRatio(), 0f);
        assertEquals(2f, copy.getAnamorphicCoeff(), 0f);
        assertEquals(0.7f, copy.getWorkingWideAdapterLensFactor(), 0f);
        assertEquals(2.8f, copy.dof_last_aperture, 0f);
    }

    @Test
    public void vipCountriesMatchIgnoringCase() {
        CameraBody body = new CameraBody();
        // A lower-case code matches, while an unknown code and null both give false without
        // throwing.
        assertTrue(body.isVIPcountry("us", RuntimeEnvironment.getApplication().getResources()));
        assertFalse(body.isVIPcountry("XX", RuntimeEnvironment.getApplication().getResources()));
        assertFalse(body.isVIPcountry(null, RuntimeEnvironment.getApplication().getResources()));
    }

    @Test
    public void preferencesReadTheirDefaultsAndKeepWhatIsWritten() {
        // These defaults hold because Robolectric gives each test a fresh application and
        // preferences. They are a distance of 10 m, review still needed, timestamp 0 and a launch
        // counter of 1, which one increment takes to 2.
        assertEquals(10f, Application.getDistanceToObjecInMeters(), 0f);
        assertTrue(Application.getNeedsToSendReview());
        assertEquals(0L, Application.getRewardedPremiumTimeStamp());
        assertEquals(1, Application.getLaunchesAfterRewVideosIntroduced());

        Application.setDistanceToObjectInMeters(3.5f);
        Application.setNeedsToSendReview(false);
        Application.setRewardedPremiumTimeStamp(1234L);
        Application.incrementLaunchesAfterRewVideosIntroduced();
        assertEquals(3.5f, Application.getDistanceToObjecInMeters(), 0f);
        assertFalse(Application.getNeedsToSendReview());
        assertEquals(1234L, Application.getRewardedPremiumTimeStamp());
        assertEquals(2, Application.getLaunchesAfterRewVideosIntroduced());
    }

    @Test
    public void blinksTurnTheViewBlackAndThenRestoreItsColour() {
        // The activity only hosts the three views, so they have a window and their animations run
        // on its main looper.
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        View red = new View(activity);
        red.setBackgroundColor(Color.RED);
        // plain has no background at all, while doubled starts red like red.
        View plain = new View(activity);
        View doubled = new View(activity);
        doubled.setBackgroundColor(Color.RED);
        for (View view : new View[]{red, plain, doubled}) {
            activity.addContentView(view, new ViewGroup.LayoutParams(10, 10));
        }

        MyAnimations.startBlinkView(red);
        MyAnimations.startBlinkView(plain);
        MyAnimations.startDoubleBlinkView(doubled);
        // A blink turns the view black at once. After four half-durations of looper time, the red
        // view is red again. The plain view, which had no colour to restore, stays black, and the
        // double blink leaves its view transparent.
        assertEquals(Color.BLACK, ((ColorDrawable) red.getBackground()).getColor());
        ShadowLooper.idleMainLooper(MyAnimations.BLINK_HALF_DURATION * 4, TimeUnit.MILLISECONDS);
        assertEquals(Color.RED, ((ColorDrawable) red.getBackground()).getColor());
        assertEquals(Color.BLACK, ((ColorDrawable) plain.getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) doubled.getBackground()).getColor());
    }

    @Test
    public void snackbarShowActionOpensTheLastImage() {
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // The pager is passed as the view the snackbar attaches to; without an attached view from
        // this activity the action view could not be found below.
        Utils.init(activity, activity.findViewById(R.id.introPager));
        Uri image = Uri.parse("file:///sdcard/DCIM/Viewfinder/frame_7.jpg");

        // MESSAGE_AND_URI makes the snackbar carry an action for the given uri. Clicking it should
        // start ACTION_VIEW on that uri, which the shadow records instead of launching.
        Utils.snackBarLong("Saved", Utils.MESSAGE_AND_URI, image);
        ShadowLooper.idleMainLooper();
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(image, started.getData());
    }
}
