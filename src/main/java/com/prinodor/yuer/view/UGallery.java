package com.prinodor.yuer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Full-screen gallery of moment pictures (layout imageviewer, id gallery).
 */
public class UGallery extends Gallery {

	/**
	 * Layout inflation uses this two-argument constructor.
	 */
	public UGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
