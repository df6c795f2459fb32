/*
 * Plain mutable holder for one album's attributes. Setters store values exactly as given, and
 * nothing is validated or derived, so unset strings read as null and unset numbers as 0.
 */
package com.prinodor.yuer.data;

public final class Album
{
	/**
	 * Times are kept as the strings they are given, with no parsing or format check.
	 */
	private String createTime;
	private String updateTime;
	/**
	 * Ordering value kept as given; this class never compares albums by it.
	 */
	private int sort;
	private String remark;
	private int type;
	private String description;
	/**
	 * The cover is a plain string, and no loading or path building happens here.
	 */
	private String cover;
	private int flag;
	private String creator;
	/**
	 * Set independently by callers; no code here counts anything to produce it.
	 */
	private int count;
	private String name;

	public final int getType()
	{
		return this.type;
	}

	public final void setType(int type)
	{
		this.type = type;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final String getName()
	{
		return this.name;
	}

	public final void setSort(int sort)
	{
		this.sort = sort;
	}

	public final void setCover(String cover)
	{
		this.cover = cover;
	}

	public final int getSort()
	{
		return this.sort;
	}

	public final void setCount(int count)
	{
		this.count = count;
	}

	public final void setCreator(String creator)
	{
		this.creator = creator;
	}

	public final String getCover()
	{
		return this.cover;
	}

	public final void setFlag(int flag)
	{
		this.flag = flag;
	}

	public final void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public final String getCreator()
	{
		return this.creator;
	}

	public final void setUpdateTime(String updateTime)
	{
		this.updateTime = updateTime;
	}

	public final String getCreateTime()
	{
		return this.createTime;
	}

	public final void setDescription(String description)
	{
		this.description = description;
	}

	public final String getUpdateTime()
	{
		return this.updateTime;
	}

	public final void setRemark(String remark)
	{
		this.remark = remark;
	}

	public final String getDescription()
	{
		return this.description;
	}

	public final String getRemark()
	{
		return this.remark;
	}

	public final int getCount()
	{
		return this.count;
	}

	public final int getFlag()
	{
		return this.flag;
	}
}
