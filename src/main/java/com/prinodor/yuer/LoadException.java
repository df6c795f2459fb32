/*
 * Checked error carrying a message, an optional cause and an integer error code.
 */
package com.prinodor.yuer;

public final class LoadException extends Exception
{
	/**
	 * Stays -1 when the message-and-cause constructor is used.
	 */
	private int errorCode = -1;

	public LoadException(String message, int errorCode)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public LoadException(String message, Exception cause)
	{
		super(message, cause);
	}

	public LoadException(String message, Exception cause, int errorCode)
	{
		super(message, cause);
		this.errorCode = errorCode;
	}
}
