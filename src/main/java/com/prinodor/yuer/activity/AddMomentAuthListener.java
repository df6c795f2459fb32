/*
 * Receives the four outcomes of the web authorization flow and writes the result back into
 * AddMomentActivity's fields. On success it saves the session, reloads the access token from the
 * SDK's private preferences, changes the share button's background, stores a flag and shows a
 * toast. Failure logs and shows a toast; the two denials only log.
 */
package com.prinodor.yuer.activity;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.prinodor.yuer.R;
import com.prinodor.yuer.helper.PrefsHelper;
import com.sdk.webauth.listener.AuthResultListener;

/**
 * Authorization callbacks of the sharing SDK: success, failure, and the two cancellations.
 */
final class AddMomentAuthListener implements AuthResultListener {
    AddMomentActivity activity;
    AddMomentAuthListener(AddMomentActivity addmomentactivity) {
       activity = addmomentactivity;
    }
    public final void onSuccess() {
        activity.kaixinSession.saveSession(activity);
        activity.kaixinPreferences = activity.getSharedPreferences("kaixin_sdk_storage", Context.MODE_PRIVATE);
        // Yields null when nothing is stored under this key, and kaixinToken then stays null.
        activity.kaixinToken = activity.kaixinPreferences.getString("kaixin_sdk_storage_access_token", null);
        activity.btn_share_kaixin.setBackgroundResource(R.drawable.sync_kx_on);
        PrefsHelper.putBoolean(activity, "kaix_key", true);
        Toast.makeText(activity, "\u6388\u6743\u6210\u529F", Toast.LENGTH_LONG).show();
    }

    public final void onFailure() {
        Log.i("AddMomentActivity", "onAuthError");
        Toast.makeText(activity, "\u6388\u6743\u5931\u8D25", Toast.LENGTH_LONG).show();
    }

    public final void onLoginDenied() {
        Log.i("AddMomentActivity", "onAuthCancelLogin");
    }

    public final void onAccessDenied() {
        Log.i("AddMomentActivity", "onAuthCancel");
    }
}
