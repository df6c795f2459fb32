package com.prinodor.yuer.activity;

import android.os.AsyncTask;

import com.prinodor.yuer.data.TimeSegment;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.ServerState;

final class MyBabyAgeTask extends AsyncTask
{
    final MyBabyActivity activity;

    private MyBabyAgeTask(MyBabyActivity myBabyActivity)
    {
        super();
        activity = myBabyActivity;
    }

    MyBabyAgeTask(MyBabyActivity myBabyActivity, byte byte0)
    {
        this(myBabyActivity);
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        if (activity.ageSeconds == null)
            activity.ageSeconds = Long.valueOf((System.currentTimeMillis() - AppUtils.parseDate(activity.currentBaby.getPath()).getTime()) / 1000L);
        return ServerState.backupSource;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        TimeSegment timesegment = (TimeSegment)obj;
        String s1;
        String s2;
        if (timesegment.getId() <= 40)
        {
            if (activity.ageSeconds.longValue() < -24192000L)
                s2 = "\u4e0e\u6b63\u5e38\u89c4\u5f8b\u4e0d\u7b26";
            else
                s2 = (new StringBuilder()).append("\u5df2\u6000\u5b55").append(timesegment.getTitle()).append("\u3002").toString();
        } else
        {
            s2 = (new StringBuilder()).append("\u5df2").append(AppUtils.getBabyAgeText(activity.currentBaby.getPath(), (new StringBuilder()).append(System.currentTimeMillis()).toString())).append("\u4e86\uff01").toString();
        }
        s1 = (new StringBuilder()).append(activity.currentBaby.getCaption()).append("\uff0c").append(s2).toString();
        activity.babyInfoText.setText(s1);
    }
}
