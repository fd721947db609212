/*
 * Runs under Robolectric to check two parts of the wheel: the underlay's tick marks and
 * VibrationManager's throttling. The first test lays a real wheel out in a 200 by 1000 pixel host,
 * records the y of each line the underlay draws and turns each y back into a focal length to check
 * the spacing of the ticks. The second test reads the shadow vibrator's last duration after each
 * call. Both depend on the static haptic preference, which the @After method turns back on so a
 * test that switches it off cannot affect later ones.
 */
package calderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;

import net.galdero.dev.magic_cinema_viewfinder_free.Global;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelDrawingAndVibrationTest {

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void hapticFeedbackBackOn() {
        Global.global_pref_haptic_feedback = true;
    }

    /** A wheel host, as the main activity is, that only counts what the wheel tells it. */
    public static class WheelHostActivity extends android.app.Activity implements CaldeRix.onMainUIReady,
            CaldeRix.additionalCalculationsCallback, CaldeRix.generalMessageWindow {
        @Override
        public void onMainUIReadyDetector() {
        }

        @Override
        public void immediateCalculationAfterPointerMoved() {
        }

        @Override
        public void generalMessageWindow(int messageID) {
        }

        @Override
        public boolean getNeverClickedYellowTriangle() {
            return false;
        }
    }

    @Test
    public void underlayTicksStepByTheBandOfTheirValue() {
        WheelHostActivity host = Robolectric.buildActivity(WheelHostActivity.class).setup().get();
        RelativeLayout hostLayout = new RelativeLayout(host);
        // Scale from 7 to 300 starting at 30, coefficient 10, logarithmic curve, aligned right.
        CaldeRix wheel = new CaldeRix(host, 7, 30, 300, 10, hostLayout, CaldeRix.ALIGN_RIGHT, CaldeRix.FUNCTION_LN);
        hostLayout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        hostLayout.layout(0, 0, 200, 1000);
        // The underlay is the host's first child.
        UnderlayView underlay = (UnderlayView) hostLayout.getChildAt(0);

        final List<Float> tickYs = new ArrayList<>();
        // Only the start y of each line is recorded; the canvas draws nothing.
        underlay.draw(new Canvas(Bitmap.createBitmap(200, 1000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                tickYs.add(startY);
            }
        });

        // back from screen position to focal length: offset = 100 - ln(value) on this wheel
        float pixelsPerOffset = wheel.getRealDeltaInPixels(1);
        List<Integer> ticks = new ArrayList<>();
        for (float y : tickYs) {
            // The middle row, y = 500, shows the start value: its offset is 100 - ln 30, and exp
            // of 100 minus that gives back 30; lower rows have larger offsets and so smaller focal
            // lengths.
            double offset = 100 - Math.log(30) + (y - 500) / pixelsPerOffset;
            ticks.add((int) Math.round(Math.exp(100 - offset)));
        }
        // Ticks at 28, 30 and 35 put values on both sides of the band edge at 30.
        assertTrue(ticks.toString(), ticks.contains(28) && ticks.contains(30) && ticks.contains(35));
        for (int i = 1; i < ticks.size(); i++) {
            int step = ticks.get(i) - ticks.get(i - 1);
            // Below 30 the ticks step by 2, such as 28 to 30; from 30 up they step by 5, such as
            // 30 to 35.
            assertEquals(ticks.toString(), ticks.get(i - 1) < 30 ? 2 : 5, step);
        }
    }

    @Test
    public void vibrationsAreThrottledAndFollowTheHapticPreference() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        VibrationManager manager = new VibrationManager(context);

        // With no argument the vibration lasts MIN_VIBRATION_LENGTH.
        manager.doVibrate();
        assertEquals(VibrationManager.MIN_VIBRATION_LENGTH, shadowOf(vibrator).getMilliseconds());
        manager.doTemperedVibrate(25);                 // within 50 ms of the last one
        assertEquals(VibrationManager.MIN_VIBRATION_LENGTH, shadowOf(vibrator).getMilliseconds());
        Thread.sleep(VibrationManager.VIBRATION_MIN_DELAY);   // the throttle reads the wall clock
        manager.doTemperedVibrate(25);
        // Once the minimum delay has passed on the wall clock, the tempered call of 25 ms goes
        // through.
        assertEquals(25, shadowOf(vibrator).getMilliseconds());

        Global.global_pref_haptic_feedback = false;
        // With haptic feedback off the 50 ms call is dropped, and the last duration stays 25.
        manager.doVibrate(50);
        assertEquals(25, shadowOf(vibrator).getMilliseconds());
    }
}
