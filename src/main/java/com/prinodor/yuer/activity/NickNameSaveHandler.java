/*
 * Shows and saves the account name when FetchUserNameRunnable sends message 1. A non-null nickName
 * goes into the account label and into the SNS preferences under a key for the current platform.
 * Any platform other than RENR, SINA or TENC is saved under kaix_nick. A null name shows the
 * failure label instead.
 */
package com.prinodor.yuer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

final class NickNameSaveHandler extends Handler {
	final UpdateStatusActivity activity;

	NickNameSaveHandler(final UpdateStatusActivity activity){
		super();
		this.activity = activity;
	}

	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		if(msg.what == 1) {
			// The runnable's failure text is not null, so it is also shown and saved as the
			// nickname.
			if(activity.nickName !=null) {
				activity.accountLabel.setText("当前账号: " + activity.nickName);
				SharedPreferences prefs = activity.getSharedPreferences("SNS", Context.MODE_PRIVATE);
				if(com.umeng.api.core.ShareState.platform == com.umeng.api.sns.SharePlatform.RENR) {
					prefs.edit().putString("renr_nick", activity.nickName).commit();
				}
				else if(com.umeng.api.core.ShareState.platform == com.umeng.api.sns.SharePlatform.SINA) {
					prefs.edit().putString("sina_nick", activity.nickName).commit();
				}
				else if(com.umeng.api.core.ShareState.platform == com.umeng.api.sns.SharePlatform.TENC) {
					prefs.edit().putString("tenc_nick", activity.nickName).commit();
				}
				else {
					prefs.edit().putString("kaix_nick", activity.nickName).commit();
				}
			}
			else {
				activity.accountLabel.setText("当前账号：获取失败");
			}
		}
	}
}
