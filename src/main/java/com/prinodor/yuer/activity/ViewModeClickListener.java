/*
 * Applies the choice made in the view-mode dialog: index 0 shows the list, 1 the album grid, and 2
 * the wifi layout. Each mode shows its own panel, hides the others, and swaps modeIcon; list and
 * album modes also stop a running loading animation. Album and wifi modes refuse with a toast when
 * no moments are loaded, and wifi mode also needs a wifi connection. A refusal dismisses the
 * dialog and leaves viewMode unchanged.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.stats.agent.StatAgent;
import com.prinodor.yuer.R;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.provider.MomentProvider;

final class ViewModeClickListener implements DialogInterface.OnClickListener {
    final BabyMomentActivity activity;

    ViewModeClickListener(BabyMomentActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
	    int which) {
	switch (which) {
	case 0:
	    // With no rows, the list panels are left as they were, while the wifi and album panels are
	    // still hidden.
	    if (BabyMomentActivity.momentAdapter.getCount() > 0) {
		this.activity.listLayout.setVisibility(View.VISIBLE);
		this.activity.listHeader.setVisibility(View.VISIBLE);
	    }
	    this.activity.wifiLayout.setVisibility(View.GONE);
	    BabyMomentActivity.albumGrid.setVisibility(View.GONE);
	    this.activity.modeIcon.setImageResource(R.drawable.icon_list_model);
	    if ((this.activity.loadingAnimation != null)
		    && (this.activity.loadingAnimation.isRunning()))
		this.activity.hideLoading();
	    break;
	case 1:
	    if (BabyMomentActivity.momentAdapter.getCount() <= 0) {
		Toast.makeText(this.activity, "没有可浏览的时光。",
		Toast.LENGTH_SHORT).show();
		dialog.dismiss();
		return;
	    }
	    // Groups are rebuilt from MomentProvider on every switch to album mode, so the grid
	    // reflects the current moments.
	    BabyMomentActivity.albumAdapter.setAlbums(MomentProvider
		    .groupMoments(this.activity, BabyMomentActivity.baby));
	    this.activity.listLayout.setVisibility(View.GONE);
	    this.activity.listHeader.setVisibility(View.GONE);
	    this.activity.wifiLayout.setVisibility(View.GONE);
	    BabyMomentActivity.albumGrid.setVisibility(View.VISIBLE);
	    this.activity.modeIcon.setImageResource(R.drawable.icon_album_model);
	    if ((this.activity.loadingAnimation != null)
		    && (this.activity.loadingAnimation.isRunning()))
		this.activity.hideLoading();
	    break;
	case 2:
	    if (!NetUtil.isWifiConnected(this.activity)) {
		Toast.makeText(this.activity, "请连接wifi网络。",
		Toast.LENGTH_SHORT).show();
		dialog.dismiss();
		return;
	    }
	    if (BabyMomentActivity.momentAdapter.getCount() <= 0) {
		Toast.makeText(this.activity, "没有可浏览的时光。",
		Toast.LENGTH_SHORT).show();
		dialog.dismiss();
		return;
	    }
	    this.activity.modeIcon.setImageResource(R.drawable.icon_wifi_model);
	    this.activity.wifiLayout.setVisibility(View.VISIBLE);
	    this.activity.listLayout.setVisibility(View.GONE);
	    this.activity.listHeader.setVisibility(View.GONE);
	    BabyMomentActivity.albumGrid.setVisibility(View.GONE);
	    // Only wifi mode hides bottomBar; the other branches leave it as it is.
	    this.activity.bottomBar.setVisibility(View.GONE);
	    this.activity.switchToWifiMode();
	}
	// Reached after a successful switch or for an index outside 0 to 2, which changes no panel but
	// is still recorded.
	this.activity.viewMode = which;
	dialog.dismiss();
	StatAgent.onEvent(this.activity, "moments_albummode_click");
    }
}
