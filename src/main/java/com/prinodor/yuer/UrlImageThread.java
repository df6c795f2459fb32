/*
 * Worker for getDrawableFromUrlAsync: fetches through the loader's blocking, caching
 * getDrawableFromUrl and posts the drawable, or null, to the handler as message code 1.
 */
package com.prinodor.yuer;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class UrlImageThread extends Thread
{
	final ImageLoader loader;
	private final String url;
	private final Handler handler;

	UrlImageThread(ImageLoader imageLoader, String url, Handler handler)
	{
		this.loader = imageLoader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Drawable image = loader.getDrawableFromUrl(url);
		Message msg = handler.obtainMessage(1, image);
		handler.sendMessage(msg);
	}
}
