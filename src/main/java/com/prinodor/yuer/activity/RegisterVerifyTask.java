/*
 * Checks an existing sync account against the server off the UI thread. On success it saves the
 * account and may queue a download of stored moments. execute must pass email, plain password and
 * the last client date in that order; the password is hashed first and a null date is sent as the
 * epoch start. A successful reply stores the account and handles a pending moment or a result for
 * the caller. When data.download_count is neither empty nor 0, it prepares the moment folder and
 * posts a type 3 ServiceMessage to MainService.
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
import com.prinodor.yuer.helper.StorageConfig;
import com.prinodor.yuer.http.RequestParam;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.service.MainService;
import com.prinodor.yuer.service.ServiceMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class RegisterVerifyTask extends AsyncTask {
    final RegisterActivity activity;
    String clientDate;
    String email;
    String password;

    public RegisterVerifyTask(RegisterActivity activity) {
        this.activity = activity;
    }

    private JsonObject checkSyncAccount(String... args) {
        email = args[0];
        password = SignUtils.hash(args[1]);
        clientDate = args[2];

        JsonObject result = null;
        try {
            result = activity.store.get(
                    "http://sync.example/api.php?act=pre_synch",
                    new RequestParam[] {
                            new RequestParam("email", email),
                            new RequestParam("password", password),
                            new RequestParam("client_date",
                                    clientDate != null ? clientDate : "1970-01-01 00:00:00")
                    }).getJson();
        } catch (LoadException ex) {
            Log.e("RegisterActivity", "同步验证失败：" + ex.getMessage());
        }
        // Null on load failure; onPostExecute then shows a toast and still finishes the activity.
        return result;
    }

    @Override
    protected Object doInBackground(Object... args) {
        return checkSyncAccount((String[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        JsonObject json = (JsonObject) result;
        try {
            if (json == null) {
                Toast.makeText(activity, "验证失败，请检查网络后重试", Toast.LENGTH_LONG).show();
            } else if (json.getBoolean("success")) {
                Map extrasMap = new HashMap<String, String>();
                extrasMap.put("sync_account_email", email);
                extrasMap.put("sync_account_password", password);

                PrefsHelper.putSyncAccount(activity, extrasMap);
                // Neither branch finishes the activity here; finishing waits until the download
                // check below has run.
                if (activity.newMomentUri != null) {
                    RegisterActivity.syncMoment(activity, email, password);
                } else if (activity.action != null
                        && activity.action
                                .equals("com.prinodor.yuer.activity.EditBadyActivity")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("email", email);
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                }

                JsonObject data = json.getJsonObject("data");
                String downloadCount = data.getString("download_count");
                // Only a nonempty count other than the exact string 0 starts a download. If
                // reading data throws, the catch logs it and the finish call below is skipped.
                if (downloadCount != null && !"".equals(downloadCount) && !"0".equals(downloadCount)) {
                    // 创建文件夹
                    File yuerMoment = new File(StorageConfig.yuerMomentDir);
                    if (!yuerMoment.exists()) {
                        yuerMoment.mkdirs();
                    }
                    // 在文件夹里，添加.nomedia文件
                    File noMedia = new File(yuerMoment + "/.nomedia");
                    if (!noMedia.exists()) {
                        noMedia.createNewFile();
                    }
                    ((YuerApplication) activity
                            .getApplicationContext()).setDownloading(true);

                    HashMap map = new HashMap();
                    map.put("email", email);
                    map.put("password", password);
                    // Downloads start at page 1 from the last download time kept in preferences,
                    // not from the clientDate sent for verification.
                    map.put("page", 1);
                    map.put("client_date", PrefsHelper.getLastDownloadTime(activity));

                    ServiceMessage message = new ServiceMessage(3, map);
                    MainService.addTask(message);
                }

            } else {
                Toast.makeText(activity, json.getString("data"), Toast.LENGTH_LONG).show();
            }
            // Reached after every branch above, including the null-reply toast, unless something
            // earlier in the try throws.
            activity.finish();
        } catch (Exception ex) {
            Log.e("RegisterActivity", "本地 CheckSyncAccountTask:" + ex.getMessage());
        }
        // Sits after the try, so the dialog is cancelled even when handling the reply throws.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.cancel();
        }
    }
}
