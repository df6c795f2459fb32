/*
 * Dialog button that only closes its dialog. The activity it stores is never read, so the
 * add-moment screen stays as it was.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {

	final AddMomentActivity activity;

	DismissDialogClickListener(final AddMomentActivity activity){
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
