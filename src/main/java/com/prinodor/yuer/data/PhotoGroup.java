/*
 * Named group of moments with a position and an optional representative moment. Groups are equal,
 * and hash alike, by name only.
 */
package com.prinodor.yuer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PhotoGroup
	implements Serializable
{
	private BabyMoment moment;
	private int position;
	private String name;
	/**
	 * Starts as an empty list, but the four-argument constructor replaces it with the caller's
	 * list, which is then shared. A null list passed there makes addPhoto throw
	 * NullPointerException.
	 */
	private List photos = new ArrayList();

	public PhotoGroup()
	{
	}

	public PhotoGroup(BabyMoment moment, int position, String name, List photos)
	{
		this.moment = moment;
		this.position = position;
		this.name = name;
		this.photos = photos;
	}

	public PhotoGroup(String name)
	{
		this.name = name;
	}

	public final BabyMoment getMoment()
	{
		return this.moment;
	}

	public final void setMoment(BabyMoment moment)
	{
		this.moment = moment;
	}

	public final void setPosition(int position)
	{
		this.position = position;
	}

	public final int getPosition()
	{
		return this.position;
	}

	public final void addPhoto(BabyMoment photo)
	{
		this.photos.add(photo);
	}

	public final String getName()
	{
		return this.name;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in this group.
	 */
	public final List getPhotos()
	{
		return this.photos;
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
		PhotoGroup otherGroup = (PhotoGroup)other;
		if (this.name == null)
		{
			if (otherGroup.name != null)
				return false;
		}
		else if (!this.name.equals(otherGroup.name))
			return false;
		return true;
	}

	@Override
	public final int hashCode()
	{
		int i;
		if (this.name == null)
			i = 0;
		else
			i = this.name.hashCode();
		// A name of "a" has hash 97, giving 128, and a null name gives 31.
		return i + 31;
	}
}
