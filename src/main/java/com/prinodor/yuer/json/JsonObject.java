/*
 * Wraps an org.json JSONObject. The public constructor parses text, and the typed getters rethrow
 * org.json's unchecked JSONException as the checked JsonException, so callers handle bad text,
 * missing keys and wrong types in one place. Nested values come back wrapped as JsonObject or
 * JsonArray through package-private constructors.
 */
package com.prinodor.yuer.json;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object over org.json. getString of a JSON null gives the text "null".
 */
public class JsonObject
{
	private final JSONObject json;

	public JsonObject(String text)
		throws JsonException
	{
		// Null text is rejected with its own message before it reaches org.json.
		if (text == null)
		{
			throw new JsonException("no JSON text");
		}
		try
		{
			this.json = new JSONObject(text);
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	JsonObject(JSONObject json)
	{
		this.json = json;
	}

	public String getString(String key)
		throws JsonException
	{
		try
		{
			return json.getString(key);
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	public int getInt(String key)
		throws JsonException
	{
		try
		{
			return json.getInt(key);
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	public boolean getBoolean(String key)
		throws JsonException
	{
		try
		{
			return json.getBoolean(key);
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	public JsonObject getJsonObject(String key)
		throws JsonException
	{
		try
		{
			return new JsonObject(json.getJSONObject(key));
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	public JsonArray getJsonArray(String key)
		throws JsonException
	{
		try
		{
			return new JsonArray(json.getJSONArray(key));
		}
		catch (JSONException e)
		{
			throw new JsonException(e);
		}
	}

	/**
	 * Unlike has, isNull below is true both for a missing key and for one holding JSON null.
	 */
	public boolean has(String key)
	{
		return json.has(key);
	}

	public boolean isNull(String key)
	{
		return json.isNull(key);
	}

	/** The keys, each a String. */
	public Iterator keys()
	{
		return json.keys();
	}

	/** JSON text that {@link #JsonObject(String)} parses again. */
	@Override
	public String toString()
	{
		return json.toString();
	}
}
