/*
 * Delivers a URL load's result on the thread that created it. The message's drawable, which may be
 * null, goes to the callback together with the requested URL.
 */
package com.prinodor.yuer;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class UrlImageHandler extends Handler
{
	private final ImageCallback callback;
	private final String url;
	final ImageLoader loader;

	UrlImageHandler(ImageLoader imageLoader, ImageCallback imageCallback, String url)
	{
		this.loader = imageLoader;
		this.callback = imageCallback;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message message) {
		Drawable d = (Drawable)message.obj;
		callback.onImageLoaded(d, this.url);
	}
}
