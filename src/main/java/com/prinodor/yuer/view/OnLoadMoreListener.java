package com.prinodor.yuer.view;

/**
 * Called by PullToRefreshListView when the user pulls its header down and lets go.
 */
public interface OnLoadMoreListener {
	/**
	 * Called from the touch handler while the header already shows the loading text.
	 */
	void onLoadMore();
}
