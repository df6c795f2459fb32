package com.prinodor.yuer.activity;

import com.prinodor.yuer.view.OnLoadMoreListener;

/**
 * Load-more callback of the list; mode 2 fetches older items above.
 */
final class ConfirmListLoadMoreListener implements OnLoadMoreListener {
    ConfirmListActivity activity;
    ConfirmListLoadMoreListener(ConfirmListActivity confirmlistactivity) {
        activity = confirmlistactivity;
    }
    public final void onLoadMore() {
        (new ConfirmListPageTask(activity, 2)).execute(new Void[0]);
    }

}
