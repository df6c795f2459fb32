/*
 * Shows an event's result description as HTML with a back button, then starts ExerInfoLoadTask
 * with this activity.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.ServiceInfo;

/**
 * 活动码详情
 */
public class ExerInfoActivity extends Activity implements View.OnClickListener {

  private TextView descView;
  private Button backButton;
  ServiceInfo event;
  
  View progressView ;
  TextView numView;

  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.back_iv:
        finish();
        break;
      default:
        break;
    }
  }

  /**
   * Shows the ServiceInfo under "eventBean", or else the event saved under "event_json_key".
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.exer_detail_info);
    numView=(TextView)findViewById(R.id.exer_num);
    progressView=findViewById(R.id.progress);
    descView = (TextView) findViewById(R.id.tvCodeDesc);
    backButton = (Button) findViewById(R.id.back_iv);
    backButton.setOnClickListener(this);
    // The long-click listener on the number view is attached only above API level 6.
    if (Build.VERSION.SDK_INT > 6) {
      numView.setOnLongClickListener(new ExerInfoLongClickListener(this));
    }  
    event=(ServiceInfo) getIntent().getSerializableExtra("eventBean");
    if (event == null) event = com.prinodor.yuer.helper.PrefsHelper.loadDocument(this, "event_json_key");
    // getResultDesc is parsed as HTML, so its tags become styled text instead of showing
    // literally.
    descView.setText(Html.fromHtml(event.getResultDesc()));
    // Started last, after every view is looked up and the event is resolved.
    new ExerInfoLoadTask(this).execute();
  }

}
