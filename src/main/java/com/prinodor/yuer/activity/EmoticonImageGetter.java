/*
 * Turns an img source into a drawable sized for inline text. The source string is parsed as a
 * resource id, and the bounds are set to a square of 22 density-independent pixels.
 */
package com.prinodor.yuer.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class EmoticonImageGetter implements Html.ImageGetter {

	final EmoticonItemClickListener listener;

	EmoticonImageGetter(final EmoticonItemClickListener listener){
		this.listener = listener;
	}

	public final Drawable getDrawable(final String source) {
		int id = Integer.parseInt(source);
		Drawable drawable = this.listener.activity.getResources().getDrawable(id);
		// Scales by screen density; for example, a density of 2.0 gives bounds of 44 by 44 pixels.
		int height = (int)(listener.activity.displayMetrics.density * 22.0f);
		int width = (int)(listener.activity.displayMetrics.density * 22.0f);
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}
}
