/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package com.prinodor.yuer.service;

import android.content.DialogInterface;

/**
 * 关闭对话框监听器
 *
 */
final class DismissListener implements DialogInterface.OnClickListener {

	DismissListener() {
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
