/*
 * Dialog button handler whose only action is to dismiss the dialog it belongs to, whichever button
 * index was pressed.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final BabyMomentActivity activity;

    DismissClickListener(BabyMomentActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog,
	    int which) {
	dialog.dismiss();
    }
}
