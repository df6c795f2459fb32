/*
 * Shows the holiday greetings that ReminderThread posts with what code 2 as self-cancelling
 * notifications with the default sound. It differs from DelayNotifyHandler only in setting no
 * flags on the tap intent.
 */
package com.prinodor.yuer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.prinodor.yuer.data.Banner;

final class PlainNotifyHandler extends Handler{

	final ReminderThread reminder;
	
	PlainNotifyHandler(ReminderThread reminder){
		this.reminder = reminder;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			Notification notification = new Notification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Banner content = (Banner) msg.obj;
			
			notification.icon = content.getIcon();
			notification.tickerText = content.getTitle();
			notification.defaults = Notification.DEFAULT_SOUND;
			if (null == reminder.service.notificationManager)
				reminder.initNotificationManager();
			Intent intent = new Intent("");
			// Request code and flags are 0, so an existing matching PendingIntent is reused as it
			// is.
			PendingIntent contentIntent = PendingIntent.getActivity(reminder.service, 0, intent, 0);

			notification.setLatestEventInfo(reminder.service, content.getTitle(), content
					.getSubtitle(), contentIntent);
			// Shares PushService.notificationId with the other two handlers, so ids keep rising
			// across all reminder notifications.
			reminder.service.notificationManager.notify(PushService.notificationId, notification);
			PushService.notificationId = PushService.notificationId + 1;
			break;
		default:
			break;
		}
	}
}
