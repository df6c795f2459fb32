/*
 * Mutable state for one photo entry: a path, caption and tag, a decoded bitmap and three integers
 * for index, state and sort order, all 0 until set.
 */
package com.prinodor.yuer.data;

import android.graphics.Bitmap;

public final class PhotoItem
{
	private String path;
	private String caption;
	private int index;
	private int state;
	private int sortOrder;
	/**
	 * Holds the caller's bitmap reference; this class never recycles or copies it, so the code
	 * that sets it keeps ownership of its memory.
	 */
	private Bitmap bitmap;
	private String tag;

	public final int getState()
	{
		return this.state;
	}

	public final void setState(int state)
	{
		this.state = state;
	}

	public final void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public final void setTag(String tag)
	{
		this.tag = tag;
	}

	public final String getTag()
	{
		return this.tag;
	}

	public final void setIndex(int index)
	{
		this.index = index;
	}

	public final void setCaption(String caption)
	{
		this.caption = caption;
	}

	public final int getIndex()
	{
		return this.index;
	}

	public final void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}

	public final void setPath(String path)
	{
		this.path = path;
	}

	public final String getCaption()
	{
		return this.caption;
	}

	public final Bitmap getBitmap()
	{
		return this.bitmap;
	}

	public final String getPath()
	{
		return this.path;
	}

	public final int getSortOrder()
	{
		return this.sortOrder;
	}
}
