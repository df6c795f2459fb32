/*
 * Runs one full-size image load for a moment away from the calling thread and posts the drawable
 * to a handler with message code 1.
 */
package com.prinodor.yuer;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.prinodor.yuer.data.BabyMoment;

final class ImageLoadThread extends Thread
{
	final ImageLoader loader;
	private final BabyMoment moment;
	private final Handler handler;

	ImageLoadThread(ImageLoader loader, BabyMoment moment, Handler handler)
	{
		this.loader = loader;
		this.moment = moment;
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		Drawable drawable = this.loader.getDrawable(this.moment);
		Message message = this.handler.obtainMessage(1, drawable);
		this.handler.sendMessage(message);
		// Runs only after the message is queued, so the moment stays in the loader's pending set
		// until its result is already on its way.
		this.loader.pendingItems.remove(this.moment);
	}
}
