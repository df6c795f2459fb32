/*
 * Records an ad_click event with StatAgent, passing the menu activity as context, whenever the
 * attached ad is clicked.
 */
package com.prinodor.yuer.activity;

import com.google.ads.AdListener;
import com.stats.agent.StatAgent;

final class MenuAdListener implements AdListener {
    final NativeMenuActivity activity;

    MenuAdListener(NativeMenuActivity nativemenuactivity) {
        this.activity = nativemenuactivity;
    }

    public final void onAdClicked() {
        StatAgent.onEvent(this.activity, "ad_click");
    }
}
