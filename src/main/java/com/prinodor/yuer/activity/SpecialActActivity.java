/*
 * Hosts a campaign page, named by the actUrl intent extra, in a JavaScript-enabled WebView. When
 * that URL's host matches MainActivity.CAMPAIGN_HOST, the activity registers itself as the
 * javatojs object. Its public methods show or hide the loading view and close the screen.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.prinodor.yuer.R;

public class SpecialActActivity extends Activity {
	public final void showLoading() {
		findViewById(R.id.loadingView).setVisibility(View.VISIBLE);
	}

	public final void hideLoading() {
		findViewById(R.id.loadingView).setVisibility(View.GONE);
	}

	public final void closeActivity() {
		finish();
	}

	/**
	 * javatojs is bound only while the page is on the host MainActivity builds the campaign page on.
	 */
	final void bindBridge(WebView webView, String url) {
		// The choice is made once, in onCreate, from the starting URL before loadUrl runs. For any
		// other host the javatojs name is removed rather than left registered.
		if (MainActivity.CAMPAIGN_HOST.equals(Uri.parse(url).getHost()))
			webView.addJavascriptInterface(this, "javatojs");
		else
			webView.removeJavascriptInterface("javatojs");
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_act);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(true);
		webView.requestFocus();
		webView.setWebViewClient(new SpecialActWebClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		bindBridge(webView, getIntent().getStringExtra("actUrl"));

		Intent intent = getIntent();

		String url = intent.getStringExtra("actUrl");
		Log.i("actUrl", url);
		webView.loadUrl(url);
	}

	protected void onResume() {
		super.onResume();
	}
}
