/*
 * Checks the wheel's scale calculators. Each of the four curve types must turn a focal length into
 * a scale offset and back, and reject a distance below the minimum or a negative offset. The plain
 * calculator's list of standard values is checked for sticky matching, neighbour lookup, its
 * 20-value limit and the swap to an alternative list. The last test drives StickyValues, which
 * decides whether the wheel is near a standard value and whether it is close enough to be
 * captured.
 */
package calderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ScaleCalculatorTest {

    /**
     * One of each curve type; every call in these tests uses a minimum of 7 and a coefficient of
     * 10.
     */
    private static final ScaleCalculator[] CURVES = {new ScaleCalculator(100), new ScaleCalculatorLinear(400),
            new ScaleCalculatorLn(100), new ScaleCalculatorReversed(100)};

    @Test
    public void everyCurveTurnsItsOffsetBackIntoTheDistance() {
        for (ScaleCalculator curve : CURVES) {
            for (float distance : new float[]{7, 35, 300}) {
                float offset = curve.calculateScaleOffset(distance, 7, 10);
                // The tolerance is relative to the distance: 0.0007 at 7 mm and 0.03 at 300 mm.
                assertEquals(curve.getClass().getSimpleName(), distance, curve.calculateFocusDistance(offset, 10), distance * 1e-4f);
            }
        }
        // nearer distances give larger offsets on every curve
        for (ScaleCalculator curve : CURVES) {
            assertTrue(curve.calculateScaleOffset(7, 7, 10) > curve.calculateScaleOffset(300, 7, 10));
        }
    }

    @Test
    public void everyCurveRejectsADistanceBelowTheMinimumAndANegativeOffset() {
        for (ScaleCalculator curve : CURVES) {
            try {
                // 6.9 is just under the minimum of 7 passed in the same call.
                curve.calculateScaleOffset(6.9f, 7, 10);
                fail(curve.getClass().getSimpleName() + " took a distance below the minimum");
            } catch (IllegalArgumentException expected) {
            }
            try {
                curve.calculateFocusDistance(-0.1f, 10);
                fail(curve.getClass().getSimpleName() + " took a negative offset");
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void stickyValueMatchesOnlyFromAboveWithinTheThreshold() {
        ScaleCalculator calc = new ScaleCalculator(100);
        // Matching works only upward: 35 and 35.98 match 35, 35.995 is past the threshold and 34.9
        // is below the value; whichStickyValue finds 35 from 35.7, but nothing from 36.
        int at35 = calc.getScaleValuesList().indexOf(35f);
        assertTrue(calc.equalToStickyValue(35f, at35));
        assertTrue(calc.equalToStickyValue(35.98f, at35));
        assertFalse(calc.equalToStickyValue(35.995f, at35));
        assertFalse(calc.equalToStickyValue(34.9f, at35));
        assertEquals(at35, calc.whichStickyValue(35.7f));
        assertEquals(-1, calc.whichStickyValue(36f));
        // indexOf takes a whole number and gives -1 when it is not in the list.
        assertEquals(at35, calc.indexOf(35));
        assertEquals(-1, calc.indexOf(36));
    }

    @Test
    public void firstLesserElementFindsTheNextSmallerValue() {
        ScaleCalculator calc = new ScaleCalculator(100);
        // Strictly smaller: 36 gives 35, while 35 itself gives 24; 7, the smallest value, has none
        // and gives -1, and 301, above every value, gives the last index.
        assertEquals(calc.getScaleValuesList().indexOf(35f), calc.firstLesserElement(36f));
        assertEquals(calc.getScaleValuesList().indexOf(24f), calc.firstLesserElement(35f));
        assertEquals(-1, calc.firstLesserElement(7f));
        assertEquals(calc.getScaleValuesCount() - 1, calc.firstLesserElement(301f));
    }

    @Test
    public void addElementStopsAtTwentyValues() {
        // The list starts with 15 values; five more reach the limit of 20, after which both an
        // insert at index 0 and an append are refused, and the first value is still 7.
        ScaleCalculator calc = new ScaleCalculator(100);
        assertEquals(15, calc.getScaleValuesCount());
        for (int value = 301; value < 306; value++) {
            calc.addElement(value);
        }
        assertEquals(20, calc.getScaleValuesCount());
        assertFalse(calc.isRoomForNewValue());
        calc.addElement(0, 1f);
        calc.addElement(400f);
        assertEquals(20, calc.getScaleValuesCount());
        assertEquals(7f, calc.getScaleValue(0), 0f);
    }

    @Test
    public void alternativeModeSwapsTheListAndScalesItAndDisablingRestoresTheMainOne() {
        ScaleCalculator calc = new ScaleCalculator(100);
        // The alternative values 10 and 20 with a factor of 2 are seen on the wheel as 20 and 40,
        // while getNominalScaleValue still gives 10 and 20.
        calc.setAlternativeArray(new ArrayList<>(Arrays.asList(10f, 20f)));
        calc.enableAlternativeMode(2f);
        assertEquals(2, calc.getScaleValuesCount());
        assertEquals(20f, calc.getScaleValue(0), 0f);
        assertEquals(10f, calc.getNominalScaleValue(0), 0f);
        calc.addElement(60f);                       // stored nominally as 30
        assertEquals(30f, calc.getNominalScaleValue(2), 0f);
        // the wheel's scaled values find their sticky value, the one below and their index
        assertEquals(1, calc.whichStickyValue(40.3f));
        assertEquals(1, calc.firstLesserElement(41f));
        assertEquals(2, calc.indexOf(60));

        calc.enableAlternativeMode(3f);             // from one alternative to another keeps the main backup
        calc.disableAlternativeMode();
        // After two alternative modes in a row, disabling still brings back the main list of 15
        // values starting at 7.
        assertEquals(15, calc.getScaleValuesCount());
        assertEquals(7f, calc.getScaleValue(0), 0f);

        calc.enableAlternativeMode(1f);             // edits made to the alternative list are kept
        assertEquals(3, calc.getScaleValuesCount());
    }

    @Test
    public void stickyValuesDetectTheApproachAndCaptureOnlyCloser() {
        ScaleCalculator calc = new ScaleCalculator(100);
        StickyValues sticky = new StickyValues(calc);

        // 104.5 is 0.5 from 105: inside the 0.65 zone but outside the 0.34 capture zone; 104.9 is
        // 0.1 away, inside both.
        assertTrue(sticky.proximity(104.5f));              // zone 0.65 around 105
        assertEquals(105f, sticky.getProximityValue(), 0f);
        assertFalse(sticky.isCloseEnoughToBeCaptured(104.5f)); // capture zone 0.34
        assertTrue(sticky.proximity(104.9f));
        assertTrue(sticky.isCloseEnoughToBeCaptured(104.9f));

        // 100 is outside every zone, and the proximity value drops back to 0.
        assertFalse(sticky.proximity(100f));
        assertEquals(0f, sticky.getProximityValue(), 0f);

        sticky.setStickyHardnessFactor(CaldeRix.STICKY_STRENGTH_WEAK);
        assertFalse(sticky.proximity(104.5f));             // the weak zone is only 0.31
        sticky.disable();
        // Once disabled, even the exact value 105 is not reported.
        assertFalse(sticky.proximity(105f));
    }
}
