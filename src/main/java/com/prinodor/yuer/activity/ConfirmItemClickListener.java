/*
 * Click handler for one confirm list row; it keeps that row's view and Announcement so the
 * activity's options popup is shown for that row and its item.
 */
package com.prinodor.yuer.activity;

import android.view.View;

import com.prinodor.yuer.data.Announcement;

final class ConfirmItemClickListener implements View.OnClickListener {
    ConfirmListAdapter adapter;
    private final View itemView;
    private final Announcement info;
    ConfirmItemClickListener(ConfirmListAdapter confirmlistadapter, View view, Announcement announcement) {
        adapter = confirmlistadapter;
        itemView = view;
        info = announcement;
    }

    public final void onClick(View view) {
        adapter.activity.showOptionsPopup(itemView, info);
    }
}
