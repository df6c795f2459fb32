/*
 * First step of sync account setup: the user either skips or goes on to RegisterActivity. Skipping
 * shows a hint toast and closes the screen. Registering forwards the newlyMomentUri extra
 * unchanged to RegisterActivity and closes this screen, so pressing back does not return here.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.yuer.R;
import com.prinodor.yuer.helper.AppUtils;
import com.stats.agent.StatAgent;

public class RegisterStartActivity extends Activity implements View.OnClickListener {
	public Button leftButton;
	public TextView titleView;
	public Button rightButton;
	public Button skipButton;
	public Button registerButton;

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.notdoBtn:
			Toast.makeText(this, "下次您可以到设置中进行同步设置。", Toast.LENGTH_LONG).show();

			finish();

			return;
		case R.id.registerBtn:
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("newlyMomentUri", (Parcelable) getIntent().getParcelableExtra(
					"newlyMomentUri"));
			startActivity(intent);

			finish();

			return;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.register_start);

		this.leftButton = ((Button) findViewById(R.id.titleLeft));
		// The title bar's side buttons are hidden, so only the two body buttons respond.
		this.leftButton.setVisibility(View.GONE);

		this.rightButton = ((Button) findViewById(R.id.titleRight));
		this.rightButton.setVisibility(View.GONE);
		this.titleView = ((TextView) findViewById(R.id.titleView));
		this.titleView.setText("注册同步账号");

		this.skipButton = ((Button) findViewById(R.id.notdoBtn));
		this.skipButton.setOnClickListener(this);
		this.registerButton = ((Button) findViewById(R.id.registerBtn));
		this.registerButton.setOnClickListener(this);

		// Writes false to is_first_sync through AppUtils on every creation. The flag is therefore
		// set once this screen has shown, whichever button is pressed afterwards.
		AppUtils.writeFile(this, "false", "is_first_sync");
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
