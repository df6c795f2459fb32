package com.prinodor.yuer.activity;

import com.prinodor.yuer.dispatch.Listener;

/**
 * When the observed data changes, refreshes the unread-confirmation badge and then drops the observer.
 */
final class MomTaskCallback extends Listener {

   final MomTaskActivity activity;

   MomTaskCallback(MomTaskActivity momtaskactivity) {
      activity = momtaskactivity;
   }

   public final void onChanged() {
      MomTaskActivity.refreshConfirmation(activity);
      MomTaskActivity.clearObserver(activity);
   }
}
