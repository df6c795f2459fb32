// Stand-in for the ad SDK's banner view (com.google.ads.AdView). No ads are loaded: it shows a
// plain grey box; a click on it calls the listener set with setAdListener(AdListener).
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements View.OnClickListener
{
	private AdListener listener;

	public AdView(Context context)
	{
		super(context);
		init();
	}

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		setBackgroundColor(0xFFCCCCCC);
		setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
		setContentDescription("AD");
		setOnClickListener(this);
	}

	/** Sets the listener told of clicks on the ad. */
	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onClick(View v)
	{
		if (listener != null)
		{
			listener.onAdClicked();
		}
	}
}
