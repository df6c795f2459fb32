/*
 * Holds a title, a summary, a total and start and end indexes, all set by callers.
 */
package com.prinodor.yuer.data;

public final class Range
{
	private String title;
	private String summary;
	private int total;
	private int endIndex;
	/**
	 * Start and end are set separately and never checked against each other or against total, so a
	 * start past the end is stored as is.
	 */
	private int startIndex;

	public final int getEndIndex()
	{
		return this.endIndex;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final void setStartIndex(int startIndex)
	{
		this.startIndex = startIndex;
	}

	public final String getTitle()
	{
		return this.title;
	}

	public final void setSummary(String summary)
	{
		this.summary = summary;
	}

	public final void setEndIndex(int endIndex)
	{
		this.endIndex = endIndex;
	}

	public final String getSummary()
	{
		return this.summary;
	}

	public final void setTotal(int total)
	{
		this.total = total;
	}

	public final int getTotal()
	{
		return this.total;
	}
}
