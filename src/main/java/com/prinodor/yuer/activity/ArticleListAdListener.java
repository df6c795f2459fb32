/*
 * Ad listener for NativeArticleListActivity that records an "ad_click" event through the stats
 * agent whenever an ad is clicked.
 */
package com.prinodor.yuer.activity;

import com.stats.agent.StatAgent;

final class ArticleListAdListener
    implements com.google.ads.AdListener
{
    final NativeArticleListActivity activity;

    ArticleListAdListener(NativeArticleListActivity nativearticlelistactivity)
    {
        activity = nativearticlelistactivity;
    }

    @Override
    public final void onAdClicked()
    {
        StatAgent.onEvent(activity, "ad_click");
    }
}
