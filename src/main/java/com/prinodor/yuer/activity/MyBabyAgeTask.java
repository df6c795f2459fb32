/*
 * Builds the baby summary line shown by MyBabyActivity. In the background it computes the baby's
 * age in seconds from the date in currentBaby's path, unless ageSeconds is already set, and
 * returns the shared backup TimeSegment from ServerState. On the UI thread it writes the caption
 * followed by one of three texts: a segment-title text, a fixed text for very negative ages, or an
 * age text from AppUtils.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;

import com.prinodor.yuer.data.TimeSegment;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.ServerState;

final class MyBabyAgeTask extends AsyncTask
{
    final MyBabyActivity activity;

    MyBabyAgeTask(MyBabyActivity myBabyActivity)
    {
        super();
        activity = myBabyActivity;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        if (activity.ageSeconds == null)
            activity.ageSeconds = Long.valueOf((System.currentTimeMillis() - AppUtils.parseDate(activity.currentBaby.getPath()).getTime()) / 1000L);
        // MyBabyDataTask sets ServerState.backupSource before starting this task; onPostExecute
        // calls getId on it without a null check.
        return ServerState.backupSource;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        TimeSegment timesegment = (TimeSegment)obj;
        String infoText;
        String ageText;
        // Segments with id 40 or less take this branch. An age below -24192000 seconds, which is
        // 280 days of 86400 seconds before the stored date, gets the fixed text; otherwise the
        // segment title is embedded.
        if (timesegment.getId() <= 40)
        {
            if (activity.ageSeconds.longValue() < -24192000L)
                ageText = "\u4e0e\u6b63\u5e38\u89c4\u5f8b\u4e0d\u7b26";
            else
                ageText = "\u5df2\u6000\u5b55" + timesegment.getTitle() + "\u3002";
        } else
        {
            ageText = "\u5df2" + AppUtils.getBabyAgeText(activity.currentBaby.getPath(), String.valueOf(System.currentTimeMillis())) + "\u4e86\uff01";
        }
        infoText = activity.currentBaby.getCaption() + "\uff0c" + ageText;
        activity.babyInfoText.setText(infoText);
    }
}
