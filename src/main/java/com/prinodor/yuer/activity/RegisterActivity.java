/*
 * Collects an email and password for a sync account. onClick handles both title buttons: the left
 * one closes the screen, and the right one validates the input and starts a task. Validation
 * checks, in order, that the email is present, the email format, the password length, and the
 * confirmation when the checkbox is unticked. It then starts RegisterVerifyTask when the checkbox
 * is ticked and RegisterSubmitTask otherwise, behind one reused progress dialog. newMomentUri
 * comes from the launching intent, and syncMoment loads that moment and queues it with the
 * credentials through MainService.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.provider.MomentProvider;
import com.prinodor.yuer.service.MainService;
import com.prinodor.yuer.service.ServiceMessage;
import com.stats.agent.StatAgent;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements View.OnClickListener {
	public Button cancelButton;
	public TextView titleView;
	public Button completeButton;
	public LinearLayout passwordLayout;
	public LinearLayout passwordConfirmLayout;
	public EditText emailEdit;
	public EditText passwordEdit;
	public EditText passwordConfirmEdit;
	public CheckBox registerCheckBox;
	public TelephonyManager telephonyManager;
	public HttpRequest store;
	public Uri newMomentUri;
	public ProgressDialog progressDialog;
	public BabyMoment babyMoment;
	public String action;

	// queues a sync of the newest moment with the given account
	static void syncMoment(RegisterActivity activity, String email,
			String password) {
		// When offline, nothing is loaded or queued and no message appears. When online, the
		// moment at newMomentUri is stored in babyMoment and handed to MainService in a HashMap
		// together with the email and password.
		if (NetUtil.isNetworkConnected(activity)) {
			activity.babyMoment = MomentProvider.getMoment(activity,
					activity.newMomentUri);
			HashMap map = new HashMap();
			map.put("email", email);
			map.put("password", password);
			map.put("babyMomentBean", activity.babyMoment);
			MainService.addTask(new ServiceMessage(5, map));
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft:
			// The hint toast appears only when the screen was opened with a newlyMomentUri. Either
			// way the screen closes.
			if (this.newMomentUri != null) {
				Toast.makeText(this, "下次您可以到设置中进行同步设置。", Toast.LENGTH_LONG).show();
			}

			finish();

			return;
		case R.id.titleRight:
			String inputEmail = this.emailEdit.getText().toString().trim();
			String password = this.passwordEdit.getText().toString().trim();
			String confirm = this.passwordConfirmEdit.getText().toString()
					.trim();

			boolean validateInput = true;
			// The checks stop at the first failure, so one tap shows at most one toast.
			if ((inputEmail == null) || ("".equals(inputEmail))) {
				Toast.makeText(this, "请输入邮箱地址", Toast.LENGTH_LONG).show();
				validateInput = false;
			} else {
				String expression = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
				Pattern pattern = Pattern.compile(expression);
				Matcher matcher = pattern.matcher(inputEmail);
				boolean mathes = matcher.matches();
				if (!mathes) {
					Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_LONG)
							.show();
					validateInput = false;
				} else if ((password == null) || ("".equals(password))
						|| (password.length() < 6) || (password.length() > 12)) {
					// Length is counted after trimming. abc12 (5 characters) fails, abcdef (6) and
					// any 12-character password pass, and 13 characters fail.
					Toast.makeText(this, "请输入6-12位密码", Toast.LENGTH_LONG).show();
					validateInput = false;
				} else if ((!this.registerCheckBox.isChecked())
						&& (!password.equals(confirm))) {
					// The confirmation field is compared only when the checkbox is unticked. When
					// it is ticked, a mismatch is accepted.
					Toast.makeText(this, "两次输入密码不一致!", Toast.LENGTH_LONG).show();
					validateInput = false;
				}
			}

			if (validateInput) {
				// One dialog is created lazily and reused on later taps, so each attempt only
				// changes its message.
				if (this.progressDialog == null) {
					this.progressDialog = new ProgressDialog(this);
				}
				// The task arguments re-read the fields, trimmed as above. The ticked path sends
				// the email, the password and the last download time from PrefsHelper. The other
				// path sends the literal android, the device id from TelephonyManager, the email
				// and the password.
				if (this.registerCheckBox.isChecked()) {
					this.progressDialog.setMessage("正在验证...");
					this.progressDialog.show();

					new RegisterVerifyTask(this)
							.execute(new String[] {
									this.emailEdit.getText().toString().trim(),
									this.passwordEdit.getText().toString()
											.trim(),
									PrefsHelper.getLastDownloadTime(this) });
				} else {
					this.progressDialog.setMessage("正在注册...");
					this.progressDialog.show();

					new RegisterSubmitTask(this).execute(new String[] {
							"android",
							this.telephonyManager.getDeviceId(),
							this.emailEdit.getText().toString().trim(),
							this.passwordEdit.getText().toString().trim() });
				}
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register);

		this.cancelButton = ((Button) findViewById(R.id.titleLeft));
		this.cancelButton.setText(getString(R.string.cancel));
		this.cancelButton.setOnClickListener(this);
		this.completeButton = ((Button) findViewById(R.id.titleRight));
		this.completeButton.setVisibility(View.VISIBLE);
		this.completeButton.setText(getString(R.string.complete));
		this.completeButton.setOnClickListener(this);
		this.titleView = ((TextView) findViewById(R.id.titleView));
		this.titleView.setText(getString(R.string.register_title));
		this.passwordLayout = ((LinearLayout) findViewById(R.id.llPassword));
		this.passwordConfirmLayout = ((LinearLayout) findViewById(R.id.llPasswordConfirm));
		this.emailEdit = ((EditText) findViewById(R.id.etEmail));
		this.passwordEdit = ((EditText) findViewById(R.id.etPassword));
		this.passwordConfirmEdit = ((EditText) findViewById(R.id.etPasswordConfirm));
		this.registerCheckBox = ((CheckBox) findViewById(R.id.cbIsRegister));

		this.registerCheckBox
				.setOnCheckedChangeListener(new RegisterCheckListener(this));

		this.telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		this.store = new HttpRequest();
		// This is null when the intent carries no newlyMomentUri, which the cancel branch of
		// onClick checks before its toast.
		this.newMomentUri = ((Uri) getIntent().getParcelableExtra(
				"newlyMomentUri"));
		this.action = getIntent().getAction();
	}

	protected void onPause() {
		super.onPause();
		StatAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		StatAgent.onResume(this);
	}
}
