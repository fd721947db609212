/*
 * Robolectric tests drive the introduction and calibration guide activities on a 640x360 dp
 * landscape screen, paging their ViewPagers with goTo and reading the outcome from shadows of the
 * activity, drawables and toasts. The introduction test checks that a single progress dot follows
 * the page and that the end button finishes the activity. The calibration tests start the guide
 * with a horizontal angle extra, move to page index 2 and enter three triangle sides. Each entry
 * is expected to produce either a result intent with a confirming toast or a wrong-values toast.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class GuideActivitiesTest {

    @Before
    public void snackbarsAndToastsHaveAContext() {
        // Before each test Utils gets the application context and no view, so the toasts raised by
        // the activities have a context to use.
        Utils.init(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * Returns the resource id that the dot's current drawable was created from, so tests compare
     * against R.drawable ids instead of drawable instances.
     */
    private static int dotOf(ImageView dot) {
        return shadowOf(dot.getDrawable()).getCreatedFromResId();
    }

    /**
     * The pager is both switched to the page and scrolled to page times its width (page 2 of a
     * pager 1000 px wide scrolls to x 2000). The main looper is idled after each step so work
     * posted by either runs before the caller asserts.
     */
    private static void goTo(Activity activity, ViewPager pager, int page) {
        pager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        pager.scrollTo(pager.getWidth() * page, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void introductionDotFollowsThePageAndTheLastPageEndsIt() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and the pager has a width for goTo.
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.introPager);
        ImageView dot = activity.findViewById(R.id.dot_general);
        // The dot's drawable index is the page plus one: page 0 shows prog1, page 1 prog2 and page
        // 3 prog4.
        assertEquals(R.drawable.prog1, dotOf(dot));

        goTo(activity, pager, 1);
        assertEquals(R.drawable.prog2, dotOf(dot));
        goTo(activity, pager, 3);
        assertEquals(R.drawable.prog4, dotOf(dot));
        // The end button is clicked only after reaching page 3, and the click is expected to
        // finish the activity.
        activity.findViewById(R.id.endIntroButton).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Starts the guide with a "horAngle" extra and checks that the first screen shows it to one
     * decimal between two strings (47.26 appears as 47.3). It then moves the pager to index 2
     * before returning the activity.
     */
    private static CalibrationGuideActivity calibrationGuideOnLastPage(double horAngle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalibrationGuideActivity.class)
                .putExtra("horAngle", horAngle);
        CalibrationGuideActivity activity =
                Robolectric.buildActivity(CalibrationGuideActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.calib_guide_screen_1_text2) + " 47.3 "
                        + activity.getString(R.string.calib_guide_screen_1_text3),
                ((TextView) activity.findViewById(R.id.textScreen1Compound)).getText().toString());
        goTo(activity, (ViewPager) activity.findViewById(R.id.calibGuidePager), 2);
        return activity;
    }

    /**
     * Text is set as given, empty strings included, so the activity's own parsing and validation
     * of the three sides is what the tests exercise.
     */
    private static void enterSides(Activity activity, String one, String second, String connecting) {
        ((EditText) activity.findViewById(R.id.oneSide)).setText(one);
        ((EditText) activity.findViewById(R.id.secondSide)).setText(second);
        ((EditText) activity.findViewById(R.id.connectingSide)).setText(connecting);
        activity.findViewById(R.id.calculateAngle).performClick();
    }

    @Test
    public void calibrationGuideShowsTheAngleAndTurnsThreeSidesIntoANewOne() {
        CalibrationGuideActivity activity = calibrationGuideOnLastPage(47.26);

        // Sides 4, 2 and 3 are expected to finish the activity with RESULT_OK, an int extra
        // "CAL_AN" of 46 and a toast repeating the same whole number of degrees.
        enterSides(activity, "4", "2", "3");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(46, shadowOf(activity).getResultIntent().getIntExtra("CAL_AN", 0));
        assertEquals(activity.getString(R.string.result_angle_text) + " 46 " + activity.getString(R.string.degrees),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calibrationGuideRejectsEmptyAndInsaneSides() {
        CalibrationGuideActivity activity = calibrationGuideOnLastPage(47.26);

        // An empty second side must raise the wrong-values toast and leave the activity open.
        enterSides(activity, "1", "", "1");
        assertEquals(activity.getString(R.string.wrong_values), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Clearing the recorded toasts keeps the next assertion from passing on the toast left by
        // the empty-side case.
        ShadowToast.reset();
        enterSides(activity, "1", "1", "1.99");   // nearly a straight line: 169 degrees
        assertEquals(activity.getString(R.string.wrong_values), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
