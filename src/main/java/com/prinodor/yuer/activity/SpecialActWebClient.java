/*
 * Watches the special-topic web view's traffic and drives SpecialActActivity from it. Two fixed
 * resource URLs close the activity and broadcast CLOSE_RECVER with a show flag: true for the
 * remind-later URL and false for the other. Any URL containing download=1 opens through an
 * ACTION_VIEW intent. Page start and finish toggle the activity's loading indicator. Every
 * navigation is passed to bindBridge, and returning false lets the web view load it itself.
 */
package com.prinodor.yuer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 专题的Client
 * 
 */
final class SpecialActWebClient extends WebViewClient {
    final SpecialActActivity activity;

    SpecialActWebClient(SpecialActActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Log.i("onLoadResource", url);
        // Matching is by exact string, so the same URL with a query or without the trailing slash
        // is not caught.
        if (url.equals("http://app.campaign.example/remind_later/")) {
            activity.closeActivity();
            Intent intent = new Intent("CLOSE_RECVER");
            intent.putExtra("show", true);
            activity.sendBroadcast(intent);

        } else if (url.equals("http://app.campaign.example/dummy-ok/")) {
            activity.closeActivity();
            Intent intent = new Intent("CLOSE_RECVER");
            intent.putExtra("show", false);
            activity.sendBroadcast(intent);

        } else if (url.contains("download=1")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            activity.startActivity(intent);
        }
    }

    /**
     * 页面读取完成
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // 隐藏提示框
        activity.hideLoading();
    }

    /**
     * 开始读取页面
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showLoading();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.bindBridge(view, url);
        return false;
    }
}
