/*
 * Handles the photo-ready message for the status editor on the handler's thread, acting only on
 * what 1. A null photoBitmap shows a centered error toast. Otherwise the bitmap is placed in
 * photoView and the view is made visible. The bitmap must be set on the activity before the
 * message is sent.
 */
package com.prinodor.yuer.activity;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.umeng.api.core.StatusText;

final class StatusImageHandler extends Handler {
    final UpdateStatusActivity activity;

    StatusImageHandler(UpdateStatusActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1)
            if (this.activity.photoBitmap == null) {
                Toast toast = Toast.makeText(this.activity,
                    StatusText.getString(this.activity, this.activity.photoErrorId), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 150);
                toast.show();
            } else {
                this.activity.photoView.setImageBitmap(this.activity.photoBitmap);
                this.activity.photoView.setVisibility(View.VISIBLE);
            }
    }
}
