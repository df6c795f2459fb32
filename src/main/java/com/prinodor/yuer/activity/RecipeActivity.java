/*
 * Shows a recipe page in a WebView and reloads it when the server source changes. onCreate only
 * sets up the WebView and the error panel. Loading begins in onResume when loadedSegment differs
 * from ServerState.getSourceId(). loadRecipe keeps at most one RecipeLoadTask in currentTask,
 * cancelling the previous one first, and onDestroy cancels whatever is left.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.ServerState;
import com.stats.agent.StatAgent;

public class RecipeActivity extends Activity {
	WebView webView;
	View progressView;
	private View errorView;
	private TextView errorInfoView;
	private ImageView errorButton;
	/**
	 * Display width in pixels, captured once in onCreate. This class only stores it.
	 */
	int screenWidth;
	/**
	 * Id of the source whose recipe is shown. It starts at 0, so the first onResume loads unless
	 * the source id is also 0. This class only reads it.
	 */
	int loadedSegment = 0;

	private RecipeLoadTask currentTask;

	public final void loadRecipe() {
		if (currentTask != null) {
			AppUtils.cancelTask(currentTask);
			currentTask = null;
		}
		// Blanks the page and swaps the error panel for the spinner before the new task starts, so
		// old content does not sit under the progress view.
		webView.loadData("", "text/html", "utf-8");
		errorView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		currentTask = new RecipeLoadTask(this);
		currentTask.execute();
	}

	public final void showError(int errorType) {
		progressView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		// errorType 1 selects the no-network message. Every other value shows the no-result
		// message.
		if (errorType == 1) {
			errorInfoView.setText(R.string.no_network);
		} else {
			errorInfoView.setText(R.string.no_result_1);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		setContentView(R.layout.html_view);

		webView = (WebView) findViewById(R.id.html_wv);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(false);
		settings.setSupportZoom(true);

		webView.setInitialScale(100);

		progressView = findViewById(R.id.progress);
		errorView = findViewById(R.id.no_data_confirm);
		this.errorInfoView = ((TextView) this.errorView
				.findViewById(R.id.error_info_id));
		this.errorButton = ((ImageView) this.errorView
				.findViewById(R.id.error_btn));
		this.errorButton.setOnClickListener(new RecipeRetryListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.cancelTask(currentTask);
		currentTask = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatAgent.onResume(this);

		// Stores this instance in a static field of GrowthGuideActivity on each resume, replacing
		// whatever was there.
		GrowthGuideActivity.currentActivity = this;
		if (this.loadedSegment != ServerState.getSourceId()) {
			loadRecipe();
			System.out.println("on resume --- recipe activity");
		}
	}

}
