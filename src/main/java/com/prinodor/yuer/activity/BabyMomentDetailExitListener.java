package com.prinodor.yuer.activity;

import android.content.DialogInterface;

/**
 * Saves the edited text to the moment before finishing, so closing through this choice keeps
 * the edits.
 */
final class BabyMomentDetailExitListener implements DialogInterface.OnClickListener {
    BabyMomentDetailActivity activity;
    private final String content;

    BabyMomentDetailExitListener(BabyMomentDetailActivity babyMomentDetailActivity, String content) {
        activity = babyMomentDetailActivity;
        this.content = content;
    }
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        activity.saveMoment(content);
        activity.finish();
    }
}
