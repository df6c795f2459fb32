/*
 * Edit screen for one stored baby, opened through launch with a baby id. It loads the record,
 * fills in the name, birthday, avatar, gender and push switch, and on save writes them back and
 * starts the main screen. The avatar menu, birthday picker and photo results come from
 * CommBadySetActivity, whose onActivityResult runs after this class handles the register result.
 * The sync row either asks to clear the linked account or opens RegisterActivity; that screen's
 * result sets the account label and reloads syncSettings. The launching activity is kept in a
 * static field so that a save can finish it too.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.helper.ServerState;
import com.prinodor.yuer.provider.BabyProvider;

import java.util.Calendar;
import java.util.Map;

public class EditBadyActivity extends CommBadySetActivity implements
		OnClickListener {
	
	public YuerApplication app;
	private TextView titleText;
	private Button saveButton;
	EditText nameEdit;
	private ImageView pushSwitch;
	
	/**
	 * Holds 0, 1 or -1, set by the three gender icons; updateGenderIcons shows the third icon for
	 * any value other than 0 or 1.
	 */
	private int gender;
	private PhotoItem babyInfo;    
	  
    /**
     * Static, so it outlives this instance; it is finished on save and cleared in onDestroy only
     * when finishing.
     */
    private static Activity launcherActivity;
	private View syncSettingView;

	private View feedbackView;

	private ImageView genderMaleView;
	private ImageView genderFemaleView;
    private ImageView genderOtherView;
	/**
	 * Sync account read from PrefsHelper; a non-null sync_account_email entry means an account is
	 * linked.
	 */
	Map syncSettings;
	TextView syncStatusText;

	/**
	 * The id goes in the bady_id extra that onCreate reads. launcher must be an Activity because
	 * it is cast to one.
	 */
	public static void launch(Context launcher, int babyId) {
		
		Intent intent = new Intent(launcher, EditBadyActivity.class);
		intent.putExtra("bady_id", babyId);
		launcher.startActivity(intent);
		launcherActivity = (Activity) launcher;
	}
	
	/**
	 * Drops the account held by this screen, so the next putSyncAccount stores no account.
	 */
	void clearSyncAccount() {
		syncSettings = null;
	}

	/**
	 * Exactly one of the three icons shows its selected image.
	 */
	private void updateGenderIcons() {
		
		if(gender == 0){
			
			genderMaleView.setImageResource(R.drawable.gender_s_1);
			genderFemaleView.setImageResource(R.drawable.gender_no_s_2);
			genderOtherView.setImageResource(R.drawable.gender_no_s_3);
		}else if(gender == 1){
			
			genderMaleView.setImageResource(R.drawable.gender_no_s_1);
			genderFemaleView.setImageResource(R.drawable.gender_s_2);
			genderOtherView.setImageResource(R.drawable.gender_no_s_3);
		}else{
			
			genderMaleView.setImageResource(R.drawable.gender_no_s_1);
			genderFemaleView.setImageResource(R.drawable.gender_no_s_2);
			genderOtherView.setImageResource(R.drawable.gender_s_3);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 1 is the register screen; every code then also reaches super, which handles the
		// photo codes 3021 and 3023.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				String email = data.getStringExtra("email");
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						"同步账户:" + email);
				ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.moment_text)), 5, ssb.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				syncStatusText.setText(ssb);
				// The register screen has stored the account; read it so sync_setting now offers
				// to clear it.
				syncSettings = PrefsHelper.getSyncAccount(this);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gender_iv_1:
			
			gender = 0;
			updateGenderIcons();
			break;

		case R.id.gender_iv_2:
			
			gender = 1;
			updateGenderIcons();
			break;
			
		case R.id.gender_iv_3:
			
			gender = -1;
			updateGenderIcons();
			break;

		case R.id.comm_btn:
			
			// Blank or whitespace-only names are refused, but the name is stored untrimmed.
			if (nameEdit.getText() != null
					&& !"".equals(nameEdit.getText().toString().trim())) {
				babyInfo.setCaption(nameEdit.getText().toString());
				// Without a new picture the stored bitmap is kept.
				if (overlayBitmap != null) {

					babyInfo.setBitmap(overlayBitmap);
				}

				// The stat event fires only when the birthday text differs from the stored one,
				// which lives in the path field.
				if (!birthdayText.getText().toString()
						.equals(babyInfo.getPath())) {
					com.stats.agent.StatAgent.onEvent(this,
							"add_baby", birthdayText.getText()
									.toString());
				}

				babyInfo.setPath(birthdayText.getText().toString());

				babyInfo.setState(gender);
				// Saves the record, then makes it the app's current baby and sets the app's
				// moments to null.
				BabyProvider.updateBaby(this, babyInfo);
				app.setCurrentBaby(babyInfo);
				app
						.setMoments(null);
				if (launcherActivity != null) {

					launcherActivity.finish();
				}
				Intent in = new Intent();
				ServerState.mainSource = null;
				ServerState.backupSource = null;
				PrefsHelper.putString(this, "need_upd",
						"'service_upd_flag");

				in.setClass(this, MainActivity.class);
				startActivity(in);
				finish();
				// Disabled after a save so a second tap cannot save again; after the empty-name
				// toast the button stays usable.
				saveButton.setEnabled(false);
			} else {

				Toast.makeText(this, R.string.bady_name_null,
						Toast.LENGTH_SHORT).show();
			}
			break;
			
		case R.id.edit_bady_image:
			
			showPhotoSourceDialog(this);
			break;
			
		case R.id.edit_bady_age_tv:
			
			showDialog(0);
			break;
			
		case R.id.tuisong_im:
			
			Animation animSubOut = AnimationUtils.loadAnimation(this,
					R.anim.image_in);
			Animation animSubIn = AnimationUtils.loadAnimation(this,
					R.anim.image_out);
			pushSwitch.setAnimation(animSubIn);
			pushSwitch.setAnimation(animSubOut);
			// Push state lives in sortOrder: 1 becomes 0 and any other value becomes 1. It reaches
			// the provider only on save.
			if (babyInfo.getSortOrder() == 1) {

				babyInfo.setSortOrder(0);
				pushSwitch.setImageResource(R.drawable.off);
			} else {

				babyInfo.setSortOrder(1);
				pushSwitch.setImageResource(R.drawable.on);
			}
			break;
		case R.id.sugg_feedback:
			
			com.dramenia.FeedbackAgent.openFeedback(this);
			break;
		case R.id.sync_setting:
			
			// A linked account leads to a clear confirmation; otherwise registration opens under
			// request code 1, handled in onActivityResult.
			if (syncSettings != null
					&& syncSettings.get("sync_account_email") != null) {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
						this);
				dialogBuilder
						.setTitle(R.string.clear_syn_account)
						.setMessage(R.string.show_clear_sync_account)
						.setPositiveButton(R.string.ok,
								new EditBabySyncListener(this))
						.setNegativeButton(R.string.cancel,
								new EditBabyNoopListener(this)).show();
			} else {
				Intent intent = new Intent(this, RegisterActivity.class);
				intent.setAction("com.prinodor.yuer.activity.EditBadyActivity");
				startActivityForResult(intent, 1);
			}
			break;
	}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_bady);
		// A missing extra gives id 0. If no baby is found the screen finishes without binding any
		// view.
		int id = getIntent().getIntExtra("bady_id", 0);
		babyInfo = BabyProvider.getBaby(this, id);
		if (babyInfo == null) {

			Toast.makeText(this, "宝宝不存在", Toast.LENGTH_SHORT).show();
			finish();
		} else {

			syncSettings = PrefsHelper
					.getSyncAccount(this);

			app = (YuerApplication) getApplicationContext();
			titleText = (TextView) findViewById(R.id.ac_title);
			titleText.setText(getTitle());
			saveButton = (Button) findViewById(R.id.comm_btn);
			saveButton.setText(getString(R.string.save));
			saveButton.setOnClickListener(this);

			avatarView = (ImageView) findViewById(R.id.edit_bady_image);
			nameEdit = (EditText) findViewById(R.id.edit_bady_name_et);
			birthdayText = (TextView) findViewById(R.id.edit_bady_age_tv);
			birthdayText.setOnClickListener(this);

			pushSwitch = (ImageView) findViewById(R.id.tuisong_im);
			pushSwitch.setOnClickListener(this);

			avatarView.setOnClickListener(this);
			genderMaleView = (ImageView) findViewById(R.id.gender_iv_1);
			genderFemaleView = (ImageView) findViewById(R.id.gender_iv_2);
			genderOtherView = (ImageView) findViewById(R.id.gender_iv_3);
			genderMaleView.setOnClickListener(this);
			genderFemaleView.setOnClickListener(this);
			genderOtherView.setOnClickListener(this);
			feedbackView = findViewById(R.id.sugg_feedback);
			feedbackView.setOnClickListener(this);
			syncSettingView = findViewById(R.id.sync_setting);
			syncSettingView.setOnClickListener(this);
			syncStatusText = (TextView) findViewById(R.id.tvSyncSetting);

			if (syncSettings != null
					&& syncSettings.get("sync_account_email") != null) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(
						"同步账户:"
								+ syncSettings
										.get("sync_account_email"));
				ssb.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.moment_text)), 5, ssb.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				syncStatusText.setText(ssb);
			}

			// Loading the stored bitmap before refreshAvatar makes it the drawn avatar; without
			// one the default image is used.
			if (babyInfo.getBitmap() != null) {
				overlayBitmap = babyInfo.getBitmap();
			}

			refreshAvatar();

			nameEdit.setText(babyInfo.getCaption());
			nameEdit.setOnFocusChangeListener(new EditBabyFocusListener(this));
			birthdayText.setText(babyInfo.getPath());

			int sortOrder = babyInfo.getSortOrder();
			if (sortOrder == 1) {

				pushSwitch.setImageResource(R.drawable.on);
			} else {

				pushSwitch.setImageResource(R.drawable.off);
			}

			gender = babyInfo.getState();
			updateGenderIcons();

			// Seeds the picker fields from the stored birthday; Calendar months are zero-based, as
			// the picker expects.
			Calendar c = Calendar.getInstance();  
			c.setTime(AppUtils.parseDate(babyInfo.getPath()));
			birthYear = c.get(Calendar.YEAR);
			birthMonth = c.get(Calendar.MONTH);
			birthDay = c.get(Calendar.DAY_OF_MONTH);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On a recreation that is not finishing, the launcher is kept so the new instance can
		// still finish it.
		if (isFinishing())
			launcherActivity = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.stats.agent.StatAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.stats.agent.StatAgent.onResume(this);
	}
}
