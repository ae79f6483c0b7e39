package jp.co.gallarix.hybridapp.appbase;

import org.json.JSONObject;

public final class JSONUtilities {

	/**
	 * JSON text of maps, lists, arrays of any kind, numbers, booleans, strings and null.
	 */
	public static String stringify(Object value) {
		// A null from wrap turns into the text null, itself valid JSON.
		return String.valueOf(JSONObject.wrap(value));
	}
}
