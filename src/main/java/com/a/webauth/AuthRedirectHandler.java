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

	AuthRedirectHandler(AuthSession paramAuthSession,
			AuthResultListener paramAuthResultListener, Context paramContext) {
		this.session = paramAuthSession;
		this.listener = paramAuthResultListener;
		this.context = paramContext;
	}

	/**
	 * All three values must be present; any one null reports failure and leaves the session
	 * untouched.
	 */
	private void handleTokenResponse(Bundle paramBundle, String paramString) {
		// Flushes WebView cookies to storage before the tokens are read.
		CookieSyncManager.getInstance().sync();
		String token = paramBundle.getString("access_token");
		String refresh_token = paramBundle.getString("refresh_token");
		String expires_in = paramBundle.getString("expires_in");
		if ((token == null) || (refresh_token == null) || (expires_in == null)) {
			new AuthError("错误", "授权服务器返回的信息不完整",
					paramString);
			this.listener.onFailure();
			return;
		}

		// A failure in any setter reports onFailure instead of onSuccess; setters already run keep
		// their values.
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
	public final void onError(int paramInt, String paramString1, String paramString2) {
		new AuthError(String.valueOf(paramInt),
				paramString1, paramString2);
		this.listener.onFailure();
	}

	@Override
	public final boolean handleRedirect(String url) {
		boolean isRedirect = false;
		if (url.startsWith(AuthSession.REDIRECT_PREFIX)) {
			Bundle localBundle = UrlParser.parse(url);
			String str1 = localBundle.getString("error");

			// An error parameter wins over any tokens in the same redirect.
			if (str1 != null) {
				if ("access_denied".equalsIgnoreCase(str1))
					this.listener.onAccessDenied();
				else if ("login_denied".equalsIgnoreCase(str1))
					this.listener.onLoginDenied();
				else {
					new AuthError(str1, str1, url);
					this.listener.onFailure();
				}
				// Creates the sync manager before CookieManager is used, then clears all cookies
				// so the next attempt starts with no logged-in web session.
				CookieSyncManager
						.createInstance(this.context);
				CookieManager.getInstance()
						.removeAllCookie();
				// Clears both tokens and saves, so a denied or failed login leaves no stored
				// credentials.
				this.session.setAccessToken(null);
				this.session.setRefreshToken(null);
				this.session.save();
			} else {
				handleTokenResponse(localBundle, url);
			}
			isRedirect = true;
		}
		return 1 != (isRedirect ? 1 : 0) ? false : true;
	}

}
