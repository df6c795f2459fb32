package com.prinodor.yuer.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Closes the dialog and opens the registration screen.
 */
final class RegisterClickListener implements DialogInterface.OnClickListener {
    final BabyMomentActivity activity;

    RegisterClickListener(BabyMomentActivity paramBabyMomentActivity) {
	this.activity = paramBabyMomentActivity;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface,
	    int paramInt) {
	// The dialog is dismissed before the new activity is started.
	paramDialogInterface.dismiss();
	Intent localIntent = new Intent(this.activity, RegisterActivity.class);
	this.activity.startActivity(localIntent);
    }
}
