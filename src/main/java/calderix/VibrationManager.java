/*
 * Wraps the system vibrator so that vibrations happen only while
 * Global.global_pref_haptic_feedback is true, and throttles rapid calls through one shared
 * timestamp. doVibrate() and doTemperedVibrate share that timestamp, so each blocks the other
 * within 50 ms.
 */
package calderix;

import android.content.Context;
import android.os.Vibrator;

import net.galdero.dev.magic_cinema_viewfinder_free.Global;

public class VibrationManager {
	
	public static final int VIBRATION_MIN_DELAY = 50;	//ms
	public static final int MIN_VIBRATION_LENGTH = 16;	//ms
	private long lastVibratorTimeStamp;
	private Vibrator mVibrator;
	private Context mContext;
	
	public VibrationManager(Context context) {
		lastVibratorTimeStamp = 0;
		mContext = context;
		try {
			// If the lookup fails, mVibrator stays null and the catch in doVibrate absorbs the
			// resulting exception.
			mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);	//initiates Vibrator
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void doVibrate(int durationInMilliseconds) {
		try {
			if (Global.global_pref_haptic_feedback) {
				mVibrator.vibrate(durationInMilliseconds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//performs vibration with minimum time interval VIBRATION_MIN_DELAY between each consequent vibrations.
	//used for scrollings and vibration-intense actions
	public void doVibrate() {
		// The first call always passes because the timestamp starts at 0; calls 30 ms apart are
		// dropped and calls 50 ms apart go through, and the timestamp moves even when haptic
		// feedback is off.
		if ((lastVibratorTimeStamp <= 0)
				||
				(
						System.currentTimeMillis() - lastVibratorTimeStamp >= VIBRATION_MIN_DELAY
				)
			) {
			lastVibratorTimeStamp = System.currentTimeMillis();
			doVibrate(MIN_VIBRATION_LENGTH);
		}
	}
	
	//performs tempered vibration
	public void doTemperedVibrate(int vibrationLength) {
		if ((lastVibratorTimeStamp <= 0)
				||
				(
						System.currentTimeMillis() - lastVibratorTimeStamp >= VIBRATION_MIN_DELAY
				)
			) {
			lastVibratorTimeStamp = System.currentTimeMillis();
			doVibrate(vibrationLength);
		}
	}
}
