/*
 * Mutable holder for one event-style promotion with descriptive text, a date range, capacity,
 * price, status and code. Setters store values unchecked, and unset fields read as null or 0.
 */
package com.prinodor.yuer.data;

public final class Promotion
{
	private int code;
	/**
	 * Status and code are independent ints, and this class maps neither to a meaning.
	 */
	private int status;
	private String name;
	/**
	 * Dates stay strings; nothing here parses them or checks that the start comes before the end.
	 */
	private String startDate;
	private String endDate;
	private String venue;
	private String organizer;
	private String contact;
	private String website;
	/**
	 * Plain int with no lower bound enforced, and 0 when never set.
	 */
	private int capacity;
	/**
	 * Kept as an integer exactly as given, with no currency or rounding applied here.
	 */
	private int price;
	private String notes;

	public final int getCode()
	{
		return this.code;
	}

	public final void setCode(int code)
	{
		this.code = code;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

	public final int getStatus()
	{
		return this.status;
	}

	public final void setStatus(int status)
	{
		this.status = status;
	}

	public final void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	public final String getName()
	{
		return this.name;
	}

	public final void setCapacity(int capacity)
	{
		this.capacity = capacity;
	}

	public final void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}

	public final String getStartDate()
	{
		return this.startDate;
	}

	public final void setPrice(int price)
	{
		this.price = price;
	}

	public final void setVenue(String venue)
	{
		this.venue = venue;
	}

	public final String getEndDate()
	{
		return this.endDate;
	}

	public final void setOrganizer(String organizer)
	{
		this.organizer = organizer;
	}

	public final String getVenue()
	{
		return this.venue;
	}

	public final void setContact(String contact)
	{
		this.contact = contact;
	}

	public final String getOrganizer()
	{
		return this.organizer;
	}

	public final void setWebsite(String website)
	{
		this.website = website;
	}

	public final String getContact()
	{
		return this.contact;
	}

	public final void setNotes(String notes)
	{
		this.notes = notes;
	}

	public final String getWebsite()
	{
		return this.website;
	}

	public final int getCapacity()
	{
		return this.capacity;
	}

	public final int getPrice()
	{
		return this.price;
	}

	public final String getNotes()
	{
		return this.notes;
	}
}
