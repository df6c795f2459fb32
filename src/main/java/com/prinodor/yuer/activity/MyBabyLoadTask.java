package com.prinodor.yuer.activity;

import android.os.AsyncTask;

import com.prinodor.yuer.data.ServerConfig;
import com.prinodor.yuer.provider.ArticleProvider;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.ServerState;

import java.util.ArrayList;

final class MyBabyLoadTask extends AsyncTask
{
    final MyBabyActivity activity;
    int dayIndex;
    private ArticleProvider dataProvider;

    public MyBabyLoadTask(MyBabyActivity myBabyActivity)
    {
        super();
        activity = myBabyActivity;
        activity.momentItems = new ArrayList();
        dayIndex = ServerState.getSourceId();
        dataProvider = new ArticleProvider();
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        ServerConfig serverconfig = dataProvider.getArticle(activity, dayIndex);
        if (serverconfig != null)
            activity.momentItems.add(serverconfig);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        activity.progressView.setVisibility(8);
        if (activity.momentItems != null && activity.momentItems.size() > 0)
            MyBabyActivity.showGrowthInfo(activity);
        else
        if (!NetUtil.isNetworkConnected(activity))
            activity.showEmptyState(1);
        else
            activity.showEmptyState(2);
    }
}
