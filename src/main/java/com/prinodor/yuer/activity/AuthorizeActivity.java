/*
 * Hosts an authorization page in a full-size WebView inside a vertical container built in code.
 * onCreate shows a spinner dialog at once and prepares a second loading dialog. It attaches
 * AuthWebViewClient and AuthProgressChromeClient to the WebView, stores the weibo_content extra
 * and then starts LoadAuthUrlThread. The thread, both clients and DismissProgressHandler all
 * receive this activity.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prinodor.yuer.R;

public class AuthorizeActivity extends Activity {

	ProgressDialog progressDialog;
	ProgressDialog loadingDialog;
	WebView webView;

	Handler handler = new DismissProgressHandler(this);
	
	String weiboContent = null;
	


	private LinearLayout container;

	float density;
	float[] dialogSize;

	/**
	 * Dialog sizes in dp as width and height; portrait is chosen when the display is narrower than
	 * it is tall.
	 */
	static final float[] portraitSize = { 300, 460 };
	static final float[] landscapeSize = { 460, 300 };

	/** Layout params that fill the parent. */
	static final FrameLayout.LayoutParams matchParams = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);

	/**
	 * 初始化容器Layout
	 */
	private void initLayout() {
		container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog
				.setMessage(getString(R.string.authorize_progress_msg1));
		progressDialog.show();
		//初始化加载对话框
		loadingDialog = new ProgressDialog(this);
		// loadingDialog is only configured here, not shown.
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setIndeterminate(false);
		loadingDialog.setCancelable(true);
		loadingDialog
				.setMessage(getString(R.string.authorize_progress_msg2));
		webView = new WebView(this);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new AuthWebViewClient(this));
		webView.setWebChromeClient(new AuthProgressChromeClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setLayoutParams(matchParams);
		container.addView(webView);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		density = getResources().getDisplayMetrics().density;
		dialogSize = display.getWidth() < display.getHeight() ? portraitSize
				: landscapeSize;

		// Sizes are in dp, scaled by density and rounded by adding 0.5 before truncation; at
		// density 1.5 in portrait, 300 by 460 becomes 450 by 690 pixels.
		addContentView(container,
				new FrameLayout.LayoutParams((int) (dialogSize[0] * density
						+ 0.5f), (int) (dialogSize[1] * density + 0.5f)));

		setContentView(container);
		// The content extra is stored on this activity before the loader thread, which receives
		// the activity, is started.
		this.weiboContent = this.getIntent().getStringExtra("weibo_content");
		
		new LoadAuthUrlThread(this).start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
}
