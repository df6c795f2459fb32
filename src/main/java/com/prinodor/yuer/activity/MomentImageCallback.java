/*
 * Receives finished thumbnail loads and sets each drawable into the momentList view tagged with
 * the reported path, then notifies the shared momentAdapter. Paths no longer on screen are
 * skipped, and so are null drawables.
 */
package com.prinodor.yuer.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.prinodor.yuer.ImageCallback;

final class MomentImageCallback implements ImageCallback {
    final MomentAdapter adapter;

    MomentImageCallback(MomentAdapter paramMomentAdapter) {
	this.adapter = paramMomentAdapter;
    }

    @Override
    public final void onImageLoaded(Drawable drawable, String imageUrl) {
	ImageView imageView = (ImageView) BabyMomentActivity.momentList
		.findViewWithTag(imageUrl);
	if ((imageView != null) && (drawable != null))
	    try {
		imageView.setImageDrawable(drawable);
		BabyMomentActivity.momentAdapter.notifyDataSetChanged();
		return;
	    } catch (Exception e) {
		Log.e("BabyMomentActivity",
			"load image:" + e.getMessage());
		return;
	    }
    }
}
