/*
 * Turns a push-message broadcast into a plain map and hands it to the registered messaging plugin.
 * onReceive copies routing fields, the app's custom string data, timing and priority values and,
 * when present, the notification payload from the intent extras into nested maps. Each message
 * gets a fresh random key. The map is saved as JSON in the plugin's LevelDB under its lock, then
 * passed with that key to each listener in the plugin's list under that list's lock. Nothing is
 * done when no plugin of the expected type is registered.
 */
package jp.co.gallarix.hybridapp.appbase.plugin.firebase_messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import jp.co.gallarix.hybridapp.LevelDB;
import jp.co.gallarix.hybridapp.appbase.JSONUtilities;
import jp.co.gallarix.hybridapp.appbase.plugin.IPluginBase;
import jp.co.gallarix.hybridapp.appbase.plugin.PluginManager;

import messaging.NotificationPayloadHelper;

import payload.NotificationContent;

public class MessagingReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle data = intent.getExtras();
		IPluginBase plugin = PluginManager.getInstance().getPlugin("firebase_messaging");
		// A missing plugin, or one of another type, yields null, so the message is dropped without
		// being stored or passed on.
		FirebaseMessagingPlugin messagingPlugin = plugin instanceof FirebaseMessagingPlugin ? (FirebaseMessagingPlugin) plugin : null;
		if (messagingPlugin != null) {
			HashMap map = new HashMap<>();
			String value = data.getString("google.c.sender.id");
			if (value != null) {
				map.put("senderId", value);
			}
			value = data.getString("from");
			if (value != null) {
				map.put("from", value);
			}
			value = data.getString("google.to");
			if (value != null) {
				map.put("to", value);
			}
			// Custom data keeps only String extras whose keys are not reserved: keys starting with
			// google. or gcm., and from, message_type and collapse_key, are left out. For extras
			// {score:"3", count: int 5, google.ttl:"60"}, only score:"3" is kept.
			Map dataMap = new ArrayMap(0);
			for (String extraKey : data.keySet()) {
				Object extraValue = data.get(extraKey);
				if (extraValue instanceof String) {
					if (!(extraKey.startsWith("google.") || extraKey.startsWith("gcm.") || extraKey.equals("from") || extraKey.equals("message_type") || extraKey.equals("collapse_key"))) {
						dataMap.put(extraKey, extraValue);
					}
				}
			}
			map.put("data", dataMap);
			value = data.getString("collapse_key");
			if (value != null) {
				map.put("collapseKey", value);
			}
			// The message ID prefers google.message_id and falls back to message_id.
			value = data.getString("google.message_id");
			if (value == null) {
				value = data.getString("message_id");
			}
			if (value != null) {
				map.put("messageId", value);
			}
			value = data.getString("message_type");
			if (value != null) {
				map.put("messageType", value);
			}

			// The sent time may arrive as a Long or as a numeric string. An unparsable string such
			// as "abc" is logged and becomes 0, as does a missing or other-typed value.
			Object rawValue = data.get("google.sent_time");
			long sentTime;
			if (rawValue instanceof Long) {
				sentTime = (Long) rawValue;
			} else if (rawValue instanceof String) {
				try {
					sentTime = Long.parseLong((String) rawValue);
				} catch (NumberFormatException e) {
					Log.w("FirebaseMessaging", "Invalid sent time: " + rawValue);
					sentTime = 0L;
				}
			} else {
				sentTime = 0L;
			}
			map.put("sentTime", sentTime);
			// TTL is read the same way as the sent time, as an Integer or a numeric string,
			// defaulting to 0.
			rawValue = data.get("google.ttl");
			int ttl;
			if (rawValue instanceof Integer) {
				ttl = (Integer) rawValue;
			} else if (rawValue instanceof String) {
				try {
					ttl = Integer.parseInt((String) rawValue);
				} catch (NumberFormatException e) {
					Log.w("FirebaseMessaging", "Invalid TTL: " + rawValue);
					ttl = 0;
				}
			} else {
				ttl = 0;
			}
			map.put("ttl", ttl);
			value = data.getString("google.original_priority");
			if (value == null) {
				value = data.getString("google.priority");
			}
			// Priority codes: "high" gives 1, "normal" gives 2, and any other or missing value
			// gives 0.
			int priority = "high".equals(value) ? 1 : ("normal".equals(value) ? 2 : 0);
			map.put("originalPriority", priority);
			value = data.getString("google.delivered_priority");
			// Delivered priority is forced to 2 only when no delivered value exists and
			// google.priority_reduced is "1". Otherwise the delivered value, or else
			// google.priority, is mapped as above. Example: original "high", reduced "1" and no
			// delivered value give originalPriority 1 and priority 2.
			if (value == null && "1".equals(data.getString("google.priority_reduced"))) {
				priority = 2;
			} else {
				if (value == null) {
					value = data.getString("google.priority");
				}
				priority = "high".equals(value) ? 1 : ("normal".equals(value) ? 2 : 0);
			}
			map.put("priority", priority);
			NotificationContent notification;
			// The notification map is built only when the helper finds a notification in the
			// extras; otherwise the result has no notification entry.
			if (NotificationPayloadHelper.hasNotification(data)) {
				notification = new NotificationContent(new NotificationPayloadHelper(data));
			} else {
				notification = null;
			}
			if (notification != null) {
				HashMap notificationMap = new HashMap();
				String text = notification.title;
				if (text != null) {
					notificationMap.put("title", text);
				}
				text = notification.titleLocalizationKey;
				if (text != null) {
					notificationMap.put("titleLocalizationKey", text);
				}
				String[] args = notification.titleLocalizationArgs;
				if (args != null) {
					notificationMap.put("titleLocalizationArgs", args);
				}
				text = notification.body;
				if (text != null) {
					notificationMap.put("body", text);
				}
				text = notification.bodyLocalizationKey;
				if (text != null) {
					notificationMap.put("bodyLocalizationKey", text);
				}
				args = notification.bodyLocalizationArgs;
				if (args != null) {
					notificationMap.put("bodyLocalizationArgs", args);
				}
				text = notification.icon;
				if (text != null) {
					notificationMap.put("icon", text);
				}
				text = notification.imageUrl;
				// The image URL is parsed and written back in the Uri's string form.
				Uri uri = text == null ? null : Uri.parse(text);
				if (uri != null) {
					notificationMap.put("imageUrl", uri.toString());
				}
				text = notification.sound;
				if (text != null) {
					notificationMap.put("sound", text);
				}
				text = notification.tag;
				if (text != null) {
					notificationMap.put("tag", text);
				}
				text = notification.color;
				if (text != null) {
					notificationMap.put("color", text);
				}
				text = notification.clickAction;
				if (text != null) {
					notificationMap.put("clickAction", text);
				}
				text = notification.channelId;
				if (text != null) {
					notificationMap.put("channelId", text);
				}
				uri = notification.link;
				if (uri != null) {
					notificationMap.put("link", uri.toString());
				}
				text = notification.ticker;
				if (text != null) {
					notificationMap.put("ticker", text);
				}
				// These five flags are always written, unlike the optional fields, which are added
				// only when non-null.
				notificationMap.put("sticky", notification.sticky);
				notificationMap.put("localOnly", notification.localOnly);
				notificationMap.put("defaultSound", notification.defaultSound);
				notificationMap.put("defaultVibrateSettings", notification.defaultVibrateSettings);
				notificationMap.put("defaultLightSettings", notification.defaultLightSettings);
				Integer number = notification.notificationPriority;
				if (number != null) {
					notificationMap.put("notificationPriority", number);
				}
				number = notification.visibility;
				if (number != null) {
					notificationMap.put("visibility", number);
				}
				number = notification.notificationCount;
				if (number != null) {
					notificationMap.put("notificationCount", number);
				}
				Long eventTime = notification.eventTime;
				if (eventTime != null) {
					notificationMap.put("eventTime", eventTime);
				}
				int[] lightSettings = notification.lightSettings;
				if (lightSettings != null) {
					notificationMap.put("lightSettings", lightSettings);
				}
				long[] vibrateTimings = notification.vibrateTimings;
				if (vibrateTimings != null) {
					notificationMap.put("vibrateTimings", vibrateTimings);
				}
				map.put("notification", notificationMap);
			}
			// The key is the random UUID's 32 hex digits with the dashes removed, in lower case.
			String key = UUID.randomUUID().toString().replace("-", "").toLowerCase();
			synchronized (messagingPlugin.levelDBLock) {
				LevelDB levelDB = messagingPlugin.levelDB;
				// Storage is skipped when the plugin holds no LevelDB, but the listeners below are
				// still notified.
				if (levelDB != null) {
					levelDB.put(key, JSONUtilities.stringify(map));
				}
			}
			// Listeners run in this thread while the list is locked, and each receives the key
			// used for storage and the same map instance.
			synchronized (messagingPlugin.listeners) {
				for (FirebaseMessagingPlugin.OnMessageReceivedListener listener : messagingPlugin.listeners) {
					listener.onMessageReceived(key, map);
				}
			}
		}
	}
}
