/*
 * Shows a web page inside a dialog with no title bar, sized to suit the screen's orientation.
 * onCreate builds a progress dialog and a vertical layout holding a JavaScript-enabled WebView. It
 * then attaches an AuthWebViewClient, which reads this dialog's listener and progressDialog
 * fields, loads the URL given at construction, and sizes the content from fixed
 * density-independent dimensions.
 */
package com.a.webauth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sdk.webauth.listener.AuthDialogListener;

final public class AuthDialog extends Dialog {

	/**
	 * Width and height in density-independent units, with index 0 as the width and index 1 as the
	 * height.
	 */
	private static final float[] LANDSCAPE_SIZE = { 460.0F, 260.0F };
	private static final float[] PORTRAIT_SIZE = { 280.0F, 420.0F };
	AuthDialogListener listener;
	private LinearLayout container;
	private String url;
	private WebView webView;
	ProgressDialog progressDialog;

	public AuthDialog(Context paramContext, String uri,
			AuthDialogListener paramAuthDialogListener) {
		super(paramContext);
		this.url = uri;
		this.listener = paramAuthDialogListener;
	}

	@Override
	protected final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		this.progressDialog = new ProgressDialog(getContext());
		this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.progressDialog.setMessage("正在载入...");
		this.container = new LinearLayout(getContext());
		this.container.setOrientation(LinearLayout.VERTICAL);
		// Requested before any content is added, because window features cannot be requested after
		// that point.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.webView = new WebView(getContext());
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
		this.webView.setWebViewClient(new AuthWebViewClient(this));
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.loadUrl(this.url);
		FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		this.webView.setLayoutParams(localLayoutParams);
		this.container.addView(this.webView);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		float[] size;
		// Portrait is chosen only when the width is strictly less than the height, so a square
		// display gets the landscape size.
		if (display.getWidth() < display.getHeight())
			size = PORTRAIT_SIZE;
		else
			size = LANDSCAPE_SIZE;
		// Converts to pixels and rounds to the nearest one: at density 1.5, a width of 280 becomes
		// 420.5, which truncates to 420.
		int width = (int) (size[0] * metrics.density + 0.5F);
		int height = (int) (size[1] * metrics.density + 0.5F);

		addContentView(this.container,
				new FrameLayout.LayoutParams(width, height));
	}

}
