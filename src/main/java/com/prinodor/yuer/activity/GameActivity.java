/*
 * Shows game content for the current growth segment in a WebView, as one tab of
 * GrowthGuideActivity. onResume registers it as the guide's current tab and calls reload when the
 * shared source id differs from lastSegment. reload cancels any running GameInfoLoadTask, blanks
 * the page, shows the progress view and starts a new task. showError swaps the progress view for
 * the error view.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.stats.agent.StatAgent;
import com.prinodor.yuer.R;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.ServerState;

/**
 * 游戏
 */
public class GameActivity extends Activity {

  WebView webView;
  int screenWidth;
  /**
   * Starts at 0, so the first resume with any nonzero source id, say 5, reloads.
   */
  int lastSegment=0;
  View progressView;
  private View errorView;
  private TextView errorInfoView;
  private ImageView errorButton;
  /**
   * This screen's own task; onDestroy and reload cancel it and clear it.
   */
  private GameInfoLoadTask loadTask;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    setContentView(R.layout.html_view);
    webView = (WebView) findViewById(R.id.html_wv);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);//设置WebView可以执行JavaScript
    settings.setBlockNetworkImage(false);
    settings.setSupportZoom(true);
    settings.setLoadsImagesAutomatically(true);
    webView.setInitialScale(100);
    progressView=findViewById(R.id.progress);
    errorView=findViewById(R.id.no_data_confirm);
    errorInfoView = (TextView)errorView.findViewById(R.id.error_info_id);
    errorButton =  (ImageView)errorView.findViewById(R.id.error_btn);
    errorButton.setOnClickListener(new GameButtonListener(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    AppUtils.cancelTask(loadTask);
    loadTask = null;
  }

  protected void onPause() {
    super.onPause();
    StatAgent.onPause(this);
  }

  protected void onResume() {
    super.onResume();
    StatAgent.onResume(this);   
    // Lets GrowthGuideActivity's arrows call this onResume directly after they change the segment.
    GrowthGuideActivity.currentActivity=this;
    // Reloads only when the shared source id differs from lastSegment.
    if(lastSegment!=ServerState.getSourceId()) {
      reload();
      System.out.println("on resume --- recipe activity");
    }
  }
  
  public final void reload() {
    if (loadTask != null){
      AppUtils.cancelTask(loadTask);
      loadTask = null ;
    }
    // Blanks the previous page so it does not stay on screen while the new task loads.
    webView.loadData("", "text/html", "utf-8");  
    errorView.setVisibility(View.GONE);
    progressView.setVisibility(View.VISIBLE);
    loadTask = new GameInfoLoadTask(this);
    loadTask.execute();
  }

  public final void showError(int error) {
    progressView.setVisibility(View.GONE);
    errorView.setVisibility(View.VISIBLE);
    // Code 1 shows the no-network text. Any other code, for example 0 or 2, shows the no-result
    // text.
    if (error == 1) {
      errorInfoView.setText(R.string.no_network);
    }else{
      errorInfoView.setText(R.string.no_result_1);    
    }    
  }

}
