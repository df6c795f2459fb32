/*
 * Swaps the authorize screen's loading dialog whenever the page's script calls confirm(). The old
 * dialog is dismissed, a new cancelable spinner with the second progress message is shown, and the
 * confirm is accepted without asking the user.
 */
package com.prinodor.yuer.activity;

import android.app.ProgressDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prinodor.yuer.R;

final class AuthProgressChromeClient extends WebChromeClient{

	final AuthorizeActivity activity;

	AuthProgressChromeClient(final AuthorizeActivity activity){
		super();
		this.activity = activity;
	}

	 public final boolean onJsConfirm(final WebView webView, final String message, final String text, final JsResult jsResult){
		activity.loadingDialog.dismiss();
		activity.loadingDialog = new ProgressDialog(this.activity);
		activity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.loadingDialog.setIndeterminate(false);
		activity.loadingDialog.setCancelable(true);
		activity.loadingDialog.setMessage(activity.getString(R.string.authorize_progress_msg2));
		activity.loadingDialog.show();
		// Confirms at once, so the page's script goes on while the loading dialog shows.
		jsResult.confirm();
		// Returning true marks the dialog as handled, so the WebView shows no confirm box of its
		// own.
		return true;
	}
}
