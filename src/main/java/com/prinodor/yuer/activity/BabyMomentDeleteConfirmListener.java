/*
 * Deletes the moment shown in BabyMomentDetailActivity once the user confirms. It removes the
 * local thumbnail file and its cache entry, and queues a server task when the device is online and
 * an account is stored. It then marks or deletes the database row and drops the moment from the
 * activity's list and from the app-wide list before finishing the activity.
 */
package com.prinodor.yuer.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import com.prinodor.yuer.ImageLoader;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.provider.MomentProvider;
import com.prinodor.yuer.service.MainService;
import com.prinodor.yuer.service.ServiceMessage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class BabyMomentDeleteConfirmListener implements DialogInterface.OnClickListener  {
    BabyMomentDetailActivity activity;
    BabyMomentDeleteConfirmListener(BabyMomentDetailActivity babyMomentDetailActivity) {
        activity = babyMomentDetailActivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        String s = activity.moment.getThumbnailPath();
        // Only files under momentDir are deleted; a null or empty path, or one outside that
        // folder, skips both the file removal and the cache eviction.
        if (s != null && !"".equals(s) && s.startsWith(BabyMomentDetailActivity.momentDir)) {
            File file = new File(activity.moment.getThumbnailPath());
            if (file.exists())
                file.delete();
            ImageLoader.getInstance().removeFromCache(s);
        }
        if (NetUtil.isNetworkConnected(activity)) {
            Map account = PrefsHelper.getSyncAccount(activity);
            String email = (String) account.get("sync_account_email");
            String pass = (String) account.get("sync_account_password");
            // The task is queued only when both credentials and the moment's id are non-null, so
            // an offline delete sends nothing to the server.
            if (email != null && pass != null && activity.moment.getId() != null) {
                HashMap data = new HashMap();
                data.put("email", email);
                data.put("password", pass);
                data.put("babyMomentBean", activity.moment);
                MainService.addTask(new ServiceMessage(7, data));
            }
        }
        // moments already synced are only marked as deleted (state 3), local ones are removed
        if (activity.moment != null && activity.moment.getId() != null) {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("state", Integer.valueOf(3));
            MomentProvider.updateById(activity, MomentProvider.MOMENT_URI, activity.moment.getMomentId().intValue(), contentvalues);
        } else {
            MomentProvider.deleteMoment(activity, activity.moment.getMomentId());
        }
        Toast.makeText(activity, "\u5220\u9664\u6210\u529f", Toast.LENGTH_LONG).show();
        // Removes by index, so position must still match this moment's place in the list.
        activity.moments.remove(activity.position);
        // When opened from BabyMomentActivity, that screen reloads through the refresh flag.
        // Otherwise the same index is removed from the app-wide list, but only if it is a
        // different list object (so one list is not shortened twice) and still long enough.
        if (activity.action != null && activity.action.equals("com.prinodor.yuer.activity.BabyMomentActivity")) {
            BabyMomentDetailActivity.app.setNeedRefresh(true);
        } else if (BabyMomentDetailActivity.app.getMoments() != null && BabyMomentDetailActivity.app.getMoments() != activity.moments && BabyMomentDetailActivity.app.getMoments().size() > activity.position) {
            BabyMomentDetailActivity.app.getMoments().remove(activity.position);
        }
        activity.finish();
    }

}
