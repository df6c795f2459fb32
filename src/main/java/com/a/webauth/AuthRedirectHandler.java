/*
 * Reads the URLs the web dialog starts loading, treats a matching one as the end of an
 * authorization flow, and reports the outcome to a result listener. handleRedirect claims any URL
 * starting with the session's redirect prefix and parses it into a Bundle. It then either handles
 * an error parameter or stores the tokens and expiry in the shared session. onError reports
 * page-load failures as failures.
 */
package com.a.webauth;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sdk.webauth.error.AuthError;
import com.sdk.webauth.listener.AuthDialogListener;
import com.sdk.webauth.listener.AuthResultListener;

final class AuthRedirectHandler implements AuthDialogListener {

	private final AuthResultListener listener;
	private final Context context;
	final AuthSession session;

	AuthRedirectHandler(AuthSession session,
			AuthResultListener listener, Context context) {
		this.session = session;
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Needs access_token, refresh_token and expires_in all present; if any is missing, the
	 * listener gets onFailure and the session is left unchanged.
	 */
	private void handleTokenResponse(Bundle params, String url) {
		CookieSyncManager.getInstance().sync();
		String token = params.getString("access_token");
		String refresh_token = params.getString("refresh_token");
		String expires_in = params.getString("expires_in");
		if ((token == null) || (refresh_token == null) || (expires_in == null)) {
			new AuthError("错误", "授权服务器返回的信息不完整",
					url);
			this.listener.onFailure();
			return;
		}

		// Exceptions from the session setters or from onSuccess itself are reported as onFailure.
		try {
			this.session.setAccessToken(token);
			this.session.setRefreshToken(refresh_token);
			this.session.setExpiresIn(expires_in);

			this.listener.onSuccess();
		} catch (Exception localException) {
			new AuthError(
					localException.getClass().getName(),
					localException.getMessage(), localException.toString());
			this.listener.onFailure();
		}
	}

	@Override
	public final void onError(int errorCode, String description, String failingUrl) {
		new AuthError(String.valueOf(errorCode),
				description, failingUrl);
		this.listener.onFailure();
	}

	@Override
	public final boolean handleRedirect(String url) {
		boolean isRedirect = false;
		if (url.startsWith(AuthSession.REDIRECT_PREFIX)) {
			Bundle params = UrlParser.parse(url);
			String error = params.getString("error");

			if (error != null) {
				if ("access_denied".equalsIgnoreCase(error))
					this.listener.onAccessDenied();
				else if ("login_denied".equalsIgnoreCase(error))
					this.listener.onLoginDenied();
				else {
					new AuthError(error, error, url);
					this.listener.onFailure();
				}
				// On any error parameter, all cookies are removed and both tokens are nulled and
				// saved, so a later attempt does not reuse the old login.
				CookieSyncManager
						.createInstance(this.context);
				CookieManager.getInstance()
						.removeAllCookie();
				this.session.setAccessToken(null);
				this.session.setRefreshToken(null);
				this.session.save();
			} else {
				handleTokenResponse(params, url);
			}
			// True makes the web client stop loading and close the dialog.
			isRedirect = true;
		}
		return isRedirect;
	}

}
