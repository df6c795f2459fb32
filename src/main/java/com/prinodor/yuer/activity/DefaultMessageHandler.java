/*
 * Fills the status editor with a saved default message when message 1 arrives. If both the
 * preferences and the editor exist, it sets defaultState to 1, copies the saved text for the
 * current platform and sets the hint. The platforms handled are RENR, SINA and TENC; any other
 * platform leaves the text unchanged. If either the preferences or the editor is missing, it sets
 * defaultState to 2 instead. Other message codes do nothing.
 */
package com.prinodor.yuer.activity;

import android.os.Handler;
import android.os.Message;

final class DefaultMessageHandler extends Handler {
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		String defaultMsg;
		if(msg.what == 1) {
			if(UpdateStatusActivity.snsPrefs !=null) {
				if(UpdateStatusActivity.contentEdit != null) {
					UpdateStatusActivity.defaultState = 1;
					if (com.umeng.api.core.ShareState.platform == com.umeng.api.sns.SharePlatform.RENR) {
						// getString falls back to null, so a missing key sets the editor's text to
						// null, which a TextView shows as empty.
						defaultMsg = UpdateStatusActivity.snsPrefs.getString("renr_default_msg", null);
						UpdateStatusActivity.contentEdit.setText(defaultMsg);
					}else if (com.umeng.api.core.ShareState.platform == com.umeng.api.sns.SharePlatform.SINA) {
						defaultMsg = UpdateStatusActivity.snsPrefs.getString("sina_default_msg", null);
						UpdateStatusActivity.contentEdit.setText(defaultMsg);
					}
					else if (com.umeng.api.core.ShareState.platform == com.umeng.api.sns.SharePlatform.TENC) {
						defaultMsg = UpdateStatusActivity.snsPrefs.getString("tenc_default_msg", null);
						UpdateStatusActivity.contentEdit.setText(defaultMsg);
					}
					UpdateStatusActivity.contentEdit.setHint("说点什么...");
					return;
				}
			}
			UpdateStatusActivity.defaultState = 2;
		}
	}
}
