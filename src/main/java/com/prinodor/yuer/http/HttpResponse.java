package com.prinodor.yuer.http;

import com.prinodor.yuer.LoadException;
import com.prinodor.yuer.json.JsonException;
import com.prinodor.yuer.json.JsonObject;

/**
 * The body of a successful HTTP response.
 */
public class HttpResponse
{
	private final String body;

	/**
	 * Package-private: only HttpRequest builds one, and only after a 2xx reply.
	 */
	HttpResponse(String body)
	{
		this.body = body;
	}

	public String getBody()
	{
		return body;
	}

	/** The body parsed as a JSON object; a body that is not one throws LoadException. */
	public JsonObject getJson()
		throws LoadException
	{
		try
		{
			// A JSON array or an empty body fails here as well.
			return new JsonObject(body);
		}
		catch (JsonException e)
		{
			throw new LoadException("not a JSON object: " + e.getMessage(), e);
		}
	}
}
