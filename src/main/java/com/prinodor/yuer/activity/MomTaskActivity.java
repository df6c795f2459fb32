/*
 * Shows the to-do items for one week of the first stored baby's age, with previous and next
 * buttons that move the week between 1 and 116. onCreate either loads the to-do list at once or
 * first gets segment data ready, through a BabyAgeLoadTask or, when no segment version is stored
 * yet, through MainService task 2 and a later call to update(). Each week step toasts the segment
 * title, refreshes the buttons and reloads the list, in that order. A polling EventBus listener is
 * added in onResume and removed in onPause, and it keeps the unread-confirmation badge current.
 */
package com.prinodor.yuer.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.data.TimeSegment;
import com.prinodor.yuer.dispatch.EventBus;
import com.prinodor.yuer.dispatch.Listener;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.helper.ServerState;
import com.prinodor.yuer.provider.BabyProvider;
import com.prinodor.yuer.provider.ConfirmProvider;
import com.prinodor.yuer.provider.SegmentTable;
import com.prinodor.yuer.provider.TodoTable;
import com.prinodor.yuer.service.MainService;
import com.prinodor.yuer.service.ServiceMessage;
import com.prinodor.yuer.service.UpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  Task's list belongs to the mother's task at the home page
 */
public class MomTaskActivity extends ListActivity implements View.OnClickListener,UpdateListener {

	BaseAdapter adapter;
	
	/**
	 * The items shown in the list
	 */
	List items;
	
	/**
	 * Only one load runs at a time: reloadData cancels this task before starting a new one, and
	 * onDestroy cancels it too.
	 */
	private TodoLoadTask loadTask;
	
	TodoTable todoTable;
	SegmentTable dataHelper = null;
	
	/**
	 * The segment LoadTask
	 */
	private BabyAgeLoadTask segmentTask;
	
	/**
	 * Result of BabyProvider.getAllBabies; null or empty means there is no baby and onCreate
	 * leaves the screen. Only the first entry becomes currentBaby.
	 */
	private List babies;
	// keep the current baby
	PhotoItem currentBaby;
	
	private View noDataView;
	private TextView errorInfoText;
	private ImageView errorButton;
	
	ListView listView;
	private ImageView nextButton;
	private ImageView previousButton;
	
	/**
	 * Segment id for the shown week, kept within 1..116 by the button handlers; seeded from
	 * ServerState.getSourceId() in onCreate and used as the lookup id in showBabyAge.
	 */
	int currentWeek;
	
	View progressView;
	
	/**
	 * Checked and cleared in onResume. Because it is static, a flag set while no instance is in
	 * front is still seen by the next instance that resumes.
	 */
	static boolean needReload = false;
	
	ImageView notificationIcon;
	TextView unreadCountView;
	
	private EventBus observerManager;
	
	/**
	 * Null means onResume neither registers nor starts polling; after clearObserver it is rebuilt
	 * only once the confirmation list has been opened.
	 */
	Listener observer;
	
	/**
	 *  when there is no baby, the boolean indicates the current activity has been closed
	 */
	private boolean redirecting = false;
	
	/**
	 * Set to 1 when the confirmation icon is clicked, so that onResume() creates the listener again.
	 */
	private int confirmFlag = 0;
	
	/**
	 * the event when click on each list item
	 */
	private AdapterView.OnItemClickListener itemClickListener = new TodoItemClickListener(this);

	/**
	 * Puts the screen into its loading state (only the progress view visible) and swaps any
	 * running load for a fresh one, so a late result from an older week cannot replace the current
	 * load.
	 */
	private void reloadData() {
		if (loadTask != null) {
			AppUtils.cancelTask(loadTask);
			loadTask = null;
		}

		noDataView.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		
		// The task is given the source id from ServerState at the time it starts, not the local
		// currentWeek field.
		loadTask = new TodoLoadTask(this, ServerState.getSourceId());
		loadTask.execute();
	}
	
	/**
	 * Age pre or next button dynamic showing
	 */
	void updateWeekButtons() {
		// Week 1 or below disables previous, 116 or above disables next, and anything in between
		// enables both. A button is re-enabled only if it is disabled now, so its background is
		// set just once; for example, stepping from 116 to 115 takes the last branch and turns
		// next back on.
		if (currentWeek <= 1) {
			previousButton.setBackgroundResource(R.drawable.moment_previous_nodo);
			previousButton.setEnabled(false);
			if (!nextButton.isEnabled()) {
				nextButton.setBackgroundResource(R.drawable.moment_next);
				nextButton.setEnabled(true);
			}
		} else if (currentWeek >= 116) {
			if (!previousButton.isEnabled()) {
				previousButton.setBackgroundResource(R.drawable.moment_previous);
				previousButton.setEnabled(true);
			}
			nextButton.setBackgroundResource(R.drawable.moment_next_nodo);
			nextButton.setEnabled(false);
		} else {
			if (!previousButton.isEnabled()) {
				previousButton.setBackgroundResource(R.drawable.moment_previous);
				previousButton.setEnabled(true);
			}
			if (!nextButton.isEnabled()) {
				nextButton.setBackgroundResource(R.drawable.moment_next);
				nextButton.setEnabled(true);
			}
		}
	}
	
	/** Displays baby's age */
	private void showBabyAge() {
		// Looks up the segment for currentWeek, publishes it as ServerState.mainSource, then
		// toasts its group followed by its title.
		String title = "";
		String group = "";
		// Requires a segment to exist for currentWeek, because item is used without a null check.
		TimeSegment item = new SegmentTable().getSegmentById(this, currentWeek);
		ServerState.mainSource = item;
		title = item.getTitle();
		group = item.getGroup();
		
		/** format the baby's age text */
		if (currentWeek >= 45 && currentWeek <= 88) {
			// For weeks 45..88 a title starting with "第" loses that character, and the number
			// before "个月" is reduced by one. For example, "第5个月" becomes "5个月", position is 1, age
			// goes from 5 to 4 and the result is "4个月". For "第1个月" age becomes 0, so the title
			// stays "1个月". A parse failure is logged and leaves the stripped title.
			try {
				if (title.indexOf("第") == 0) {
					title = title.substring(1);
					int position = title.indexOf("个月");
					int age = 0;
					String suffix = null;
					if (position == -1 || position == 0) {
					} else {
						age = Integer.valueOf(title.substring(0, position));
						age = age - 1;
						suffix = title.substring(position);
					}

					if (age > 0 && !"".equals(suffix)) {
						title = age + suffix;
					}
				}
			} catch (Exception e) {
				Log.e("ArticleActivity -- ", "format baby age error --- " + e.getMessage());
			}
		}
		Toast.makeText(this, group + title, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Static entry point for code outside the instance to run the private reloadData.
	 */
	static void reload(MomTaskActivity activity) {
		activity.reloadData();
	}

	/** Shows the number of unread confirmations on the title icon and starts its animation. */
	static void refreshConfirmation(MomTaskActivity activity) {
		// Counts the rows whose read_flag is 0 with an aggregate projection; a cursor with no
		// first row counts as zero. The finally block closes the cursor even when reading fails.
		Cursor cursor = activity.getContentResolver().query(ConfirmProvider.CONFIRM_URI, new String[] { "count(_id)" }, "read_flag=?",
				new String[] { "0" }, null);
		int unread;
		try {
			if (cursor.moveToFirst())
				unread = cursor.getInt(0);
			else
				unread = 0;
		} finally {
			cursor.close();
		}
		if (unread != 0) {
			activity.notificationIcon.setBackgroundResource(R.drawable.log_anim);
			activity.unreadCountView.setVisibility(View.VISIBLE);
			activity.unreadCountView.setText(String.valueOf(unread));
		} else {
			activity.notificationIcon.setBackgroundResource(R.drawable.com_anim);
			activity.unreadCountView.setText("0");
			activity.unreadCountView.setVisibility(View.GONE);
		}
		// Both backgrounds are cast to AnimationDrawable, so each must be an animation list.
		// Starting it is posted to the icon's message queue instead of being called here.
		AnimationDrawable animation = (AnimationDrawable) activity.notificationIcon.getBackground();
		activity.notificationIcon.post(new AnimationStartRunnable(activity, animation));
	}

	/**
	 * After this, onPause skips removal and onResume skips registration until confirmFlag brings a
	 * new listener.
	 */
	static void clearObserver(MomTaskActivity activity) {
		activity.observer = null;
	}
	
    /**
     * State 1 shows the no-network text and any other value shows the no-result text; the progress
     * view is left unchanged.
     */
    public final void showEmptyState(int state) {
        listView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        if (state == 1)
            errorInfoText.setText(R.string.no_network);
        else
            errorInfoText.setText(R.string.no_result_1);

    }
    
    /**
     * Called through MainService.listeners; args[0] must be the fetched segment version as a
     * String. Segment loading starts only when it equals the stored version, so a mismatch leaves
     * the screen waiting.
     */
    @Override
    public final void update(Object... args) {
        String currentVersion = (String) args[0];
        String localVersion = PrefsHelper.getString(this, "all_segment_version");
        if (currentVersion.equals(localVersion)) {
            segmentTask = new BabyAgeLoadTask(this);
            segmentTask.execute(new Void[0]);
        }
    }
	
	/**
	 * The title icon and the badge both open the confirmation list and set confirmFlag so that
	 * onResume can rebuild the listener. Previous and next do nothing at the bounds; for example,
	 * next at week 116 is ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.titleView: {
				confirmFlag = 1;
				com.stats.agent.StatAgent.onEvent(this, "notification_click");
				Intent intent = new Intent(this, ConfirmListActivity.class);
				startActivity(intent);
				break;
			}
			
			case R.id.tx_nums: {
				confirmFlag = 1;
				com.stats.agent.StatAgent.onEvent(this, "notification_click");
				Intent intent = new Intent(this, ConfirmListActivity.class);
				startActivity(intent);
				break;
			}
			
			/**
			 * pre_iv
			 */
			case R.id.pre_iv: {
				if (currentWeek > 1) {
					currentWeek--;
					showBabyAge();
					updateWeekButtons();
					reloadData();
				}
				break;
			}
			/**
			 * next_iv
			 */
			case R.id.next_iv: {
				if (currentWeek < 116) {
					currentWeek++;
					showBabyAge();
					updateWeekButtons();
					reloadData();
				}
				break;
			}
			default: {
				break;
			}
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		babies = BabyProvider.getAllBabies(this);
		// With no baby the layout is never set, so redirecting makes onResume skip every step that
		// touches views.
		if (babies == null || babies.size() == 0) {
			redirecting = true;
			Intent intent = new Intent("com.prinodor.yuer.MomTaskActivity");
			startActivity(intent);
			finish();
			Toast.makeText(this, getString(R.string.no_baby_confirm), Toast.LENGTH_SHORT).show();
		} else {
			currentBaby = (PhotoItem)this.babies.get(0);
			
			/** Pre-loading the layout data to the view. */
			setContentView(R.layout.mom_task_home);
			
			/** get the unread message numbers,
			 *  when clicks on the view,goes to details page */
			notificationIcon = (ImageView) findViewById(R.id.titleView);
			notificationIcon.setOnClickListener(this);
			unreadCountView = (TextView) findViewById(R.id.tx_nums);
			unreadCountView.setOnClickListener(this);
			
			previousButton = (ImageView) findViewById(R.id.pre_iv);
			previousButton.setOnClickListener(this);
			nextButton = (ImageView) findViewById(R.id.next_iv);
			nextButton.setOnClickListener(this);
			
			// Must be set before updateWeekButtons reads it.
			currentWeek = ServerState.getSourceId();
			 
			updateWeekButtons();
			listView = getListView();
			listView.setOnItemClickListener(itemClickListener);
			
			items = new ArrayList();
			adapter = new TodoAdapter(this);
			listView.setAdapter(adapter);

			progressView = findViewById(R.id.progress);
			noDataView = findViewById(R.id.no_data_confirm);
			errorInfoText = (TextView) noDataView.findViewById(R.id.error_info_id);
			errorButton = (ImageView) noDataView.findViewById(R.id.error_btn);
			errorButton.setOnClickListener(new MomTaskRefreshListener(this));

			todoTable = new TodoTable();
			// check the data version
			if (ServerState.mainSource != null && ServerState.backupSource == null) {
				// A mainSource without a backupSource means the segment is already chosen, so
				// to-do items load at once.
				reloadData();
			} else {
				// An empty stored version means there is no segment data yet. Task 2 is queued
				// only if it is not already pending, and this activity waits for update();
				// otherwise segments load now.
				String currentVersion = PrefsHelper.getString(this, "all_segment_version");
				if ("".equals(currentVersion)) {
					if (!MainService.hasTask(2))
						MainService.addTask(new ServiceMessage(2, null));
					MainService.listeners.add(this);
				} else {
					segmentTask = new BabyAgeLoadTask(this);
					segmentTask.execute(new Void[0]);
				}
			}

			/** initialize the listener, the receiver push message and refresh */
			observer = new MomTaskCallback(this);
			observerManager = EventBus.getInstance();
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		AppUtils.cancelTask(loadTask);
		if (segmentTask != null)
			AppUtils.cancelTask(segmentTask);
	}

	protected void onPause() {
		// Pairs with the addListener in onResume, so no polling callback reaches a paused screen.
		super.onPause();
		com.stats.agent.StatAgent.onPause(this);
		if (observer != null)
			this.observerManager.removeListener(observer);
	}

    protected void onResume() {
    	
        super.onResume();
        com.stats.agent.StatAgent.onResume(this);
        if(!redirecting){
    		 if(needReload){
    			 needReload = false;
    			 reloadData();
    		 }
    		 
    		 // Rebuilds the listener on return from the confirmation list, then clears the flag so
    		 // it is rebuilt only once.
    		 if(confirmFlag==1 && observer==null){
    			 observer = new MomTaskCallback(this);
    			 confirmFlag=0;
    		 }
    		 
    		 if(observer != null){
    			 this.observerManager.addListener(observer);
    			 this.observerManager.startPolling();
    		 }
        }
    }
}
