/*
 * Starts loading the next page of newer confirm items when scrolling stops with the last row
 * visible and the activity reports more newer pages.
 */
package com.prinodor.yuer.activity;

import android.widget.AbsListView;

final class ConfirmListScrollListener implements AbsListView.OnScrollListener {
    ConfirmListActivity activity;
    ConfirmListScrollListener(ConfirmListActivity confirmlistactivity) {
        activity = confirmlistactivity;
    }

    public final void onScroll(AbsListView abslistview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public final void onScrollStateChanged(AbsListView abslistview, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // scrolling stopped at the last row: load the next page
                if (abslistview.getLastVisiblePosition() == abslistview.getCount() - 1 && activity.moreNewerPages) {
                    (new ConfirmListPageTask(activity, 1)).execute(new Void[0]);
                }
                break;
        }
    }

}
