package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Intent;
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

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_act);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setVerticalScrollBarEnabled(true);
		webView.requestFocus();
		webView.setWebViewClient(new SpecialActWebClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "javatojs");

		Intent intent = getIntent();

		String url = intent.getStringExtra("actUrl");
		Log.i("actUrl", url);
		webView.loadUrl(url);
	}

	protected void onResume() {
		super.onResume();
	}
}
