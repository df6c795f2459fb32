package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows or hides the remind button according to the "show" extra, which defaults to false.
 */
final class MyBabyVisibilityReceiver extends BroadcastReceiver {

   final MyBabyActivity activity;

   MyBabyVisibilityReceiver(MyBabyActivity mybabyactivity) {
      activity = mybabyactivity;
   }

   public final void onReceive(Context context, Intent intent) {
      boolean show = intent.getBooleanExtra("show", false);

      // The activity that registered the receiver is told, not the Context handed in (it need not be that activity).
      if (show)
         activity.showRemindButton();
      else
         activity.hideRemindButton();
   }
}
