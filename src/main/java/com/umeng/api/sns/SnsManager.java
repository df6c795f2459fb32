/*
 * Static entry points that post text or pictures to one of three platforms, start their
 * authorization, and fetch the bound user's nick. Shared state lives in static fields: ShareState
 * holds the platform, context, text, picture and keys for the current operation. The listener and
 * callback fields hold one pending listener each, so a new call replaces the previous one. The
 * share methods fill ShareState and set callback, then an init method adds keys and the device id
 * and calls HttpRequester.startAuthorize last. Per-platform uids and nicks are kept in the "SNS"
 * shared preferences.
 */
package com.umeng.api.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.umeng.api.core.HttpRequester;
import com.umeng.api.core.ResponseParser;
import com.umeng.api.core.ShareContentType;
import com.umeng.api.core.ShareState;

import org.json.JSONException;
import org.json.JSONObject;

public final class SnsManager
{
	/**
	 * Set by each authorize method, overwriting the previous listener.
	 */
	public static AuthListener listener = null;
	/**
	 * Set by each share method, overwriting the previous callback.
	 */
	public static ResultCallback callback = null;
	/**
	 * Name of the manifest meta-data entry that holds the app key.
	 */
	private static String appKeyName = "UMENG_APPKEY";
	
	/**
	 * Posts the text synchronously and parses the reply; getting the uid may itself take a request
	 * when none is stored. For a platform outside the three, no post is made and a null result
	 * goes to the parser.
	 */
	public static SnsResponse updateStatus(Context context, SharePlatform platform, String status)
	{
		String result = null;
		ShareState.platform = platform;
		ShareState.context = context;
		String uid = getUid(context, platform);
		String appkey = getAppKey(context, appKeyName);
		if(platform == SharePlatform.RENR){
			result = HttpRequester.postText("http://sns.whalecloud.com/renr/update?uid=" + uid, status, appkey, "renr");
		} else if(platform == SharePlatform.SINA){
			result = HttpRequester.postText("http://sns.whalecloud.com/sina/update?uid=" + uid, status, appkey, "sina");
		} else if(platform == SharePlatform.TENC){
			result = HttpRequester.postText("http://sns.whalecloud.com/tenc/update?uid=" + uid, status, appkey, "tenc");
		}
		return ResponseParser.parse(result);
	}
	
	/**
	 * Same as updateStatus, but posts the picture bytes with the text to the platform's upload
	 * endpoint.
	 */
	public static SnsResponse uploadPicture(Context context, SharePlatform platform, String status, byte[] picData)
	{
		String result = null;
		ShareState.platform = platform;
		ShareState.context = context;
		String appkey = getAppKey(context, appKeyName);
		String uid = getUid(context, platform);
		if(platform == SharePlatform.RENR){
			result = HttpRequester.postPicture("http://sns.whalecloud.com/renr/upload?uid=" + uid, status, picData, appkey, "renr");
		} else if(platform == SharePlatform.SINA){
			result = HttpRequester.postPicture("http://sns.whalecloud.com/sina/upload?uid=" + uid, status, picData, appkey, "sina");
		} else if(platform == SharePlatform.TENC){
			result = HttpRequester.postPicture("http://sns.whalecloud.com/tenc/upload?uid=" + uid, status, picData, appkey, "tenc");
		}
		return ResponseParser.parse(result);
	}
	
	
	/**
	 * Fetches the user's nick, stores it under <platform>_nick in "SNS" and returns it. The
	 * reply's "data" field is itself a JSON string, so it is parsed a second time; RENR reads
	 * "name" and the others read "nick". A missing "data" yields an empty string, whose parse
	 * throws JSONException, so the method returns null.
	 */
	public static String fetchUserNick(Context context, SharePlatform platform)
	{
		String uid = getUid(context, platform);
		// The TENC endpoint is the default and is kept if no case below matches.
		String url = "http://sns.whalecloud.com/tenc/getinfo?";
		switch (platform)
			{
				case SINA:
					url = "http://sns.whalecloud.com/sina/getinfo?";
					break;
				case RENR:
					url = "http://sns.whalecloud.com/renr/info?";
					break;
				case TENC:
					url = "http://sns.whalecloud.com/tenc/getinfo?";
					break;
			}
		StringBuilder sb = new StringBuilder(url);
		// The query is built as uid=<uid>&appkey=<key>, without encoding.
		sb.append("uid").append("=").append(uid).append("&");
		sb.append("appkey").append("=").append(getAppKey(context, appKeyName));
		String retValue = HttpRequester.fetch(sb.toString());
		try
		{
			retValue = (new JSONObject(retValue)).optString("data");
			JSONObject userInfoJson = new JSONObject(retValue);
			SharedPreferences shares = context.getSharedPreferences("SNS", Context.MODE_PRIVATE);
			switch (platform)
				{
					case SINA:
						retValue = userInfoJson.optString("nick");
						shares.edit().putString("sina_nick", retValue).commit();
						break;
					case RENR:
						retValue = userInfoJson.optString("name");
						shares.edit().putString("renr_nick", retValue).commit();
						break;
					default:
						retValue = userInfoJson.optString("nick");
						shares.edit().putString("tenc_nick", retValue).commit();
						break;
				}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			retValue = null;
		}
		
		return retValue;
	}
	
	/**
	 * Casts the meta-data value to String; the parameter hides the field of the same name.
	 */
	private static String getAppKey(Context context, String appKeyName)
	{
		return (String) SnsManager.getMetaData(context, appKeyName);
	}
	
	/**
	 * Completes ShareState for a share, resetting uid to empty. When no RENR uid is stored, it
	 * writes a fixed placeholder nick. Then it calls HttpRequester.startAuthorize.
	 */
	private static void initRenrAccount(Context context)
	{
		ShareState.appKey = getAppKey(context, appKeyName);
		ShareState.uid = "";
		ShareState.context = context;
		ShareState.deviceId = getDeviceId(context);
		SharedPreferences shares = context.getSharedPreferences("SNS", Context.MODE_PRIVATE);
		String info = shares.getString("renr_uid", null);
		if (info == null)
		{
			shares.edit().putString("renr_nick", "尚未绑定").commit();
		}
		HttpRequester.startAuthorize(context);
	}
	
	/**
	 * Records the listener and puts the platform, device id and app key into ShareState, then
	 * calls HttpRequester.authorize.
	 */
	public static void authorizeRenr(Context context, AuthListener messages)
	{
		listener = messages;
		ShareState.deviceId = getDeviceId(context);
		ShareState.appKey = getAppKey(context, appKeyName);
		ShareState.platform = SharePlatform.RENR;
		HttpRequester.authorize(context);
	}
	
	/**
	 * Puts the text, the TEXT type and the callback into shared state before initRenrAccount
	 * starts the flow.
	 */
	public static void shareTextRenr(Context context, String text, ResultCallback callbackMessages)
	{
		ShareState.platform = SharePlatform.RENR;
		ShareState.text = text;
		ShareState.contentType = ShareContentType.TEXT;
		ShareState.needsAuthorize = false;
		callback = callbackMessages;
		initRenrAccount(context);
	}
	
	/**
	 * Like shareTextRenr, but with the picture bytes and the PICTURE type.
	 */
	public static void sharePictureRenr(Context context, byte[] imageData, String text, ResultCallback callbackMessages)
	{
		ShareState.platform = SharePlatform.RENR;
		ShareState.text = text;
		ShareState.picture = imageData;
		ShareState.contentType = ShareContentType.PICTURE;
		ShareState.needsAuthorize = false;
		callback = callbackMessages;
		initRenrAccount(context);
	}
	
	/**
	 * Reads one entry from the application's manifest meta-data; on NameNotFoundException it
	 * returns a fixed text in place of the value.
	 */
	private static Object getMetaData(final Context context, final String key)
	{
		Object value;
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			value = ai.metaData.get(key);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			value = "Appkey not found";
		}
		return value;
	}
	
	/**
	 * Returns the uid stored for the platform, or else asks HttpRequester.requestAuthInfo using
	 * the device id and app key. The answer is not saved here, so each call repeats the request
	 * until a uid is stored. A platform outside the three gives the empty string.
	 */
	private static String getUid(final Context context, final SharePlatform platform)
	{
		String uid = "";
		final String deviceId = getDeviceId(context);
		final String appkey = getAppKey(context, appKeyName);
		SharedPreferences shares = context.getSharedPreferences("SNS", Context.MODE_PRIVATE);
		String info = null;
		if (platform == SharePlatform.SINA)
		{
			info = shares.getString("sina_uid", null);
		}
		else if (platform == SharePlatform.TENC)
		{
			info = shares.getString("tenc_uid", null);
		}
		else if (platform == SharePlatform.RENR)
		{
			info = shares.getString("renr_uid", null);
		}
		if (info == null)
		{
			if(platform == SharePlatform.RENR){
				uid = HttpRequester.requestAuthInfo(deviceId, appkey, "", "http://sns.whalecloud.com/renr/authinfo", SharePlatform.RENR);
			} else if(platform == SharePlatform.SINA){
				uid = HttpRequester.requestAuthInfo(deviceId, appkey, "", "http://sns.whalecloud.com/sina/authinfo", SharePlatform.SINA);
			} else if(platform == SharePlatform.TENC){
				uid = HttpRequester.requestAuthInfo(deviceId, appkey, "", "http://sns.whalecloud.com/tenc/authinfo", SharePlatform.TENC);
			}
		} else {
			uid = info;
		}
		return uid;
	}
	
	/**
	 * Same steps as initRenrAccount, using the SINA preference keys.
	 */
	private static void initSinaAccount(Context context)
	{
		ShareState.appKey = getAppKey(context, appKeyName);
		ShareState.uid = "";
		ShareState.context = context;
		ShareState.deviceId = getDeviceId(context);
		SharedPreferences shares = context.getSharedPreferences("SNS", Context.MODE_PRIVATE);
		String info = shares.getString("sina_uid", null);
		if (info == null)
		{
			shares.edit().putString("sina_nick", "尚未绑定").commit();
		}
		HttpRequester.startAuthorize(context);
	}
	
	/**
	 * Same as authorizeRenr, for SINA.
	 */
	public static void authorizeSina(Context context, AuthListener messages)
	{
		listener = messages;
		ShareState.deviceId = getDeviceId(context);
		ShareState.appKey = getAppKey(context, appKeyName);
		ShareState.platform = SharePlatform.SINA;
		HttpRequester.authorize(context);
	}
	
	/**
	 * Same as shareTextRenr, for SINA.
	 */
	public static void shareTextSina(Context context, String text, ResultCallback callbackMessages)
	{
		ShareState.platform = SharePlatform.SINA;
		ShareState.text = text;
		ShareState.contentType = ShareContentType.TEXT;
		ShareState.needsAuthorize = false;
		callback = callbackMessages;
		initSinaAccount(context);
	}
	
	/**
	 * Same as sharePictureRenr, for SINA.
	 */
	public static void sharePictureSina(Context context, byte[] imageData, String text, ResultCallback callbackMessages)
	{
		ShareState.platform = SharePlatform.SINA;
		ShareState.text = text;
		ShareState.picture = imageData;
		ShareState.contentType = ShareContentType.PICTURE;
		ShareState.needsAuthorize = false;
		callback = callbackMessages;
		initSinaAccount(context);
	}
	
	/**
	 * Same steps as initRenrAccount, using the TENC preference keys.
	 */
	private static void initTencAccount(Context context)
	{
		ShareState.appKey = getAppKey(context, appKeyName);
		ShareState.uid = "";
		ShareState.context = context;
		ShareState.deviceId = getDeviceId(context);
		SharedPreferences shares = context.getSharedPreferences("SNS", Context.MODE_PRIVATE);
		String info = shares.getString("tenc_uid", null);
		if (info == null)
		{
			shares.edit().putString("tenc_nick", "尚未绑定").commit();
		}
		HttpRequester.startAuthorize(context);
	}
	
	/**
	 * Same as authorizeRenr for TENC, and it also stores the context in ShareState.
	 */
	public static void authorizeTenc(Context context, AuthListener messages)
	{
		listener = messages;
		ShareState.deviceId = getDeviceId(context);
		ShareState.appKey = getAppKey(context, appKeyName);
		ShareState.platform = SharePlatform.TENC;
		ShareState.context = context;
		HttpRequester.authorize(context);
	}
	
	/**
	 * Same as shareTextRenr, for TENC.
	 */
	public static void shareTextTenc(Context context, String text, ResultCallback callbackMessages)
	{
		ShareState.platform = SharePlatform.TENC;
		ShareState.text = text;
		ShareState.contentType = ShareContentType.TEXT;
		ShareState.needsAuthorize = false;
		callback = callbackMessages;
		initTencAccount(context);
	}
	
	/**
	 * Same as sharePictureRenr, for TENC.
	 */
	public static void sharePictureTenc(Context context, byte[] imageData, String text, ResultCallback callbackMessages)
	{
		ShareState.platform = SharePlatform.TENC;
		ShareState.text = text;
		ShareState.picture = imageData;
		ShareState.contentType = ShareContentType.PICTURE;
		ShareState.needsAuthorize = false;
		callback = callbackMessages;
		initTencAccount(context);
	}

	/**
	 * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission and may return null on a
	 * device without telephony.
	 */
	private static String getDeviceId(Context context) {
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

}
