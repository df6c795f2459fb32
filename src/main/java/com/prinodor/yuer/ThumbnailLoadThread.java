/*
 * Loads a moment's small drawable on a worker thread, stores it in the loader's shared cache, then
 * posts it to a handler with message code 1.
 */
package com.prinodor.yuer;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.prinodor.yuer.data.BabyMoment;

final class ThumbnailLoadThread extends Thread
{
	final ImageLoader loader;
	private final BabyMoment moment;
	private final Handler handler;

	ThumbnailLoadThread(ImageLoader loader, BabyMoment moment, Handler handler)
	{
		this.loader = loader;
		this.moment = moment;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		Drawable drawable = this.loader.loadSmallDrawable(this.moment);
		// small versions are cached under the thumbnail path with a "-small" suffix
		if (drawable != null)
			ImageLoader.cache.put(this.moment.getThumbnailPath() + "-small", drawable);
		// Sent even when loading returned null, so the receiver must accept a null drawable, and a
		// failed load is simply not cached.
		Message message = this.handler.obtainMessage(1, drawable);
		this.handler.sendMessage(message);
	}
}
