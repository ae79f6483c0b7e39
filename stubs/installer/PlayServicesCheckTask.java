package installer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

/**
 * Stand-in for the Play services installer's check: finds whether the package
 * com.google.android.gms is installed and tells the callback on the main thread, with result code
 * 1 (missing) when it is not.
 */
public final class PlayServicesCheckTask extends AsyncTask<Void, Void, Boolean> {
	private final Context context;
	private final InstallerCallback callback;

	public PlayServicesCheckTask(Context context, InstallerCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean installed) {
		if (installed) {
			callback.onInstalled();
		} else {
			callback.onResolutionResult(null, 1);
		}
	}
}
