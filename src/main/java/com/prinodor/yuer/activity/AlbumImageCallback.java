package com.prinodor.yuer.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.prinodor.yuer.ImageCallback;

/**
 * Puts a loaded cover into whichever grid cell is tagged with the path.
 */
final class AlbumImageCallback implements ImageCallback {
    final AlbumAdapter adapter;

    AlbumImageCallback(AlbumAdapter paramAlbumAdapter) {
	this.adapter = paramAlbumAdapter;
    }

    @Override
    public final void onImageLoaded(Drawable paramDrawable, String paramString) {
	// The view is found by tag, so a cell reused for another album is not found and gets no image.
	ImageView localImageView = (ImageView) BabyMomentActivity.albumGrid
		.findViewWithTag(paramString);
	// A missing view or null drawable is ignored; errors while setting the image are logged and
	// swallowed.
	if ((localImageView != null) && (paramDrawable != null))
	    try {
		localImageView.setImageDrawable(paramDrawable);
		this.adapter.notifyDataSetChanged();
		return;
	    } catch (Exception localException) {
		Log.e("BabyMomentActivity",
			"load image:" + localException.getMessage());
		return;
	    }
    }
}
