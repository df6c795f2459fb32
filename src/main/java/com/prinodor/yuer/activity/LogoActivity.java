/*
 * Fades the logo in over three seconds while loading the stored babies. openNextScreen then uses
 * that list to leave for the home screen or the guide screen.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.provider.BabyProvider;

import java.util.List;

/**
 * 初始化Logo 页面
 */
public class LogoActivity extends Activity {
  List babies ;

  // 已有宝宝则进入主页，否则进入引导页（之后是添加宝宝页面）
  static void openNextScreen(LogoActivity activity) {
    if (activity.babies != null && activity.babies.size() != 0) {
      activity.startActivity(new Intent(activity, MainActivity.class));
    } else {
      activity.startActivity(new Intent(activity, YidaoActivity.class));
    }
    // Finishing takes the logo off the back stack, so back does not return to it.
    activity.finish();
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.logo);
    ImageView logoImage = (ImageView) findViewById(R.id.logo_bg);
    AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
    alpha.setDuration(3000);
    logoImage.startAnimation(alpha);
    // Read once here; openNextScreen reads this field rather than querying again.
    babies = BabyProvider.getAllBabies(this);
    alpha.setAnimationListener(new LogoAnimationListener(this));
  }
}
