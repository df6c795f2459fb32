/*
 * Starts MyBabyActivity's data refresh. In the background it computes the baby's age in seconds
 * from the date in currentBaby's path and looks up the matching TimeSegment in SegmentTable. On
 * the UI thread, a found segment is published to ServerState's main and backup sources before
 * MyBabyAgeTask and MyBabyLoadTask start.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;

import com.prinodor.yuer.data.TimeSegment;
import com.prinodor.yuer.provider.SegmentTable;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.ServerState;

final class MyBabyDataTask extends AsyncTask
{
    final MyBabyActivity activity;

    MyBabyDataTask(MyBabyActivity myBabyActivity)
    {
        super();
        activity = myBabyActivity;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        long elapsedMillis = System.currentTimeMillis() - AppUtils.parseDate(activity.currentBaby.getPath()).getTime();
        if (activity.dataHelper == null)
            activity.dataHelper = new SegmentTable();
        // Example: a date two days ago gives 172800000 ms elapsed, so ageSeconds becomes 172800; a
        // future date gives a negative value.
        activity.ageSeconds = Long.valueOf(elapsedMillis / 1000L);
        return SegmentTable.getSegmentByTime(activity, activity.ageSeconds.longValue());
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        TimeSegment timesegment = (TimeSegment)obj;
        if (timesegment != null)
        {
            // Both sources are set before the follow-up tasks start because those tasks read them.
            // A null segment starts neither task.
            ServerState.mainSource = timesegment;
            ServerState.backupSource = timesegment;
            (new MyBabyAgeTask(activity)).execute(new Void[0]);
            (new MyBabyLoadTask(activity)).execute(new Void[0]);
        }
    }
}
