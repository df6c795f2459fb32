package com.prinodor.yuer.activity;

import com.stats.agent.StatAgent;

final class ArticleListAdListener
    implements com.google.ads.b_2
{
    final NativeArticleListActivity activity;

    ArticleListAdListener(NativeArticleListActivity nativearticlelistactivity)
    {
        activity = nativearticlelistactivity;
    }

    @Override
    public final void a()
    {
        StatAgent.onEvent(activity, "ad_click");
    }
}
