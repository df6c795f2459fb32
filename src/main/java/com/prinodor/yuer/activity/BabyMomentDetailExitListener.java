package com.prinodor.yuer.activity;

import android.content.DialogInterface;

/**
 * Saves the moment to the given file path before finishing, so closing through this choice keeps
 * the edits.
 */
final class BabyMomentDetailExitListener implements DialogInterface.OnClickListener {
    BabyMomentDetailActivity activity;
    private final String filePath;

    BabyMomentDetailExitListener(BabyMomentDetailActivity babyMomentDetailActivity, String s) {
        activity = babyMomentDetailActivity;
        filePath = s;
    }
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.saveMoment(filePath);
        activity.finish();
    }
}
