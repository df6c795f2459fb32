package com.prinodor.yuer.activity;

import android.content.Context;
import android.widget.Toast;

import com.sdk.webauth.listener.AuthResultListener;

/**
 * Kaixin authorization callbacks of the moment detail screen: on success the session is kept and the moment is
 * shared as a status; a failure is told with a toast.
 */
final class KaixinAuthListener implements AuthResultListener {
	BabyMomentDetailActivity activity;

	KaixinAuthListener(BabyMomentDetailActivity activity) {
		this.activity = activity;
	}

	public final void onSuccess() {
		// The token is read back only after the session has been saved, then the moment is shared
		// with it.
		activity.kaixinAuth.saveSession(activity);
		activity.kaixinToken = activity.getSharedPreferences("kaixin_sdk_storage", Context.MODE_PRIVATE).getString("kaixin_sdk_storage_access_token", null);
		Toast.makeText(activity, "\u6388\u6743\u6210\u529F", Toast.LENGTH_SHORT).show();
		activity.shareAsStatus();
	}

	public final void onFailure() {
		Toast.makeText(activity, "\u6388\u6743\u5931\u8D25", Toast.LENGTH_SHORT).show();
	}

	/**
	 * A denied login or denied access shows nothing and shares nothing.
	 */
	public final void onLoginDenied() {
	}

	public final void onAccessDenied() {
	}
}
