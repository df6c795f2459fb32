/*
 * Handles the two-item options dialog of BabyMomentDetailActivity: item 0 enters edit mode and
 * item 1 asks to confirm deletion; any other index does nothing.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;
import android.view.View;

final class BabyMomentDetailOptionListener implements DialogInterface.OnClickListener {
    BabyMomentDetailActivity activity;

    BabyMomentDetailOptionListener(BabyMomentDetailActivity babyMomentDetailActivity) {
        activity = babyMomentDetailActivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        switch (i) {
            case 0:
                BabyMomentDetailActivity.startEditing(activity);
                // In edit mode only the save button is shown; previous and next are hidden so the
                // user cannot page to another moment while editing.
                activity.saveBtn.setVisibility(View.VISIBLE);
                activity.previousBtn.setVisibility(View.GONE);
                activity.nextBtn.setVisibility(View.GONE);
                return;

            case 1:
                BabyMomentDetailActivity.confirmDelete(activity);
                return;
        }
    }

}
