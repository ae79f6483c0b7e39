/*
 * Listens for the Play services error dialog's cancel and resumes the activity's startup, so the
 * start page loads even without Play services.
 */
package jp.co.gallarix.hybridapp.appbase;

import android.content.DialogInterface;

import jp.co.gallarix.hybridapp.appbase.plugin.google_play_services.IGooglePlayServicesPlugin;

/**
 * Continues startup when the Play services error dialog is cancelled.
 */
public final class PlayServicesResultHandler implements DialogInterface.OnCancelListener {
	public final BaseActivity activity;

	public PlayServicesResultHandler(BaseActivity activity, IGooglePlayServicesPlugin plugin) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Builds and loads the web view; before this call the activity's webView is null.
		activity.continueStartup();
	}
}
