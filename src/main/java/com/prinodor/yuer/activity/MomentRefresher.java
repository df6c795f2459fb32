/*
 * Listener hook that, on each change notification, reloads the activity's moments and then
 * refreshes its views, in that order.
 */
package com.prinodor.yuer.activity;

import com.prinodor.yuer.dispatch.Listener;

final class MomentRefresher extends Listener {
    final BabyMomentActivity activity;

    MomentRefresher(BabyMomentActivity paramBabyMomentActivity) {
	this.activity = paramBabyMomentActivity;
    }

    @Override
    public final void onChanged() {
	this.activity.reloadMoments();
	this.activity.refreshViews();
    }
}
