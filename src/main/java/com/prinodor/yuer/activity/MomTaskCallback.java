package com.prinodor.yuer.activity;

import com.prinodor.yuer.dispatch.Listener;

/**
 * When the observed data changes, refreshes the segment first and then the week buttons.
 */
final class MomTaskCallback extends Listener {

   final MomTaskActivity activity;

   MomTaskCallback(MomTaskActivity momtaskactivity) {
      activity = momtaskactivity;
   }

   public final void onChanged() {
      MomTaskActivity.updateSegment(activity);
      MomTaskActivity.updateWeekButtons(activity);
   }
}
