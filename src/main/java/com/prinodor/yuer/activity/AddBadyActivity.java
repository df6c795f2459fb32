/*
 * Collects a new baby's name, birthday, gender and optional avatar, inserts them as one row
 * through BabyProvider.BABY_URI and then moves on to MainActivity. onCreate first checks for
 * existing babies, then sets this activity as the click listener of every view. It also seeds the
 * birthday with today's date, using state inherited from CommBadySetActivity. onClick dispatches
 * on the view id: gender taps set the gender field and redraw the three images, the add button
 * validates and inserts, and the next button goes straight to MainActivity.
 */
package com.prinodor.yuer.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.stats.agent.StatAgent;
import com.prinodor.yuer.R;
import com.prinodor.yuer.provider.BabyProvider;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.List;

/**
 * 添加新的宝宝
 */
public class AddBadyActivity extends CommBadySetActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private TextView titleView;

	// 性别
	private int gender = 0;

	/**
	 * The three images act as one selector; gender 0, 1 and -1 highlight images 1, 2 and 3
	 * respectively.
	 */
	private ImageView genderImage1;
	private ImageView genderImage2;
	private ImageView genderImage3;


	private TextView nextButton;

	private List babyList;

	private EditText nameEdit;

	private ImageView addButton;


	/**
	 * Intent action this screen was started with; on the success path it decides whether a type
	 * extra is added.
	 */
	private String action;

	

	/**
	 * 更新显示男女的图片
	 */
	private void updateGenderImages() {
		// Exactly one image gets its selected drawable; any gender other than 0 or 1, such as -1,
		// falls to the last branch and highlights image 3.
		if (gender == 0) {
			genderImage1.setImageResource(R.drawable.gender_s_1);
			genderImage2.setImageResource(R.drawable.gender_no_s_2);
			genderImage3.setImageResource(R.drawable.gender_no_s_3);
		} else if (gender == 1) {
			genderImage1.setImageResource(R.drawable.gender_no_s_1);
			genderImage2.setImageResource(R.drawable.gender_s_2);
			genderImage3.setImageResource(R.drawable.gender_no_s_3);
		} else {
			genderImage1.setImageResource(R.drawable.gender_no_s_1);
			genderImage2.setImageResource(R.drawable.gender_no_s_2);
			genderImage3.setImageResource(R.drawable.gender_s_3);
		}
	}

	

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bady_image:
			showPhotoSourceDialog(this);
			break;
		// Tapping the birthday opens dialog 0, the same dialog onFocusChange opens when the field
		// gains focus.
		case R.id.bady_age:
			showDialog(0);
			break;
		case R.id.gender_iv_1:
			this.gender = 0;
			updateGenderImages();
			break;
		case R.id.gender_iv_2:
			this.gender = 1;
			updateGenderImages();
			break;
		case R.id.gender_iv_3:
			this.gender = -1;
			updateGenderImages();
			break;
		case R.id.bady_add:

			String name = nameEdit.getText().toString();
			String age = this.birthdayText.getText().toString();

			// Only an exactly empty name is rejected, with a toast; the button stays enabled, so
			// the user can type a name and tap again.
			if (name == null || "".equals(name)) {
				Toast.makeText(this, R.string.bady_name_null,
						Toast.LENGTH_SHORT).show();
			} else {
				// 点击之后 此按钮不生效: disabled once a named baby is being added, so a second tap
				// cannot insert it twice; after the empty-name toast the user can still retry.
				addButton.setEnabled(false);
				ContentValues values = new ContentValues();
				values.put("bady_name", name);

				if (overlayBitmap != null) {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument 100 has no effect; the encoded
					// bytes go into the bady_image column.
					overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							stream);
					values.put("bady_image", stream.toByteArray());

				} else {
					// 如果用户没有设置宝宝头像时
					values.put("bady_image", new byte[0]);
				}

				values.put("bady_age", age);
				values.put("push_flag", 1);
				values.put("bady_gender", this.gender);

				// A non-null Uri from the provider selects the success path, and a null result
				// selects the error toast below.
				Uri addedBabyUri = this.getContentResolver().insert(
						BabyProvider.BABY_URI, values);
				if (addedBabyUri != null) {
					Toast.makeText(this, R.string.bady_name_succ,
							Toast.LENGTH_SHORT).show();
					this.finish();
					Intent intent = new Intent(this,MainActivity.class);
					// When launched with the MomTaskActivity action, MainActivity receives type 3;
					// otherwise no type extra is sent.
					if("com.prinodor.yuer.MomTaskActivity".equalsIgnoreCase(this.action)){
						intent.putExtra("type", 3);
					}
					this.startActivity(intent);
					// The birthday text doubles as the label of the add_baby statistic event.
					StatAgent.onEvent(this, "add_baby", age);
				} else {
					Toast.makeText(this, R.string.bady_name_error,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.bady_next:
			// Skipping sends type 2 to MainActivity without inserting anything.
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("type", 2);
			this.startActivity(intent);
			this.finish();
			break;
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If any baby already exists, MainActivity is started and this activity finishes; finish
		// only schedules the close, so the layout and listener setup below still runs.
		this.babyList = BabyProvider.getAllBabies(this);
		if (this.babyList != null && this.babyList.size() > 0) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			this.finish();
		}

		setContentView(R.layout.add_bady_info);
		
		this.action = this.getIntent().getAction();
		
		titleView = (TextView) findViewById(R.id.ac_title);
		titleView.setText(getTitle());

		this.avatarView = (ImageView) findViewById(R.id.bady_image);
		nameEdit = (EditText) findViewById(R.id.bady_name);
		this.birthdayText = (TextView) findViewById(R.id.bady_age);
		addButton = (ImageView) findViewById(R.id.bady_add);

		avatarView.setOnClickListener(this);
		this.birthdayText.setOnFocusChangeListener(this);
		this.birthdayText.setOnClickListener(this);
		addButton.setOnClickListener(this);

		nextButton = (TextView) findViewById(R.id.bady_next);

		nextButton.setOnClickListener(this);

		this.genderImage1 = (ImageView) findViewById(R.id.gender_iv_1);
		this.genderImage2 = (ImageView) findViewById(R.id.gender_iv_2);
		this.genderImage3 = (ImageView) findViewById(R.id.gender_iv_3);

		genderImage1.setOnClickListener(this);
		genderImage2.setOnClickListener(this);
		genderImage3.setOnClickListener(this);

		refreshAvatar();

		// 默认显示时间为当前时间
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so in March birthMonth is 2; the three fields are set
		// before updateBirthdayText renders them.
		birthYear = calendar.get(Calendar.YEAR);
		birthMonth = calendar.get(Calendar.MONTH);
		birthDay = calendar.get(Calendar.DAY_OF_MONTH);
		updateBirthdayText();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus on the birthday field opens the same date dialog as a click; losing focus
		// does nothing.
		switch (v.getId()) {
		case R.id.bady_age:
			if (hasFocus) {
				showDialog(0);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// StatAgent pause and resume calls are paired with the activity lifecycle.
		StatAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatAgent.onResume(this);
	}

}
