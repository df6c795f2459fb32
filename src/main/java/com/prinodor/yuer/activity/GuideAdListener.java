/*
 * Ad listener for NativeGuideActivity that records an "ad_click" event through the stats agent
 * whenever an ad is clicked.
 */
package com.prinodor.yuer.activity;

import com.stats.agent.StatAgent;

final class GuideAdListener
    implements com.google.ads.AdListener
{
    final NativeGuideActivity activity;

    GuideAdListener(NativeGuideActivity nativeguideactivity)
    {
        activity = nativeguideactivity;
    }

    @Override
    public final void onAdClicked()
    {
        StatAgent.onEvent(activity, "ad_click");
    }
}
