package com.prinodor.yuer.activity;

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
    public final void onScroll(AbsListView paramAbsListView,
	    int paramInt1, int paramInt2, int paramInt3) {
	// Index of the last visible row, e.g. first 4 with 6 visible gives 9; the paging check reads
	// it when scrolling stops.
	this.lastVisibleIndex = (paramInt1 + paramInt2 - 1);
	// With no items there is no row to read a tag from, so the tag label is hidden.
	if (BabyMomentActivity.momentAdapter.getCount() == 0) {
	    this.activity.tagText.setVisibility(8);
	} else {
	    // The tag shown is that of the first visible row; an empty or null tag hides the label.
	    String str = ((BabyMoment) BabyMomentActivity.momentAdapter
		    .getItem(paramInt1)).getTag();
	    if ((str != null) && (!"".equals(str))) {
		this.activity.tagText.setText(str);
		this.activity.tagText.setVisibility(0);
	    } else {
		this.activity.tagText.setVisibility(8);
	    }
	}
    }

    @Override
    public final void onScrollStateChanged(AbsListView paramAbsListView,
	    int paramInt) {
	// State 0 is idle; only then is the first visible position saved.
	if (paramInt == 0)
	    BabyMomentActivity.currentPosition = paramAbsListView.getFirstVisiblePosition();
	// load the next page once the last loaded item is visible and more remain
	while ((this.lastVisibleIndex != BabyMomentActivity.momentAdapter.getCount() - 1)
		|| (this.lastVisibleIndex >= -1 + BabyMomentActivity.totalCount))
	    return;
	// The page index is advanced before the fetch, so the next page is requested.
	BabyMomentActivity.pageIndex = 1 + BabyMomentActivity.pageIndex;
	BabyMomentActivity.momentAdapter.appendMoments(MomentProvider.getMomentsPage(
		this.activity, BabyMomentActivity.baby,
		BabyMomentActivity.pageIndex, BabyMomentActivity.pageSize), false);
    }
}
