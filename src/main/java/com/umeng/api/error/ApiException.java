/*
 * Exception carrying a numeric error code and message; the constructor always replaces the 5000
 * default.
 */
package com.umeng.api.error;

public final class ApiException
	extends Exception
{
	protected int errorCode = 5000;
	private String detailMessage = "";
	
	public ApiException(int code, String msg) {
		super(msg);
		errorCode = code;
		detailMessage = msg;
	}

	public final int getErrorCode() {
		return errorCode;
	}

	@Override
	public final String getMessage() {
		return detailMessage;
	}

}
