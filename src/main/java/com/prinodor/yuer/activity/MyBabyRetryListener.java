/*
 * On click, hides the no-data view, shows progress and starts a new MyBabyLoadTask. A fresh task
 * is needed each time because an AsyncTask runs only once.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class MyBabyRetryListener implements android.view.View.OnClickListener {

   final MyBabyActivity activity;

   MyBabyRetryListener(MyBabyActivity mybabyactivity) {
      activity = mybabyactivity;
   }

   public final void onClick(View v) {
      activity.noDataView.setVisibility(View.GONE);
      activity.progressView.setVisibility(View.VISIBLE);
      (new MyBabyLoadTask(activity)).execute(new Void[0]);
   }
}
