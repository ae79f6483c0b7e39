/*
 * Plugin that vibrates the device once or with a pattern, through a helper chosen once by API
 * level. It needs no work at creation or termination.
 */
package jp.co.gallarix.hybridapp.appbase.plugin.vibrator;

import android.content.Context;
import android.os.Build;

import jp.co.gallarix.hybridapp.appbase.BaseApplication;
import jp.co.gallarix.hybridapp.appbase.plugin.IPluginBase;

public class VibratorPluginImpl implements IPluginBase {
	/**
	 * VibratorCompat26 serves API 26 and newer; older levels get the base class, whose pre-26
	 * calls run patterns once without repeating.
	 */
	private final VibratorCompat compat =
			Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new VibratorCompat26() : new VibratorCompat();

	public final void vibrate(Context context, long milliseconds) {
		compat.vibrateOneShot(context, milliseconds);
	}

	/**
	 * The pattern plays once and does not repeat.
	 */
	public final void vibrate(Context context, long[] pattern) {
		compat.vibratePattern(context, pattern);
	}

	@Override
	public final void onAppCreate(BaseApplication application) {
	}

	@Override
	public final void onAppTerminate(BaseApplication application) {
	}
}
