/*
 * Stand-in for the Umeng SNS share SDK's reply parser: turns the proxy server's reply
 * {"status": <int>, "msg": "<text>"} into an SnsResponse. No reply (null) gives status -1.
 */
package com.umeng.api.core;

import org.json.JSONException;
import org.json.JSONObject;

import com.umeng.api.sns.SnsResponse;

public final class ResponseParser {
	private ResponseParser() {
	}

	public static SnsResponse parse(String reply) {
		if (reply == null)
			return new SnsResponse(-1, "no reply");
		try {
			JSONObject json = new JSONObject(reply);
			return new SnsResponse(json.optInt("status", -1), json.optString("msg", null));
		} catch (JSONException e) {
			return new SnsResponse(-1, reply);
		}
	}
}
