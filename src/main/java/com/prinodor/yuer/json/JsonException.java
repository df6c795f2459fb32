package com.prinodor.yuer.json;

/**
 * Thrown when JSON text cannot be parsed, or a value is missing or of another type.
 */
public class JsonException extends Exception
{
	public JsonException(String message)
	{
		super(message);
	}

	public JsonException(Throwable cause)
	{
		// Keeps the cause's message, so logging getMessage shows the org.json reason.
		super(cause.getMessage(), cause);
	}
}
