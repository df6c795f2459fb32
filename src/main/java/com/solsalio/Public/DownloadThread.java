/*
 * Downloads one APK on a background thread, showing its progress in a status-bar notification and
 * resuming a partial download when a temporary file is left over. The constructor picks the
 * storage folder and posts the first notification. run registers the URL with the owning
 * DownloadingService, streams the body into a .apk.tmp file and renames it on success. It then
 * hands the final path to a DownloadHandler and starts a ReportThread with a timestamped log, and
 * it removes the URL from the service's active list after both the success path and the
 * caught-failure path.
 */
package com.solsalio.Public;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.solsalio.View.notification.NotificationLayoutIds;
import com.solsalio.report.ReportThread;

import org.json.JSONObject;

/**
 * 下载应用
 * 
 */
final class DownloadThread extends Thread {
	/**
	 * Key for every notify and cancel call made for this download; the constructor sets it from
	 * the clock.
	 */
	int notificationId;
	Notification notification;
	final DownloadingService service;
	Context context;
	private String adUrl;
	String adName;
	private String reportLog;
	/** apk 目录 */
	private String apkDir;
	/**
	 * Receives the finished APK path from run as Message.obj.
	 */
	private Handler handler = new DownloadHandler(this);

	/**
	 * 下载线程
	 */
	public DownloadThread(DownloadingService service, Context context,
			String adName, String adUrl, String reportLog) {
		super();
		this.service = service;
		try {
			this.context = context;
			this.adName = adName;
			this.adUrl = adUrl;
			this.reportLog = reportLog;
			// With external storage mounted, files go to an apk subfolder under
			// AppConfig.storageDir; otherwise they go to the app's private files folder, which run
			// also switches to if storage is unmounted when the download starts.
			if (AppUtils.isExternalStorageMounted()) {
				this.apkDir = AppConfig.storageDir + "/apk";
				new File(apkDir).mkdirs(); // ensure that folder exists
			} else {
				this.apkDir = this.context.getFilesDir().getAbsolutePath();
			}
			// The notification starts at 0% of 100 with the app name in the title; run later
			// updates these same RemoteViews and posts them again under the same id.
			notification = new Notification(
					android.R.drawable.stat_sys_download, "正在下载应用",
					1L);
			RemoteViews contentView = new RemoteViews(
					this.context.getPackageName(),
					ResourceHelper.getInstance(this.context).getLayoutId(
							"exchange_download_notification"));
			contentView.setProgressBar(
					NotificationLayoutIds.getProgressBarId(this.context), 100,
					0, false);
			contentView.setTextViewText(
					NotificationLayoutIds.getProgressTextId(this.context), "0%");
			contentView.setTextViewText(
					NotificationLayoutIds.getTitleId(this.context), "正在下载应用"
							+ this.adName);
			contentView.setTextViewText(ResourceHelper
					.getInstance(this.context).getId("exchange_description"),
					"");
			contentView.setImageViewResource(
					NotificationLayoutIds.getAppIconId(this.context),
					android.R.drawable.stat_sys_download);
			notification.contentView = contentView;
			Intent doNothing = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(
					this.context, 0, doNothing,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = contentIntent;
			// The cast keeps the low 32 bits of the clock, so a download started in a different
			// millisecond gets a different notification id.
			notificationId = (int) System.currentTimeMillis();
			service.notificationManager.notify(notificationId, notification);
		} catch (Exception ex) {
			AppLog.error(AppConfig.TAG, ex.getMessage(), ex);
			service.notificationManager.cancel(notificationId);
		}
	}

	@Override
	final public void run() {
		// This repeats the add done in DownloadingService.onStart; the contains check in
		// addDownloading keeps the URL listed only once.
		service.addDownloading(adUrl);

		try {
			URL url = new URL(this.adUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			String filename = FileNamer.fileNameFor(this.adUrl) + ".apk.tmp";
			AppLog.info(AppConfig.TAG, String.format(
					"Downloading: url = %1$15s\t|\tfilename = %2$15s",
					this.adUrl, filename));

			FileOutputStream fos;
			File tmpFile;
			// Both branches open the file in append mode, so bytes already in the temp file are
			// kept for resuming.
			if (AppUtils.isExternalStorageMounted()) {
				tmpFile = new File(this.apkDir, filename);
				fos = new FileOutputStream(tmpFile, true);
			} else {
				this.apkDir = this.context.getFilesDir().getAbsolutePath();
				fos = this.context.openFileOutput(filename,
						Context.MODE_APPEND | Context.MODE_WORLD_READABLE);
				tmpFile = this.context.getFileStreamPath(filename);
			}

			// This builds the resume request: with 10240 bytes already saved, the header becomes
			// bytes=10240-, asking only for the rest of the file.
			if (tmpFile.exists() && tmpFile.length() > 0) {
				// 已下载部分的长度
				long length = tmpFile.length();
				// 头字段
				String rangeProperty = "bytes=" + length + "-";
				// 设置续传的位置
				conn.setRequestProperty("Range", rangeProperty);
			}

			conn.connect();
			// A 200 reply instead of 206 means the server sent the whole file, so the appending
			// stream is replaced by a truncating one and writing starts over.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && tmpFile.length() > 0) {
				// 服务器不支持续传, 从头写
				fos.close();
				fos = new FileOutputStream(tmpFile);
			}
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[4096];
			boolean isSucceed = true;
			int count = 0;
			int progressIndex = 0;
			// 已读取的块数, 每 50 块更新一次通知
			int chunkIndex = 0;
			// On a resumed 206 reply this length counts only the remaining bytes, which matches
			// progressIndex, since that counts only the bytes read in this run; an unknown length
			// (-1) shows 0%.
			int httplenth = conn.getContentLength();
			AppLog.debug(AppConfig.TAG, "httplenth:" + String.valueOf(httplenth));
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
				progressIndex = progressIndex + count;
				// The check runs on the first chunk and on every 50th after it: with a
				// 1,000,000-byte body and full 4096-byte reads, chunk 50 ends at 208,896 bytes and
				// shows 20%.
				if (chunkIndex++ % 50 == 0) {
					// If the network is lost at a checkpoint, the loop ends as a failure, and the
					// temp file stays on disk for a later resume.
					if (AppUtils.isNetworkAvailable(this.context)) {
						int progress = httplenth > 0 ? (int) (progressIndex * 100.0f / httplenth) : 0;
						notification.contentView.setProgressBar(
								NotificationLayoutIds
										.getProgressBarId(this.context), 100,
								progress, false);
						notification.contentView.setTextViewText(
								NotificationLayoutIds
										.getProgressTextId(this.context),
								progress + "%");
						service.notificationManager.notify(notificationId,
								notification);
						AppLog.info(
								AppConfig.TAG,
								String.format(
										"Notification: mNotificationId = %1$15s\t|\tprogress = %2$15s",
										notificationId, progress));
					} else {
						isSucceed = false;
						break;
					}
				}
			}
			is.close();
			fos.close();
			if (isSucceed) {
				File apkFile;
				// Dropping .tmp turns name.apk.tmp into name.apk in the same folder.
				apkFile = new File(tmpFile.getParent(), tmpFile.getName()
						.replace(".tmp", ""));
				tmpFile.renameTo(apkFile);
				String apkPath = apkFile.getAbsolutePath();
				Message message = Message.obtain();
				message.obj = apkPath;
				this.handler.sendMessage(message);
				try {
					// The date and time fields come from one formatted timestamp split at its
					// space; if reportLog is not valid JSON, the unmodified string is reported
					// instead.
					JSONObject logJson = new JSONObject(this.reportLog);
					Date date = new Date();
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String formatDate = simpleDateFormat.format(date);
					String newDate = formatDate.split(" ")[0];
					String time = formatDate.split(" ")[1];
					logJson.put("date", newDate);
					logJson.put("time", time);
					this.reportLog = logJson.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				new ReportThread(reportLog).start();
			} else {
				// A failed download drops its notification but keeps the temp file.
				service.notificationManager.cancel(notificationId);
			}
		} catch (Exception ex) {
			AppLog.error(AppConfig.TAG, "can not install. " + ex.getMessage());
			// The failure title is posted and then cancelled right away under the same id.
			notification.contentView
					.setTextViewText(NotificationLayoutIds.getTitleId(context),
							adName + " 下载失败，请检查网络。");
			service.notificationManager.notify(notificationId, notification);

			service.notificationManager.cancel(notificationId);
		}
		// This is reached after both success and a caught failure, so the same URL can be
		// requested again.
		service.removeDownloading(adUrl);
	}
}
