/*
 * Retry click handler for NativeArticleListActivity that shows the progress view before asking the
 * activity to load its articles again.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class ArticleListRetryListener
    implements android.view.View.OnClickListener
{
    final NativeArticleListActivity activity;

    ArticleListRetryListener(NativeArticleListActivity nativearticlelistactivity)
    {
        activity = nativearticlelistactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.loadArticles();
    }
}
