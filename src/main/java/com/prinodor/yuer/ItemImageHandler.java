/*
 * Delivers the result of getDrawableAsync on the Looper thread it was built on. The drawable,
 * which may be null, goes to the callback keyed by the moment's thumbnail path.
 */
package com.prinodor.yuer;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.prinodor.yuer.data.BabyMoment;

final class ItemImageHandler extends Handler
{
	private final ImageCallback callback;
	private final BabyMoment item;
	final ImageLoader loader;

	ItemImageHandler(ImageLoader imageLoader, ImageCallback imageCallback, BabyMoment photo)
	{
		this.loader = imageLoader;
		this.callback = imageCallback;
		this.item = photo;
	}

	@Override
	public final void handleMessage(Message message) {
		Drawable d = (Drawable)message.obj;
		callback.onImageLoaded(d, item.getThumbnailPath());
	}
}
