/*
 * Reacts to the article page finishing in NativeArticleContentActivity's web view. It hides the
 * progress view and records the article as read in ReadedTable, keyed by the activity's module
 * value parsed as an integer.
 */
package com.prinodor.yuer.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinodor.yuer.data.Counter;
import com.prinodor.yuer.provider.ReadedTable;

final class ArticleContentWebViewClient extends WebViewClient
{
    final NativeArticleContentActivity activity;

    ArticleContentWebViewClient(NativeArticleContentActivity nativearticlecontentactivity)
    {
        super();
        activity = nativearticlecontentactivity;
    }

    @Override
    public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        activity.progressView.setVisibility(View.GONE);
        // Looking the id up first avoids inserting a second read record; a module value that is
        // not a decimal integer throws NumberFormatException here.
        if (ReadedTable.getReadedByArticleId(activity, Integer.parseInt(activity.module)) == null)
            ReadedTable.insertReaded(activity, new Counter(Integer.parseInt(activity.module)));
    }
}
