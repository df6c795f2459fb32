/*
 * Receives a loaded drawable together with the moment's thumbnail path.
 */
package com.prinodor.yuer;

import android.graphics.drawable.Drawable;

public interface ImageCallback
{
	public void onImageLoaded(Drawable drawable, String path);
}
