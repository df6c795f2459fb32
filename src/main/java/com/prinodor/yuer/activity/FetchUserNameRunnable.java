/*
 * Looks up the signed-in user's name on a worker thread. It sets the access token and requests uid
 * and name from /users/me.json, storing the name in nickName or a failure text on any error.
 */
package com.prinodor.yuer.activity;

import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;

final class FetchUserNameRunnable implements Runnable {

	final UpdateStatusActivity activity;

	FetchUserNameRunnable(final UpdateStatusActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		Looper.prepare();
		try {
			activity.shareApi.setAccessToken(activity.accessToken);
			Bundle bundle = new Bundle();
			bundle.putString("fields", "uid,name");
			String url = "/users/me.json";
			String response = activity.shareApi.request(activity, url, bundle, "GET");
			JSONObject jsonObject = new JSONObject(response);
			activity.nickName = jsonObject.getString("name");
		} catch (Exception e) {
			e.printStackTrace();
			activity.nickName = "获取失败";
		}
		// Sent on success and on failure alike, so userNameHandler always finds a non-null
		// nickName after this runs.
		activity.userNameHandler.sendEmptyMessage(1);
	}
}
