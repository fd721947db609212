package calderix;

public class StickyValues {
	/*
	 *the snapping radii are relative to
	 *the current focus distance;
	 *higher stickyHardnessFactor means MORE room for visual snapping.
	 *CAPTURE_RADIUS is used for the
	 *'capture' at a given sticky value
	 *and PROXIMITY_RADIUS for detecting the approach
	 */
	private int currentStickyValueIndex = 0;
	private boolean proximityDetected = false;
	private boolean enabled = true;
	private ScaleCalculator mCalc;
	/**
	 * Scales both radii. Larger values widen the snap zones.
	 */
	private float stickyHardnessFactor = CaldeRix.STICKY_STRENGTH_STANDARD;
	
	
	public static final float GETAWAY_SPEED_INDEX = 20;
	public static final double PROXIMITY_RADIUS = 2.5, CAPTURE_RADIUS = 1.3;
	
	public StickyValues(ScaleCalculator calc) {
		mCalc = calc;
	}
	
	public void enable() {
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}
	
	private float getStickyValue(int position) {
		return mCalc.getScaleValue(position);
	}
	
	private int getStickyValueArraySize() {
		return mCalc.getScaleValuesCount();
	}
	
	/**
	 * Returns 0 when nothing is near, so this cannot be told apart from a sticky value of 0.
	 */
	public float getProximityValue() {
		if (proximityDetected) {
			return getStickyValue(currentStickyValueIndex);
		} else return 0; // no proximity
	}
	
	//Detection: true while the focus distance is near any sticky value
	public boolean proximity(float focusDistance) {
		// The zone is a percentage of the focus distance. At 100 with factor 0.25,
		// PROXIMITY_RADIUS gives 2.5 * 0.25 * 100 / 100 = 0.625.
		boolean result = false;
		if (enabled) {
			int limit = getStickyValueArraySize();

			if (limit > 0) {
				for (int i = 0; i < getStickyValueArraySize(); ++i) {
					double capZone = (PROXIMITY_RADIUS
							* stickyHardnessFactor * focusDistance / 100);
					if (Math.abs(focusDistance
							- getStickyValue(i)) 
							< capZone) {
						proximityDetected = true;
						currentStickyValueIndex = i;
						return true;
					}
				}
			}
			// if we're here then proximity wasn't found
			proximityDetected = false;
			// Reset happens only while enabled. When disabled the earlier proximity state stays
			// and false is returned.
			currentStickyValueIndex = 0;
		}
		return result;
	}
	
	/**
	 * Uses the index from the last proximity call. The capture zone is narrower: 1.3 * 0.25 * 100
	 * / 100 = 0.325 at distance 100.
	 */
	public boolean isCloseEnoughToBeCaptured(float focusDistance) {
		boolean result;
		float value = getStickyValue(currentStickyValueIndex);
		float diff = Math.abs(value - focusDistance);
		result = (diff < (stickyHardnessFactor
				* CAPTURE_RADIUS * focusDistance / 100));
		return result;
	}
	

	public boolean isCloseEnoughToScaleValue(float focusDistance, int scaleValuePosition) {
		boolean result;
		float value = getStickyValue(scaleValuePosition);
		float diff = Math.abs(value - focusDistance);
		result = (diff < (stickyHardnessFactor
				* CAPTURE_RADIUS * focusDistance / 100));
		return result;
	}
	
	public void setStickyHardnessFactor(float hardnessFactor) {
		stickyHardnessFactor = hardnessFactor;
	}
	
	public float getStickyHardnessFactor() {
		return stickyHardnessFactor;
	}

}
