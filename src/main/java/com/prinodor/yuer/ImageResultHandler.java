/*
 * Hands a background load result to a callback on the thread whose looper this handler was created
 * on, pairing the drawable with the moment's thumbnail path.
 */
package com.prinodor.yuer;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.prinodor.yuer.data.BabyMoment;

final class ImageResultHandler extends Handler
{
	final ImageLoader loader;
	private final ImageCallback callback;
	private final BabyMoment moment;

	ImageResultHandler(ImageLoader loader, ImageCallback callback, BabyMoment moment)
	{
		this.loader = loader;
		this.callback = callback;
		this.moment = moment;
	}

	@Override
	public final void handleMessage(Message message)
	{
		// Every message code is handled the same way, and a null obj reaches the callback as a
		// null drawable.
		this.callback.onImageLoaded((Drawable)message.obj, this.moment.getThumbnailPath());
	}
}
