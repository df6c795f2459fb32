/*
 * Drives the moment list's floating tag label and its paging. onScroll records the last visible
 * row and shows the first visible moment's tag. onScrollStateChanged saves the first visible row
 * when scrolling stops, and it fetches the next page when the last loaded row is visible and fewer
 * than totalCount rows are loaded.
 */
package com.prinodor.yuer.activity;

import android.view.View;
import android.widget.AbsListView;

import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.provider.MomentProvider;

final class MomentScrollListener implements AbsListView.OnScrollListener {
    private int lastVisibleIndex;
    final BabyMomentActivity activity;

    MomentScrollListener(BabyMomentActivity paramBabyMomentActivity) {
	this.activity = paramBabyMomentActivity;
    }

    @Override
    public final void onScroll(AbsListView view,
	    int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	// With rows 10 to 14 visible, first is 10 and count is 5, giving a last index of 14.
	this.lastVisibleIndex = (firstVisibleItem + visibleItemCount - 1);
	if (BabyMomentActivity.momentAdapter.getCount() == 0) {
	    this.activity.tagText.setVisibility(View.GONE);
	} else {
	    String tag = ((BabyMoment) BabyMomentActivity.momentAdapter
		    .getItem(firstVisibleItem)).getTag();
	    if ((tag != null) && (!"".equals(tag))) {
		this.activity.tagText.setText(tag);
		this.activity.tagText.setVisibility(View.VISIBLE);
	    } else {
		this.activity.tagText.setVisibility(View.GONE);
	    }
	}
    }

    @Override
    public final void onScrollStateChanged(AbsListView view,
	    int scrollState) {
	if (scrollState == SCROLL_STATE_IDLE)
	    BabyMomentActivity.currentPosition = view.getFirstVisiblePosition();
	// load the next page once the last loaded item is visible and more remain
	if ((this.lastVisibleIndex != BabyMomentActivity.momentAdapter.getCount() - 1)
		|| (this.lastVisibleIndex >= BabyMomentActivity.totalCount - 1))
	    return;
	// With 20 rows loaded and a totalCount of 45, reaching row 19 passes the check, so pageIndex
	// is bumped and one more page of pageSize rows is appended without resetting the list.
	BabyMomentActivity.pageIndex = BabyMomentActivity.pageIndex + 1;
	BabyMomentActivity.momentAdapter.appendMoments(MomentProvider.getMomentsPage(
		this.activity, BabyMomentActivity.baby,
		BabyMomentActivity.pageIndex, BabyMomentActivity.pageSize), false);
    }
}
