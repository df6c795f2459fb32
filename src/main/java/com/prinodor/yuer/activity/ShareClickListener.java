package com.prinodor.yuer.activity;

import android.view.View;

import com.prinodor.yuer.R;
import com.umeng.api.sns.SharePlatform;

/**
 * Rows of the share popup: closes the popup and shares the moment to the chosen platform. Kaixin
 * has no SharePlatform value, so it goes through the status update page.
 */
final class ShareClickListener implements View.OnClickListener {

	final BabyMomentDetailActivity activity;

	ShareClickListener(final BabyMomentDetailActivity activity){
		this.activity = activity;
	}

	public final void onClick(final View view) {
		// The popup closes before sharing starts, whatever row was tapped.
		activity.sharePopup.dismiss();
		// Stays -1 for any row other than Sina, Renren or Tencent.
		int platform = -1;
		switch (view.getId()) {
			case R.id.btnToSina:
				platform = SharePlatform.SINA.ordinal();
				break;
			case R.id.btnToRenR:
				platform = SharePlatform.RENR.ordinal();
				break;
			case R.id.btnToTenc:
				platform = SharePlatform.TENC.ordinal();
				break;
		}
		// The platform goes as its ordinal, so reordering SharePlatform changes what shareTo
		// receives.
		BabyMomentDetailActivity.shareTo(activity, platform);
	}
}
