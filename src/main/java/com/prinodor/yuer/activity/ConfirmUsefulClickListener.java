/*
 * Handles a useful vote on an item: sends a stats event carrying the item's label, lets the
 * activity record the click, and then closes the popup.
 */
package com.prinodor.yuer.activity;

import android.view.View;

import com.prinodor.yuer.data.Announcement;

final class ConfirmUsefulClickListener implements View.OnClickListener {
    ConfirmListActivity activity;
    private final Announcement item;
    ConfirmUsefulClickListener(ConfirmListActivity confirmlistactivity, Announcement announcement) {
        activity = confirmlistactivity;
        item = announcement;
    }
    public final void onClick(View view) {
        com.stats.agent.StatAgent.onEvent(activity, "notify_useful_click", item.getLabel());
        ConfirmListActivity.recordClick(activity);
        activity.dismissPopup();

    }
}
