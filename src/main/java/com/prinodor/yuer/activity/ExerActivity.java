/*
 * Shows a saved event and lets the user dismiss it or join it. onCreate loads the event from
 * PrefsHelper under "event_json_key" and fills the title and description. onClick then reads the
 * same object to choose, by its action type, where joining leads.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.ServiceInfo;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.service.MainService;

/**
 * 活动
 */
public class ExerActivity extends Activity implements View.OnClickListener {

  private TextView activityTitle, contentView;
  private TextView headerTitle;
  private Button backButton;
  private ImageView cancelView, joinView;

  /**
   * Loaded in onCreate and read again by the join branch of onClick, so both work on the same
   * event.
   */
  private ServiceInfo event;

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.cancel_hd_view:
        // No break follows: after PrefsHelper is given "cancel" and "mark_flag", control falls
        // into the back case and the screen closes.
        PrefsHelper.putString(this, "cancel", "mark_flag");
      case R.id.back_iv:
        finish();
        break;

      case R.id.canjia_hd_view:
        PrefsHelper.putString(this, "canjia", "mark_flag");
        // The flag is stored before the network check, so it is kept even when the offline notice
        // is shown instead.
        if (NetUtil.isNetworkConnected(this)) {
          String actionType = event.getActionType();
          if (actionType != null && actionType.equals("record")) {
            Intent i = new Intent("com.prinodor.yuer.activity.EXER_ACTION");
            i.setClass(this, AddMomentActivity.class);
            i.putExtra("activity_type", 1);
            startActivity(i);
            finish();
          }
          else if (actionType != null && actionType.equals("todo")) {
            break;
          }
          else {
            Intent intent = new Intent(this, ExerInfoActivity.class);
            intent.putExtra("eventBean", event);
            startActivity(intent);
          }
        }
        else {
          MainService.showNetworkUnavailable(this);
        }
        break;
      default:
        break;
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.exer_info);
    event = PrefsHelper.loadDocument(this, "event_json_key");
    activityTitle = (TextView) findViewById(R.id.tvHuodongTitle);
    activityTitle.getPaint().setFakeBoldText(true);
    contentView = (TextView) findViewById(R.id.tvHuodongContent);
    contentView.setText(event.getDescription());
    cancelView = (ImageView) findViewById(R.id.cancel_hd_view);
    joinView = (ImageView) findViewById(R.id.canjia_hd_view);
    cancelView.setOnClickListener(this);
    joinView.setOnClickListener(this);
    headerTitle = (TextView) findViewById(R.id.titleView);
    headerTitle.setText(event.getTitle());
    backButton = (Button) findViewById(R.id.back_iv);
    backButton.setOnClickListener(this);
  }

}
