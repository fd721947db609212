package calderix;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns touch gestures on the scale into GestureData for its listener: type 1 a scroll with the
 * scroll's distanceY, type 2 a fling with its velocityY, type 3 a touch that ended without
 * either.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

	public interface OnGestureDetectedListener {
		void OnGestureDetected(GestureData gData);
	}

	private final OnGestureDetectedListener listener;

	public GestureListener(OnGestureDetectedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event lets the detector report the scroll or fling that follows.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		listener.OnGestureDetected(new GestureData(1, distanceX, distanceY));
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		listener.OnGestureDetected(new GestureData(2, velocityX, velocityY));
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		listener.OnGestureDetected(new GestureData(3, 0, 0));
		return false;
	}
}
