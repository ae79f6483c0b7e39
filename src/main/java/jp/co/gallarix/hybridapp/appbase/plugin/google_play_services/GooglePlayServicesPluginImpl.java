/*
 * Implements the Play Services plugin. checkPlayServices starts a check task for one activity and
 * routes the task's outcome to a listener bound to the other activity, which either resumes
 * startup or shows an error dialog. The app lifecycle hooks do nothing.
 */
package jp.co.gallarix.hybridapp.appbase.plugin.google_play_services;

import support.PlayServicesConstants;

import installer.InstallerCallback;
import installer.PlayServicesCheckTask;

import android.content.Intent;
import android.os.Looper;

import jp.co.gallarix.hybridapp.appbase.BaseActivity;
import jp.co.gallarix.hybridapp.appbase.BaseApplication;
import jp.co.gallarix.hybridapp.appbase.PlayServicesResultHandler;

public class GooglePlayServicesPluginImpl implements IGooglePlayServicesPlugin {

	@Override
	public final void checkPlayServices(BaseActivity activity, final BaseActivity baseActivity) {
		InstallerListener listener = new InstallerListener(baseActivity);
		// The listener is built first, but the task starts only on the main thread; on any other
		// thread this throws IllegalStateException.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			throw new IllegalStateException("Must be called on the UI thread");
		}
		new PlayServicesCheckTask(activity, listener).execute(new Void[0]);
	}

	@Override
	public final void onAppCreate(BaseApplication application) {
	}

	@Override
	public final void onAppTerminate(BaseApplication application) {
	}

	public class InstallerListener implements InstallerCallback {
		public final BaseActivity activity;

		public InstallerListener(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onInstalled() {
			BaseActivity.playServicesInstalled = true;
			activity.continueStartup();
		}

		@Override
		public final void onResolutionResult(Intent intent, int resultCode) {
			// Result codes 1, 2, 3 and 9 show the error dialog with request code 1000 and a result
			// handler. Every other code resumes startup directly.
			if (resultCode != 1 && resultCode != 2 && resultCode != 3 && resultCode != 9) {
				activity.continueStartup();
			} else {
				PlayServicesConstants.instance.showErrorDialog(activity, resultCode, 1000,
						new PlayServicesResultHandler(activity, GooglePlayServicesPluginImpl.this));
			}
		}
	}
}
