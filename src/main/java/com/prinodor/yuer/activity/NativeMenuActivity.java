/*
 * Middle level of the guide: lists the child categories of one menu id and sends each tapped entry
 * to NativeArticleListActivity. onCreate reads the title, city and menu id from the intent, wires
 * the views and calls loadMenu. loadMenu starts MenuLoadTask when connected and otherwise shows
 * the no-network panel.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.prinodor.yuer.R;
import com.prinodor.yuer.data.Category;
import com.prinodor.yuer.helper.NetUtil;
import com.stats.agent.StatAgent;

public class NativeMenuActivity extends Activity implements AdapterView.OnItemClickListener {

	ListView menuList;
	String menuId;
	String menuTitle;
	String cityName;
	View progressView;
	TextView titleView;
	View errorView;
	AdView adView;
	private TextView errorInfoView;
	private ImageView errorButton;

	/**
	 * When offline, no task is started. The spinner is hidden and the error panel stays up until
	 * loadMenu runs again from the retry button's listener.
	 */
	final void loadMenu() {
		if (NetUtil.isNetworkConnected(this)) {
			new MenuLoadTask(this, cityName, menuId, "0.1").execute();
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
		setContentView(R.layout.native_menu);

		menuTitle = getIntent().getStringExtra("title");
		cityName = getIntent().getStringExtra("city");
		menuId = getIntent().getStringExtra("menu_id");

		menuList = (ListView) findViewById(R.id.lvNativeMenu);
		menuList.setOnItemClickListener(this);

		progressView = findViewById(R.id.progress);

		titleView = (TextView) findViewById(R.id.ac_title);
		titleView.setText(menuTitle);

		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new MenuAdListener(this));

		errorView = findViewById(R.id.no_data_confirm);
		errorInfoView = ((TextView) errorView.findViewById(R.id.error_info_id));
		errorButton = ((ImageView) errorView.findViewById(R.id.error_btn));
		errorButton.setOnClickListener(new MenuRetryListener(this));
		
		// Called last, so the error panel and its text view already exist for the offline branch.
		loadMenu();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Category entry = (Category) parent.getItemAtPosition(position);
		Intent intent = new Intent(this, NativeArticleListActivity.class);
		intent.putExtra("title", entry.getTitle());
		intent.putExtra("city", cityName);
		intent.putExtra("menu_id", String.valueOf(entry.getCategoryId()));
		// root_menu is forwarded unchanged from this screen's own intent (0 if absent), which
		// keeps the starting tab across the extra level. isCollection is not sent, so the article
		// list reads it as false.
		intent.putExtra("root_menu", getIntent().getIntExtra("root_menu", 0));
		startActivity(intent);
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
	}

}
