/*
 * Dialog button listener that first dismisses the dialog and then starts the system wireless
 * settings activity from the stored context, whichever button was pressed.
 */
package com.prinodor.yuer.service;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 无线网络设置按钮监听器
 *
 */
final class WirelessSettingsListener implements DialogInterface.OnClickListener {

	private final Context context;

	WirelessSettingsListener(Context context) {
		this.context = context;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 直接进入手机中的wireless设置界面
		context.startActivity(new Intent(
				Settings.ACTION_WIRELESS_SETTINGS));
	}

}
