/*
 * Stand-in for the Kaixin001 web-auth SDK's error value: a failed sign-in, or the error an API
 * reply carries ({"error_code": .., "error": ".."}, see UrlParser.parseError).
 */
package com.sdk.webauth.error;

public final class AuthError {
	private final String code;
	private final String message;
	private final String detail;

	public AuthError(String code, String message, String detail) {
		this.code = code;
		this.message = message;
		this.detail = detail;
	}

	@Override
	public String toString() {
		return code + ": " + message + " (" + detail + ")";
	}
}
