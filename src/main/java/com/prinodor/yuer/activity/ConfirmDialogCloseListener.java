/*
 * Click handler that closes ConfirmListActivity's options popup, whichever view was clicked.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class ConfirmDialogCloseListener implements View.OnClickListener {
    ConfirmListActivity activity;
    ConfirmDialogCloseListener(ConfirmListActivity confirmlistactivity) {
        activity = confirmlistactivity;
    }
    public final void onClick(View view) {
        activity.optionsPopup.dismiss();
    }

}
