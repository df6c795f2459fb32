package com.prinodor.yuer.http;

/**
 * A request parameter (the same pair as {@link NameValuePair}).
 */
public class RequestParam extends NameValuePair
{
	/**
	 * Adds nothing. A RequestParam[] also passes where NameValuePair varargs are expected.
	 */
	public RequestParam(String name, String value)
	{
		super(name, value);
	}
}
