/*
 * Posts the growth-guide notification for messages with what code 1. The Banner in msg.obj
 * supplies the icon and texts, and a tap opens GrowthGuideActivity with the current growth stage's
 * id under segmentId; ReminderThread sends this once for each unannounced stage.
 */
package com.prinodor.yuer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.prinodor.yuer.activity.GrowthGuideActivity;
import com.prinodor.yuer.data.Banner;

final class GuideNotifyHandler extends Handler{

	final ReminderThread reminder;
	
	GuideNotifyHandler(ReminderThread reminder){
		this.reminder = reminder;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Notification notification = new Notification();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			Banner content = (Banner) msg.obj;
			
			notification.icon = content.getIcon();
			notification.tickerText = content.getTitle();
			notification.defaults = Notification.DEFAULT_SOUND;
			if (null == reminder.service.notificationManager)
				reminder.initNotificationManager();
			Intent intent = new Intent(reminder.service, GrowthGuideActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction("com.prinodor.yuer.action.Notification");
			// The id is read when the message is handled, from the service's growthStage at that
			// moment.
			intent.putExtra("segmentId", reminder.service.growthStage.getId());
			
			// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
			// request code 0, so a tap carries the latest segmentId.
			PendingIntent contentIntent = PendingIntent.getActivity(reminder.service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(reminder.service, content.getTitle(), content
					.getSubtitle(), contentIntent);
			reminder.service.notificationManager.notify(PushService.notificationId, notification);
			PushService.notificationId = PushService.notificationId + 1;
			break;
		default:
			break;
		}
	}
}
