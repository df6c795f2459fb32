/*
 * Stand-in for the Umeng SNS share SDK's share result, built by ResponseParser from the reply of
 * the SDK's proxy server (JSON {"status": <int>, "msg": "<text>"}; status 200 means published).
 */
package com.umeng.api.sns;

public final class SnsResponse {
	private final int statusCode;
	private final String message;

	public SnsResponse(int statusCode, String message) {
		this.statusCode = statusCode;
		this.message = message;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return statusCode == 200;
	}
}
