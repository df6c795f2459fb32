/*
 * Stand-in for the Kaixin001 web-auth SDK's sign-in result listener (the app also names it
 * com.a.a.b.a_2 and imports it from com.social/com.connect.webauth.listener: one interface).
 * AuthRedirectHandler calls it when the OAuth2 redirect arrives.
 */
package com.sdk.webauth.listener;

public interface AuthResultListener {
	void onSuccess();

	void onFailure();

	void onLoginDenied();

	void onAccessDenied();
}
