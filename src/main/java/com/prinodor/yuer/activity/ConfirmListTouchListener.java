/*
 * Touch handler for the confirm list that closes any open popup, then forwards the event to the
 * activity's onTouchEvent and returns its result as the consumed flag.
 */
package com.prinodor.yuer.activity;

import android.view.MotionEvent;
import android.view.View;

final class ConfirmListTouchListener implements View.OnTouchListener {
    ConfirmListActivity activity;
    ConfirmListTouchListener(ConfirmListActivity confirmlistactivity) {
       activity = confirmlistactivity;
    }
    public final boolean onTouch(View view, MotionEvent motionevent) {
        activity.dismissPopup();
        return activity.onTouchEvent(motionevent);
    }
}
