package com.prinodor.yuer;

import android.graphics.drawable.Drawable;

/**
 * Receives a loaded drawable together with the path it was requested for.
 */
public abstract interface ImageCallback
{
	public abstract void onImageLoaded(Drawable drawable, String path);
}
