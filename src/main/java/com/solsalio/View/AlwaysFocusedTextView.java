/*
 * A TextView that always reports itself focused and ignores focus losses.
 */
package com.solsalio.View;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysFocusedTextView extends TextView
{

	public AlwaysFocusedTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public AlwaysFocusedTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean isFocused()
	{
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		// Only focus gains reach TextView; a loss is dropped, so its lost-focus handling never
		// runs.
		if (gainFocus)
		{
			super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		// Losing window focus is likewise not passed on.
		if (hasWindowFocus)
		{
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}

}
