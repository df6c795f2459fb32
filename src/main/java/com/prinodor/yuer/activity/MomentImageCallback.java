package com.prinodor.yuer.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.prinodor.yuer.ImageCallback;

/**
 * Puts a loaded thumbnail into the list row tagged with the path.
 */
final class MomentImageCallback implements ImageCallback {
    final MomentAdapter adapter;

    MomentImageCallback(MomentAdapter paramMomentAdapter) {
	this.adapter = paramMomentAdapter;
    }

    @Override
    public final void onImageLoaded(Drawable paramDrawable, String paramString) {
	// A recycled row tagged with another path is not found, so no stale image is set.
	ImageView localImageView = (ImageView) BabyMomentActivity.momentList
		.findViewWithTag(paramString);
	// Null views or drawables are ignored; exceptions are only logged.
	if ((localImageView != null) && (paramDrawable != null))
	    try {
		localImageView.setImageDrawable(paramDrawable);
		BabyMomentActivity.momentAdapter.notifyDataSetChanged();
		return;
	    } catch (Exception localException) {
		Log.e("BabyMomentActivity",
			"load image:" + localException.getMessage());
		return;
	    }
    }
}
