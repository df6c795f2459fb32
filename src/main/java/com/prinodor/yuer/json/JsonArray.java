/*
 * Wraps an org.json JSONArray and rethrows its unchecked JSONException as the checked
 * JsonException; instances are made only inside this package.
 */
package com.prinodor.yuer.json;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSON array over org.json.
 */
public class JsonArray
{
	private final JSONArray array;

	JsonArray(JSONArray array)
	{
		this.array = array;
	}

	public int length()
	{
		return array.length();
	}

	public JsonObject getJsonObject(int index)
		throws JsonException
	{
		try
		{
			return new JsonObject(array.getJSONObject(index));
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	/** Element 0 as a String. */
	public String getFirstString()
		throws JsonException
	{
		try
		{
			// On an empty array index 0 does not exist, and org.json reports that as
			// JSONException.
			return array.getString(0);
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	@Override
	public String toString()
	{
		return array.toString();
	}
}
