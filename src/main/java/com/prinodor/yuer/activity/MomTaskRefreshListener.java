/*
 * Reloads MomTaskActivity through its static reload helper on every click, the same call
 * BabyAgeLoadTask makes after taking a new segment.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class MomTaskRefreshListener implements android.view.View.OnClickListener {

   final MomTaskActivity activity;

   MomTaskRefreshListener(MomTaskActivity momtaskactivity) {
      activity = momtaskactivity;
   }

   public final void onClick(View v) {
      MomTaskActivity.reload(activity);
   }
}
