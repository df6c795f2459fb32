/*
 * Shows an article in a WebView and reloads it on resume whenever the server's source id differs
 * from lastRecipeId. loadContent cancels any running ArticleLoadTask, blanks the page, shows the
 * progress view and starts a fresh task. showError swaps the progress view for the error panel,
 * whose retry button is wired to RetryClickListener. The comment button shares through WeiboShare,
 * and onDestroy cancels the pending task.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.stats.agent.StatAgent;
import com.prinodor.yuer.R;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.ServerState;
import com.prinodor.yuer.helper.WeiboShare;

public class ArticleActivity extends Activity implements View.OnClickListener{
	
	WebView webView;
    
	View progressView;
	private Button commentButton;
	private View noDataView;
	private ImageView errorButton;
	private TextView errorInfoText;
	
	/**
	 * Display width in pixels, read in onCreate before the layout is set.
	 */
	int screenWidth;
	
	com.prinodor.yuer.provider.ArticleProvider recipeRecord;
	
	int lastRecipeId = 0;
	
	/**
	 * Each instance tracks its own task, so a new load or a destroy cancels only this screen's task.
	 */
	private ArticleLoadTask loadTask;
	
	com.prinodor.yuer.provider.ParagraphTable recipeDetail;

	  /**
     * 加载文章内容
     */
    public final void loadContent(){
    	// Only one load is kept at a time: the previous task is cancelled and dropped before a new
    	// one is created.
    	if(loadTask !=null){
    		AppUtils.cancelTask(loadTask);
    		loadTask = null;
    	}
    	// Loading empty HTML clears the previous article, so it is not shown while the new one
    	// loads.
    	webView.loadData("","text/html", "utf-8");
        noDataView.setVisibility(View.GONE);   
 	   	progressView.setVisibility(View.VISIBLE);
 	   	loadTask = new ArticleLoadTask(ArticleActivity.this);
 	   	loadTask.execute();
    }

    
    public final void showError(int errorType){
    	progressView.setVisibility(View.GONE);   
 	   	noDataView.setVisibility(View.VISIBLE);
 	   	
 	   	// 1 表示没有网络
 	   	if(errorType == 1){
 	   		errorInfoText.setText(R.string.no_network);
 	   	}else{
 	   		// Any other error type, such as 2, falls to the generic no-result message.
 	   		errorInfoText.setText(R.string.no_result_1);
 	   	}
    }
    
    /**
     * 当有按钮被点击时触发此事件。
     * @param v
     */
    public void onClick(View v){
    	switch(v.getId()){
    	case R.id.send_comment:
    		WeiboShare.shareContent(this, "");
    		break;
    	}
    }
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
        
        setContentView(R.layout.html_view);
        
        commentButton = (Button)this.findViewById(R.id.send_comment);
        commentButton.setOnClickListener(this);
        
        webView = (WebView)findViewById(R.id.html_wv);
        WebSettings websettings = webView.getSettings();
        // JavaScript is enabled and network images are allowed; the page starts at 100 percent
        // scale with zoom support.
        websettings.setJavaScriptEnabled(true);
        websettings.setBlockNetworkImage(false);
        websettings.setSupportZoom(true);
        webView.setInitialScale(100);
        
        this.progressView = this.findViewById(R.id.progress);
        this.noDataView = this.findViewById(R.id.no_data_confirm);
        this.errorInfoText = (TextView)noDataView.findViewById(R.id.error_info_id);
        this.errorButton = (ImageView)noDataView.findViewById(R.id.error_btn);
        // The retry button gets a listener that holds this activity.
        errorButton.setOnClickListener(new RetryClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is cancelled and released together with the screen.
        AppUtils.cancelTask(loadTask);
        loadTask = null;
    }

	@Override
	protected void onPause() {
		super.onPause();
		StatAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatAgent.onResume(this);
		
		// Stores this screen in GrowthGuideActivity's static currentActivity field on every
		// resume.
		GrowthGuideActivity.currentActivity = this;	
		
		// Content is reloaded only when the server's source id differs from lastRecipeId.
		if(lastRecipeId != ServerState.getSourceId()){
			// With lastRecipeId at its initial 0 and a source id of 5, for example, this call
			// runs; equal ids leave the page as it is.
			this.loadContent();
			System.out.println("on resume --- recipe activity");
			
		}
	}


    
}
