/*
 * Dismisses the authorize screen's progress dialog on message 1, the code AuthWebViewClient sends
 * after each finished page. Any other code does nothing.
 */
package com.prinodor.yuer.activity;

import android.os.Handler;
import android.os.Message;

final class DismissProgressHandler extends Handler {

	final AuthorizeActivity activity;

	DismissProgressHandler(final AuthorizeActivity activity){
		super();
		this.activity = activity;
	}

	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if(msg.what == 1) {
			this.activity.progressDialog.dismiss();
		}
	}
}
