/*
 * Dialog button listener that starts MainService with the stored context on any button press.
 */
package com.prinodor.yuer.service;

import android.content.Context;
import android.content.DialogInterface;

final class MainServiceStartListener implements DialogInterface.OnClickListener {

	private final Context context;
	
	MainServiceStartListener(Context context) {
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MainService.start(context);
	}

}
