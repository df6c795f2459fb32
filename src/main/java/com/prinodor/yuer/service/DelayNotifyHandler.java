/*
 * Shows one status-bar notification for each message with what code 3, built from the Banner in
 * msg.obj. The notification cancels itself on tap, uses the default sound and carries an activity
 * PendingIntent with new-task and clear-top flags; ReminderThread posts its birth-date milestone
 * reminders here.
 */
package com.prinodor.yuer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.prinodor.yuer.data.Banner;

final class DelayNotifyHandler extends Handler{

	final ReminderThread reminder;
	
	DelayNotifyHandler(ReminderThread reminder){
		this.reminder = reminder;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			Notification notification = new Notification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Banner content = (Banner) msg.obj;					
			notification.icon = content.getIcon();
			notification.tickerText = content.getTitle();
			notification.defaults = Notification.DEFAULT_SOUND;
			// The manager is created lazily through the reminder thread, so whichever handler runs
			// first sets it up.
			if (null == reminder.service.notificationManager)
				reminder.initNotificationManager();
			Intent intent = new Intent("");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(reminder.service, 0, intent, 0);

			notification.setLatestEventInfo(reminder.service, content.getTitle(), content
					.getSubtitle(), contentIntent);
			// Takes the shared PushService counter and then increments it, so each notification
			// gets its own id and does not replace one still on display.
			reminder.service.notificationManager.notify(PushService.notificationId, notification);
			PushService.notificationId = PushService.notificationId + 1;
			break;
		default:
			break;
		}
	}
}
