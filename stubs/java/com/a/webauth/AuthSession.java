/*
 * Stand-in for the Kaixin001 open-API SDK's session: OAuth2 sign-in through AuthDialog, the tokens
 * kept in the prefs "kaixin_sdk_storage", and REST calls to the API host.
 *   authorize: http://api.kaixin.example/oauth2/authorize?response_type=token&client_id=..&redirect_uri=..&scope=..&display=mobile
 *              the page ends at REDIRECT_PREFIX with access_token, refresh_token, expires_in
 *              (or error=access_denied|login_denied|..) in the query or fragment
 *   request:   GET or POST http://api.kaixin.example<path> with the params plus access_token
 *   upload:    POST multipart http://api.kaixin.example<path>, the params plus access_token as
 *              fields and each stream as a file part under its name
 * Both return the reply body (also for an error status), or null when the request fails.
 */
package com.a.webauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.CookieSyncManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import com.sdk.webauth.listener.AuthResultListener;

public final class AuthSession {
	public static final String API_BASE = "http://api.kaixin.example";
	public static final String AUTHORIZE_URL = API_BASE + "/oauth2/authorize";
	public static final String REDIRECT_PREFIX = API_BASE + "/oauth2/redirect";
	private static final String CLIENT_ID = "YOUR_KAIXIN_API_KEY";
	private static final String PREFS = "kaixin_sdk_storage";
	private static final String BOUNDARY = "----kaixinsdkboundary";
	private static AuthSession instance;

	private Context context;
	private String accessToken;
	private String refreshToken;
	private long expiresAt;

	private AuthSession() {
	}

	public static synchronized AuthSession getInstance() {
		if (instance == null)
			instance = new AuthSession();
		return instance;
	}

	public void loadSession(Context ctx) {
		context = ctx.getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		accessToken = prefs.getString(PREFS + "_access_token", null);
		refreshToken = prefs.getString(PREFS + "_refresh_token", null);
		expiresAt = prefs.getLong(PREFS + "_expires", 0);
	}

	public void authorize(Activity activity, String[] scopes, AuthResultListener listener) {
		if (context == null)
			context = activity.getApplicationContext();
		StringBuilder scope = new StringBuilder();
		for (String s : scopes)
			scope.append(scope.length() == 0 ? "" : " ").append(s);
		String url = AUTHORIZE_URL + "?response_type=token&client_id=" + encode(CLIENT_ID) + "&redirect_uri="
				+ encode(REDIRECT_PREFIX) + "&scope=" + encode(scope.toString()) + "&display=mobile";
		// AuthRedirectHandler syncs the WebView cookies when the tokens arrive.
		CookieSyncManager.createInstance(activity);
		new AuthDialog(activity, url, new AuthRedirectHandler(this, listener, activity)).show();
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setRefreshToken(String token) {
		refreshToken = token;
	}

	/** expiresIn is the token's lifetime in seconds. */
	public void setExpiresIn(String expiresIn) {
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	public void save() {
		context.getSharedPreferences(PREFS, 0).edit().putString(PREFS + "_access_token", accessToken)
				.putString(PREFS + "_refresh_token", refreshToken).putLong(PREFS + "_expires", expiresAt).commit();
	}

	public void saveSession(Context ctx) {
		context = ctx.getApplicationContext();
		save();
	}

	public String request(Context ctx, String path, Bundle params, String method) {
		String query = form(params);
		if ("GET".equalsIgnoreCase(method))
			return send(API_BASE + path + "?" + query, null, null);
		return send(API_BASE + path, "application/x-www-form-urlencoded", query.getBytes());
	}

	public String upload(Context ctx, String path, Bundle params, Map<String, InputStream> files) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			Bundle fields = new Bundle(params);
			if (accessToken != null)
				fields.putString("access_token", accessToken);
			for (String key : fields.keySet())
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n"
						+ fields.getString(key) + "\r\n").getBytes("UTF-8"));
			if (files != null) {
				for (Map.Entry<String, InputStream> file : files.entrySet()) {
					body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
							+ "\"; filename=\"" + file.getKey() + ".jpg\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes("UTF-8"));
					copy(file.getValue(), body);
					file.getValue().close();
					body.write("\r\n".getBytes("UTF-8"));
				}
			}
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return send(API_BASE + path, "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private String form(Bundle params) {
		StringBuilder query = new StringBuilder();
		Bundle fields = new Bundle(params);
		if (accessToken != null)
			fields.putString("access_token", accessToken);
		for (String key : fields.keySet())
			query.append(query.length() == 0 ? "" : "&").append(encode(key)).append('=').append(encode(fields.getString(key)));
		return query.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
	}

	/** GET when body is null, else POST. */
	private String send(String url, String contentType, byte[] body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection instanceof HttpsURLConnection) {
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(null, new TrustManager[] { new TrustAllManager(this) }, null);
				((HttpsURLConnection) connection).setSSLSocketFactory(ssl.getSocketFactory());
				((HttpsURLConnection) connection).setHostnameVerifier(new AllowAllHostnameVerifier(this));
			}
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null)
				return null;
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			copy(in, reply);
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
