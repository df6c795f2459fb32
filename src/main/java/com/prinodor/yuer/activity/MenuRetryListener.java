/*
 * Retry button handler that shows the progress view again and asks NativeMenuActivity to reload
 * its menu.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class MenuRetryListener implements View.OnClickListener {
    final NativeMenuActivity activity;

    MenuRetryListener(NativeMenuActivity nativemenuactivity) {
        this.activity = nativemenuactivity;
    }

    public final void onClick(View v) {
        this.activity.progressView.setVisibility(View.VISIBLE);
        this.activity.loadMenu();
    }
}
