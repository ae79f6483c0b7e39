package jp.co.gallarix.hybridapp.appbase.plugin.vibrator;

import support.VibrationEffectFactory;

import android.content.Context;

/**
 * Vibration through VibrationEffect, used for API level 26 and later.
 */
class VibratorCompat26 extends VibratorCompat {

	@Override
	public final void vibrate2(Context context, long milliseconds) {
		// One-shot vibration lasting the given number of milliseconds.
		getVibrator(context).vibrate(VibrationEffectFactory.createOneShot(milliseconds));
	}

	@Override
	public final void vibratePattern(Context context, long[] pattern) {
		// The pattern array is passed unchanged to the waveform effect.
		getVibrator(context).vibrate(VibrationEffectFactory.createWaveform(pattern));
	}

	public VibratorCompat26() {
	}
}
