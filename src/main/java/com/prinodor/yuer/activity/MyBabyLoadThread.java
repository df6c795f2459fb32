/*
 * Reads recent moments on its own thread, stores them on the activity, then sends message 1 to
 * activity.handler so the strip is built there.
 */
package com.prinodor.yuer.activity;

import com.prinodor.yuer.provider.MomentProvider;

final class MyBabyLoadThread extends Thread {

   final MyBabyActivity activity;

   MyBabyLoadThread(MyBabyActivity mybabyactivity) {
      activity = mybabyactivity;
   }

   public final void run() {
      activity.moments = MomentProvider.getRecentMoments(activity);
      activity.handler.sendEmptyMessage(1);
   }
}
