/*
 * Handles the result of the SDK's web authorization for the status screen. On success it saves the
 * session, reloads the access token, sets the kaix_key flag to true and shares at once. A failure
 * shows a toast, and both denial callbacks only write a log line.
 */
package com.prinodor.yuer.activity;

import android.util.Log;
import android.widget.Toast;

import com.sdk.webauth.listener.AuthResultListener;
import com.prinodor.yuer.helper.PrefsHelper;

final class AuthorizationCallback implements AuthResultListener {

	final UpdateStatusActivity activity;

	AuthorizationCallback(final UpdateStatusActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onSuccess() {
		activity.shareApi.saveSession(activity);
		activity.accessToken = UpdateStatusActivity.loadAccessToken(activity);
		PrefsHelper.putBoolean(activity, "kaix_key", true);
		Toast.makeText(activity,"授权成功",Toast.LENGTH_LONG).show();
		// shareContent runs only after accessToken has been reloaded above.
		activity.shareContent();
	}

	@Override
	public final void onFailure() {
		Log.i("com.prinodor.yuer.activity.UpdateStatusActivity","onAuthError");
		Toast.makeText(activity,"授权失败",Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onLoginDenied() {
		Log.i("com.prinodor.yuer.activity.UpdateStatusActivity","onAuthCancelLogin");
	}

	@Override
	public final void onAccessDenied() {
		Log.i("com.prinodor.yuer.activity.UpdateStatusActivity","onAuthCancel");
	}
}
