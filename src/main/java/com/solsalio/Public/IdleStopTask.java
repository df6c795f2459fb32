/*
 * Timer task that stops the download service once the shared activeDownloads collection is empty,
 * checked on each run.
 */
package com.solsalio.Public;

import java.util.TimerTask;

final class IdleStopTask extends TimerTask
{
	final DownloadingService service;
	
	IdleStopTask(DownloadingService service)
	{
		this.service=service;
	}

	public final void run()
	{
		AppLog.d(AppConfig.LOG_TAG, "DownloadingService.TimerTask");
		if (DownloadingService.activeDownloads.size() <= 0)
		{
			AppLog.d(AppConfig.LOG_TAG, "DownloadingService.stopSelf");
			service.stopSelf();
		}
	}
}
