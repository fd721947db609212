/*
 * Replaces the curve with a straight line: the offset is focalLengthPowered2 minus the focus
 * distance, and the inverse subtracts again.
 */
package calderix;

public class ScaleCalculatorLinear extends ScaleCalculator {

	public ScaleCalculatorLinear(float focalLengthPowered2) {
		super(focalLengthPowered2);
	}

	@Override
	public float calculateScaleOffset(float focusDistance,
			float minFocusDistance, float focalLength) {
		if (focusDistance < minFocusDistance) {
			throw new IllegalArgumentException("ScaleCalculator | " + "calculateScaleOffset: ERROR: focusDistance = " +
			focusDistance + " < minFocusDistance = " + minFocusDistance);
		}
		
		
		float res;
		// Example: 300 and a distance of 100 give 200, and 200 maps back to 100; distances above
		// focalLengthPowered2 give negative offsets, which calculateFocusDistance refuses.
		res = focalLengthPowered2 - focusDistance;
		return res;
	}

	@Override
	public float calculateFocusDistance(float scaleOffset,
			float focalLength) {
		if (scaleOffset < 0) {
			throw new IllegalArgumentException("ScaleCalculator calculateFocusDistance: ERROR: scaleOffset = " + scaleOffset);
		}
		return focalLengthPowered2 - scaleOffset;
	}
		
}
