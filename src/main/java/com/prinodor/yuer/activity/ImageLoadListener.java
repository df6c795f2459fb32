package com.prinodor.yuer.activity;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.prinodor.yuer.ImageCallback;

/**
 * Shows the moment picture on the detail screen once it has loaded, sized as showMoment does.
 */
final class ImageLoadListener implements ImageCallback {
	final BabyMomentDetailActivity activity;

	ImageLoadListener(BabyMomentDetailActivity babyMomentDetailActivity) {
		activity = babyMomentDetailActivity;
	}

	public final void onImageLoaded(Drawable drawable, String path) {
		// The user may have paged to another moment meanwhile; only its own picture is shown.
		if (drawable == null || path == null || !path.equals(activity.moment.getThumbnailPath()))
			return;
		ViewGroup.LayoutParams para = activity.momentImage.getLayoutParams();
		// Height keeps the picture's aspect ratio at imageWidth, e.g. 800 x 600 at width 480 gives
		// 360.
		para.height = drawable.getIntrinsicHeight() * activity.imageWidth / drawable.getIntrinsicWidth();
		// Five pixels above and below the picture.
		activity.momentImage.setPadding(0, 5, 0, 5);
		activity.momentImage.setLayoutParams(para);
		activity.momentImage.setImageDrawable(drawable);
		activity.tileBackground();
	}
}
