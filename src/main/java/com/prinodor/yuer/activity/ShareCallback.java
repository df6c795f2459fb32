package com.prinodor.yuer.activity;

import android.widget.Toast;

import com.umeng.api.sns.ResultCallback;
import com.umeng.api.sns.SnsResponse;

/**
 * Tells the user whether the moment was shared to Sina, Tencent or Renren.
 */
final class ShareCallback implements ResultCallback {

	final BabyMomentDetailActivity activity;

	ShareCallback(final BabyMomentDetailActivity activity){
		this.activity = activity;
	}

	public final void onResult(final SnsResponse data) {
		// A null response counts as a failure.
		if (data != null && data.isSuccess())
			Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
	}
}
