/*
 * Shows one stored baby moment and lets the user step through a list of moments, edit and save the
 * text, delete the moment, or share it. onCreate picks the list and index, either from the
 * application's cached list or by loading every moment from MomentProvider and searching for the
 * one passed in the intent. showMoment fills the views and calls tileBackground, which builds a
 * stacked background sized to the text and image. Saving writes to the provider, queues a sync
 * task when an account and network exist, then updates the cached list or marks it for refresh.
 * Sharing sets the static ShareState fields of the SNS library before it starts
 * UpdateStatusActivity, or calls the library's direct share methods.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.webauth.AuthSession;
import com.sdk.webauth.listener.AuthResultListener;
import com.stats.agent.StatAgent;
import com.prinodor.yuer.ImageLoader;
import com.prinodor.yuer.R;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.provider.MomentProvider;
import com.prinodor.yuer.service.MainService;
import com.prinodor.yuer.service.ServiceMessage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every button on the main layout is routed through the single onClick switch by passing this as
 * the listener. The popup's platform buttons use shareClickListener instead.
 */
public class BabyMomentDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * Static, so it is shared by every instance and reached through the class name. It is assigned
	 * in onCreate before any other member reads it.
	 */
	public static YuerApplication app;
	/**
	 * Set only when external storage is mounted. Otherwise it keeps its earlier value, which
	 * starts as null.
	 */
	static String momentDir = null;
	private PhotoItem baby;
	public Button titleButton;
	public ImageView moreButton;
	public ImageView shareButton;
	public TextView ageText;
	public TextView dateText;
	public LinearLayout addressLayout;
	public TextView addressText;
	public ImageView momentImage;
	public ImageView huodongImage;
	public LinearLayout detailLayout;
	public EditText detailEdit;
	public Button previousBtn;
	public Button nextBtn;
	public Button saveBtn;
	public ScrollView contentScroll;
	/**
	 * Holds BabyMoment items. When it is the application's cached list, setMessage on an item is
	 * seen by every holder of that list.
	 */
	public List moments;
	public BabyMoment moment;
	/**
	 * Index into moments. A value of -1 from the intent means no index was supplied.
	 */
	public int position;
	/**
	 * The intent action, which saveMoment compares to choose between a refresh flag and patching
	 * the cache in place.
	 */
	public String action;
	/**
	 * Compared with 800 to choose imageWidth and the minimum background height.
	 */
	public int screenHeight;
	public int imageWidth;
	/**
	 * Reset to zero at the start of each tileBackground call, so no earlier moment's height
	 * carries over.
	 */
	public int contentHeight=0;
	public int page = 1;
	public int pageSize = 10;
	/**
	 * Fetched lazily the first time editing starts or a save happens.
	 */
	public InputMethodManager inputManager;
	
	PopupWindow sharePopup;
	public RelativeLayout kaixinLayout;
	public SharedPreferences prefs;
	public AuthSession kaixinAuth;
	/**
	 * While this is null, the kaixin button starts authorization instead of sharing at once.
	 */
	public String kaixinToken;
	//share listener
	private View.OnClickListener shareClickListener = new ShareClickListener(this);
	/**
	 * 分享完毕后回调
	 */
	com.umeng.api.sns.ResultCallback shareCallback = new ShareCallback(this);
	//kaixin auth listener
	AuthResultListener authListener = new KaixinAuthListener(this);
	
	/**
	 * share to the chosen platform, other platforms go through the status update page
	 */
	static void shareTo(BabyMomentDetailActivity activity, int platform){
		// Platforms are matched by ordinal int. Each of the three direct branches picks the
		// picture or the text call by using hasImage.
		if(platform == com.umeng.api.sns.SharePlatform.SINA.ordinal()){
			// hasImage only checks that the path is not empty. If the file is missing,
			// getImageBytes gives an empty array.
			if(activity.hasImage())
				com.umeng.api.sns.SnsManager.sharePictureSina(activity, activity.getImageBytes(), activity.getShareText(), activity.shareCallback);
			else
				com.umeng.api.sns.SnsManager.shareTextSina(activity, activity.getShareText(), activity.shareCallback);
		}else if(platform == com.umeng.api.sns.SharePlatform.RENR.ordinal()){
			if(activity.hasImage())
				com.umeng.api.sns.SnsManager.sharePictureRenr(activity, activity.getImageBytes(), activity.getShareText(), activity.shareCallback);
			else
				com.umeng.api.sns.SnsManager.shareTextRenr(activity, activity.getShareText(), activity.shareCallback);
		}else if(platform == com.umeng.api.sns.SharePlatform.TENC.ordinal()){
			if(activity.hasImage())
				com.umeng.api.sns.SnsManager.sharePictureTenc(activity, activity.getImageBytes(), activity.getShareText(), activity.shareCallback);
			else
				com.umeng.api.sns.SnsManager.shareTextTenc(activity, activity.getShareText(), activity.shareCallback);
		}else{
			// Any other platform value goes to the status page. Only the thumbnail path is passed
			// as the picurl extra, and ShareState.picture is left as it was.
			Intent intent = new Intent(activity, UpdateStatusActivity.class);
			if(activity.hasImage()){
				com.umeng.api.core.ShareState.text = activity.getShareText();
				intent.putExtra("picurl", activity.moment.getThumbnailPath());
				com.umeng.api.core.ShareState.contentType = com.umeng.api.core.ShareContentType.PICTURE;
				com.umeng.api.core.ShareState.needsAuthorize = false;
			}else{
				com.umeng.api.core.ShareState.text = activity.getShareText();
				com.umeng.api.core.ShareState.contentType = com.umeng.api.core.ShareContentType.TEXT;
				com.umeng.api.core.ShareState.needsAuthorize = false;
			}
			activity.startActivity(intent);
		}
	}
	
	/**
	 * Writes the text, the current time in milliseconds as a string, and state 2 to the row with
	 * this moment id. The local row must be updated first, because the sync below re-reads it so
	 * that the task carries the new values.
	 */
	final void saveMoment(String content){
		moment.setMessage(content);
		ContentValues updateValues = new ContentValues();
		updateValues.put("moment_detail", content);
		updateValues.put("last_update", String.valueOf(System.currentTimeMillis()));
		updateValues.put("state", Integer.valueOf(2));
		MomentProvider.updateById(this, MomentProvider.MOMENT_URI, moment.getMomentId(), updateValues);
		
		// With no network, the edit stays only in the local row with its state set.
		if(NetUtil.isNetworkConnected(this)){
			Map accountMap = PrefsHelper.getSyncAccount(this);
			String userName = (String) accountMap.get("sync_account_email");
			String password = (String) accountMap.get("sync_account_password");
			// Needs both stored credentials and a non-null getId, which is a different value from
			// getMomentId used for the local row.
			if(userName != null && password != null && moment.getId() != null){
				BabyMoment updatedMoment = MomentProvider.getMoment(this, ContentUris.withAppendedId(MomentProvider.MOMENT_URI, moment.getMomentId()));
				Map paramsMap = new HashMap();
				paramsMap.put("email", userName);
				paramsMap.put("password", password);
				paramsMap.put("babyMomentBean", updatedMoment);
				// Queues ServiceMessage code 6 with the email, password and re-read moment for
				// MainService to process.
				MainService.addTask(new ServiceMessage(6, paramsMap));
			}
		}
		if(action != null && action.equals("com.prinodor.yuer.activity.BabyMomentActivity")){
			BabyMomentDetailActivity.app.setNeedRefresh(true);
		}else{
			// The cached entry is patched only when position is inside the list.
			if(BabyMomentDetailActivity.app.getMoments() != null && BabyMomentDetailActivity.app.getMoments().size() > position){
				((BabyMoment)BabyMomentDetailActivity.app.getMoments().get(position)).setMessage(content);
			}
		}
		// Logged on every call, including saves made from the exit dialog listener.
		StatAgent.onEvent(this, "moments_edit_click");
	}
	/**
	 * set page data
	 */
	private void showMoment(){
		// The text is shown as tag + "的" + baby caption, or left blank when there is no tag.
		ageText.setText(((moment.getTag() == null)||("".equals(moment.getTag()))) ? "" : (moment.getTag() + "的" + baby.getCaption()));
		// The photo date is stored as a string of milliseconds. Long.parseLong throws
		// NumberFormatException when it is null or not numeric.
		dateText.setText(AppUtils.formatRelativeTime(Long.parseLong(moment.getPhotoDate())));
		if((moment.getLocation() == null)||("".equals(moment.getLocation()))){
			addressLayout.setVisibility(View.GONE);
		}else{
			addressLayout.setVisibility(View.VISIBLE);
			addressText.setText(moment.getLocation());
		}
			
		detailEdit.setText(moment.getMessage());
		// The text starts read-only. startEditing turns focus on again, and each navigation calls
		// this method, which resets it to read-only.
		detailEdit.setCursorVisible(false);//不获取焦点  
		detailEdit.setFocusable(false);
		detailEdit.setFocusableInTouchMode(false);
		if((moment.getThumbnailPath() == null) || ("".equals(moment.getThumbnailPath())))
			momentImage.setVisibility(View.GONE);
		else{
			momentImage.setVisibility(View.VISIBLE);
			// A null result clears the image, so the previous moment's picture does not stay on
			// screen while the user navigates.
			Drawable drawable = ImageLoader.getInstance().getDrawableAsync(moment, new ImageLoadListener(this));
			if(drawable != null){
				int intrinsicWidth = drawable.getIntrinsicWidth();
				int intrinsicHeight = drawable.getIntrinsicHeight();
				ViewGroup.LayoutParams para = momentImage.getLayoutParams();
				// Scales the image height to the fixed display width while keeping the aspect
				// ratio. Multiplying before dividing keeps integer precision. For example, a
				// 600x400 drawable with imageWidth 290 gives 400*290/600 = 193.
				para.height = intrinsicHeight * imageWidth / intrinsicWidth;
				momentImage.setPadding(0, 5, 0, 5);
				momentImage.setLayoutParams(para);
				momentImage.setImageDrawable(drawable);
			}else{
				momentImage.setImageDrawable(null);
			}
		}
		// Must run after the image height is set, because tileBackground reads momentImage's
		// layout height.
		tileBackground();
		// Cleared when not 1, so the overlay does not carry over from the previously shown moment.
		if(moment.getHeightPx() == 1){
			huodongImage.setImageResource(R.drawable.huodong_moment1);
		}else
			huodongImage.setImageDrawable(null);
	}
	
	/**
	 * Builds the EditText background by stacking copies of one tile vertically. The height comes
	 * from the text length and is raised to a screen-based minimum. For example, a 40-character
	 * message with a 40 px tile gives ceil(40/15.0)=3, so 120 px. On a 1280 px screen the minimum
	 * is 1280-390=890, or 890-193=697 when a 193 px image is shown.
	 */
	final void tileBackground(){
		contentHeight = 0;
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.moment_detail_middle);
		// Dividing by 15.0 forces floating division so ceil rounds up. Integer division would give
		// 40/15=2. The compound assignment casts the double result back to int.
		if((moment.getMessage()!=null) && (moment.getMessage().length() > 0))
			contentHeight += Math.ceil(moment.getMessage().length()/15.0)*bitmap.getHeight();
		
		if((moment.getThumbnailPath() == null) || ("".equals(moment.getThumbnailPath()))){
			if (contentHeight < (screenHeight < 800 ? (screenHeight-220) : (screenHeight-390)))
				contentHeight = screenHeight < 800 ? (screenHeight-220) : (screenHeight-390);
		}else{
			if((contentHeight + momentImage.getLayoutParams().height) < (screenHeight < 800 ? (screenHeight-220) : (screenHeight-390)))
				contentHeight = (screenHeight < 800 ? (screenHeight-220) : (screenHeight-390)) - momentImage.getLayoutParams().height;
		}
		
		// Only reached when there is no message and the computed minimum is not positive. One tile
		// keeps the bitmap height above zero, which createBitmap requires.
		if(contentHeight == 0)
			contentHeight = bitmap.getHeight();
		
		// Integer ceiling division. For example, 697 with a 40 px tile gives (697+39)/40=18 tiles,
		// so a 720 px bitmap.
		int repeatCount = (contentHeight + bitmap.getHeight() - 1) / bitmap.getHeight(); // round up
		Bitmap resultBitmap = Bitmap.createBitmap(
			bitmap.getWidth(), repeatCount * bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(resultBitmap);
		int y = 0;
		for (int i = 0; i < repeatCount; i++) {
			canvas.drawBitmap(bitmap, 0, y, null);
			y += bitmap.getHeight();
		  }
		detailEdit.setBackgroundDrawable(new BitmapDrawable(this.getResources(), resultBitmap));
	}
	
	/**
	 * make the detail text editable and show the soft keyboard
	 */
	static void startEditing(BabyMomentDetailActivity activity){
		// Focusable must be set to true before requestFocus, otherwise the request has no effect.
		if(activity.inputManager == null)
			activity.inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity.detailEdit.setCursorVisible(true);
		activity.detailEdit.setFocusable(true);
		activity.detailEdit.setFocusableInTouchMode(true);
		activity.detailEdit.requestFocus();
		Editable text = activity.detailEdit.getText();
		// Places the cursor after the last character, so typing appends to the existing text.
		Selection.setSelection(text, text.length());
		// toggleSoftInput flips the keyboard state. It shows the keyboard only if the keyboard is
		// currently hidden.
		activity.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * @return share text
	 */
	final String getShareText(){
		// A null message or URL becomes an empty string. With both null the result is a single
		// space.
		return ((moment.getMessage() == null)?"":moment.getMessage()) + " " + ((moment.getShareUrl()== null)?"":moment.getShareUrl());
	}
	
	/**
	 * ask the user to confirm deleting the moment
	 */
	static void confirmDelete(BabyMomentDetailActivity activity){
		// Only asks the user. BabyMomentDeleteConfirmListener handles the confirmed choice, and
		// the event below is logged when the dialog is shown, not when the user confirms.
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(activity);
		deleteDialog.setTitle("删除时光");
		deleteDialog.setMessage("是否确定删除此时光？");
		deleteDialog.setPositiveButton(R.string.ok, new BabyMomentDeleteConfirmListener(activity));
		deleteDialog.setNegativeButton(R.string.cancel, new DialogDismissListener(activity));
		deleteDialog.show();
		StatAgent.onEvent(activity, "moments_delete_click");
	}
	/**
	 * Reads the thumbnail file, decodes it and re-encodes it as PNG. The quality value 100 has no
	 * effect on PNG. Callers check hasImage first, because a null path would fail in new File.
	 */
	final byte[] getImageBytes(){
		BufferedInputStream in = null;
		try {
			 in = new BufferedInputStream(new FileInputStream(new File(moment.getThumbnailPath())));
		} catch (IOException e) {
			e.printStackTrace();
			// a missing picture gives no bytes
			return new byte[0];
		}
		// decodeStream returns null for data it cannot decode, which the null check below turns
		// into an empty array.
		final Bitmap bitMap= BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// an unreadable picture gives no bytes either
		if (bitMap != null)
			bitMap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	/**
	 * Checks only that the path is non-empty. It does not check that the file exists.
	 */
	final boolean hasImage(){
		return  !((moment.getThumbnailPath() == null) || ("".equals(moment.getThumbnailPath())));
	}
	/**
	 * share the moment text and image through the status update page
	 */
	final void shareAsStatus(){
		Intent intent = new Intent(this, UpdateStatusActivity.class);
		com.umeng.api.core.ShareState.contentType = com.umeng.api.core.ShareContentType.TEXT;
		com.umeng.api.core.ShareState.needsAuthorize = false;
		com.umeng.api.core.ShareState.text = ((moment.getMessage() == null)?"":moment.getMessage()) + " " + ((moment.getShareUrl()== null)?"":moment.getShareUrl());
		if(!((moment.getThumbnailPath() == null) || ("".equals(moment.getThumbnailPath())))){
			com.umeng.api.core.ShareState.contentType = com.umeng.api.core.ShareContentType.PICTURE;
			intent.putExtra("picurl", moment.getThumbnailPath());
			com.umeng.api.core.ShareState.picture = getImageBytes();
		}
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.titleLeft:
			finish();
			break;
		case R.id.previousBtn:
			// Moving back always re-enables next, since a later item now exists. Reaching index 0
			// disables previous.
			int previous = position - 1;
			if(previous >= 0){
				nextBtn.setBackgroundResource(R.drawable.moment_next_button);
				nextBtn.setEnabled(true);
				if(previous == 0){
					previousBtn.setBackgroundResource(R.drawable.moment_previous_nodo);
					previousBtn.setEnabled(false);
				}
				position = previous;
				moment = (BabyMoment) moments.get(position);
				showMoment();
			}
			break;
		case R.id.nextBtn:
			int next = position + 1;
			// This mirrors the previous case. Reaching the last index disables next, and previous
			// is always re-enabled.
			if(next <= (moments.size()-1) ){
				previousBtn.setBackgroundResource(R.drawable.moment_pre_button);
				previousBtn.setEnabled(true);
				if(next == (moments.size()-1) ){
					nextBtn.setBackgroundResource(R.drawable.moment_next_nodo);
					nextBtn.setEnabled(false);
				}
				position = next;
				moment = (BabyMoment) moments.get(position);
				showMoment();
			}
			break;
		// Restores the read-only state and hides the keyboard before reading the text.
		case R.id.saveBtn:
			if(inputManager == null)
				inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
			detailEdit.setCursorVisible(false);
			detailEdit.setFocusable(false);
			detailEdit.setFocusableInTouchMode(false);
			detailEdit.clearFocus();
			inputManager.hideSoftInputFromWindow(detailEdit.getWindowToken(), 0);
			String detail = detailEdit.getText().toString().trim();
			// Does nothing when both the trimmed edit and the stored message are empty. Otherwise
			// the toast shows even when the text is unchanged.
			if(!(("".equals(detail)) && ((moment.getMessage() == null) || ("".equals(moment.getMessage())))) ){ 
				// Compares the trimmed edit with the untrimmed stored message. A stored " a"
				// against an edit of "a" therefore still triggers a save.
				if(!detail.equals(moment.getMessage())){
					saveMoment(detail);
				}
				Toast.makeText(BabyMomentDetailActivity.this, "保存成功", Toast.LENGTH_LONG).show();
			}
			// Hides save and shows previous and next again after editing.
			saveBtn.setVisibility(View.GONE);
			previousBtn.setVisibility(View.VISIBLE);
			nextBtn.setVisibility(View.VISIBLE);
			break;
		case R.id.ivMomentImage:
			if((moment.getThumbnailPath() != null) && !"".equals(moment.getThumbnailPath())){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + moment.getThumbnailPath()), "image/*");
				startActivity(intent);
			}
			break;
		case R.id.ivMore:
			AlertDialog.Builder moreBuilder = new AlertDialog.Builder(this);
			// BabyMomentDetailOptionListener receives the chosen index into these three options.
			String[] modifyOptions = { "编辑", "删除", "取消" };
			moreBuilder.setItems(modifyOptions, new BabyMomentDetailOptionListener(this));
			moreBuilder.show();
			break;
		case R.id.ivShare:
			// The popup opens only when the network is up. The share event is logged in both
			// cases.
			if(NetUtil.isNetworkConnected(this)){
				LayoutInflater inflater = LayoutInflater.from(this);
				View momentShareView = inflater.inflate(R.layout.umeng_share_shareto, null);
				RelativeLayout sinaButton = (RelativeLayout)momentShareView.findViewById(R.id.btnToSina);
				sinaButton.setOnClickListener(shareClickListener);
				RelativeLayout renrenButton = (RelativeLayout)momentShareView.findViewById(R.id.btnToRenR);
				renrenButton.setOnClickListener(shareClickListener);
				RelativeLayout tencButton = (RelativeLayout)momentShareView.findViewById(R.id.btnToTenc);
				tencButton.setOnClickListener(shareClickListener);
				RelativeLayout kaixinButton = (RelativeLayout)momentShareView.findViewById(R.id.btnToKaixin);
				kaixinButton.setOnClickListener(shareClickListener);
				sharePopup = new PopupWindow(momentShareView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
				sharePopup.setBackgroundDrawable(new BitmapDrawable());// 加上这句，点击浮层意外的空白处或back键浮层会关闭		
				sharePopup.setFocusable(true);// 要为popWindow设置一个背景才有效
				sharePopup.showAtLocation(tencButton, Gravity.CENTER, 0, 0);//设置layout在PopupWindow中显示的位置
			}else{
				MainService.showNetworkUnavailable(this);
			}
			StatAgent.onEvent(this, "moments_share_click");
			break;
		// When no token is held, it asks for the two listed permissions and authListener receives
		// the result. Otherwise it shares at once through the status page.
		case R.id.btnToKaixin:
			kaixinLayout.setVisibility(View.GONE);
			if(kaixinToken == null){
				String[] permissions = { "basic", "create_records" };
				kaixinAuth = AuthSession.getInstance();
				kaixinAuth.loadSession(this);
				kaixinAuth.authorize(this, permissions, this.authListener);
			}else{
				this.shareAsStatus();
			}
			break;
		
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baby_moment_detail);
		app = (YuerApplication) getApplicationContext();
		// Defaults to -1 when the intent has no index. The moment then comes from the serialized
		// extra.
		position = getIntent().getIntExtra("moment_position", -1);
		action = getIntent().getAction();
		baby = app.getCurrentBaby();
		if (position == -1) {
			moment = (BabyMoment) getIntent().getSerializableExtra("babyMomentBean");
			// Passes the total moment count as the page size, so the first page holds every
			// moment.
			moments = MomentProvider.getMomentsPage(
					BabyMomentDetailActivity.this, baby,
					page, MomentProvider.countMoments(BabyMomentDetailActivity.this));
			// Matches by momentId using intValue, so Integer objects are compared by value. If
			// nothing matches, position stays -1.
			for(int i=0; i<moments.size(); i++){
				if(moment.getMomentId().intValue() == ((BabyMoment)moments.get(i)).getMomentId().intValue()){
					position = i;
					break;
				}
					
			}
		}else{
			// Uses the application's cached list directly, so later setMessage calls change the
			// shared list.
			moments = BabyMomentDetailActivity.app.getMoments();
			moment = (BabyMoment) moments.get(position);
		}
		Display display = this.getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		// For example, a 600x400 drawable at width 420 gets a height of 280.
		if(screenHeight < 800)
			imageWidth = 290;
		else
			imageWidth = 420;
		//Button
		titleButton = (Button)findViewById(R.id.titleLeft);
		titleButton.setOnClickListener(this);
		moreButton = (ImageView)findViewById(R.id.ivMore);
		moreButton.setOnClickListener(this);
		shareButton = (ImageView)findViewById(R.id.ivShare);
		shareButton.setOnClickListener(this);
		//TextView
		ageText = (TextView)findViewById(R.id.tvMomentAge);
		dateText = (TextView)findViewById(R.id.tvDatetaken);
		//LinearLayout
		addressLayout = (LinearLayout)findViewById(R.id.llMomentAddress);
		addressText = (TextView)findViewById(R.id.tvMomentaddress);
		//ImageView
		momentImage = (ImageView)findViewById(R.id.ivMomentImage);
		momentImage.setOnClickListener(this);
		huodongImage = (ImageView)findViewById(R.id.ivHuodong);
		//LinearLayout
		detailLayout = (LinearLayout)findViewById(R.id.llMomentDetail);
		//EditText
		detailEdit = (EditText)findViewById(R.id.tvMomentdetail);
		//Button
		previousBtn = (Button)findViewById(R.id.previousBtn);
		previousBtn.setOnClickListener(this);
		// With a single-item list, index 0 is also the last index, so both buttons end up
		// disabled.
		if(position == 0){
			previousBtn.setBackgroundResource(R.drawable.moment_previous_nodo);
			previousBtn.setEnabled(false);
		}
		nextBtn = (Button)findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		if(position == (moments.size() -1) ){
			nextBtn.setBackgroundResource(R.drawable.moment_next_nodo);
			nextBtn.setEnabled(false);
		}
		saveBtn = (Button)findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);
		
		contentScroll = (ScrollView)findViewById(R.id.svMomentContent);
		if(screenHeight >= 800)
			contentScroll.setPadding(0, 0, 0, 30);		
		// Needs the views, the position and imageWidth assigned above.
		showMoment();
		
		// This runs after the screen is populated. The early return only ends onCreate, and the
		// moment stays visible.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			momentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yuermoment/";
		} else {
			Toast.makeText(this, "请检查SD卡是否正常", Toast.LENGTH_LONG).show();
			return;
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	

	@Override
	// 捕捉返回事件按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Compares the trimmed edit with the trimmed stored message. A difference shows the save
		// dialog and consumes the key, while equal text lets the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String content = detailEdit.getText().toString().trim();
			if((("".equals(content)) && ((moment.getMessage() == null) || ("".equals(moment.getMessage())))) )
				return super.onKeyDown(keyCode, event);
			else if(!content.equals(moment.getMessage() == null ? "" : moment.getMessage().trim())){
				// 创建退出对话框
				AlertDialog.Builder closeDialog = new AlertDialog.Builder(this);
				closeDialog.setTitle("保存时光");
				closeDialog.setMessage("编辑内容尚未保存，是否保存？");
				closeDialog.setPositiveButton(R.string.ok, new BabyMomentDetailExitListener(this, content));
				closeDialog.setNegativeButton(R.string.cancel, new BabyMomentDetailCloseListener(this));
				closeDialog.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause() {
	  super.onPause();
	  // StatAgent.onPause and onResume are called as a pair from the matching lifecycle callbacks.
	  StatAgent.onPause(this);
	}
	  
	@Override
	protected void onResume() {
	  super.onResume();
	  StatAgent.onResume(this);
	}

	
}
