package com.prinodor.yuer.activity;

import android.util.Log;
import android.widget.Toast;

import com.prinodor.yuer.R;
import com.prinodor.yuer.helper.PrefsHelper;

/**
 * Authorization callbacks of the sharing SDK: a success, b error, c and d cancellation.
 */
final class AddMomentAuthListener implements com.a.a.b.a_2 {
    AddMomentActivity activity;
    AddMomentAuthListener(AddMomentActivity addmomentactivity) {
       activity = addmomentactivity;
    }
    public final void a() {
        activity.kaixinSdk.b(activity);
        // The token is read back from the SDK's own preferences after success.
        activity.kaixinPrefs = activity.getSharedPreferences("kaixin_sdk_storage", 0);
        activity.kaixinToken = activity.kaixinPrefs.getString("kaixin_sdk_storage_access_token", null);
        activity.kaixinButton.setBackgroundResource(R.drawable.sync_kx_on);
        // Records sync as enabled so the choice survives restarts.
        PrefsHelper.putBoolean(activity, "kaix_key", true);
        Toast.makeText(activity, "\u6388\u6743\u6210\u529F", 1).show();
    }

    public final void b() {
        Log.i("AddMomentActivity", "onAuthError");
        Toast.makeText(activity, "\u6388\u6743\u5931\u8D25", 1).show();
    }

    public final void c() {
        Log.i("AddMomentActivity", "onAuthCancelLogin");
    }

    public final void d() {
        Log.i("AddMomentActivity", "onAuthCancel");
    }
}
