package com.solsalio.Public;

import android.os.Environment;

/**
 * Settings of the app-exchange SDK: log tags, report servers, report encoding, the placeholder
 * drawables (filled in by ResourceHelper) and the directory downloaded APKs go to.
 */
public final class AppConfig
{
	public static final String LOG_TAG = "exchange";

	public static final String TAG = "exchange_download";

	/** Tried in order until one answers HTTP 200 (ReportThread). */
	public static final String[] REPORT_URLS = new String[] {
			"http://report.exchange.example/report",
			"http://report2.exchange.example/report" };

	/** When true the report body is sent deflated (NetworkClient.postContent). */
	public static final boolean USE_DEFLATE = false;

	/**
	 * null until ResourceHelper fills it in.
	 */
	public static int[] placeholderIds = null;

	/**
	 * Evaluated once, when the class loads, so a storage path that changes later is not picked up.
	 */
	public static String storageDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/exchange";
}
