package com.prinodor.yuer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.agent.StatAgent;
import com.prinodor.yuer.R;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.dispatch.EventBus;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.helper.StorageConfig;
import com.prinodor.yuer.helper.WebServer;
import com.prinodor.yuer.provider.BabyProvider;
import com.prinodor.yuer.provider.MomentProvider;
import com.prinodor.yuer.service.MainService;
import com.prinodor.yuer.service.UpdateListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝时光：时光列表（分页）、相册和Wi-Fi浏览三种模式
 */
public class BabyMomentActivity extends Activity implements UpdateListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/** the application keeps the shown list (getMoments) and the last added moment id */
	static YuerApplication momentStore;
	/** the baby whose age labels the moments */
	static PhotoItem baby;
	/** 1-based page last loaded into the list */
	static int pageIndex = 1;
	/**
	 * Moments asked from MomentProvider.getMomentsPage per page; pageIndex counts pages from 1.
	 */
	static int pageSize = 10;
	/**
	 * List row that refreshViews scrolls back to; 0 is the top and needs no selection.
	 */
	static int currentPosition = 0;
	/**
	 * From MomentProvider.countMoments(this), which takes no baby; it is shown as the total in the
	 * bottom bar.
	 */
	static int totalCount = 0;
	static int screenWidth;
	/**
	 * Half the screen width, e.g. 480 px wide gives 240.
	 */
	static int thumbnailHeight;
	static ListView momentList;
	static MomentAdapter momentAdapter;
	static GridView albumGrid;
	static AlbumAdapter albumAdapter;

	/** 0 list, 1 album, 2 wifi */
	int viewMode = 0;
	View listLayout;
	View listHeader;
	View wifiLayout;
	View bottomBar;
	ImageView modeIcon;
	TextView tagText;
	AnimationDrawable loadingAnimation;

	private View loadingLayout;
	private View emptyLayout;
	private View syncButton;
	private TextView totalText;
	private TextView wifiText;
	private WebServer webServer;
	private int webPort;
	private MomentRefresher refresher;
	private EventBus observerManager;

	/**
	 * Album cells are half the screen wide, 9:10 high.
	 */
	static int[] getAlbumItemSize(Context context) {
		// Example: a 720 px wide screen gives 360 x 324 cells.
		int width = context.getResources().getDisplayMetrics().widthPixels / 2;
		return new int[] { width, width * 9 / 10 };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_moment);
		momentStore = (YuerApplication) getApplicationContext();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		thumbnailHeight = screenWidth / 2;

		modeIcon = (ImageView) findViewById(R.id.ivViewMode);
		modeIcon.setOnClickListener(this);
		loadingLayout = findViewById(R.id.llLoading);
		listHeader = findViewById(R.id.llListHeader);
		tagText = (TextView) findViewById(R.id.tvMomentTag);
		listLayout = findViewById(R.id.llMomentList);
		wifiLayout = findViewById(R.id.llWifi);
		wifiText = (TextView) findViewById(R.id.tvWifiAddress);
		emptyLayout = findViewById(R.id.llEmpty);
		findViewById(R.id.btnAddMoment).setOnClickListener(this);
		syncButton = findViewById(R.id.btnSyncMoment);
		syncButton.setOnClickListener(this);
		bottomBar = findViewById(R.id.llBottomBar);
		totalText = (TextView) findViewById(R.id.tvMomentTotal);

		momentList = (ListView) findViewById(R.id.lvMoments);
		momentList.setOnItemClickListener(this);
		momentAdapter = new MomentAdapter(this);
		albumGrid = (GridView) findViewById(R.id.gvAlbums);
		albumAdapter = new AlbumAdapter(this, new ArrayList());
		albumGrid.setAdapter(albumAdapter);

		// The first page must be in the adapter before refreshViews decides between the list and
		// the empty view.
		reloadMoments();
		momentList.setOnScrollListener(new MomentScrollListener(this));
		refreshViews();

		// MainHandler finds this screen by name to report finished downloads and syncs
		MainService.listeners.add(this);
		// Added to the event bus in onResume and removed in onPause, so it only hears events while
		// this screen is in front.
		refresher = new MomentRefresher(this);
		observerManager = EventBus.getInstance();
	}

	/**
	 * Loads the first page again, for the current baby.
	 */
	void reloadMoments() {
		baby = momentStore.getCurrentBaby();
		if (baby == null) {
			// With no baby stored at all, baby stays null and the page below is fetched with a
			// null baby.
			List babies = BabyProvider.getAllBabies(this);
			// no baby chosen on the my-baby tab yet: the first one, as MainActivity does
			if (babies != null && babies.size() > 0) {
				baby = (PhotoItem) babies.get(0);
				momentStore.setCurrentBaby(baby);
			}
		}
		// A reload always starts again from the first page and the top row.
		pageIndex = 1;
		currentPosition = 0;
		totalCount = MomentProvider.countMoments(this);
		// Cleared before appending, so a reload never leaves the old rows in front of the new
		// ones.
		momentAdapter.clearMoments();
		momentAdapter.appendMoments(MomentProvider.getMomentsPage(this, baby, pageIndex, pageSize), true);
	}

	/**
	 * Shows the views of the current mode, or the empty view when there is no moment.
	 */
	void refreshViews() {
		// Emptiness comes from the list adapter in every mode, album mode included.
		boolean empty = momentAdapter.getCount() == 0;
		emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
		// the sync offer only makes sense without a sync account
		syncButton.setVisibility(PrefsHelper.getSyncAccount(this).get("sync_account_email") == null ? View.VISIBLE : View.GONE);
		if (viewMode == 0) {
			listLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
			listHeader.setVisibility(empty ? View.GONE : View.VISIBLE);
			// Positions past the rows loaded so far are skipped instead of selected.
			if (currentPosition > 0 && currentPosition < momentAdapter.getCount())
				momentList.setSelection(currentPosition);
		} else if (viewMode == 1) {
			// Album groups are rebuilt on every refresh while album mode is shown.
			albumAdapter.setAlbums(MomentProvider.groupMoments(this, baby));
		}
		bottomBar.setVisibility(viewMode == 2 ? View.GONE : View.VISIBLE);
		totalText.setText(getString(R.string.moment_total, totalCount));
		// Posted, so the animation starts once the image view is attached; started directly from
		// onCreate it would not run.
		if (momentStore.isDownloading()) {
			loadingLayout.setVisibility(View.VISIBLE);
			ImageView loadingImage = (ImageView) findViewById(R.id.ivLoading);
			loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
			loadingImage.post(new AnimationStarter(this, loadingAnimation));
		}
	}

	void hideLoading() {
		// Null until refreshViews has shown the loading view once.
		if (loadingAnimation != null)
			loadingAnimation.stop();
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Starts the local web server that shows the moments to a browser on the same Wi-Fi.
	 */
	void switchToWifiMode() {
		// One server per screen, reused when Wi-Fi mode is chosen again and stopped in onDestroy.
		if (webServer == null) {
			try {
				webPort = 8080;
				// the first free port from 8080 on, at most 100 tries; a taken port fails below
				while (!NetUtil.isPortAvailable(webPort) && webPort < 8180)
					webPort++;
				// A failure leaves webServer null, so choosing Wi-Fi mode again tries again from
				// 8080.
				webServer = new WebServer(webPort, new File(StorageConfig.yuerMomentDir), this);
			} catch (IOException e) {
				Toast.makeText(this, R.string.moment_wifi_failed, Toast.LENGTH_LONG).show();
				return;
			}
		}
		// The address a browser on the same network opens: the device's local IP and the chosen
		// port.
		wifiText.setText("http://" + NetUtil.getLocalIpAddress() + ":" + webPort);
	}

	/**
	 * values[0]: 1 = the last page of moments was downloaded, 2 = a sync finished.
	 */
	public void update(Object... values) {
		// Any other value, a non-Integer value or an empty call is ignored.
		if (values.length > 0 && (Integer.valueOf(1).equals(values[0]) || Integer.valueOf(2).equals(values[0]))) {
			if (loadingAnimation != null && loadingAnimation.isRunning())
				hideLoading();
			reloadMoments();
			refreshViews();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivViewMode:
			String[] modes = { getString(R.string.moment_mode_list), getString(R.string.moment_mode_album),
					getString(R.string.moment_mode_wifi) };
			new AlertDialog.Builder(this).setTitle(R.string.moment_view_mode)
					.setItems(modes, new ViewModeClickListener(this)).show();
			break;
		case R.id.btnAddMoment:
			startActivity(new Intent(this, AddMomentActivity.class));
			break;
		case R.id.btnSyncMoment:
			new AlertDialog.Builder(this).setTitle(R.string.register_title)
					.setMessage(R.string.moment_register_message)
					.setPositiveButton(R.string.moment_register, new RegisterClickListener(this))
					.setNegativeButton(R.string.cancel, new DismissClickListener(this)).show();
			break;
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// the detail screen pages through momentStore.getMoments(), the list shown here
		Intent intent = new Intent(this, BabyMomentDetailActivity.class);
		// The action names this screen as the caller of the detail screen.
		intent.setAction("com.prinodor.yuer.activity.BabyMomentActivity");
		intent.putExtra("moment_position", position);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatAgent.onResume(this);
		// A full reload takes precedence over adding the single new moment.
		if (momentStore.isNeedRefresh()) {
			// a moment was edited or deleted on the detail screen
			momentStore.setNeedRefresh(false);
			reloadMoments();
			refreshViews();
		} else if (momentStore.isMomentAdded()) {
			// AddMomentActivity saved a moment: add it and select it
			momentStore.setMomentAdded(false);
			// Counted again so the total includes the new moment.
			totalCount = MomentProvider.countMoments(this);
			momentAdapter.addMoment(MomentProvider.getMoment(this,
					ContentUris.withAppendedId(MomentProvider.MOMENT_URI, momentStore.getLastMomentId())));
			refreshViews();
		}
		observerManager.addListener(refresher);
		observerManager.startPolling();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatAgent.onPause(this);
		observerManager.removeListener(refresher);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removed so the service no longer calls back into a destroyed screen.
		MainService.listeners.remove(this);
		// Stopping the server frees its port for the next start.
		if (webServer != null)
			webServer.stop();
	}
}
