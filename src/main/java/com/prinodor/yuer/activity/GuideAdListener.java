package com.prinodor.yuer.activity;

import com.stats.agent.StatAgent;

final class GuideAdListener
    implements com.google.ads.b_2
{
    final NativeGuideActivity activity;

    GuideAdListener(NativeGuideActivity nativeguideactivity)
    {
        activity = nativeguideactivity;
    }

    @Override
    public final void a()
    {
        StatAgent.onEvent(activity, "ad_click");
    }
}
