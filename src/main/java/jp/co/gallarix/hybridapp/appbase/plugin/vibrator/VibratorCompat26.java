/*
 * Vibrates through VibrationEffect, either once at the default amplitude or following a waveform
 * pattern.
 */
package jp.co.gallarix.hybridapp.appbase.plugin.vibrator;

import android.content.Context;
import android.os.VibrationEffect;

class VibratorCompat26 extends VibratorCompat {

	@Override
	public final void vibrateOneShot(Context context, long milliseconds) {
		getVibrator(context).vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
	}

	@Override
	public final void vibratePattern(Context context, long[] pattern) {
		// A repeat index of -1 plays the pattern once.
		getVibrator(context).vibrate(VibrationEffect.createWaveform(pattern, -1));
	}
}
