/*
 * Opens AddMomentActivity from MyBabyActivity on click. Unlike the MainActivity listener for the
 * same screen, it logs no statistics event.
 */
package com.prinodor.yuer.activity;

import android.content.Intent;
import android.view.View;

final class MyBabyAddMomentListener implements View.OnClickListener {

   final MyBabyActivity activity;

   MyBabyAddMomentListener(MyBabyActivity mybabyactivity) {
      activity = mybabyactivity;
   }

   public final void onClick(View v) {
      Intent intent = new Intent(activity,AddMomentActivity.class);
      activity.startActivity(intent);
   }
}
