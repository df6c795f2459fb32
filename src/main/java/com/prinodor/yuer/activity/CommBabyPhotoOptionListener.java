/*
 * Handles the two-item photo source dialog of CommBadySetActivity: item 0 opens the camera and
 * item 1 the gallery; other indices do nothing.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;
import android.os.Environment;

final class CommBabyPhotoOptionListener implements DialogInterface.OnClickListener{
    CommBadySetActivity activity;
    CommBabyPhotoOptionListener(CommBadySetActivity commbadysetactivity) {
        activity = commbadysetactivity;
    }
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        switch (i) {
            case 0:
                // The camera path needs mounted external storage; otherwise only a message goes to
                // standard output and no camera is started.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    activity.startCamera();
                else
                    System.out.println("\u6CA1\u6709SD\u5361");
                return;

            case 1:
                activity.pickFromGallery();
                return;
        }
    }

}
