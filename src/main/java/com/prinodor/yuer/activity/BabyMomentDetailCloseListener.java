/*
 * Dialog button handler that dismisses the dialog and then finishes BabyMomentDetailActivity,
 * doing no other work.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;

final class BabyMomentDetailCloseListener implements DialogInterface.OnClickListener {
    BabyMomentDetailActivity activity;
    BabyMomentDetailCloseListener(BabyMomentDetailActivity babyMomentDetailActivity) {
        activity = babyMomentDetailActivity;
    }
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.finish();

    }
}
