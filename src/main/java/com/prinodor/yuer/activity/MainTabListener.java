/*
 * Shows MainActivity's tab host page for the checked radio button. Each button maps to the tag one
 * higher than its index: radio_button0 shows "Tab1" and radio_button2 shows "Tab3". Unknown ids
 * are ignored.
 */
package com.prinodor.yuer.activity;

import android.widget.RadioGroup;

import com.prinodor.yuer.R;

final class MainTabListener implements
      android.widget.RadioGroup.OnCheckedChangeListener {

   final MainActivity activity;

   MainTabListener(MainActivity mainactivity) {
      activity = mainactivity;
   }

   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      switch (checkedId) {
      default:
         break;

      case R.id.radio_button0:
         activity.tabHost.setCurrentTabByTag("Tab1");
         break;

      case R.id.radio_button2:
         activity.tabHost.setCurrentTabByTag("Tab3");
         break;

      case R.id.radio_button1:
         activity.tabHost.setCurrentTabByTag("Tab2");
         break;
      }
   }
}
