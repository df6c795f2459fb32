/*
 * Fetches the authorization URL on a background thread, using a fixed callback scheme, and loads
 * it in the activity's WebView. If the fetch fails, it dismisses the progress dialog and starts a
 * new AuthorizeActivity with the same content, then finishes the current one.
 */
package com.prinodor.yuer.activity;

import android.content.Intent;

import com.prinodor.yuer.helper.WeiboShare;

final class LoadAuthUrlThread extends Thread {

	final AuthorizeActivity activity;

	LoadAuthUrlThread(final AuthorizeActivity activity){
		super();
		this.activity = activity;
	}

	public final void run() {
		try {
			final String url = WeiboShare.getAuthorizeUrl("motherhelp://AuthorizeActivity");
			// The WebView is used on the UI thread only, so the load is posted there.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					activity.webView.loadUrl(url);
				}
			});
		}catch (Exception e) {
			activity.progressDialog.dismiss();
			Intent intent = new Intent(activity, AuthorizeActivity.class);
			intent.putExtra("weibo_content", activity.weiboContent);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
