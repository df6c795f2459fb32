/*
 * Receives finished cover loads from ImageLoader and puts each drawable into the albumGrid view
 * whose tag equals the reported path. Views that have scrolled away or been recycled to another
 * path are not found and are skipped, as are null drawables.
 */
package com.prinodor.yuer.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.prinodor.yuer.ImageCallback;

final class AlbumImageCallback implements ImageCallback {
    final AlbumAdapter adapter;

    AlbumImageCallback(AlbumAdapter adapter) {
	this.adapter = adapter;
    }

    @Override
    public final void onImageLoaded(Drawable drawable, String path) {
	ImageView imageView = (ImageView) BabyMomentActivity.albumGrid
		.findViewWithTag(path);
	if ((imageView != null) && (drawable != null))
	    try {
		imageView.setImageDrawable(drawable);
		this.adapter.notifyDataSetChanged();
		return;
	    } catch (Exception e) {
		Log.e("BabyMomentActivity",
			"load image:" + e.getMessage());
		return;
	    }
    }
}
