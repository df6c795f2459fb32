/*
 * Mutable holder for one photo's descriptive fields, its image and share URLs, and its like and
 * comment counts. Setters store values as given with no range or format checks, and unset fields
 * read as null or 0.
 */
package com.prinodor.yuer.data;

public final class PhotoDetail
{
	private String author;
	private int albumId;
	/**
	 * Count is stored as given; nothing here increments it or stops a negative value.
	 */
	private int commentCount;
	private String extra;
	/**
	 * Thumbnail and full-size URLs are independent strings, and neither is derived from the other.
	 */
	private String thumbUrl;
	private String avatarUrl;
	/**
	 * Creation time is kept as a string, with no parsing or format enforced.
	 */
	private String createdAt;
	private int type;
	private int likes;
	private String shareUrl;
	private String caption;
	private String fullUrl;
	/**
	 * Only a width is kept; there is no matching height field here.
	 */
	private int width;

	public final String getExtra()
	{
		return this.extra;
	}

	public final void setType(int type)
	{
		this.type = type;
	}

	public final void setExtra(String extra)
	{
		this.extra = extra;
	}

	public final int getType()
	{
		return this.type;
	}

	public final void setAlbumId(int albumId)
	{
		this.albumId = albumId;
	}

	public final void setThumbUrl(String thumbUrl)
	{
		this.thumbUrl = thumbUrl;
	}

	public final int getAlbumId()
	{
		return this.albumId;
	}

	public final void setWidth(int width)
	{
		this.width = width;
	}

	public final void setFullUrl(String fullUrl)
	{
		this.fullUrl = fullUrl;
	}

	public final String getThumbUrl()
	{
		return this.thumbUrl;
	}

	public final void setLikes(int likes)
	{
		this.likes = likes;
	}

	public final void setCaption(String caption)
	{
		this.caption = caption;
	}

	public final int getWidth()
	{
		return this.width;
	}

	public final void setCommentCount(int commentCount)
	{
		this.commentCount = commentCount;
	}

	public final void setShareUrl(String shareUrl)
	{
		this.shareUrl = shareUrl;
	}

	public final String getFullUrl()
	{
		return this.fullUrl;
	}

	public final void setAuthor(String author)
	{
		this.author = author;
	}

	public final String getCaption()
	{
		return this.caption;
	}

	public final void setAvatarUrl(String avatarUrl)
	{
		this.avatarUrl = avatarUrl;
	}

	public final String getShareUrl()
	{
		return this.shareUrl;
	}

	public final void setCreatedAt(String createdAt)
	{
		this.createdAt = createdAt;
	}

	public final int getLikes()
	{
		return this.likes;
	}

	public final String getAuthor()
	{
		return this.author;
	}

	public final String getAvatarUrl()
	{
		return this.avatarUrl;
	}

	public final String getCreatedAt()
	{
		return this.createdAt;
	}

	public final int getCommentCount()
	{
		return this.commentCount;
	}
}
