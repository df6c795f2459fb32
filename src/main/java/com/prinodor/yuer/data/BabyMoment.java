/*
 * Serializable record for one moment photo, built either from a server JSON object or from stored
 * column values. The JSON constructor turns date strings into epoch-millisecond strings, prefixes
 * URLs with a scheme and derives a local file path for the image from the last update time.
 * Equality and hash code rest on momentId alone, which only the column constructors set.
 */
package com.prinodor.yuer.data;

import android.util.Log;

import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.StorageConfig;
import com.prinodor.yuer.json.JsonArray;
import com.prinodor.yuer.json.JsonObject;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class BabyMoment
	implements Serializable
{
	/**
	 * Column key that stays null for objects made from JSON, so all such objects compare equal to
	 * each other.
	 */
	private Integer momentId;
	private String thumbnailPath;
	private String photoDate;
	private String location;
	private String shareUrl;
	private String message;
	private String tag;
	private String lastUpdate;
	private String imageUrl;
	private String id;
	private String longitude;
	private String latitude;
	private Integer widthPx;
	private Integer heightPx;

	public BabyMoment()
	{
	}

	public BabyMoment(JsonObject json)
	{
		// An exception at any step is logged and swallowed, so fields set before it keep their
		// values and the rest stay null.
		try
		{
			// Stored as milliseconds since the epoch in string form; for example, a parsed Date
			// whose getTime is 1000 becomes "1000".
			if (!AppUtils.isBlank(json.getString("photo_date")))
				this.photoDate = String.valueOf(AppUtils.parseDateTimeSecond(json.getString("photo_date")).getTime());
			if (!AppUtils.isBlank(json.getString("location")))
				this.location = json.getString("location");
			if (!AppUtils.isBlank(json.getString("message")))
				this.message = json.getString("message");
			// Built unconditionally by joining the scheme, share_url and share_id with no
			// separator.
			this.shareUrl = ("http://" + json.getString("share_url") + json.getString("share_id"));
			this.id = json.getString("id");
			// Not guarded by a blank check, so a missing or unparsable value ends parsing here and
			// leaves imageUrl, thumbnailPath and both coordinates unset.
			this.lastUpdate = String.valueOf(AppUtils.parseDateTimeSecond(json.getString("last_update")).getTime());
			if (!json.isNull("imgs"))
			{
				JsonArray images = json.getJsonArray("imgs");
				if ((images != null) && (images.length() > 0))
				{
					// Only the first image is used, and any further entries are ignored.
					this.imageUrl = ("http://" + images.getFirstString());
					// local file: moment directory plus the last update time as file name
					StringBuilder pathBuilder = new StringBuilder(StorageConfig.yuerMomentDir);
					// Formats the stored milliseconds in the default time zone, so the same moment
					// can map to different file names on devices set to different zones.
					String fileName = new SimpleDateFormat("yyyyMMddHHmmsss").format(new Date(Long.parseLong(this.lastUpdate)));
					this.thumbnailPath = pathBuilder.append(fileName + ".jpg").toString();
				}
			}
			// Coordinates are kept as text and are not parsed into numbers.
			if (!AppUtils.isBlank(json.getString("lat")))
				this.latitude = json.getString("lat");
			if (!AppUtils.isBlank(json.getString("lon")))
				this.longitude = json.getString("lon");
		}
		catch (Exception exception)
		{
			Log.e("BabyMomentBean", "BabyMomentBean:" + exception.getMessage());
		}
	}

	/**
	 * Column constructor without a tag, so tag, latitude and longitude stay null.
	 */
	public BabyMoment(Integer momentId, String photoDate, String location, String message, String thumbnailPath, String shareUrl, String lastUpdate, String imageUrl, String id, Integer widthPx, Integer heightPx)
	{
		this.momentId = momentId;
		this.photoDate = photoDate;
		this.location = location;
		this.message = message;
		this.lastUpdate = lastUpdate;
		this.thumbnailPath = thumbnailPath;
		this.shareUrl = shareUrl;
		this.imageUrl = imageUrl;
		this.id = id;
		this.widthPx = widthPx;
		this.heightPx = heightPx;
	}

	/**
	 * Same as the constructor above but also takes a tag; the coordinates still stay null.
	 */
	public BabyMoment(Integer momentId, String photoDate, String location, String message, String thumbnailPath, String shareUrl, String tag, String lastUpdate, String imageUrl, String id, Integer widthPx, Integer heightPx)
	{
		this.momentId = momentId;
		this.photoDate = photoDate;
		this.location = location;
		this.message = message;
		this.thumbnailPath = thumbnailPath;
		this.shareUrl = shareUrl;
		this.lastUpdate = lastUpdate;
		this.imageUrl = imageUrl;
		this.id = id;
		this.widthPx = widthPx;
		this.heightPx = heightPx;
		this.tag = tag;
	}

	public final String getPhotoDate()
	{
		return this.photoDate;
	}

	public final void setHeightPx(Integer heightPx)
	{
		this.heightPx = heightPx;
	}

	public final void setPhotoDate(String photoDate)
	{
		this.photoDate = photoDate;
	}

	public final String getLocation()
	{
		return this.location;
	}

	public final void setLocation(String location)
	{
		this.location = location;
	}

	public final String getMessage()
	{
		return this.message;
	}

	public final void setMessage(String message)
	{
		this.message = message;
	}

	public final String getThumbnailPath()
	{
		return this.thumbnailPath;
	}

	public final void setThumbnailPath(String thumbnailPath)
	{
		this.thumbnailPath = thumbnailPath;
	}

	public final String getShareUrl()
	{
		return this.shareUrl;
	}

	@Override
	public final boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (getClass() != other.getClass())
			return false;
		BabyMoment otherMoment = (BabyMoment)other;
		// Two moments are equal when both ids are null or the ids are equal, and every other field
		// is ignored.
		if (this.momentId == null)
		{
			if (otherMoment.momentId != null)
				return false;
		}
		else if (!this.momentId.equals(otherMoment.momentId))
			return false;
		return true;
	}

	public final void clearShareUrl()
	{
		this.shareUrl = null;
	}

	public final Integer getMomentId()
	{
		return this.momentId;
	}

	public final String getTag()
	{
		return this.tag;
	}

	@Override
	public final int hashCode()
	{
		int i;
		if (this.momentId == null)
			i = 0;
		else
			i = this.momentId.hashCode();
		// Hashes only momentId to keep the contract with equals; for example, id 5 gives 5 + 31 =
		// 36 and a null id gives 31.
		return i + 31;
	}

	public final String getLastUpdate()
	{
		return this.lastUpdate;
	}

	public final String getImageUrl()
	{
		return this.imageUrl;
	}

	public final String getId()
	{
		return this.id;
	}

	public final String getLatitude()
	{
		return this.latitude;
	}

	public final String getLongitude()
	{
		return this.longitude;
	}

	public final Integer getWidthPx()
	{
		return this.widthPx;
	}

	public final Integer getHeightPx()
	{
		return this.heightPx;
	}
}
