/*
 * Home screen for the first stored baby: a rounded photo, a collapsible growth text, a horizontal
 * moments gallery, shortcuts to the guide, recipe and game screens, and an unread-confirmation
 * badge. onCreate registers a close receiver, sends the user to AddBadyActivity when there is no
 * baby, and otherwise starts the confirmation and push services and builds views sized by screen
 * height. It may also register with the last known location, and it loads segment data through
 * MyBabyAgeTask, MyBabyDataTask or a later update() from MainService. On each resume it starts
 * MyBabyLoadThread, adds gallery placeholders and registers the polling listener. onPause removes
 * the listener and copies ServerState.backupSource into mainSource.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinodor.yuer.DeviceIdProvider;
import com.prinodor.yuer.ImageLoader;
import com.prinodor.yuer.R;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.data.ServerConfig;
import com.prinodor.yuer.dispatch.EventBus;
import com.prinodor.yuer.dispatch.Listener;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.helper.ServerState;
import com.prinodor.yuer.helper.ThumbnailLoader;
import com.prinodor.yuer.provider.BabyProvider;
import com.prinodor.yuer.provider.ConfirmProvider;
import com.prinodor.yuer.provider.SegmentTable;
import com.prinodor.yuer.service.GetConfirmService;
import com.prinodor.yuer.service.MainService;
import com.prinodor.yuer.service.PushService;
import com.prinodor.yuer.service.ServiceMessage;
import com.prinodor.yuer.service.UpdateListener;
import com.prinodor.yuer.view.ExpandableTextView;

import java.util.Date;
import java.util.List;

public class MyBabyActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener,UpdateListener {
	/**
	 * Side in pixels of each gallery tile: 100 when the screen is under 800 pixels high, otherwise
	 * 180. It must be set before any tile or placeholder is built.
	 */
	public int imageSize;

	private List babies;
	Long ageSeconds;
	/**
	 * Index of the first baby, handed to the settings editor from onClick.
	 */
	private int currentBabyId;
	/**
	 * The 800-pixel threshold on this value picks the tile size, the photo corner radius and the
	 * growth text's font and padding.
	 */
	private int screenHeight;
	PhotoItem currentBaby;
	DeviceIdProvider pushHelper;
	/**
	 * True once onCreate has redirected for lack of a baby; onResume then does nothing beyond the
	 * superclass call.
	 */
	private boolean redirecting = false;
	
	GestureDetector gestureDetector;
	
	/** baby photo */
	private ImageView babyPhoto;
	/** settings */
	private ImageView settingButton;
	
	TextView babyInfoText;
	/** text display */
	ExpandableTextView growthView;
	
	private TextView errorInfoText;
	View progressView;
	View noDataView;
	private ImageView errorButton;
	
	private View guideView;
	private View shipuView;
	private View gameView;
	
	LinearLayout momentContainer;
	List moments;
	/**
	 * showGrowthInfo reads element 0 of this list as a ServerConfig.
	 */
	List growthArticles;
	HorizontalScrollView momentScroll;
	
	Listener babyObserver;
	
	private EventBus observerManager;
	
	SegmentTable dataHelper = null;
	ImageView titleIcon;
	
	/** the baby growth display layout */
	private LinearLayout growthContent;
	
	/** unread message count */
	TextView unreadCountView;
	
	/**
	 * Segment loader started from onCreate or update(); onDestroy cancels it.
	 */
	private MyBabyDataTask versionTask;
	
	/**
	 * Set to 1 when the confirmation icon is clicked, so that onResume() creates the listener again.
	 */
	private int confirmFlag=0;
	
	public boolean dispatchTouchEvent(MotionEvent event){
		return super.dispatchTouchEvent(event);
	}
	
	/** Adds a moment with its photo and date to the gallery. */
	static void addMomentView(MyBabyActivity activity, BabyMoment moment) {
		// Each moment adds an imageSize square frame plus a 5 px spacer to momentContainer. The
		// photo is imageSize - 6 on each side with 2 px margins, and the date sits along the
		// bottom. With imageSize 180 the photo is 174 by 174.
		FrameLayout frame = new FrameLayout(activity);
		frame.setLayoutParams(new FrameLayout.LayoutParams(activity.imageSize, activity.imageSize));
		frame.setBackgroundResource(R.drawable.moment_gallery_item_bg);
		frame.setOnClickListener(new MyBabyMomentClickListener(activity, moment));
		ImageView photoView = new ImageView(activity);
		TextView dateView = new TextView(activity);
		FrameLayout.LayoutParams dateParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dateParams.gravity = Gravity.BOTTOM;
		dateParams.setMargins(2, 2, 2, 2);
		dateView.setLayoutParams(dateParams);
		dateView.setGravity(Gravity.CENTER);
		dateView.setTextSize(10.0F);
		dateView.setTextColor(activity.getResources().getColor(R.color.gray));
		dateView.setBackgroundResource(R.drawable.moment_gallery_text_bg);
		// moment.getPhotoDate() must be a numeric string holding epoch milliseconds. Anything else
		// throws NumberFormatException.
		dateView.setText(AppUtils.formatDate(new Date(Long.parseLong(moment.getPhotoDate()))));
		activity.momentContainer.addView(frame);
		View paddingView = new View(activity);
		paddingView.setLayoutParams(new ViewGroup.LayoutParams(5, activity.imageSize));
		activity.momentContainer.addView(paddingView);
		// A null or empty thumbnail path leaves the photo blank.
		if (moment.getThumbnailPath() != null && !"".equals(moment.getThumbnailPath())) {
			// The tag records which path this view expects. MyBabyImageCallback uses it
			// to match late async results to the right view.
			photoView.setTag(moment.getThumbnailPath());
			// A non-null drawable is shown at once; otherwise the view stays blank and the
			// callback is left with the later result.
			Drawable drawable = ImageLoader.getInstance().getDrawableAsync(moment, new MyBabyImageCallback(activity));
			if (drawable != null)
				photoView.setImageDrawable(drawable);
			else
				photoView.setImageDrawable(null);
		} else {
			photoView.setImageDrawable(null);
		}
		photoView.setAdjustViewBounds(true);
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		FrameLayout.LayoutParams photoParams = new FrameLayout.LayoutParams(activity.imageSize - 6, activity.imageSize - 6);
		photoParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		photoParams.setMargins(2, 2, 2, 2);
		photoView.setLayoutParams(photoParams);
		frame.addView(photoView);
		frame.addView(dateView);
	}
	
	/**
	 * Prefers the last GPS fix and falls back to the network provider; returns null when neither
	 * has one, and the callers then skip registration.
	 */
	private Location getLastLocation() {
		LocationManager lm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(location == null) 
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return location;
	}
	
	/**
	 * Swaps the progress view for the growth text, taking the text from the first entry's path
	 * field.
	 */
	static void showGrowthInfo(MyBabyActivity activity) {
		// Expects growthArticles (filled by MyBabyLoadTask) to be non-empty with the growth article as
		// its first element. Otherwise this throws.
		ServerConfig info = (ServerConfig) activity.growthArticles.get(0);
		activity.progressView.setVisibility(View.GONE);
		activity.growthView.setVisibility(View.VISIBLE);
		activity.growthView.setContent(info.getPath());
	}
	
	/** Shows the number of unread confirmations on the title icon and starts its animation. */
	static void refreshConfirmation(MyBabyActivity activity) {
		// Counts rows with read_flag 0; an empty cursor counts as zero, and the cursor is closed
		// in finally.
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
			activity.titleIcon.setBackgroundResource(R.drawable.log_anim);
			activity.unreadCountView.setVisibility(View.VISIBLE);
			activity.unreadCountView.setText(String.valueOf(unread));
		} else {
			activity.titleIcon.setBackgroundResource(R.drawable.com_anim);
			activity.unreadCountView.setText("0");
			activity.unreadCountView.setVisibility(View.GONE);
		}
		// Both badge backgrounds must be animation lists for this cast. The start is posted to the
		// icon's message queue.
		AnimationDrawable animation = (AnimationDrawable) activity.titleIcon.getBackground();
		activity.titleIcon.post(new MyBabyAnimationRunnable(activity, animation));
	}
	
	/**
	 * Leaves the activity without a listener until a visit to the confirmation list makes onResume
	 * build a new one.
	 */
	static void clearObserver(MyBabyActivity activity) {
		activity.babyObserver = null;
	}
	
	public final void showRemindButton() {
	    findViewById(R.id.remindBtn).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Opens SpecialActActivity with the application's activity URL in the actUrl extra.
	 */
	public void remindBtnClick(View view) {
	    Intent intent = new Intent();
        intent.setClass(this, SpecialActActivity.class);
        intent.putExtra("actUrl", ((YuerApplication)getApplication()).getActivityUrl());
        startActivity(intent);
	}
	
	public final void hideRemindButton() {
	    findViewById(R.id.remindBtn).setVisibility(View.GONE);
	}
	
	/**
	 * State 1 shows the no-network text and any other value shows no_result. The progress view is
	 * not hidden here.
	 */
	public final void showEmptyState(int state) {
		noDataView.setVisibility(View.VISIBLE);
		growthView.setVisibility(View.GONE);
		if (state == 1)
			errorInfoText.setText(R.string.no_network);
		else
			errorInfoText.setText(R.string.no_result);
	}
	
	/**
	 * Called through MainService.listeners with the fetched version String in args[0]. Data
	 * loading starts only when it equals the stored version.
	 */
	@Override
	public final void update(Object... args) {
		String currentVersion = (String) args[0];
		String localVersion = PrefsHelper.getString(this, "all_segment_version");
		if (currentVersion.equals(localVersion)) {
			versionTask = new MyBabyDataTask(this);
			versionTask.execute(new Void[0]);
		}
	}
	
	/**
	 * Adds one add-moment button and a 5 px spacer. onResume calls this three times on every
	 * resume, each time appending to the container.
	 */
	final void addMomentPlaceholder() {
		ImageView plus = new ImageView(this);
		plus.setImageResource(R.drawable.moment_gallery_add);
		plus.setOnClickListener(new MyBabyAddMomentListener(this));
		momentContainer.addView(plus);
		View paddingView = new View(this);
		paddingView.setLayoutParams(new ViewGroup.LayoutParams(5, imageSize));
		momentContainer.addView(paddingView);
	}
	
	
	/**
	 * Registered in onCreate for the CLOSE_RECVER action and unregistered in onDestroy.
	 */
	private BroadcastReceiver closeReceiver = new MyBabyVisibilityReceiver(this);
	final Handler handler = new MyBabyGalleryHandler(this);

	/**
	 * None of the gesture callbacks consumes an event: each returns false or does nothing.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		Float.compare(100.0F, e2.getY() - e1.getY());
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Both badge views open the confirmation list and set confirmFlag. Guide and game share
	 * GrowthGuideActivity with modes 1 and 3, and recipes go to NativeGuideActivity.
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
			/* click on settings button */
			case R.id.home_set_iv: {
			    EditBadyActivity.launch(this, currentBabyId);
				com.stats.agent.StatAgent.onEvent(this, "setting_click");
				break;
			}
			/* 指南 */
			case R.id.zhinan_view: {
				GrowthGuideActivity.start(this, 1);
				com.stats.agent.StatAgent.onEvent(this, "artical_click");
				break;
			}
			/* 食谱 */
			case R.id.shipu_view: {
			    startActivity(new Intent(this, NativeGuideActivity.class));
				com.stats.agent.StatAgent.onEvent(this, "shipu_click");
				break;
			}
			/* 游戏 */
			case R.id.youxi_view: {
				GrowthGuideActivity.start(this, 3);
				com.stats.agent.StatAgent.onEvent(this, "game_click");
				break;
			}
			default:
			    break;
		}
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before the baby check, so it is also registered when the activity redirects.
		// This is why onDestroy unregisters it on every path.
		IntentFilter filter = new IntentFilter();
		filter.addAction("CLOSE_RECVER");
		registerReceiver(closeReceiver, filter);
		
		WindowManager wm =  getWindowManager();
        Display display = wm.getDefaultDisplay();
        
        this.screenHeight = display.getHeight();
		
		babies = BabyProvider.getAllBabies(this);

		// Without a baby, none of the views, services or listeners below are set up, and
		// redirecting makes onResume skip its work.
		if (babies == null || babies.size() == 0) {
			redirecting = true;
			Intent intent = new Intent(this, AddBadyActivity.class);
			startActivity(intent);
			finish();
		}else{
			// start the service that fetches the confirmations
			startService(new Intent(this, GetConfirmService.class));	
			
			com.stats.agent.StatAgent.c(this);
			com.stats.agent.StatAgent.d(this);
		
			com.dramenia.FeedbackAgent.setReplyNotification(this, com.dramenia.ReplyNotification.AlertDialog);
	        PushService.start(this);
	        
	        pushHelper = new DeviceIdProvider(this);
			
			// Only the first baby is used. Its index and the baby object are shared with the
			// application before the layout is set.
			this.currentBaby = (PhotoItem) this.babies.get(0);
			currentBabyId = currentBaby.getIndex();
			
			((YuerApplication)getApplicationContext()).setCurrentBaby(currentBaby);
			
			setContentView(R.layout.my_baby_home);
			
			if(this.screenHeight < 800)
			    imageSize = 100;
			else
			    imageSize = 180;
			
			titleIcon = (ImageView) findViewById(R.id.titleView);
			titleIcon.setOnClickListener(this);
			unreadCountView = (TextView) findViewById(R.id.tx_nums);
			unreadCountView.setOnClickListener(this);
			
			settingButton = (ImageView) findViewById(R.id.home_set_iv);
			settingButton.setOnClickListener(this);
	
	        babyPhoto = (ImageView) findViewById(R.id.baby_info_iv);
	        // Photo corner radius is 12, or 4 on screens under 800 pixels high; the bundled
	        // default image stands in when the baby has no bitmap.
	        int cornerRadius=12;
	        if(this.screenHeight <800)
	        	cornerRadius=4;
	        if (this.currentBaby.getBitmap() != null)
	        	babyPhoto.setImageBitmap(ThumbnailLoader.roundCorners(this.currentBaby.getBitmap(),cornerRadius));
	        else {
	        	babyPhoto.setImageBitmap(ThumbnailLoader.roundCorners(BitmapFactory.decodeResource(getResources(), R.drawable.default_image),cornerRadius));
	        }
	        
	        growthContent = (LinearLayout) findViewById(R.id.growth_content_view);
	        // Built in code and hidden until showGrowthInfo shows it. The text is capped at four
	        // lines with "..." and an empty expand label.
	        this.growthView = new ExpandableTextView(this);
	        this.growthView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	        this.growthView.setEllipsis("...");
	        this.growthView.setExpandText("");
	        this.growthView.setMaxLineCount(4);
	        if(this.screenHeight <800){
	        	this.growthView.setFontSize(18);
	        	this.growthView.setPadding(10, 10, 20, 0);
	        }else{
	        	this.growthView.setPadding(20, 20, 40, 0);
	        	this.growthView.setFontSize(24);
	        }
	        this.growthView.applyStyle();
	        this.growthContent.addView(growthView);
	        this.growthView.setVisibility(View.GONE);
			
			/** 指南 */
			this.guideView = findViewById(R.id.zhinan_view);
			/** 食谱 */
			this.shipuView = findViewById(R.id.shipu_view);
			/** 游戏 */
			this.gameView = findViewById(R.id.youxi_view);
			
			this.guideView.setOnClickListener(this);
			this.shipuView.setOnClickListener(this);
			this.gameView.setOnClickListener(this);
			babyInfoText = (TextView) findViewById(R.id.baby_info_tv);
			progressView = findViewById(R.id.progress);
			noDataView = findViewById(R.id.no_data_confirm);
			
			errorInfoText = (TextView) noDataView.findViewById(R.id.error_info_id);
			errorButton = (ImageView) noDataView.findViewById(R.id.error_btn);
			
			/** refresh */
			this.errorButton.setOnClickListener(new MyBabyRetryListener(this));

			/** moment gallery */
			this.momentScroll = ((HorizontalScrollView) findViewById(R.id.hsvMoment));
			this.momentContainer = ((LinearLayout) findViewById(R.id.llMoment));
			
			this.gestureDetector = new GestureDetector(this);
			
			ThumbnailLoader.clearCache();
			
			// An empty registration flag means a first registration (mode 1). Otherwise a stored
			// "need_upd", in any letter case, asks for re-registration (mode 2). Both need a last
			// known location, and coordinates are sent as strings.
			String regService = PrefsHelper.getString(this, "service_reg_flag");
			// the service has not been registered yet
			if(regService == null || "".equals(regService)) {
				Location location = this.getLastLocation();
				if(location!=null)
					new ServiceRegisterTask(this, location.getLongitude() + "", location.getLatitude() + "", 1).execute();
			} else {
				if ("need_upd".equalsIgnoreCase(PrefsHelper.getString(this, "'service_upd_flag"))) {
					Location location = this.getLastLocation();
					if(location!=null)
						new ServiceRegisterTask(this, location.getLongitude() + "", location.getLatitude() + "", 2).execute();
				}
			}
			
			// When both sources are set, MyBabyAgeTask runs. Otherwise the stored segment version
			// decides between waiting for MainService task 2, which is queued at most once, and
			// starting MyBabyDataTask at once.
			if (ServerState.mainSource != null && ServerState.backupSource != null) {
				MyBabyAgeTask task = new MyBabyAgeTask(this);
				task.execute(new Void[0]);
			} else {
				String currentVersion = PrefsHelper.getString(this, "all_segment_version");
				if ("".equals(currentVersion)) {
					if (!MainService.hasTask(2))
						MainService.addTask(new ServiceMessage(2, null));
					MainService.listeners.add(this);
				} else {
					versionTask = new MyBabyDataTask(this);
					versionTask.execute(new Void[0]);
				}
			}
			
			/** create the listener that refreshes the messages */
			babyObserver = new MyBabyRefresher(this);
			this.observerManager = EventBus.getInstance();
			
		}
			
	}

	 protected void onDestroy() {
		 super.onDestroy();
		 AppUtils.cancelTask(this.versionTask);
		 
	    // The receiver is registered in every onCreate, including the redirecting one, so it is
	    // unregistered here.
	    if (this.closeReceiver != null)
			unregisterReceiver(this.closeReceiver);
	}

	protected void onPause() {
	  super.onPause();
	  if (this.babyObserver != null) {
		// stop listening for new messages
	    this.observerManager.removeListener(babyObserver);
	  }

	  com.stats.agent.StatAgent.onPause(this);
	  // Runs on every pause and overwrites mainSource with backupSource; other screens read
	  // mainSource, for example in MomTaskActivity's onCreate check.
	  ServerState.mainSource = ServerState.backupSource;
	}

	protected void onResume() {
	  super.onResume();
	  
	  if(!redirecting){
		  com.stats.agent.StatAgent.onResume(this);
	      // A new MyBabyLoadThread starts on each resume, not once per creation.
	      new MyBabyLoadThread(this).start();

	      for(int i = 0; i < 3; i++) {
	    	  addMomentPlaceholder();
	      }
	      
	      /**
			 * Resume the view from background status to front. the listener need to regist again
			 */
			if(confirmFlag==1 && this.babyObserver==null){
				// Rebuilds the listener on return from the confirmation list, then clears the flag
				// so this happens only once.
				this.babyObserver = new MyBabyRefresher(this);
				confirmFlag=0;
			}
			
	      // Registering and starting polling here pairs with the removal in onPause.
	      if(this.babyObserver != null){
	    	// register the listener again and start polling for messages
	    	this.observerManager.addListener(babyObserver);
	 		this.observerManager.startPolling();
	      }
	  }
	}
}
