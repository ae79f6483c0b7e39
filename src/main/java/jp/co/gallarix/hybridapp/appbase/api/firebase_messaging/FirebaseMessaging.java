/*
 * Passes Firebase messages to the page as they arrive. On construction it adds itself to the
 * messaging plugin's listener list, if that plugin exists. Each message then goes to the page's
 * hybridappCallback under the fixed tag firebasemessaging.
 */
package jp.co.gallarix.hybridapp.appbase.api.firebase_messaging;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import jp.co.gallarix.hybridapp.appbase.api.ApiExecutor;
import jp.co.gallarix.hybridapp.appbase.plugin.IPluginBase;
import jp.co.gallarix.hybridapp.appbase.plugin.PluginManager;
import jp.co.gallarix.hybridapp.appbase.plugin.firebase_messaging.FirebaseMessagingPlugin;

/**
 * Hands each received message to the page as hybridappCallback("firebasemessaging", [key, message]).
 */
public final class FirebaseMessaging extends ApiExecutor
		implements FirebaseMessagingPlugin.OnMessageReceivedListener {

	public FirebaseMessaging(Context context) {
		super(context);
		IPluginBase plugin = PluginManager.getInstance().getPlugin("firebase_messaging");
		if (plugin instanceof FirebaseMessagingPlugin) {
			List listeners = ((FirebaseMessagingPlugin) plugin).listeners;
			// Locks on the list itself, the lock other users of the listener list are expected to
			// take.
			synchronized (listeners) {
				listeners.add(this);
			}
		}
	}

	@Override
	public void onMessageReceived(String key, HashMap message) {
		// If the web view does not exist yet, evaluate drops the script, so the message never
		// reaches the page.
		invokeCallback("firebasemessaging", new Object[] {key, message});
	}
}
