/*
 * Feeds a grid of photo groups, where each cell shows the group's name, the number from its
 * getPosition, and a cover thumbnail fetched through the shared ImageLoader. A new cell is
 * inflated once, sized from BabyMomentActivity.getAlbumItemSize and screenWidth, given an
 * AlbumClickListener, and tagged with an AlbumViewHolder; a recycled cell reuses that holder. The
 * cover ImageView is tagged with the thumbnail path, so AlbumImageCallback can find it in
 * BabyMomentActivity.albumGrid when an asynchronous load finishes.
 */
package com.prinodor.yuer.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.yuer.ImageLoader;
import com.prinodor.yuer.R;
import com.prinodor.yuer.data.PhotoGroup;

import java.util.List;

public final class AlbumAdapter extends BaseAdapter {
    Context context;
    /**
     * Raw list expected to hold PhotoGroup items; getView casts each element, so any other type
     * fails only when its cell is drawn.
     */
    private List albums;

    public AlbumAdapter(Context paramContext, List paramList) {
	this.context = paramContext;
	this.albums = paramList;
    }

    public final void setAlbums(List paramList) {
	this.albums = paramList;
	notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
	return this.albums.size();
    }

    @Override
    public final Object getItem(int position) {
	return this.albums.get(position);
    }

    @Override
    public final long getItemId(int position) {
	return position;
    }

    @Override
    public final View getView(int position, View paramView,
	    ViewGroup paramViewGroup) {
	PhotoGroup localPhotoGroup = (PhotoGroup) this.albums.get(position);
	AlbumViewHolder localAlbumViewHolder;
	if (paramView == null) {
	    paramView = LayoutInflater.from(this.context).inflate(
		    R.layout.baby_moment_album_item, null);
	    paramView.setOnClickListener(new AlbumClickListener(this));
	    localAlbumViewHolder = new AlbumViewHolder();
	    localAlbumViewHolder.album = localPhotoGroup;
	    localAlbumViewHolder.cover = ((ImageView) paramView
		    .findViewById(R.id.ivMoment));
	    localAlbumViewHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    // itemSize holds width then height, and the cover is shrunk from it: a 240x200 cell gives
	    // a 228x190 cover when screenWidth is under 800 and a 206x170 cover otherwise.
	    int[] itemSize = BabyMomentActivity.getAlbumItemSize(context);
	    // smaller screens get tighter padding around the cover image
	    if (BabyMomentActivity.screenWidth < 800) {
		FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(
			itemSize[0] - 12, itemSize[1] - 10);
		localLayoutParams2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		localLayoutParams2.setMargins(0, 5, 0, 0);
		localAlbumViewHolder.cover.setLayoutParams(localLayoutParams2);
	    } else {
		FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(
			itemSize[0] - 34, itemSize[1] - 30);
		localLayoutParams1.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		localLayoutParams1.setMargins(0, 10, 5, 0);
		localAlbumViewHolder.cover.setLayoutParams(localLayoutParams1);
	    }
	    localAlbumViewHolder.name = ((TextView) paramView
		    .findViewById(R.id.tvAlbumName));
	    localAlbumViewHolder.count = ((TextView) paramView
		    .findViewById(R.id.tvMomentCount));
	    paramView.setTag(localAlbumViewHolder);
	} else {
	    localAlbumViewHolder = (AlbumViewHolder) paramView.getTag();
	    localAlbumViewHolder.album = localPhotoGroup;
	}
	localAlbumViewHolder.name.setText(localPhotoGroup.getName());
	// Prepending an empty string turns the number into text, because setText with a plain int
	// would be read as a string resource id.
	localAlbumViewHolder.count.setText("" + localPhotoGroup.getPosition());
	// The tag must equal the path the loader reports back, since AlbumImageCallback locates the
	// view by this tag.
	localAlbumViewHolder.cover.setTag(localPhotoGroup.getMoment()
		.getThumbnailPath());
	if (!ImageLoader.getInstance()
		.isLoading(localPhotoGroup.getMoment())) {
	    Drawable localDrawable = ImageLoader.getInstance().getDrawableAsync(
		    localPhotoGroup.getMoment(), new AlbumImageCallback(this));
	    // A null result means the image is not cached yet, so the cover is cleared rather than
	    // left showing a recycled cell's old picture.
	    if (localDrawable != null)
		localAlbumViewHolder.cover.setImageDrawable(localDrawable);
	    else
		localAlbumViewHolder.cover.setImageDrawable(null);
	}
	return paramView;
    }
}
