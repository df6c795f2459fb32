/*
 * Stand-in for the Kaixin001 web-auth SDK's sign-in result listener.
 * AuthRedirectHandler calls it when the OAuth2 redirect arrives.
 */
package com.sdk.webauth.listener;

public interface AuthResultListener {
	void onSuccess();

	void onFailure();

	void onLoginDenied();

	void onAccessDenied();
}
