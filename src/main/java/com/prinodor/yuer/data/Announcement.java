/*
 * Mutable holder for one announcement's code, label, level, detail text, icon location and order.
 * Setters store values unchanged, and unset fields read as 0 or null.
 */
package com.prinodor.yuer.data;

public final class Announcement
{
	private int code;
	private String label;
	private int level;
	private String detail;
	private String iconUrl;
	/**
	 * Kept as given; the class itself never sorts by this value or by level.
	 */
	private int order;

	public final int getCode()
	{
		return this.code;
	}

	public final void setCode(int code)
	{
		this.code = code;
	}

	public final void setLabel(String label)
	{
		this.label = label;
	}

	public final String getLabel()
	{
		return this.label;
	}

	public final void setLevel(int level)
	{
		this.level = level;
	}

	public final void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public final int getLevel()
	{
		return this.level;
	}

	public final void setOrder(int order)
	{
		this.order = order;
	}

	public final void setDetail(String detail)
	{
		this.detail = detail;
	}

	public final String getIconUrl()
	{
		return this.iconUrl;
	}

	public final int getOrder()
	{
		return this.order;
	}

	public final String getDetail()
	{
		return this.detail;
	}
}
