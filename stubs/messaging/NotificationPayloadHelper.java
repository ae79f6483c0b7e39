package messaging;

import android.graphics.Color;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stand-in for the messaging library's reader of a data message's notification keys: each field
 * is the extra "gcm.n." + its name. A value that does not parse reads as null.
 */
public final class NotificationPayloadHelper {
	private final Bundle data;

	public NotificationPayloadHelper(Bundle data) {
		this.data = data;
	}

	/** Whether gcm.n.e marks the message as a notification. */
	public static boolean hasNotification(Bundle data) {
		return new NotificationPayloadHelper(data).getBoolean("e");
	}

	public String getString(String name) {
		return data.getString("gcm.n." + name);
	}

	/** "1" or "true". */
	public boolean getBoolean(String name) {
		String flag = getString(name);
		return "1".equals(flag) || "true".equalsIgnoreCase(flag);
	}

	public Integer getInteger(String name) {
		Long value = getLong(name);
		return value != null ? value.intValue() : null;
	}

	public Long getLong(String name) {
		try {
			return Long.valueOf(getString(name));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private JSONArray getJSONArray(String name) throws JSONException {
		String value = getString(name);
		if (value == null) {
			throw new JSONException("No value for " + name);
		}
		return new JSONArray(value);
	}

	/** A JSON array of strings. */
	public String[] getStringArray(String name) {
		try {
			JSONArray array = getJSONArray(name);
			String[] values = new String[array.length()];
			for (int i = 0; i < values.length; i++) {
				values[i] = array.getString(i);
			}
			return values;
		} catch (JSONException e) {
			return null;
		}
	}

	/** A JSON array of milliseconds. */
	public long[] getLongArray(String name) {
		try {
			JSONArray array = getJSONArray(name);
			long[] values = new long[array.length()];
			for (int i = 0; i < values.length; i++) {
				values[i] = array.getLong(i);
			}
			return values;
		} catch (JSONException e) {
			return null;
		}
	}

	/** A JSON array [colour "#RRGGBB", on milliseconds, off milliseconds]. */
	public int[] getLightSettings(String name) {
		try {
			JSONArray array = getJSONArray(name);
			return new int[] {Color.parseColor(array.getString(0)), array.getInt(1), array.getInt(2)};
		} catch (JSONException | IllegalArgumentException e) {
			return null;
		}
	}
}
