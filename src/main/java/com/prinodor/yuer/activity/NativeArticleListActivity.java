/*
 * Lists the articles under one menu entry and opens the tapped one in
 * NativeArticleContentActivity. onCreate reads the title, city, menu id, root menu and collection
 * flag from the launching intent, wires the views and calls loadArticles. loadArticles starts
 * ArticleListTask when a network is connected and shows the error panel otherwise. onItemClick
 * marks a tapped entry in the adapter's readStates, and onResume refreshes the adapter so those
 * marks show after returning. The back key can switch from the list to the detail layout before
 * the activity closes.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.stats.agent.StatAgent;
import com.prinodor.yuer.R;
import com.prinodor.yuer.data.Category;
import com.prinodor.yuer.helper.NetUtil;

import java.util.ArrayList;
import java.util.List;

public class NativeArticleListActivity extends Activity implements
		AdapterView.OnItemClickListener {

	ListView articleList;
	ArticleListAdapter adapter;
	List items = new ArrayList();
	String menuId;
	String pageTitle;
	String cityName;
	View progressView;
	TextView titleView;
	ProgressDialog loadingDialog;
	View errorView;
	View detailLayout;
	TextView articleTitleView;
	TextView addressView;
	TextView telView;
	TextView descriptionView;
	ImageView articleImage;
	LinearLayout addressLayout;
	LinearLayout telLayout;
	LinearLayout descriptionLayout;
	LinearLayout faqLayout;
	AdView adView;
	int rootMenu;
	boolean fromCollection;
	private TextView errorInfoView;
	private ImageView errorButton;

	/**
	 * When offline, nothing is requested. The spinner is hidden and the error panel shows the
	 * no-network message, and a new attempt needs another call here.
	 */
	final void loadArticles() {
		if (NetUtil.isNetworkConnected(this)) {
			new ArticleListTask(this, cityName, menuId, "0.1").execute();
		} else {
			errorView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			errorInfoView.setText(R.string.no_network);
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.native_article_list);
		loadingDialog = new ProgressDialog(this);

		pageTitle = getIntent().getStringExtra("title");
		cityName = getIntent().getStringExtra("city");
		menuId = getIntent().getStringExtra("menu_id");
		// root_menu holds the radio button id of the guide tab the user started from, or 0 if
		// absent. It picks the header image below and changes how the back key is handled.
		rootMenu = getIntent().getIntExtra("root_menu", 0);
		fromCollection = getIntent().getBooleanExtra("isCollection", false);

		articleList = (ListView) findViewById(R.id.lvNativeArticleList);
		articleList.setOnItemClickListener(this);

		progressView = findViewById(R.id.progress);

		titleView = (TextView) findViewById(R.id.ac_title);
		titleView.setText(pageTitle);

		detailLayout = findViewById(R.id.llDetail);
		articleTitleView = (TextView) findViewById(R.id.tvArticleTitle);
		articleTitleView.getPaint().setFakeBoldText(true);
		articleImage = (ImageView) findViewById(R.id.ivArticleTitle);
		// Only these two tab ids choose an image. Any other root menu, including 0 or rbBanshi,
		// keeps whatever the layout defines.
		if (rootMenu == R.id.rbYihu) {
			articleImage.setImageResource(R.drawable.hospital);
		} else if (rootMenu == R.id.rbRuyuan) {
			articleImage.setImageResource(R.drawable.kindergarten);
		}
		addressView = (TextView) findViewById(R.id.tvAddress);
		telView = (TextView) findViewById(R.id.tvTel);
		descriptionView = (TextView) findViewById(R.id.tvDescription);
		addressLayout = (LinearLayout) findViewById(R.id.llAddress);
		telLayout = (LinearLayout) findViewById(R.id.llTel);
		descriptionLayout = (LinearLayout) findViewById(R.id.llDescription);
		faqLayout = (LinearLayout) findViewById(R.id.llFaq);

		faqLayout.setOnClickListener(new ArticleListShowListener(this));

		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new ArticleListAdListener(this));

		errorView = findViewById(R.id.no_data_confirm);
		this.errorInfoView = ((TextView) this.errorView
				.findViewById(R.id.error_info_id));
		this.errorButton = ((ImageView) this.errorView
				.findViewById(R.id.error_btn));
		this.errorButton.setOnClickListener(new ArticleListRetryListener(this));
		// Loading starts only after every view it touches is assigned, because the offline branch
		// writes to errorView, progressView and errorInfoView.
		loadArticles();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Category entry = (Category) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, NativeArticleContentActivity.class);
		// The extra is added only for these two fixed title strings, the same titles that
		// onKeyDown exempts from its back-key step.
		if (pageTitle.equals("常见问题") || pageTitle.equals("综合问题")) {
			intent.putExtra("common_question", "常见问题");
		}
		intent.putExtra("article_title", entry.getTitle());
		intent.putExtra("city", cityName);
		// The category id is sent as a string, the same form in which onCreate here reads menu_id.
		intent.putExtra("menu_id", String.valueOf(entry.getCategoryId()));
		intent.putExtra("isCollection", fromCollection);
		intent.putExtra("root_menu", rootMenu);
		startActivity(intent);
		// Marks the entry read by its category id. The list redraws with the mark on the next
		// onResume, which calls notifyDataSetChanged.
		adapter.readStates.put(entry.getCategoryId(), true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// If the list is visible, the first back press hides it and shows the detail layout
		// instead of leaving. Once the list is hidden the condition fails, so the next press
		// reaches super and closes the screen. Lists opened from rbBanshi or under either question
		// title skip this step and close at once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& rootMenu != R.id.rbBanshi
				&& !pageTitle.equals("常见问题")
				&& !pageTitle.equals("综合问题")
				&& articleList.isShown()) {
			articleList.setVisibility(View.GONE);
			detailLayout.setVisibility(View.VISIBLE);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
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

		// adapter is never assigned in this class itself, so it may still be null on resume, and
		// the check avoids calling through null.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
