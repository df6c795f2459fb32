/*
 * Stand-in for the Umeng SNS share SDK's shared state:
 * what is being shared, to which platform, and the account it is shared from. SnsManager and the
 * app fill it before a share; HttpRequester and the status composer read it.
 */
package com.umeng.api.core;

import android.content.Context;

import com.umeng.api.sns.SharePlatform;

public final class ShareState {
	public static SharePlatform platform;
	public static Context context;
	public static String appKey;
	public static String uid;
	public static String deviceId;
	public static String text;
	public static byte[] picture;
	public static ShareContentType contentType;
	public static boolean needsAuthorize;

	private ShareState() {
	}
}
