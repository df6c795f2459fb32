/*
 * One time slot with an id, group, title, start and end times, plus an index and flag that only
 * callers set. A static parser builds a list of these from a JSON array.
 */
package com.prinodor.yuer.data;

import com.prinodor.yuer.json.JsonArray;
import com.prinodor.yuer.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class TimeSegment
{
	private int index;
	private int id;
	private String group;
	private String title;
	private int startTime;
	private int endTime;
	private int flag;

	// returns null when "segments" is missing or parsing fails
	public static List parseSegments(JsonObject json)
	{
		// An empty array gives an empty list, not null, but a failure on any item makes the whole
		// call return null and drops items already parsed.
		ArrayList segments = new ArrayList();
		try
		{
			if (!json.isNull("segments"))
			{
				JsonArray segmentArray = json.getJsonArray("segments");
				for (int i = 0; i < segmentArray.length(); i++)
				{
					JsonObject item = segmentArray.getJsonObject(i);
					// Index is not read from JSON and stays 0 for parsed segments.
					TimeSegment segment = new TimeSegment();
					segment.id = item.getInt("id");
					segment.group = item.getString("group");
					segment.title = item.getString("title");
					// start_time and end_time are read as ints and are not checked for order.
					segment.startTime = item.getInt("start_time");
					segment.endTime = item.getInt("end_time");
					// Every parsed segment starts with flag 0 regardless of input, and setFlag
					// changes it later.
					segment.flag = 0;
					segments.add(segment);
				}
				return segments;
			}
		}
		catch (Exception exception)
		{
			System.out.println("parser segment info error " + exception.getMessage());
		}
		return null;
	}

	public final int getFlag()
	{
		return this.flag;
	}

	public final void setGroup(String group)
	{
		this.group = group;
	}

	public final void setFlag(int flag)
	{
		this.flag = flag;
	}

	public final int getIndex()
	{
		return this.index;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final void setIndex(int index)
	{
		this.index = index;
	}

	public final int getId()
	{
		return this.id;
	}

	public final void setId(int id)
	{
		this.id = id;
	}

	public final String getGroup()
	{
		return this.group;
	}

	public final void setStartTime(int startTime)
	{
		this.startTime = startTime;
	}

	public final String getTitle()
	{
		return this.title;
	}

	public final void setEndTime(int endTime)
	{
		this.endTime = endTime;
	}

	public final int getStartTime()
	{
		return this.startTime;
	}

	public final int getEndTime()
	{
		return this.endTime;
	}
}
