/*
 * Click handler that switches NativeArticleListActivity from its detail layout back to the article
 * list by showing the list and hiding the detail layout.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class ArticleListShowListener
    implements android.view.View.OnClickListener
{
    final NativeArticleListActivity activity;

    ArticleListShowListener(NativeArticleListActivity nativearticlelistactivity)
    {
        activity = nativearticlelistactivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.articleList.setVisibility(View.VISIBLE);
        activity.detailLayout.setVisibility(View.GONE);
    }
}
