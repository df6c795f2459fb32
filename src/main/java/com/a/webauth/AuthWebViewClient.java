package com.a.webauth;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.webauth.listener.AuthDialogListener;

final class AuthWebViewClient extends WebViewClient {
	final AuthDialog dialog;

	AuthWebViewClient(AuthDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPageFinished(WebView paramWebView, String paramString) {
		super.onPageFinished(paramWebView, paramString);
		AuthDialogListener localAuthDialogListener = this.dialog.listener;
		this.dialog.progressDialog.dismiss();
	}

	@Override
	public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
		// Stops the load before the redirect page is fetched and closes the dialog; the listener
		// has already been notified.
		if (this.dialog.listener.handleRedirect(paramString)) {
			paramWebView.stopLoading();
			this.dialog.progressDialog.dismiss();
			this.dialog.dismiss();
		} else {
			super.onPageStarted(paramWebView, paramString, paramBitmap);
			// Shown for every non-redirect page and dismissed in onPageFinished or
			// onReceivedError.
			this.dialog.progressDialog.show();
		}

	}

	@Override
	public final void onReceivedError(WebView paramWebView, int paramInt,
			String paramString1, String paramString2) {
		super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
		// Reports the error before closing both dialogs, so the listener runs while the dialog
		// still exists.
		this.dialog.listener.onError(paramInt, paramString1, paramString2);
		this.dialog.progressDialog.dismiss();
		this.dialog.dismiss();
	}

	@Override
	public final void onReceivedSslError(WebView paramWebView,
			SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
		// Cancels the load on any SSL error; the page is not shown and no error callback reaches
		// the listener from here.
		paramSslErrorHandler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
		AuthDialogListener localAuthDialogListener = this.dialog.listener;
		// Returning false lets the WebView load every URL itself, so redirects still reach
		// onPageStarted.
		return false;
	}

}
