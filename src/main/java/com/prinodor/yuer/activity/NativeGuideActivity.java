/*
 * Entry screen of the native guide: three tabs, each holding a ListView of top-level categories,
 * with a radio group choosing between them. onCreate builds the tabs and lists and then needs a
 * city name. It reads one from preferences only when at least one baby record exists, and
 * otherwise asks through showCityDialog. Once a city is known, loadMenus starts GuideLoadTask, or
 * shows the no-network panel when offline. Tapping a category opens NativeArticleListActivity for
 * leaf entries and NativeMenuActivity for others, passing the checked radio button id as
 * root_menu.
 */
package com.prinodor.yuer.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.ads.AdView;
import com.prinodor.yuer.R;
import com.prinodor.yuer.data.Category;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.provider.BabyProvider;
import com.prinodor.yuer.provider.CityProvider;
import com.stats.agent.StatAgent;

import java.util.List;

public class NativeGuideActivity extends TabActivity implements
		AdapterView.OnItemClickListener {
	TabHost tabHost;
	PhotoItem baby;
	String cityName;

	View progressView;
	TextView titleView;
	RadioGroup mainRadio;
	Button commIndexButton;
	ListView yihuList;
	ListView banshiList;
	ListView ruyuanList;
	AdView adView;
	View errorView;
	private TextView errorInfoView;
	private ImageView errorButton;

	/**
	 * When offline, no task is started. The spinner is hidden and the error panel shows the
	 * no-network text until the retry button leads here again.
	 */
	final void loadMenus() {
		if (NetUtil.isNetworkConnected(this)) {
			new GuideLoadTask(this, cityName, "0", "0.1").execute();
		} else {
			errorView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			errorInfoView.setText(R.string.no_network);
		}
	}

	protected final void showCityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_city);
		// Rewinds the cursor to before its first row, so the scan below sees every city whatever
		// position the query left it at.
		Cursor cursor = CityProvider.queryCities(this);
		cursor.moveToPosition(-1);

		// -1 means no row is preselected. Column 4 is compared to the current city. With rows A,
		// B, C and cityName B, the loop stops at index 1. If cityName is null or unmatched, the
		// index stays -1 and no row is checked.
		int selectedIndex = -1;
		int index = 0;
		while (cursor.moveToNext()) {
			String item = cursor.getString(4);
			if (item.equals(cityName)) {
				selectedIndex = index;
				break;
			}
			index++;
		}

		// The same cursor backs both the dialog rows, labelled from its city_name column, and
		// GuideCityItemListener. It must therefore stay open while the dialog is up.
		builder.setSingleChoiceItems(cursor, selectedIndex, "city_name",
				new GuideCityItemListener(this, cursor));

		builder.setOnKeyListener(new GuideDialogKeyListener(this));

		// With an empty city table no dialog appears, so a launch without a city and without city
		// rows neither picks a city nor loads menus.
		if (cursor.getCount() > 0) {
			builder.show();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.native_guide_home);

		commIndexButton = (Button) findViewById(R.id.comm_index_btn);
		commIndexButton.setOnClickListener(new GuideClickListener(this));

		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("Tab1").setIndicator("Tab1")
				.setContent(R.id.llYihu));
		tabHost.addTab(tabHost.newTabSpec("Tab2").setIndicator("Tab2")
				.setContent(R.id.llRuyuan));
		tabHost.addTab(tabHost.newTabSpec("Tab3").setIndicator("Tab3")
				.setContent(R.id.llBanshi));

		titleView = (TextView) findViewById(R.id.ac_title);
		titleView.setText(R.string.native_guide);

		errorView = findViewById(R.id.no_data_confirm);
		errorInfoView = ((TextView) errorView.findViewById(R.id.error_info_id));
		errorButton = ((ImageView) errorView.findViewById(R.id.error_btn));
		errorButton.setOnClickListener(new GuideShowListener(this));

		yihuList = (ListView) findViewById(R.id.lvYihu);
		yihuList.setOnItemClickListener(this);

		ruyuanList = (ListView) findViewById(R.id.lvRuyuan);
		ruyuanList.setOnItemClickListener(this);

		banshiList = (ListView) findViewById(R.id.lvBanshi);
		banshiList.setOnItemClickListener(this);

		mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mainRadio.setOnCheckedChangeListener(new GuideTabChangeListener(this));
		// The change listener is set just above, so checking rbRuyuan fires it once here and makes
		// rbRuyuan the starting tab.
		mainRadio.check(R.id.rbRuyuan);

		progressView = findViewById(R.id.progress);

		adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new GuideAdListener(this));

		// The saved city is read only when a baby record exists. Otherwise cityName stays null and
		// the dialog below is the only way it gets set.
		List items = BabyProvider.getAllBabies(this);
		if (items != null && items.size() > 0) {
			baby = (PhotoItem) items.get(0);
			cityName = PrefsHelper.getString(this, "city_name");
		}

		// The two checks complement each other. A missing city opens the picker, and in that case
		// loading is not started here.
		if (cityName == null || "".equals(cityName)) {
			showCityDialog();
		}

		if (cityName != null && !"".equals(cityName)) {
			loadMenus();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Category entry = (Category) parent.getItemAtPosition(position);
		// Entries with leaf 1 open an article list directly. Any other value opens
		// NativeMenuActivity to go one level deeper.
		if (entry.getLeaf() == 1) {
			Intent intent = new Intent(this, NativeArticleListActivity.class);
			intent.putExtra("title", entry.getTitle());
			intent.putExtra("city", cityName);
			intent.putExtra("menu_id", String.valueOf(entry.getCategoryId()));
			// root_menu is the checked radio id, for example R.id.rbYihu. The article list uses it
			// to choose its header image and back-key behaviour.
			intent.putExtra("root_menu", mainRadio.getCheckedRadioButtonId());
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, NativeMenuActivity.class);
			intent.putExtra("title", entry.getTitle());
			intent.putExtra("city", cityName);
			intent.putExtra("menu_id", String.valueOf(entry.getCategoryId()));
			intent.putExtra("root_menu", mainRadio.getCheckedRadioButtonId());
			startActivity(intent);
		}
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
