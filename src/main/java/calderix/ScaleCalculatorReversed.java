/*
 * Uses an inverse-proportional curve, offset = focalLengthPowered2 / distance; the same division
 * also turns an offset back into a distance.
 */
package calderix;

public class ScaleCalculatorReversed extends ScaleCalculator {

	public ScaleCalculatorReversed(float focalLengthPowered2) {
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
		// Example: 100 and a distance of 4 give 25, and 100 / 25 returns 4; nearer distances give
		// larger offsets.
		res = focalLengthPowered2 / focusDistance;
		return res;
	}

	@Override
	public float calculateFocusDistance(float scaleOffset,
			float focalLength) {
		if (scaleOffset < 0) {
			throw new IllegalArgumentException("ScaleCalculator calculateFocusDistance: ERROR: scaleOffset = " + scaleOffset);
		}
		return focalLengthPowered2 / scaleOffset;
	}
}
