/*
 * Opens AddMomentActivity from MainActivity when clicked, then records a "moments_new_click"
 * statistics event once the start has been requested.
 */
package com.prinodor.yuer.activity;

import android.content.Intent;
import android.view.View;

import com.stats.agent.StatAgent;

final class AddMomentClickListener implements View.OnClickListener {

   final MainActivity activity;

   AddMomentClickListener(MainActivity mainactivity) {
      activity = mainactivity;
   }

   public final void onClick(View v) {
      Intent intent = new Intent(activity,AddMomentActivity.class);
      activity.startActivity(intent);
      StatAgent.onEvent(activity, "moments_new_click");
   }
}
