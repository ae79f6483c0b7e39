/*
 * Opens a LevelDB store under files/firebase_messaging when the application starts and closes it
 * when the application ends. Both steps run under levelDBLock, which other users of levelDB must
 * also hold. The listener list is public; users lock on the list itself while changing or walking
 * it.
 */
package jp.co.gallarix.hybridapp.appbase.plugin.firebase_messaging;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.gallarix.hybridapp.LevelDB;
import jp.co.gallarix.hybridapp.appbase.BaseApplication;
import jp.co.gallarix.hybridapp.appbase.plugin.IPluginBase;

/**
 * Keeps the received messages in a LevelDB under files/firebase_messaging and the listeners that
 * MessagingReceiver hands each message to.
 */
public class FirebaseMessagingPlugin implements IPluginBase {
	/**
	 * Guards every read and write of levelDB, which may happen off the UI thread.
	 */
	public final Object levelDBLock = new Object();
	/** Null while the database is not open. */
	public LevelDB levelDB;
	public final List<OnMessageReceivedListener> listeners = new ArrayList<>();

	public interface OnMessageReceivedListener {

		void onMessageReceived(String key, HashMap message);
	}

	@Override
	public final void onAppCreate(BaseApplication application) {
		synchronized (levelDBLock) {
			try {
				// If opening fails, levelDB stays null and the application still starts; messages
				// are then not stored.
				levelDB = new LevelDB(new File(application.getFilesDir(), "firebase_messaging"));
			} catch (IOException e) {
				Log.w("FirebaseMessaging", "Cannot open the message database", e);
			}
		}
	}

	@Override
	public final void onAppTerminate(BaseApplication application) {
		synchronized (levelDBLock) {
			try {
				if (levelDB != null) {
					levelDB.close();
				}
			} catch (IOException e) {
				Log.w("FirebaseMessaging", "Cannot close the message database", e);
			}
			// Cleared even when close fails, so later users see the store as closed. Closing also
			// frees the folder, so another handle can open it.
			levelDB = null;
		}
	}
}
