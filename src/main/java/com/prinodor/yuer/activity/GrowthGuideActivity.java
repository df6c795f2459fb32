/*
 * Hosts the article, recipe and game tabs for one growth segment and steps through segments 1 to
 * 116 with previous and next arrows. Each step changes page, loads that segment into
 * ServerState.mainSource, redraws the arrows and calls onResume on the tab held in the static
 * currentActivity, which tab activities set when they resume. The starting page is the shared
 * source id, read after a notification intent may have replaced mainSource. The type extra picks
 * the radio button checked at start.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.helper.ServerState;
import com.prinodor.yuer.provider.SegmentTable;

/**
 * 成长指导：文章、食谱、游戏三个标签页
 */
public class GrowthGuideActivity extends TabActivity implements View.OnClickListener {

  private TextView titleView ;
  private ImageView nextButton, prevButton;
  private RadioGroup radioGroup;  
  private int page = 0;
  private int type ;
  private String action ;
  TabHost tabHost;
  /**
   * Static, so it is shared by every guide instance; tabs such as GameActivity store themselves
   * here in onResume.
   */
  public static Activity currentActivity;

  // 页码范围 1 到 116，首页禁用上一页箭头，末页禁用下一页箭头
  private void updateArrows(){
    // Page 0 or below, which onCreate can produce, is treated like page 1. The other branches
    // touch only a button that is disabled, so its background is reset once per change; on page 50
    // both end up enabled.
    if (page <= 1) {
      prevButton.setBackgroundResource(R.drawable.moment_previous_nodo);
      prevButton.setEnabled(false);
      if (!nextButton.isEnabled()) {
        nextButton.setBackgroundResource(R.drawable.moment_next);
        nextButton.setEnabled(true);
      }
    } else if (page >= 116) {
      if (!prevButton.isEnabled()) {
        prevButton.setBackgroundResource(R.drawable.moment_previous);
        prevButton.setEnabled(true);
      }
      nextButton.setBackgroundResource(R.drawable.moment_next_nodo);
      nextButton.setEnabled(false);
    } else {
      if (!prevButton.isEnabled()) {
        prevButton.setBackgroundResource(R.drawable.moment_previous);
        prevButton.setEnabled(true);
      }
      if (!nextButton.isEnabled()) {
        nextButton.setBackgroundResource(R.drawable.moment_next);
        nextButton.setEnabled(true);
      }
    }
  }
  
  /**
   * 启动本页面，type 指定默认选中的标签
   */
  public static void start(Context context, int type){
    Intent intent = new Intent(context, GrowthGuideActivity.class);
    intent.putExtra("type", type);
    context.startActivity(intent);
  }
  
  /**
   * 加载分时数据
   */
  private void loadSegment(){
    SegmentTable segmentTable = new SegmentTable();
    // Each call builds a new SegmentTable and replaces the shared mainSource with the row for
    // page.
    ServerState.mainSource = segmentTable.getSegmentById(this, page);
  }
  

  /**
   * Calls onResume directly, outside the lifecycle; a null current activity or one of another type
   * is ignored.
   */
  private static void refreshCurrent(){
    if(currentActivity!=null){
      if(currentActivity instanceof RecipeActivity){
        ((RecipeActivity)currentActivity).onResume();
      }else if(currentActivity instanceof GameActivity){
        ((GameActivity)currentActivity).onResume();
      }else if(currentActivity instanceof ArticleActivity){
        ((ArticleActivity)currentActivity).onResume();
      }
    }
  }

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pre_iv:
        // On page 1 the previous arrow changes nothing, and on page 116 the next arrow changes
        // nothing. refreshCurrent comes after loadSegment so the tab resumes against the new
        // mainSource.
        if (page > 1) {
          page -= 1;
          loadSegment();
          updateArrows();
          refreshCurrent();
        }
        break;
      case R.id.next_iv:
        if (page < 116) {
          page += 1;
          loadSegment();
          updateArrows();
          refreshCurrent();
        }
        break;
    }
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.growth_guide_home);
    if(getIntent().getExtras()!=null)
    {
      // A missing extras bundle and a missing type key both give 1.
      type = getIntent().getExtras().getInt("type", 1);
    }else
    {
      type = 1;
    }
    action=getIntent().getAction();
    // A notification can name the segment; without a segmentId extra, segment 41 is loaded. This
    // happens before page is read.
    if ("com.prinodor.yuer.action.Notification".equalsIgnoreCase(action)) {
      int segmentId = getIntent().getIntExtra("segmentId", 41);
      SegmentTable segmentTable = new SegmentTable();
      ServerState.mainSource = segmentTable.getSegmentById(this, segmentId);
    }
    // The starting page comes from the shared source id, so values outside 1 to 116 are not
    // clamped; they only change the arrow state.
    page = ServerState.getSourceId();
    titleView = (TextView) findViewById(R.id.ac_title);
    titleView.setText(this.getTitle());
    nextButton = (ImageView) findViewById(R.id.next_iv);
    prevButton = (ImageView) findViewById(R.id.pre_iv);    
    nextButton.setOnClickListener(this);
    prevButton.setOnClickListener(this);
    updateArrows();
    tabHost = getTabHost();
    TabHost.TabSpec articleSpec = tabHost.newTabSpec("ARTICLE")
        .setIndicator("ARTICLE");
    Intent articleIntent = new Intent(this, ArticleActivity.class);
    articleSpec.setContent(articleIntent);
    tabHost.addTab(articleSpec);
    tabHost.setCurrentTabByTag("ARTICLE");
   
    TabHost.TabSpec recipeSpec = tabHost.newTabSpec("RECIPE")
        .setIndicator("RECIPE");
    Intent recipeIntent = new Intent(this, RecipeActivity.class);
    recipeSpec.setContent(recipeIntent);
    tabHost.addTab(recipeSpec);
    
    TabHost.TabSpec gameSpec = tabHost.newTabSpec("GAME")
        .setIndicator("GAME");
    Intent gameIntent = new Intent(this, GameActivity.class);
    gameSpec.setContent(gameIntent);
    tabHost.addTab(gameSpec);

    
    radioGroup = (RadioGroup) findViewById(R.id.growth_radio);
    // The listener is attached before check is called, so the check below reaches
    // GrowthTabListener when the selection changes.
    radioGroup.setOnCheckedChangeListener(new GrowthTabListener(this));
    // Type 2 checks the recipe button, 3 the game button, and 1 or any other value the article
    // button.
    switch (type) {
      case 1:
        radioGroup.check(R.id.growth_article_r);
        break;
      case 2:
        radioGroup.check(R.id.growth_repice_r);
        break;
      case 3:
        radioGroup.check(R.id.growth_game_r);
        break;
      default:
        radioGroup.check(R.id.growth_article_r);
        break;
    }
    
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Lets go of this guide's own tab only; a newer guide may already have set its tab.
    if (currentActivity != null && currentActivity.getParent() == this) {
      currentActivity = null;
    }
  }
  
}
