/*
 * Uses a logarithmic curve: the offset is focalLengthPowered2 minus the natural log of the
 * distance, and calculateFocusDistance undoes it with exp.
 */
package calderix;

public class ScaleCalculatorLn extends ScaleCalculator {

	public ScaleCalculatorLn(float focalLengthPowered2) {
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
		// Example: a distance of 1 has log 0, so the offset equals focalLengthPowered2 and maps
		// back to exp(0) = 1.
		res = (float) (focalLengthPowered2 - Math.log(focusDistance));
		return res;
	}

	@Override
	public float calculateFocusDistance(float scaleOffset,
			float focalLength) {
		if (scaleOffset < 0) {
			throw new IllegalArgumentException("ScaleCalculator calculateFocusDistance: ERROR: scaleOffset = " + scaleOffset);
		}
		return (float) Math.exp(
				focalLengthPowered2 - scaleOffset);
	}
	

}
