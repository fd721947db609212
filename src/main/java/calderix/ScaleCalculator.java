/*
 * Converts between focus distance and a scale offset with a fourth-root curve, and keeps an
 * editable list of up to 20 sticky values; the subclasses inherit the list and replace only the
 * two curve methods. Values are stored nominally and multiplied by alternativeValueCoeff on every
 * read through getScaleValue, while addElement divides on write, so an added value reads back as
 * given. Alternative mode swaps the working list for a second list and parks the main one in a
 * backup, so enableAlternativeMode and disableAlternativeMode work as a pair.
 */
package calderix;

import java.util.ArrayList;
import java.util.List;

import net.galdero.dev.magic_cinema_viewfinder_free.Utils;

public class ScaleCalculator {

    private final String TAG = "ScaleCalculator";
    private final int STICKY_VALUES_MAX_NUMBER = 20;
    public static final double STICKY_VALUE_DETECTION_THRESHOLD = 0.99; // is equal only if (value - stickyValue < threshold)
    protected float focalLengthPowered2;
    /**
     * Multiplier applied to stored values on read; it is 1 whenever alternative mode is off.
     */
    private float alternativeValueCoeff;
    private boolean alternativeEnabled;
    private List<Float> backupOfMainStickyValuesArray;
    private List<Float> alternativeStickyValuesArray;

    private List<Float> stickyValuesArray;

    public ScaleCalculator(float focalLengthPowered2) {
        super();
        this.focalLengthPowered2 = focalLengthPowered2;
        fillScaleValues();
        alternativeValueCoeff = 1;
        alternativeEnabled = false;
        // The alternative list stays null until setAlternativeArray or emptyAlternativeStickyList
        // runs; enabling alternative mode before that leaves the working list null, which
        // getScaleValuesCount then reports as 0.
        alternativeStickyValuesArray = null;
    }

    public float calculateScaleOffset(float focusDistance, float minFocusDistance, float focalLength) {
        if (focusDistance < minFocusDistance) {
            throw new IllegalArgumentException(TAG + " | "
                    + "calculateScaleOffset: ERROR: focusDistance = "
                    + focusDistance + " < minFocusDistance = "
                    + minFocusDistance);
        }
        float res;
        // Example: with focalLengthPowered2 = 100 and focusDistance = 16, the fourth root is 2 and
        // the offset is 50; larger distances give smaller offsets.
        res = focalLengthPowered2 / (float) Math.sqrt(Math.sqrt(focusDistance)); // fourth root
        return res;
    }

    public float calculateFocusDistance(float scaleOffset, float focalLength) {
        if (scaleOffset < 0) {
            throw new IllegalArgumentException(TAG
                    + " calculateFocusDistance: ERROR: scaleOffset = "
                    + scaleOffset);
        }
        float pow4;
        // Squaring twice raises the ratio to the fourth power, undoing calculateScaleOffset:
        // offset 50 with focalLengthPowered2 = 100 gives 2^4 = 16.
        pow4 = focalLengthPowered2 / scaleOffset;
        pow4 *= pow4;
        pow4 *= pow4;
        return pow4;
    }


    public void fillScaleValues() {
        // A new list is created, so a reference already held in backupOfMainStickyValuesArray
        // keeps the old values; the 15 defaults go in ascending order, which lets
        // firstLesserElement find the largest smaller value.
        emptyStickyList();
        stickyValuesArray.add(7f);
        stickyValuesArray.add(8f);
        stickyValuesArray.add(10f);
        stickyValuesArray.add(12f);
        stickyValuesArray.add(14f);
        stickyValuesArray.add(18f);
        stickyValuesArray.add(24f);
        stickyValuesArray.add(35f);
        stickyValuesArray.add(50f);
        stickyValuesArray.add(70f);
        stickyValuesArray.add(90f);
        stickyValuesArray.add(105f);
        stickyValuesArray.add(135f);
        stickyValuesArray.add(200f);
        stickyValuesArray.add(300f);
    }

    public void enableAlternativeMode(float alternativeValueCoeff) {
        this.alternativeValueCoeff = alternativeValueCoeff;
        if (!alternativeEnabled) { // in case we go directly from one alternative to another an we don't want to initiate it
            // The swap happens only on the first enable; later calls just change the coefficient,
            // so the backup is never overwritten by the alternative list.
            backupOfMainStickyValuesArray = stickyValuesArray;
            stickyValuesArray = alternativeStickyValuesArray;
        }
        alternativeEnabled = true;
    }

    public void disableAlternativeMode() {
        alternativeValueCoeff = 1;
        if (alternativeEnabled) { // only swap back when an alternative is active
            // Edits made while alternative mode was on are kept by storing the working list back
            // as the alternative list before the main one is restored.
            alternativeStickyValuesArray = stickyValuesArray;
            stickyValuesArray = backupOfMainStickyValuesArray;

        }
        alternativeEnabled = false;
    }

    public void initiateDisabledAlternativeMode() {
        alternativeEnabled = false;
        alternativeValueCoeff = 1;
        // Marks the mode off with coefficient 1 and points the backup at the current list, without
        // swapping lists.
        backupOfMainStickyValuesArray = stickyValuesArray;
    }

    public void setAlternativeArray(ArrayList<Float> alternativeArray) {
        alternativeStickyValuesArray = alternativeArray;
    }

    public void emptyStickyList() {
        stickyValuesArray = new ArrayList<Float>();
    }

    public void emptyAlternativeStickyList() {
        alternativeStickyValuesArray = new ArrayList<Float>(); //clear it
    }

    public void eraseStickyValue(int position) {
        // Positions outside 0..size-1 are ignored instead of throwing.
        if (!(position < 0 || position > stickyValuesArray.size() - 1)) {
            stickyValuesArray.remove(position);
        }
    }

    public void addNewValue(float value) {
        // Appends the value as given, without dividing by the coefficient and without the 20-entry
        // cap that addElement applies.
        stickyValuesArray.add(value);
    }

    public int getScaleValuesCount() {
        int size;
        try {
            // A null list throws here; the catch turns that into a count of 0, so loops bounded by
            // the count do nothing.
            size = stickyValuesArray.size();
        } catch (Exception e) {
            e.printStackTrace();
            size = 0;
        }
        return size;
    }

    public List getScaleValuesList() {
        if (stickyValuesArray == null)
            return null;
        // Returns the live list, so a caller's changes affect this calculator;
        // getScaleValueListClone gives an independent copy.
        return stickyValuesArray;
    }

    public List getScaleValueListClone() {
        if (stickyValuesArray == null)
            return null;
        return new ArrayList<Float>(stickyValuesArray);
    }

    public float getScaleValue(int position) {
        float value;
        try {
            // Any failure, including a null list, is rethrown as IndexOutOfBoundsException.
            value = stickyValuesArray.get(position);
        } catch (Exception e) {
            throw new IndexOutOfBoundsException(TAG + "| getScaleValue ( "
                    + position + " ) | " + e.getStackTrace());
        }
        // Example: a stored 50 with coefficient 1.5 reads as 75.
        return value * alternativeValueCoeff;
    }

    public float getNominalScaleValue(int position) {
        float value;
        try {
            value = stickyValuesArray.get(position);
        } catch (Exception e) {
            throw new IndexOutOfBoundsException(TAG + "| getScaleValue ( "
                    + position + " ) | " + e.getStackTrace());
        }
        return value;
    }

    public boolean isStickyValue(float value) {
        boolean isSticky = false;
        for (int i = 0; i < getScaleValuesCount(); ++i)
            if (equalToStickyValue(value, i)) {
                isSticky = true;
                break;
            }
        return isSticky;
    }

    public boolean equalToStickyValue(float value, int stickyPosition) {
        float sValue = getScaleValue(stickyPosition);
        float diff = value - sValue;
        // Matches only from the sticky value upward: for a sticky value of 50, 50.5 matches, while
        // 49.9 and 51 do not.
        return (diff < STICKY_VALUE_DETECTION_THRESHOLD && value >= sValue);
    }

    public int whichStickyValue(float value) {
        int result = -1;
        for (int i = 0; i < getScaleValuesCount(); ++i) {
            // Only integer parts are compared, so 50.7 matches a sticky 50; the first such index
            // wins.
            if ((int) getScaleValue(i) == (int) value) {
                result = i;
                break;
            } else if (Math.abs(getScaleValue(i) - value) < 0.0005) {
                Utils.toasterLong("ScaleCalculator whichStickyValue was CLOSE but not true");
            }
        }
        return result;
    }

    public int firstLesserElement(float value) {
        int result = -1;
        // With the default list and coefficient 1, a value of 20 skips 300 down to 24 and returns
        // index 5 (18); -1 means no element is smaller.
        for (int i = getScaleValuesCount() - 1; i > -1; --i) {

            if (getScaleValue(i) < value) { // walks the list backwards
                result = i;
                break;
            }
        }
        return result;
    }

    // adds a sticky element with correct coeff
    public void addElement(float aValue) {
        if (isRoomForNewValue()) {
            // With coefficient 2, adding 100 stores 50, which getScaleValue reads back as 100;
            // nothing is added once the list holds 20 entries.
            stickyValuesArray.add(aValue / alternativeValueCoeff);
        }
    }

    public void addElement(int position, float aValue) {
        if (isRoomForNewValue()) {
            // A position outside 0..size makes ArrayList throw.
            stickyValuesArray.add(position, aValue / alternativeValueCoeff);
        }
    }

    public boolean isRoomForNewValue() {
        return (getScaleValuesCount() < STICKY_VALUES_MAX_NUMBER);
    }

    public int indexOf(int value) {
        int result = -1;
        for (int i = getScaleValuesCount() - 1; i > -1; --i) {
            // The integer is compared exactly against the scaled float while scanning from the
            // end, so the highest matching index is returned, or -1.
            if (value == getScaleValue(i)) {
                result = i;
                break;
            } else if (Math.abs(getScaleValue(i) - value) < 0.0005) {
                Utils.toasterLong("ScaleCalculator indexOf was CLOSE but not true");
            }
        }
        return result;
    }

}
