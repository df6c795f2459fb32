/*
 * Stand-in for the Umeng SNS share SDK's HTTP layer, which talks to the SDK's proxy server
 * sns.whalecloud.com. Plain HttpURLConnection requests:
 *   postText    POST form  status, appkey, plat              to <url>   (update)
 *   postPicture POST multipart status, appkey, plat, file "pic" (PNG) to <url>  (upload)
 *   fetch       GET <url>
 *   requestAuthInfo POST form deviceid, appkey, token to <plat>/authinfo, reply {"uid": "..."}
 * authorize() signs the device in through authinfo (no login page is shown), stores the uid as
 * "<plat>_uid" in the "SNS" prefs and tells SnsManager.listener; startAuthorize() publishes the
 * status held in ShareState and hands the result to SnsManager.callback. Both report on the main
 * thread.
 */
package com.umeng.api.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import com.umeng.api.error.ApiException;
import com.umeng.api.sns.AuthListener;
import com.umeng.api.sns.ResultCallback;
import com.umeng.api.sns.SharePlatform;
import com.umeng.api.sns.SnsManager;
import com.umeng.api.sns.SnsResponse;

public final class HttpRequester {
	private static final String BASE_URL = "http://sns.whalecloud.com/";
	private static final String BOUNDARY = "----umengsnsboundary";

	private HttpRequester() {
	}

	public static String postText(String url, String status, String appkey, String plat) {
		String body = "status=" + encode(status) + "&appkey=" + encode(appkey) + "&plat=" + encode(plat);
		return send(url, "application/x-www-form-urlencoded", body.getBytes());
	}

	public static String postPicture(String url, String status, byte[] picture, String appkey, String plat) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			writePart(out, "status", status);
			writePart(out, "appkey", appkey);
			writePart(out, "plat", plat);
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"pic.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			if (picture != null)
				out.write(picture);
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			return send(url, "multipart/form-data; boundary=" + BOUNDARY, out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String fetch(String url) {
		return send(url, null, null);
	}

	/** Returns the uid the server gives this device and app key, or null when it gives none. */
	public static String requestAuthInfo(String deviceId, String appkey, String token, String url, SharePlatform platform) {
		String body = "deviceid=" + encode(deviceId) + "&appkey=" + encode(appkey) + "&token=" + encode(token);
		String reply = send(url, "application/x-www-form-urlencoded", body.getBytes());
		if (reply == null)
			return null;
		try {
			String uid = new JSONObject(reply).optString("uid", null);
			return (uid == null || uid.length() == 0) ? null : uid;
		} catch (JSONException e) {
			return null;
		}
	}

	public static void authorize(final Context context) {
		final SharePlatform platform = ShareState.platform;
		final String deviceId = ShareState.deviceId;
		final String appkey = ShareState.appKey;
		final AuthListener listener = SnsManager.listener;
		new Thread() {
			public void run() {
				final String uid = requestAuthInfo(deviceId, appkey, "", BASE_URL + code(platform) + "/authinfo", platform);
				if (uid != null)
					context.getSharedPreferences("SNS", Context.MODE_PRIVATE).edit()
							.putString(code(platform) + "_uid", uid).commit();
				post(new Runnable() {
					public void run() {
						if (listener == null)
							return;
						if (uid == null) {
							listener.onError(new ApiException(401, "authorize failed"));
						} else {
							Bundle values = new Bundle();
							values.putString("uid", uid);
							listener.onComplete(values, platform);
						}
					}
				});
			}
		}.start();
	}

	public static void startAuthorize(final Context context) {
		final SharePlatform platform = ShareState.platform;
		final String text = ShareState.text;
		final byte[] picture = ShareState.picture;
		final ShareContentType type = ShareState.contentType;
		final ResultCallback callback = SnsManager.callback;
		new Thread() {
			public void run() {
				final SnsResponse response = type == ShareContentType.PICTURE
						? SnsManager.uploadPicture(context, platform, text, picture)
						: SnsManager.updateStatus(context, platform, text);
				post(new Runnable() {
					public void run() {
						if (callback != null)
							callback.onResult(response);
					}
				});
			}
		}.start();
	}

	private static String code(SharePlatform platform) {
		switch (platform) {
			case SINA:
				return "sina";
			case TENC:
				return "tenc";
			default:
				return "renr";
		}
	}

	private static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void writePart(OutputStream out, String name, String value) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
				+ (value == null ? "" : value) + "\r\n").getBytes("UTF-8"));
	}

	/** GET when body is null, else POST; returns the reply body, or null when the request fails. */
	private static String send(String url, String contentType, byte[] body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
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
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
				reply.write(buffer, 0, n);
			in.close();
			return reply.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
