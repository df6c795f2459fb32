/*
 * Dialog click listener whose onClick does nothing, for buttons that need no action beyond the
 * dialog's own behaviour.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {

	final UpdateStatusActivity activity;

	EmptyDialogClickListener(final UpdateStatusActivity activity){
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {

	}
}
