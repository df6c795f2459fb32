/*
 * Dialog button handler for CommBadySetActivity that only dismisses the dialog; the stored
 * activity reference is never used.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;

final class CommBabyDismissListener implements DialogInterface.OnClickListener {
    CommBadySetActivity activity;
    CommBabyDismissListener (CommBadySetActivity commbadysetactivity) {
        activity = commbadysetactivity;
    }
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
