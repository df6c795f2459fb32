/*
 * Dialog click listener that finishes the status-update activity, whichever button was pressed.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
	final UpdateStatusActivity activity;
	FinishActivityClickListener(final UpdateStatusActivity activity){
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
