package installer;

import android.content.Intent;

/**
 * Stand-in for the Play services installer's callback.
 */
public interface InstallerCallback {

	void onInstalled();

	void onResolutionResult(Intent intent, int resultCode);
}
