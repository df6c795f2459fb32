/*
 * Tracks a download's name, url, size and progress.
 */
package com.prinodor.yuer.data;

public final class DownloadState
{
	/**
	 * Read through getProgress; within this class only reset writes it.
	 */
	private int progress;
	private int size;
	private String name;
	private String url;

	public final int getProgress()
	{
		return this.progress;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final void setSize(int size)
	{
		this.size = size;
	}

	public final void reset()
	{
		// Only progress is cleared; name, url and size keep their values.
		this.progress = 0;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final int getSize()
	{
		return this.size;
	}

	public final String getName()
	{
		return this.name;
	}

	public final String getUrl()
	{
		return this.url;
	}
}
