/*
 * Dialog button handler for BabyMomentDetailActivity that only dismisses the dialog; the activity
 * reference is kept but never used.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
    BabyMomentDetailActivity activity;
    DialogDismissListener(BabyMomentDetailActivity babyMomentDetailActivity) {
        activity = babyMomentDetailActivity;
    }
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
    }
}
