/*
 * Loads the growth article for the current source id into MyBabyActivity, then shows it or an
 * empty state. The constructor resets growthArticles and reads ServerState.getSourceId() on the
 * creating thread. The background step adds at most one ServerConfig from ArticleProvider.
 * onPostExecute hides the progress view and picks what to display.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.view.View;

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
        // The list is replaced when the task is created, not when it runs, so any earlier articles
        // are gone before loading starts.
        activity.growthArticles = new ArrayList();
        dayIndex = ServerState.getSourceId();
        dataProvider = new ArticleProvider();
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        ServerConfig serverconfig = dataProvider.getArticle(activity, dayIndex);
        if (serverconfig != null)
            activity.growthArticles.add(serverconfig);
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        activity.progressView.setVisibility(View.GONE);
        // With no articles, empty state 1 means no network connection and state 2 means connected
        // but nothing was found.
        if (activity.growthArticles != null && activity.growthArticles.size() > 0)
            MyBabyActivity.showGrowthInfo(activity);
        else
        if (!NetUtil.isNetworkConnected(activity))
            activity.showEmptyState(1);
        else
            activity.showEmptyState(2);
    }
}
