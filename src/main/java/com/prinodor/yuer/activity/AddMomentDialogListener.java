/*
 * Handles the choice made in a picture-source dialog for AddMomentActivity. Item 0 starts the
 * activity's camera capture when external storage is mounted. Item 1 launches a system picker for
 * openable images, and its result comes back to the activity under the ALBUM_PICTURE request code.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

final class AddMomentDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final AddMomentActivity activity;

    AddMomentDialogListener(AddMomentActivity addmomentactivity)
    {
        activity = addmomentactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The dialog is dismissed before acting, so it closes for every position, including ones
        // that start nothing.
        dialoginterface.dismiss();
        switch (i)
        {
            case 0:
                // Camera capture needs mounted external storage; otherwise only a message goes to
                // standard output and no capture starts.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                {
                    activity.takePhoto();
                    break;
                }
                System.out.println("\u6ca1\u6709SD\u5361");
                break;
            case 1:
            {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("image/*");
                activity.startActivityForResult(intent, AddMomentActivity.ALBUM_PICTURE);
                break;
            }
            default:
                break;
        }
    }
}
