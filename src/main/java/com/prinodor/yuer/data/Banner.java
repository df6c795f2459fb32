/*
 * Holder for a title, a subtitle and an icon resource id, plus a visibility flag that can only be
 * switched on.
 */
package com.prinodor.yuer.data;

import com.prinodor.yuer.R;

public final class Banner
{
	private String title;
	private boolean visible;
	private String subtitle;
	private int icon;

	public final void show()
	{
		this.visible = true;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final int getIcon()
	{
		return this.icon;
	}

	public final void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public final void useDefaultIcon()
	{
		// Replaces any earlier icon id with the app's own icon resource.
		this.icon = R.drawable.appicon;
	}

	public final String getTitle()
	{
		return this.title;
	}

	public final String getSubtitle()
	{
		return this.subtitle;
	}
}
