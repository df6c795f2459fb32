/*
 * Dialog button that leaves the add-moment screen. It dismisses the dialog, deletes the file at
 * the activity's filePath when one is set and exists, and then finishes the activity.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;

import java.io.File;

final class ConfirmExitClickListener implements DialogInterface.OnClickListener {

	final AddMomentActivity activity;

	ConfirmExitClickListener(final AddMomentActivity activity){
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		if (activity.filePath != null) {
			File file = new File(activity.filePath);
			if (file.exists())
				file.delete();
		}
		activity.finish();
	}
}
