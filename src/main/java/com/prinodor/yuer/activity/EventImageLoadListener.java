/*
 * Image callback for ConfirmEventLoadTask: when the event image finishes loading, it is put into
 * the activity's banner and the banner is made visible. A null drawable leaves the banner as it
 * was.
 */
package com.prinodor.yuer.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.prinodor.yuer.ImageCallback;

final class EventImageLoadListener implements ImageCallback {
    ConfirmEventLoadTask event;
    EventImageLoadListener(ConfirmEventLoadTask confirmeventloadtask) {
        event =confirmeventloadtask;
    }
    public final void onImageLoaded(Drawable drawable, String s) {
        if (drawable != null) {
            event.activity.bannerView.setImageDrawable(drawable);
            event.activity.bannerView.setVisibility(View.VISIBLE);
        }
    }

}
