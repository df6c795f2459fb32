package com.prinodor.yuer.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.prinodor.yuer.R;
import com.prinodor.yuer.helper.PrefsHelper;
import com.umeng.api.error.ApiException;
import com.umeng.api.sns.AuthListener;
import com.umeng.api.sns.SharePlatform;

/**
 * Authorization result of the Sina, Tencent and Renren share buttons: on success the account's
 * uid is read back and sharing to that platform is switched on.
 */
final class SnsAuthListener implements AuthListener {

	final AddMomentActivity activity;

	SnsAuthListener(final AddMomentActivity activity){
		this.activity = activity;
	}

	public final void onComplete(final Bundle values, final SharePlatform platform) {
		String uid = AddMomentActivity.loadUid(activity, platform);
		if (platform == SharePlatform.SINA) {
			activity.sinaUid = uid;
			activity.btn_share_xinna.setBackgroundResource(R.drawable.sync_sina_on);
			PrefsHelper.putBoolean(activity, "sina_key", true);
		} else if (platform == SharePlatform.TENC) {
			activity.tencentUid = uid;
			activity.btn_share_tencent.setBackgroundResource(R.drawable.sync_qq_on);
			PrefsHelper.putBoolean(activity, "tenc_key", true);
		} else if (platform == SharePlatform.RENR) {
			activity.renrenUid = uid;
			activity.btn_share_renren.setBackgroundResource(R.drawable.sync_renren_on);
			PrefsHelper.putBoolean(activity, "renr_key", true);
		}
		Toast.makeText(activity, "授权成功", Toast.LENGTH_LONG).show();
	}

	public final void onError(final ApiException error) {
		Log.i("AddMomentActivity", "onAuthError " + error.getErrorCode() + " " + error.getMessage());
		Toast.makeText(activity, "授权失败", Toast.LENGTH_LONG).show();
	}
}
