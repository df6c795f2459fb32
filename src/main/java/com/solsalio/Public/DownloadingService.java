/*
 * Started service that runs one DownloadThread per requested APK URL and keeps a static list of
 * URLs being downloaded, so a repeated request only shows a toast. onStart reads adName, adUrl and
 * reportLog from the intent and refuses to start when no network is available. Otherwise it lists
 * the URL and launches the thread. Each thread removes its URL when it finishes, and an emptied
 * list schedules an IdleStopTask to run after 20 seconds.
 */
package com.solsalio.Public;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class DownloadingService extends Service {

	NotificationManager notificationManager;
	/**
	 * 正在下载的队列
	 */
	static ArrayList activeDownloads = new ArrayList();

	/**
	 * 从正在下载的队列中删除
	 */
	final synchronized void removeDownloading(String url) {
		if (activeDownloads.contains(url)) {
			activeDownloads.remove(url);
		}
		// Each time the list empties, a new Timer is created, so several idle tasks can be pending
		// if downloads finish at different times.
		if (activeDownloads.size() <= 0) {
			// 队列为空时, 20s 后执行空闲任务
			Timer timer = new Timer();
			timer.schedule(new IdleStopTask(this), 20000);
		}
	}

	/**
	 * 判断应用是否在前台运行
	 */
	static boolean isAppInForeground(Context context) {
		// The app counts as in the foreground only when a process named exactly like the package
		// has IMPORTANCE_FOREGROUND; a null process list gives false.
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& info.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	final synchronized void addDownloading(String url) {
		if (!activeDownloads.contains(url)) {
			activeDownloads.add(url);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.info(AppConfig.TAG, "onCreate'd");
		notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppLog.info(AppConfig.TAG, "onDestroy'd");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		String adName = intent.getStringExtra("adName");
		String adUrl = intent.getStringExtra("adUrl");
		String reportLog = intent.getStringExtra("reportLog");
		AppLog.info(AppConfig.TAG, String.format(
				"Service onStart'd: adName = %1$15s\t|\tadUrl = %2$15s\t|\treportLog = %3$15s",
				adName, adUrl, reportLog));

		if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					ResourceHelper.getInstance(getApplicationContext())
							.getStringId("exchange_network_break_alert"), 3)
					.show();
			return;
		}

		// 判断该资源是否正在下载, 如果正在下载, 等即可
		// 如果没有, 放到下载队列中
		// 如果有可能由于下载中止而断点续传, 继续下载即可
		synchronized (activeDownloads) {
			// A URL that is already listed only produces a toast; a new one is listed before its
			// thread starts, so a repeat request that arrives in the meantime is caught here.
			if (activeDownloads.contains(adUrl)) {
				Toast.makeText(getApplicationContext(), adName + "正在下载中，请稍等 ...",
						3).show();
				return;
			}

			addDownloading(adUrl);
			new DownloadThread(this, getApplicationContext(), adName, adUrl,
					reportLog).start();
		}
	}
}
