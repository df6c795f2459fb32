/*
 * Dialog button handler that closes the dialog and opens RegisterActivity from the activity,
 * whichever button index was pressed.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;
import android.content.Intent;

final class RegisterClickListener implements DialogInterface.OnClickListener {
    final BabyMomentActivity activity;

    RegisterClickListener(BabyMomentActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
	    int which) {
	dialog.dismiss();
	Intent intent = new Intent(this.activity, RegisterActivity.class);
	this.activity.startActivity(intent);
    }
}
