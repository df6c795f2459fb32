/*
 * Runs when a download thread posts its finished message, whose obj is the saved APK path. It
 * turns the thread's progress notification into a completed one at 100% that opens the package
 * installer when tapped. If the app is in the foreground, it removes that notification and opens
 * the installer right away.
 */
package com.solsalio.Public;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.solsalio.View.notification.NotificationLayoutIds;

import java.io.File;

final class DownloadHandler extends Handler
{
	final DownloadThread task;

	DownloadHandler(DownloadThread task)
	{
		this.task = task;
	}

	public final void handleMessage(Message msg)
	{
		try
		{
			String apkPath = (String) msg.obj;
			// Cancelled first, then posted again under the same id with the completed content.
			task.service.notificationManager.cancel(task.notificationId);
			task.notification.tickerText = task.adName + " 下载完成，请点击安装";
			task.notification.icon = android.R.drawable.stat_sys_download_done;
			task.notification.contentView.setImageViewResource(NotificationLayoutIds.getAppIconId(task.context), android.R.drawable.stat_sys_download_done);
			task.notification.contentView.setTextViewText(NotificationLayoutIds.getTitleId(task.context), task.adName + " 下载完成，请点击安装。");
			task.notification.contentView.setProgressBar(NotificationLayoutIds.getProgressBarId(task.context), 100, 100, false);
			task.notification.contentView.setTextViewText(NotificationLayoutIds.getProgressTextId(task.context), "100%");
			// Replaces all earlier flags, so tapping the notification removes it.
			task.notification.flags = Notification.FLAG_AUTO_CANCEL;

			Intent installIntent = new Intent("android.intent.action.VIEW");
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");

			// With FLAG_UPDATE_CURRENT, a matching pending intent that already exists is reused
			// and takes this intent's extras.
			PendingIntent contentIntent = PendingIntent.getActivity(task.context, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			task.notification.contentIntent = contentIntent;
			task.service.notificationManager.notify(task.notificationId, task.notification);

			boolean forground = DownloadingService.isAppInForeground(task.context);
			AppLog.d(AppConfig.LOG_TAG, String.format("forground = %1$B", forground));
			if (forground)
			{
				task.service.notificationManager.cancel(task.notificationId);

				Intent intent = new Intent("android.intent.action.VIEW");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
				task.context.startActivity(intent);
			}

			AppLog.i(AppConfig.LOG_TAG, String.format("%1$10s downloaded. Saved to: %2$s", task.adName, apkPath));
		}
		catch (Exception ex)
		{
			// Any failure, including an obj that is not a String, removes the notification instead
			// of leaving it in its progress state.
			AppLog.e(AppConfig.LOG_TAG, "can not install. " + ex.getMessage());
			task.service.notificationManager.cancel(task.notificationId);
		}
	}
}
