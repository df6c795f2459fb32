package com.prinodor.yuer.activity;

import android.content.DialogInterface;

/**
 * Closes the dialog and does nothing else.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final BabyMomentActivity activity;

    DismissClickListener(BabyMomentActivity paramBabyMomentActivity) {
	this.activity = paramBabyMomentActivity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface,
	    int paramInt) {
	paramDialogInterface.dismiss();
    }
}
