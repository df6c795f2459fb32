/*
 * Drives the dialog's progress indicator and lifetime from WebView events. At each page start it
 * asks the dialog's listener whether the URL ends the flow.
 */
package com.a.webauth;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AuthWebViewClient extends WebViewClient {
	final AuthDialog dialog;

	AuthWebViewClient(AuthDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.dialog.progressDialog.dismiss();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// A claimed redirect is stopped before it loads and both dialogs close; any other URL
		// shows the progress dialog until onPageFinished.
		if (this.dialog.listener.handleRedirect(url)) {
			view.stopLoading();
			this.dialog.progressDialog.dismiss();
			this.dialog.dismiss();
		} else {
			super.onPageStarted(view, url, favicon);
			this.dialog.progressDialog.show();
		}

	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		this.dialog.listener.onError(errorCode, description, failingUrl);
		this.dialog.progressDialog.dismiss();
		this.dialog.dismiss();
	}

	@Override
	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError error) {
		// Cancels the load on any SSL error instead of proceeding.
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every URL itself, so each one reaches
		// onPageStarted.
		return false;
	}

}
