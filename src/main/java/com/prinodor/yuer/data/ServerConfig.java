/*
 * Mutable set of connection values and display text. Each field is read and written directly
 * through its accessor pair, and there are no defaults beyond null and 0.
 */
package com.prinodor.yuer.data;

public final class ServerConfig
{
	private int versionCode;
	/**
	 * Url, host and path are stored separately; nothing here joins host and path or checks them
	 * against url.
	 */
	private String url;
	private String host;
	private String token;
	/**
	 * An int with no unit or minimum defined here, and 0 until set.
	 */
	private int timeout;
	private String path;
	private String label;
	private String title;
	private String summary;
	/**
	 * Stored as given, and a zero or negative page count is not rejected.
	 */
	private int pageCount;

	public final int getVersionCode()
	{
		return this.versionCode;
	}

	public final int getTimeout()
	{
		return this.timeout;
	}

	public final String getLabel()
	{
		return this.label;
	}

	public final void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	public final String getUrl()
	{
		return this.url;
	}

	public final void setHost(String host)
	{
		this.host = host;
	}

	public final void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

	public final void setPath(String path)
	{
		this.path = path;
	}

	public final int getPageCount()
	{
		return this.pageCount;
	}

	public final void setToken(String token)
	{
		this.token = token;
	}

	public final String getHost()
	{
		return this.host;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final String getPath()
	{
		return this.path;
	}

	public final void setSummary(String summary)
	{
		this.summary = summary;
	}

	public final String getToken()
	{
		return this.token;
	}

	public final String getTitle()
	{
		return this.title;
	}

	public final String getSummary()
	{
		return this.summary;
	}

	public final void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}
}
