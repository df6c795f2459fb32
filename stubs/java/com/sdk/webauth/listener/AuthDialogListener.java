/*
 * Stand-in for the Kaixin001 web-auth SDK's dialog listener: AuthDialog's WebView client hands it
 * every page start (handleRedirect returns true when the URL was the OAuth2 redirect) and load errors.
 */
package com.sdk.webauth.listener;

public interface AuthDialogListener {
	boolean handleRedirect(String url);

	void onError(int errorCode, String description, String failingUrl);
}
