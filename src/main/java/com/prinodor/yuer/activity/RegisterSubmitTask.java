/*
 * Registers a sync account on the server off the UI thread and reacts to the reply on the UI
 * thread. execute must get four strings in order: device type, device id, email and plain
 * password. The password is hashed before sending, and that hash is what gets saved. On success
 * the email and hashed password go to preferences and the activity finishes, first syncing a
 * pending moment or returning the email to the caller as needed; on failure a toast shows the
 * server message.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.prinodor.yuer.LoadException;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.helper.SignUtils;
import com.prinodor.yuer.http.RequestParam;
import com.prinodor.yuer.json.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class RegisterSubmitTask extends AsyncTask {
    String deviceType;
    String deviceId;
    String email;
    String password;
    final RegisterActivity activity;

    public RegisterSubmitTask(RegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * These fields are set here on the background thread and read later in onPostExecute, which
     * AsyncTask runs only after this method returns.
     */
    private JsonObject syncAccount(String... args) {
        deviceType = args[0];
        deviceId = args[1];
        email = args[2];
        password = SignUtils.hash(args[3]);

        JsonObject result = null;

        try {
            result = this.activity.store.post(
                    "http://sync.example/api.php?act=register_synch",
                    new RequestParam[] {
                            new RequestParam("device_type", deviceType),
                            new RequestParam("device_id", deviceId),
                            new RequestParam("email", email),
                            new RequestParam("password", password)
                    }).getJson();
        } catch (LoadException ex) {
            Log.e("RegisterActivity", ex.getMessage());
        }
        // Null after a failed post, which onPostExecute reports with the network toast.
        return result;
    }

    @Override
    protected Object doInBackground(Object... args) {
        // The cast needs the varargs array itself to be a String[]; four loose strings passed to
        // execute arrive as an Object[] and the cast throws ClassCastException.
        return syncAccount((String[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        JsonObject json = (JsonObject) result;
        try {
            if (json == null) {
                Toast.makeText(activity, "注册失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            } else if (json.getBoolean("success")) {
                Toast.makeText(activity, json.getString("data"), Toast.LENGTH_LONG).show();

                Map extrasMap = new HashMap<String, String>();
                extrasMap.put("sync_account_email", email);
                extrasMap.put("sync_account_password", password);

                PrefsHelper.putSyncAccount(activity, extrasMap);
                // A pending moment takes priority over returning a result to the caller; every
                // success path finishes the activity.
                if (activity.newMomentUri != null) {
                    RegisterActivity.syncMoment(activity, email, password);

                    activity.finish();
                } else if (activity.action != null
                        && activity.action
                                .equals("com.prinodor.yuer.activity.EditBadyActivity")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("email", email);
                    activity.setResult(Activity.RESULT_OK, resultIntent);

                    activity.finish();
                } else {
                    activity.finish();
                }
            } else {
                Toast.makeText(activity, json.getString("data"), Toast.LENGTH_LONG).show();
                // error_code 2 checks the register box, which switches the form to verify mode
                // when RegisterCheckListener is attached to it.
                if (json.getInt("error_code") == 2) {
                    activity.registerCheckBox.setChecked(true);
                }
            }
        } catch (Exception ex) {
            Log.e("RegisterActivity", "本地 SyncAccountTask:" + ex.getMessage());
        }
        // Sits after the try, so the dialog is cancelled even when reading the reply throws.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
        }
    }
}
