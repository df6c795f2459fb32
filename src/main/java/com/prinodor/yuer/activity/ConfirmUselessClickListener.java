/*
 * Counterpart of the useful vote for the useless button: sends its own stats event with the item's
 * label, records the click through the activity and closes the popup.
 */
package com.prinodor.yuer.activity;

import android.view.View;

import com.prinodor.yuer.data.Announcement;

final class ConfirmUselessClickListener implements View.OnClickListener {
    ConfirmListActivity activity;
    private final Announcement item;
    ConfirmUselessClickListener(ConfirmListActivity confirmlistactivity, Announcement announcement) {
        activity = confirmlistactivity;
        item = announcement;
    }
    public final void onClick(View view) {
        com.stats.agent.StatAgent.onEvent(activity, "notify_useless_click", item.getLabel());
        ConfirmListActivity.recordClick(activity);
        activity.dismissPopup();

    }
}
