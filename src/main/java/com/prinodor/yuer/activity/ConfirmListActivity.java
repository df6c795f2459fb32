/*
 * Shows reminder notices in a pull-to-refresh list, with an empty state and a per-item popup for
 * voting a notice useful or not. onCreate first groups notices by confirm_time. If there are no
 * groups, or nothing is unread and the count query gives no row, it shows the empty state;
 * otherwise it starts ConfirmListInitTask. The two cursor readers turn rows into Announcement
 * objects, in forward or reverse order, and close the cursor. Items gathered in pendingItems are
 * marked read in the provider on each pause and then cleared.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.Announcement;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.provider.CommonDataProvider;
import com.prinodor.yuer.provider.ConfirmProvider;
import com.prinodor.yuer.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConfirmListActivity extends Activity implements OnClickListener{
	private static final String LOG_TAG = "ConfirmListActivity";

	/**
	 * Package-visible fields like this one can be reached by the listener and task classes built
	 * with this activity.
	 */
	List                 confirmItems;
	PullToRefreshListView confirmListView;
	View progressView;
	private View emptyView;
	private TextView emptyText;
	private ImageView emptyActionButton;
	PopupWindow          optionsPopup;
	/**
	 * The readers map columns 0 to 4 by index, so with this projection confirm_time fills the icon
	 * field and read_flag fills the order field.
	 */
	Uri        queryUri;
	String[] projection;
	/**
	 * Notices waiting to be marked read; flushed and cleared in onPause.
	 */
	List pendingItems;
	
	int screenHeight;
	/**
	 * Smallest unread _id, or 0 when the query gave no row; 0 also stops newer pages from loading
	 * in onCreate.
	 */
	int firstUnreadId = 0;
	int pageSize = 10;
	int itemCount = 0;
	int pendingCount = 0;
	ImageView bannerView;
	boolean moreNewerPages = true;
	private Button backButton;
	private ConfirmListInitTask loadTask;

	/**
	 * First _id of each confirm_time group, in ascending time order.
	 */
	List timeHeaderIds;
	BaseAdapter         listAdapter;
	
	private AbsListView.OnScrollListener scrollListener = new ConfirmListScrollListener(this);

   /**
    * Does nothing when no popup is open, so callers need not check.
    */
   final void dismissPopup() {
       
       if (optionsPopup != null) {
           optionsPopup.dismiss();
           optionsPopup = null;
       }
   }

	boolean listLoaded = false;

	/**
	 * The popup is built anew for each item, so its listeners are bound to the tapped item.
	 */
	void showOptionsPopup(View anchor, Announcement item) {
		dismissPopup();

		if (optionsPopup == null) {
			View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.confirm_anniu, null);
			ImageView usefulView = (ImageView) popupView.findViewById(R.id.youyong);
			ImageView uselessView = (ImageView) popupView.findViewById(R.id.meiyong);
			usefulView.setOnClickListener(new ConfirmUsefulClickListener(this, item));
			uselessView.setOnClickListener(new ConfirmUselessClickListener(this, item));
			popupView.setOnClickListener(new ConfirmDialogCloseListener(this));
			optionsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			optionsPopup.setOutsideTouchable(true);
		}
		if (optionsPopup.isShowing()) {
			optionsPopup.dismiss();
		}
		// Popup offsets differ between small and large screens
		if (screenHeight < 800) {
			// Coordinates are window pixels from the top left. On this branch an anchor with top
			// 100 puts the popup at x 70, y 144. Tops from 0 to 36 use the fixed y 74, and a
			// negative top, a row partly scrolled off, shows no popup. Taller screens follow the
			// same rule with 51, 90 and 130.
			if (anchor.getTop() > 36) {
				optionsPopup.showAtLocation(confirmListView, Gravity.NO_GRAVITY, 70, anchor.getTop() + 44);
			} else if (anchor.getTop() >= 0) {
				optionsPopup.showAtLocation(confirmListView, Gravity.NO_GRAVITY, 70, 74);
			}
		} else if (anchor.getTop() > 51) {
			optionsPopup.showAtLocation(confirmListView, Gravity.NO_GRAVITY, 120, anchor.getTop() + 90);
		} else if (anchor.getTop() >= 0) {
			optionsPopup.showAtLocation(confirmListView, Gravity.NO_GRAVITY, 120, 130);
		}
	}

	/**
	 * Hides the progress view and shows the empty message; the list view itself is left unchanged.
	 */
	private void showEmptyState() {

		progressView.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyText.setText("没有提醒记录!");
	}

	/**
	 * Runs min(_id) per confirm_time group. Times 10:00 with ids 3 and 5 and 11:00 with id 7 give
	 * [3, 7]. The GROUP BY rides in the selection text because query has no grouping argument, so
	 * it works only if the provider puts the selection into the SQL as is. Ids are boxed to
	 * Integer, hence the suppressed warning.
	 */
	@SuppressWarnings("boxing")
	private void loadTimeHeaderIds() {
		
		timeHeaderIds = new LinkedList();
		Cursor cursor = 
			getContentResolver().query(queryUri, new String[]{"confirm_time", "min(_id)"}, "(1=1) group by confirm_time", null, " confirm_time asc");
		try {
			int firstId;
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				firstId = cursor.getInt(1);
				timeHeaderIds.add(firstId);
			}
		} finally {
			cursor.close();
		}
	}
	

	/**
	 * Moves past the last row and steps back, so rows with ids 1, 2, 3 give the list 3, 2, 1. A
	 * row that throws is logged and skipped. The cursor is closed here, so callers must not use it
	 * afterwards.
	 */
	static List readConfirmsDescending(Cursor cursor) {

		List confirms = new LinkedList();
		try {
			int rowCount;
			rowCount = cursor.getCount();
			cursor.moveToPosition(rowCount);

			Announcement confirmInfo = null;
				while (cursor.moveToPrevious()) {

				try {
					confirmInfo = new Announcement();
					confirmInfo.setCode(cursor.getInt(0));
					confirmInfo.setLabel(cursor.getString(1));
					confirmInfo.setLevel(cursor.getInt(2));
					confirmInfo.setIconUrl(cursor.getString(3));
					confirmInfo.setOrder(cursor.getInt(4));
					confirms.add(confirmInfo);

				} catch (Exception e) {
					Log.e(LOG_TAG, "read cursor error " + e.getMessage());
				}

			}
		} finally {
			cursor.close();
		}
		return confirms;
	}

	/**
	 * Same mapping as readConfirmsDescending but in cursor order into an ArrayList; it also closes
	 * the cursor.
	 */
	static List readConfirms(Cursor cursor) {

		List confirms = new ArrayList();
		try {
			Announcement confirmInfo = null;
			
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {

				try {
					confirmInfo = new Announcement();
					confirmInfo.setCode(cursor.getInt(0));
					confirmInfo.setLabel(cursor.getString(1));
					confirmInfo.setLevel(cursor.getInt(2));
					confirmInfo.setIconUrl(cursor.getString(3));
					confirmInfo.setOrder(cursor.getInt(4));
					confirms.add(confirmInfo);

				} catch (Exception e) {
					Log.e(LOG_TAG, "read cursor error " + e.getMessage());
				}

			}
		} finally {
			cursor.close();
		}
		return confirms;
	}

	void showThanksToast() {
		Toast.makeText(this, R.string.thank_trackback, Toast.LENGTH_SHORT).show();
	}

	/** No newer page is left to load. */
	static void markListEnd(ConfirmListActivity activity) {
		activity.moreNewerPages = false;
	}

	/** The "nothing new" placeholder row was replaced by real rows. */
	static void onPlaceholderRemoved(ConfirmListActivity activity) {
		activity.listLoaded = true;
	}

	/** Counts a vote on a notice. */
	static void recordClick(ConfirmListActivity activity) {
		activity.showThanksToast();
	}
   
   @Override
   public void onBackPressed() {
       
       // Closes an open popup before the screen is left.
       dismissPopup();
       super.onBackPressed();
   }

	
	@Override
	public void onClick(View view) {

		Intent intent;
		switch (view.getId()) {
		case R.id.back_iv:
			
			finish();
			break;
 
		case R.id.ivBanner:
			
			intent = new Intent(ConfirmListActivity.this,
					ExerActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_info_list);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		// Screen height selects the popup offsets in showOptionsPopup.
		screenHeight = display.getHeight();
		backButton = (Button) findViewById(R.id.back_iv);
		backButton.setOnClickListener(this);
		confirmListView = (PullToRefreshListView) findViewById(R.id.list);
		progressView = findViewById(R.id.progress);
		emptyView = findViewById(R.id.no_data_confirm);
		emptyText = (TextView)emptyView.findViewById(R.id.error_info_id);
		emptyActionButton = (ImageView)emptyView.findViewById(R.id.error_btn);
		emptyActionButton.setVisibility(View.GONE);

		confirmItems = new LinkedList();

		pendingItems = new LinkedList();

		queryUri = ConfirmProvider.CONFIRM_URI;
		projection = new String[] { 
	  				"_id",
	          	    "confirm_content",
	          	    "confirm_type",
	  				"confirm_time",
	  				"read_flag" };
		// Must run before the emptiness check below, which reads timeHeaderIds.
		loadTimeHeaderIds();
		confirmListView
				.setOnRefreshListener(new ConfirmListLoadMoreListener(this));
	   confirmListView.setOnScrollListener(scrollListener);
	   confirmListView.setOnTouchListener(new ConfirmListTouchListener(this));
	   
		bannerView = (ImageView)findViewById(R.id.ivBanner);
		bannerView.setOnClickListener(this);

		if (timeHeaderIds == null || timeHeaderIds.size() <= 0) {
			showEmptyState();
		} else {

			// Looks up the first unread notice; firstUnreadId stays 0 if the cursor has no row.
			Cursor cursor = getContentResolver().query(queryUri,
					new String[] { "min(_id)" },
					"read_flag=?",
					new String[] { "0" }, null);

			try {
				if (cursor.moveToFirst()) {
					firstUnreadId = cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
			boolean shortList = false;
			// With nothing unread, no newer page is loaded and the list loads only if the count
			// query gives a row.
			if (firstUnreadId == 0) {
				moreNewerPages = false;
				cursor = getContentResolver().query(
						queryUri,
		        					new String[]{"count(_id)"}, null, 
		        					null, null);
				try {
					if (!cursor.moveToFirst()) {
						shortList = true;
					}
				} finally {

					cursor.close();
				}
			}
			// shortList is set only when the count query returns no row; every other case starts
			// the initial load.
			if (shortList) {

				showEmptyState();

			} else {

				loadTask = new ConfirmListInitTask(this);
				loadTask.execute();
			} 
		}
		
		// Runs whether or not the list turned out empty.
		ConfirmEventLoadTask eventTask;
		eventTask = new ConfirmEventLoadTask(this);
		eventTask.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.cancelTask(loadTask);
		loadTask = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.stats.agent.StatAgent.onPause(this);
		// Flushing and clearing on each pause keeps a later pause from marking the same items
		// again.
		if (pendingItems != null && pendingItems.size() > 0) {
			CommonDataProvider.markConfirmInfosRead(pendingItems);
			pendingItems.clear();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.stats.agent.StatAgent.onResume(this);
       // A popup left over from before the pause is closed on return.
       this.dismissPopup();
	}
}
