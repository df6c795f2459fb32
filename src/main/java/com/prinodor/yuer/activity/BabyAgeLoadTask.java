/*
 * On a background thread, works out the current baby's age in seconds and looks up the matching
 * time segment. On the UI thread it makes that segment both shared sources, updates the activity's
 * week and buttons, and reloads. When no segment matches, nothing changes.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;

import com.prinodor.yuer.data.TimeSegment;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.ServerState;
import com.prinodor.yuer.provider.SegmentTable;

final class BabyAgeLoadTask extends AsyncTask {

   private Long elapsedSeconds;

   final MomTaskActivity activity;

   BabyAgeLoadTask(MomTaskActivity momtaskactivity) {
      activity = momtaskactivity;
   }

   protected final Object doInBackground(Object params[]) {
      long age = System.currentTimeMillis()
            - AppUtils.parseDate(activity.currentBaby.getPath()).getTime();

      if (activity.dataHelper == null)
         activity.dataHelper = new SegmentTable();
      // Integer division drops the milliseconds: an age of 90,500 ms becomes 90 seconds before the
      // segment lookup.
      elapsedSeconds = Long.valueOf(age / 1000l);
      return SegmentTable.getSegmentByTime(activity, elapsedSeconds.longValue());
   }

   @Override
   protected final void onPostExecute(Object obj) {
      TimeSegment segment = (TimeSegment) obj;
      if (segment != null) {
         ServerState.mainSource = segment;
         ServerState.backupSource = segment;
         // The week read in onCreate may predate the segment table, so it is taken again here.
         activity.currentWeek = segment.getId();
         activity.updateWeekButtons();
         MomTaskActivity.reload(activity);
      }
   }
}
