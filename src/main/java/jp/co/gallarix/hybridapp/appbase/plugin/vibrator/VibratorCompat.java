package jp.co.gallarix.hybridapp.appbase.plugin.vibrator;

import android.content.Context;
import android.os.Vibrator;

/**
 * Vibration through the Vibrator calls of API levels before 26.
 */
class VibratorCompat {

	public final Vibrator getVibrator(Context context) {
		return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void vibrateOneShot(Context context, long milliseconds) {
		getVibrator(context).vibrate(milliseconds);
	}

	/**
	 * The pattern does not repeat.
	 */
	public void vibratePattern(Context context, long[] pattern) {
		// -1 means no repeat; {0, 100, 50, 200} waits 0, buzzes 100, pauses 50, buzzes 200 ms.
		getVibrator(context).vibrate(pattern, -1);
	}
}
