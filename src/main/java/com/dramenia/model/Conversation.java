/*
 * Builds a conversation, an ordered list of replies, either from one JSON reply that is sending or
 * failed or from a JSON array of replies. Conversations are ordered by the date of their last
 * reply. The array constructor sets state to Other and takes its sequence number from the first
 * reply.
 */
package com.dramenia.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.dramenia.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversation implements Comparable
{
	public String tag = Conversation.class.getSimpleName();

	public List<Reply> replies = new ArrayList<Reply>();
	public Reply first;
	public Reply last;
	public ReplyState state;
	public String sequenceNum;

	public Conversation(JSONObject object)
	{
		// Matched without regard to case; any value other than "sending" or "fail" is only logged,
		// and state stays null.
		String stateString = JsonUtils.getString(object, "state");
		if ("sending".equalsIgnoreCase(stateString))
		{
			state = ReplyState.PureSending;
		}
		else if ("fail".equalsIgnoreCase(stateString))
		{
			state = ReplyState.PureFail;
		}
		else
		{
			Log.e(tag, "Code should not get here");
		}

		first = new Reply(object);
		last = first;
		replies.add(first);
		sequenceNum = JsonUtils.getString(object, "sequence_num");
	}

	public Conversation(JSONArray array)
	{
		state = ReplyState.Other;
		// An element that fails to parse is skipped, so replies can hold fewer items than the
		// array.
		for (int i = 0; i < array.length(); i++)
		{
			try
			{
				Reply reply = new Reply(array.getJSONObject(i));
				replies.add(reply);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		// With an empty array, first, last and sequenceNum all stay null.
		if (!replies.isEmpty())
		{
			first = replies.get(0);
			last = replies.get(replies.size() - 1);
			sequenceNum = first.sequenceNum;
		}
	}

	public final Reply getReply(int i)
	{
		if (i >= 0 && i <= replies.size() - 1)
		{
			return replies.get(i);
		}
		else
		{
			return null;
		}
	}

	public final void removeReply(int i)
	{
		if (i >= 0 && i <= replies.size() - 1)
		{
			replies.remove(i);
		}
	}

	@Override
	public int compareTo(Object o)
	{
		int ret = 0;
		Conversation other = (Conversation) o;
		Reply myLast = last;
		Reply otherLast = other.last;

		Date myDate = myLast.date;
		Date otherDate = otherLast.date;

		// The newer last reply sorts first: if this date is after the other one, -1 is returned. A
		// missing date on either side counts as equal.
		if (otherDate == null || myDate == null || myDate.equals(otherDate))
		{
			ret = 0;
		}
		else if (myDate.after(otherDate))
		{
			ret = -1;
		}
		else
		{
			ret = 1;
		}
		return ret;
	}
}
