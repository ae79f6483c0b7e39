package payload;

import android.net.Uri;

import messaging.NotificationPayloadHelper;

/**
 * Stand-in for the messaging library's notification content, read from a data message's
 * notification keys.
 */
public final class NotificationContent {
	public final String title, titleLocalizationKey, body, bodyLocalizationKey, icon, imageUrl, sound,
			tag, color, clickAction, channelId, ticker;
	public final String[] titleLocalizationArgs, bodyLocalizationArgs;
	public final Uri link;
	public final boolean sticky, localOnly, defaultSound, defaultVibrateSettings, defaultLightSettings;
	public final Integer notificationPriority, visibility, notificationCount;
	public final Long eventTime;
	public final int[] lightSettings;
	public final long[] vibrateTimings;

	public NotificationContent(NotificationPayloadHelper payload) {
		title = payload.getString("title");
		titleLocalizationKey = payload.getString("title_loc_key");
		titleLocalizationArgs = payload.getStringArray("title_loc_args");
		body = payload.getString("body");
		bodyLocalizationKey = payload.getString("body_loc_key");
		bodyLocalizationArgs = payload.getStringArray("body_loc_args");
		icon = payload.getString("icon");
		imageUrl = payload.getString("image");
		String text = payload.getString("sound2");
		sound = text != null ? text : payload.getString("sound");
		tag = payload.getString("tag");
		color = payload.getString("color");
		clickAction = payload.getString("click_action");
		channelId = payload.getString("android_channel_id");
		text = payload.getString("link_android");
		text = text != null ? text : payload.getString("link");
		link = text != null ? Uri.parse(text) : null;
		ticker = payload.getString("ticker");
		sticky = payload.getBoolean("sticky");
		localOnly = payload.getBoolean("local_only");
		defaultSound = payload.getBoolean("default_sound");
		defaultVibrateSettings = payload.getBoolean("default_vibrate_timings");
		defaultLightSettings = payload.getBoolean("default_light_settings");
		notificationPriority = payload.getInteger("notification_priority");
		visibility = payload.getInteger("visibility");
		notificationCount = payload.getInteger("notification_count");
		eventTime = payload.getLong("event_time");
		lightSettings = payload.getLightSettings("light_settings");
		vibrateTimings = payload.getLongArray("vibrate_timings");
	}
}
