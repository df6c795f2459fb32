/*
 * Backs the moment list by keeping the moments, mirroring them into
 * BabyMomentActivity.momentStore, and building each row. addMoment lazily loads the current page,
 * inserts a moment without duplicates, sorts newest first, and publishes the row matching
 * momentStore's last moment id as currentPosition. appendMoments adds later pages as
 * MomentScrollListener pages forward. Each row shows a relative date, location and activity icons,
 * and either a thumbnail from ImageLoader or the message text.
 */
package com.prinodor.yuer.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.yuer.ImageLoader;
import com.prinodor.yuer.R;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.provider.MomentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MomentAdapter extends BaseAdapter {
    /**
     * Null until setMoments, appendMoments or addMoment runs; getCount and getView dereference it,
     * so it must be set before the list asks for rows.
     */
    List moments;
    private int selectedIndex;
    Context context;

    public MomentAdapter(Context paramContext) {
	this.context = paramContext;
	this.selectedIndex = -1;
    }

    /**
     * Clears in place, leaving this.moments non-null, and also clears whatever list momentStore
     * returns; nothing happens while this.moments is still null.
     */
    public final void clearMoments() {
	if (this.moments != null) {
	    this.moments.clear();
	    if (BabyMomentActivity.momentStore.getMoments() != null)
	    {
		BabyMomentActivity.momentStore.getMoments().clear();
	    }
	}
    }

    public final void addMoment(BabyMoment paramBabyMoment) {
	// The first call loads the current page, so the new moment joins the existing ones instead of
	// standing alone.
	if (this.moments == null)
	    this.moments = MomentProvider.getMomentsPage(this.context,
		    BabyMomentActivity.baby, BabyMomentActivity.pageIndex,
		    BabyMomentActivity.pageSize);
	if (!this.moments.contains(paramBabyMoment))
	    this.moments.add(paramBabyMoment);
	// Sorting after every insert keeps the order newest first: dates 300 and 100 plus a new 200
	// become 300, 200, 100.
	Collections.sort(this.moments, new MomentDateComparator(this));
	BabyMomentActivity.momentStore.setMoments(this.moments);
	// Reset first, so that a missing match leaves -1 rather than a stale row.
	this.selectedIndex = -1;
	// find the position of the current moment in the sorted list
	for (int i = 0; i < this.moments.size(); i++) {
	    if (((BabyMoment) this.moments.get(i)).getMomentId().intValue() != BabyMomentActivity.momentStore
		    .getLastMomentId())
		continue;
	    this.selectedIndex = i;
	    break;
	}
	BabyMomentActivity.currentPosition = this.selectedIndex;
	notifyDataSetChanged();
    }

    public final void setMoments(List paramList) {
	this.moments = paramList;
    }

    /**
     * When resetAdapter is true, momentAdapter is re-attached to momentList, which rebinds the
     * list from the top; when false, only a notify is sent, which keeps the scroll position while
     * paging.
     */
    public final void appendMoments(List paramList, boolean resetAdapter) {
	if (this.moments == null)
	    this.moments = new ArrayList();
	this.moments.addAll(paramList);
	BabyMomentActivity.momentStore.setMoments(this.moments);
	if (resetAdapter)
	    BabyMomentActivity.momentList.setAdapter(BabyMomentActivity.momentAdapter);
	else
	    notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
	return this.moments.size();
    }

    @Override
    public final Object getItem(int position) {
	// An empty list returns null instead of throwing; other out-of-range positions still throw.
	if (this.moments.size() == 0)
	    return null;
	return this.moments.get(position);
    }

    @Override
    public final long getItemId(int position) {
	return position;
    }

    @Override
    public final View getView(int position, View paramView,
	    ViewGroup paramViewGroup) {
	BabyMoment localBabyMoment = (BabyMoment) this.moments.get(position);
	MomentViewHolder localMomentViewHolder;
	if (paramView == null) {
	    paramView = LayoutInflater.from(this.context).inflate(
		    R.layout.baby_moment_item, null);
	    localMomentViewHolder = new MomentViewHolder();
	    localMomentViewHolder.dateText = ((TextView) paramView
		    .findViewById(R.id.datetaken));
	    localMomentViewHolder.addressIcon = ((ImageView) paramView
		    .findViewById(R.id.ivMomentaddress));
	    localMomentViewHolder.thumbnail = ((ImageView) paramView
		    .findViewById(R.id.thumbnail));
	    ViewGroup.LayoutParams localLayoutParams = localMomentViewHolder.thumbnail
		    .getLayoutParams();
	    localLayoutParams.height = BabyMomentActivity.thumbnailHeight;
	    localMomentViewHolder.thumbnail.setLayoutParams(localLayoutParams);
	    localMomentViewHolder.detailLayout = ((LinearLayout) paramView
		    .findViewById(R.id.llMomentdetail));
	    localMomentViewHolder.detailText = ((TextView) paramView
		    .findViewById(R.id.momentdetail));
	    paramView.setTag(localMomentViewHolder);
	    localMomentViewHolder.activityIcon = ((ImageView) paramView
		    .findViewById(R.id.ivHuodong));
	} else {
	    localMomentViewHolder = (MomentViewHolder) paramView.getTag();
	}
	// getPhotoDate is parsed as a long, so a non-numeric date throws NumberFormatException while
	// the row is being drawn.
	localMomentViewHolder.dateText.setText(AppUtils
		.formatRelativeTime(Long.valueOf(Long.parseLong(localBabyMoment
			.getPhotoDate()))));
	if ((localBabyMoment.getLocation() == null)
		|| ("".equals(localBabyMoment.getLocation())))
	    localMomentViewHolder.addressIcon.setVisibility(View.GONE);
	else
	    localMomentViewHolder.addressIcon.setVisibility(View.VISIBLE);
	// A getHeightPx of 1 selects the activity icon; any other value clears it, so a recycled row
	// does not keep a stale icon.
	if (localBabyMoment.getHeightPx().intValue() == 1)
	    localMomentViewHolder.activityIcon
		    .setImageResource(R.drawable.huodong_moment1);
	else
	    localMomentViewHolder.activityIcon.setImageDrawable(null);
	localMomentViewHolder.detailText.setText(localBabyMoment.getMessage());
	// A moment with a thumbnail path shows the image and hides its text; any other moment shows
	// its message on a different background.
	if ((localBabyMoment.getThumbnailPath() != null)
		&& (!"".equals(localBabyMoment.getThumbnailPath()))) {
	    localMomentViewHolder.detailLayout
		    .setBackgroundResource(R.drawable.moment_image_bg);
	    localMomentViewHolder.thumbnail.setVisibility(View.VISIBLE);
	    localMomentViewHolder.detailText.setVisibility(View.GONE);
	    localMomentViewHolder.thumbnail.setTag(localBabyMoment.getThumbnailPath());
	    // While a load is running, or before the loader returns a drawable, the moment_take
	    // placeholder stays until MomentImageCallback sets the image.
	    if (!ImageLoader.getInstance().isLoading(localBabyMoment)) {
		Drawable localDrawable = ImageLoader.getInstance()
			.getDrawableAsync(localBabyMoment,
				new MomentImageCallback(this));
		if (localDrawable != null)
		    localMomentViewHolder.thumbnail.setImageDrawable(localDrawable);
		else
		    localMomentViewHolder.thumbnail
			    .setImageResource(R.drawable.moment_take);
	    } else {
		localMomentViewHolder.thumbnail
			.setImageResource(R.drawable.moment_take);
	    }
	} else {
	    localMomentViewHolder.detailLayout
		    .setBackgroundResource(R.drawable.moment_thing_bg);
	    localMomentViewHolder.thumbnail.setVisibility(View.GONE);
	    localMomentViewHolder.detailText.setVisibility(View.VISIBLE);
	}
	return paramView;
    }
}
