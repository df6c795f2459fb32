package com.prinodor.yuer.activity;

import com.google.ads.b_2;
import com.stats.agent.StatAgent;

final class MenuAdListener implements b_2 {
    final NativeMenuActivity activity;

    MenuAdListener(NativeMenuActivity nativemenuactivity) {
        this.activity = nativemenuactivity;
    }

    public final void a() {
        StatAgent.onEvent(this.activity, "ad_click");
    }
}
