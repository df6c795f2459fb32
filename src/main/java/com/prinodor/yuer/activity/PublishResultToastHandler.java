/*
 * Turns the codes from PublishRecordRunnable into short toasts: 3 means a network error, 2 a
 * failed publish and 1 a successful one. Any other code shows nothing.
 */
package com.prinodor.yuer.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PublishResultToastHandler extends Handler {

	final UpdateStatusActivity activity;

	PublishResultToastHandler(final UpdateStatusActivity activity){
		super();
		this.activity = activity;
	}

	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch(msg.what) {
			case 3:{
				Toast.makeText(this.activity.getApplicationContext(), "网络错误，请重试", Toast.LENGTH_SHORT).show();
				break;
			}
			case 2:{
				Toast.makeText(this.activity.getApplicationContext(),"记录发布失败",Toast.LENGTH_SHORT).show();
				break;
			}
			case 1:{
				Toast.makeText(this.activity.getApplicationContext(),"记录发布成功",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
