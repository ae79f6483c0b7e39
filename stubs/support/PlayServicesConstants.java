package support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the Play services library's availability helper: its error dialog only names the
 * error code.
 */
public final class PlayServicesConstants {
	public static final PlayServicesConstants instance = new PlayServicesConstants();

	/**
	 * requestCode is ignored here, unlike the library's dialog.
	 */
	public void showErrorDialog(Activity activity, int errorCode, int requestCode,
			DialogInterface.OnCancelListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (error " + errorCode + ")")
				.setCancelable(true)
				.setOnCancelListener(listener)
				.show();
	}
}
