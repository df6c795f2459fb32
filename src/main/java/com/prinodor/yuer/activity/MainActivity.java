/*
 * Main tab screen for baby moments, my baby and mom tasks, with the start tab set by the type
 * extra. onCreate also pads the tab content and, when a baby is stored, starts EventStatusTask.
 * openSpecialAct stores a campaign URL and starts AccountCheckTask, and onActionResult with "0"
 * completes that URL and opens SpecialActActivity.
 */
package com.prinodor.yuer.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.prinodor.yuer.DeviceIdProvider;
import com.prinodor.yuer.R;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.helper.ServerState;
import com.prinodor.yuer.helper.ThumbnailLoader;
import com.prinodor.yuer.provider.BabyProvider;
import com.prinodor.yuer.service.MainService;

import java.util.List;

/**
 * 宝宝瞬间、我的宝宝、妈妈任务三个标签切换的主要Activity
 */

public class MainActivity extends TabActivity {

  public Button takePicButton;

  public TabHost tabHost;

  public FrameLayout tabContent;

  public static RadioGroup tabRadioGroup;

  /**
   * onCreate sets this true when no baby is stored and leaves it as is otherwise; being static, it
   * outlives this activity.
   */
  public static Boolean noBaby = false;
  
  private List babies;
  
  PhotoItem baby;
  
  DeviceIdProvider deviceInfo;
  
  private int type;
  
  private String baseUrl;

  /** The host the campaign page is built on; SpecialActActivity lets only its pages reach the app. */
  static final String CAMPAIGN_HOST = "app.parenting.example";
  
  public final void openSpecialAct(String url){
    if(url != null && !url.equals("0")){
      baseUrl = "http://" + CAMPAIGN_HOST + url;
      new AccountCheckTask(this).execute();
    }
  }
  
  public final void onActionResult(String action){
    if(action != null){
      // Needs baseUrl from openSpecialAct, and baby and deviceInfo, which exist only when onCreate
      // found a baby. With baseUrl ending in "/act", actUrl is "/act?dob=" plus the baby's path,
      // "&device=" plus the device id and "&name=" plus the caption. "1", "2" and any other value
      // do nothing.
      if(action.equals("0")){
        Intent intent = new Intent();
        intent.setClass(this,SpecialActActivity.class);
        String actUrl = baseUrl+"?dob="+baby.getPath()+"&device="+deviceInfo.getDeviceId()+"&name="+baby.getCaption();
        intent.putExtra("actUrl",actUrl);
        YuerApplication application = (YuerApplication)getApplication();
        application.setActivityUrl(actUrl);
        startActivity(intent);
      }else if(action.equals("1")){      
      }else if(action.equals("2")){
      }
    }
  }

  public boolean dispatchKeyEvent(KeyEvent event) {
    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
        // A null, empty or "true" setting shows the exit dialog and skips super, so the press goes
        // no further. Any other value, such as "false", takes normal back handling. Key-up and
        // other keys always go to super.
        String token=PrefsHelper.getString(this,"is_show_exit_dialog");
        if(token==null||"".equals(token)||"true".equals(token))
        {
            MainService.showExitDialog(this);
            return false;
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    } else {
        return super.dispatchKeyEvent(event);
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    type = getIntent().getIntExtra("type",1);
    tabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
    
    BitmapFactory.Options options = new BitmapFactory.Options();
    // The first decode only fills options with the image size. The second decodes the image, and
    // its height becomes the bottom padding of the tab content.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeResource(getResources(), R.drawable.home_btn_bg_d, options);
    options.inJustDecodeBounds = false;
    int paddingBottom = BitmapFactory.decodeResource(getResources(),
        R.drawable.home_btn_bg_d, options).getHeight();
    tabContent.setPadding(0, 0, 0, paddingBottom);

    tabHost = getTabHost();

    TabHost.TabSpec homeSpec = tabHost.newTabSpec("Tab2").setIndicator(
        "Tab2");
    Intent homeIntent = new Intent(this, BabyMomentActivity.class);
    homeSpec.setContent(homeIntent);

    TabHost.TabSpec myBabySpec = tabHost.newTabSpec("Tab1").setIndicator(
        "Tab1");
    Intent myBabyIntent = new Intent(this, MyBabyActivity.class);
    myBabySpec.setContent(myBabyIntent);

    TabHost.TabSpec momTaskSpec = tabHost.newTabSpec("Tab3").setIndicator(
        "Tab3");
    Intent momTaskIntent = new Intent(this, MomTaskActivity.class);
    momTaskSpec.setContent(momTaskIntent);
    
    tabRadioGroup = (RadioGroup) findViewById(R.id.main_radio);
    tabRadioGroup.setOnCheckedChangeListener(new MainTabListener(this));

    // TabHost makes the first added tab current, so the order picks the start page: type 2 starts
    // on baby moments, 3 on mom tasks, and 1 or any other value on my baby. The listener is set
    // first, so check reaches MainTabListener.
    if(type == 1){
      tabHost.addTab(myBabySpec);
      tabHost.addTab(momTaskSpec);
      tabHost.addTab(homeSpec);
      tabRadioGroup.check(R.id.radio_button0);
    }else if(type == 2){
      tabHost.addTab(homeSpec);
      tabHost.addTab(myBabySpec);
      tabHost.addTab(momTaskSpec);
      tabRadioGroup.check(R.id.radio_button1);
    }else if(type == 3) {
      tabHost.addTab(momTaskSpec);
      tabHost.addTab(myBabySpec);
      tabHost.addTab(homeSpec);
      tabRadioGroup.check(R.id.radio_button2);
    }else {
      tabHost.addTab(myBabySpec);
      tabHost.addTab(homeSpec);
      tabHost.addTab(momTaskSpec);
      tabRadioGroup.check(R.id.radio_button0);
    }
    
    takePicButton = (Button) findViewById(R.id.btnTakePic);
    takePicButton.setOnClickListener(new AddMomentClickListener(this));
    
    babies = BabyProvider.getAllBabies(this);
    if(babies == null || babies.size() == 0) {
      noBaby = true;
    }else {
        deviceInfo = new DeviceIdProvider(this);
        baby = (PhotoItem) babies.get(0);
        // Asked once per home screen, by the baby's birthday, so only when a baby is stored.
        new EventStatusTask(this).execute();
    }    
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ServerState.backupSource = null;
    ServerState.mainSource = null;
    ThumbnailLoader.clearCache();
  }
}
