/*
 * Stand-in for the Kaixin001 web-auth SDK's parsers: parse() reads the parameters of a redirect
 * URL (query and fragment) into a Bundle; parseError() reads an API reply and returns its error,
 * or null when the reply is a JSON object without an "error" key.
 */
package com.a.webauth;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.sdk.webauth.error.AuthError;

public final class UrlParser {
	private UrlParser() {
	}

	public static Bundle parse(String url) {
		Bundle values = new Bundle();
		int start = url.indexOf('?');
		if (start < 0)
			start = url.indexOf('#');
		if (start < 0)
			return values;
		for (String pair : url.substring(start + 1).split("[&#]")) {
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			try {
				values.putString(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	public static AuthError parseError(String reply) {
		try {
			JSONObject json = new JSONObject(reply);
			if (!json.has("error"))
				return null;
			return new AuthError(json.optString("error_code"), json.optString("error"), reply);
		} catch (JSONException e) {
			return new AuthError("parse", e.getMessage(), reply);
		}
	}
}
