/*
 * Stand-in for the feedback SDK's JSON helper (com.dramenia): a string value, or null when the key
 * is absent.
 */
package com.dramenia.util;

import org.json.JSONObject;

public final class JsonUtils {
	private JsonUtils() {
	}

	public static String getString(JSONObject object, String key) {
		return object.has(key) ? object.optString(key) : null;
	}
}
