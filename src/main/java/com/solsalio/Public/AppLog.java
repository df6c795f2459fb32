package com.solsalio.Public;

import android.util.Log;

/**
 * Logging of the app-exchange SDK, over android.util.Log. d/i/e and debug/info/error/warn are
 * the same levels under the two names the SDK calls.
 */
public final class AppLog
{
	public static void d(String tag, String msg)
	{
		// String.valueOf makes a null message log as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg, Throwable tr)
	{
		Log.i(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg)
	{
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void debug(String tag, String msg)
	{
		d(tag, msg);
	}

	public static void info(String tag, String msg)
	{
		i(tag, msg);
	}

	public static void error(String tag, String msg)
	{
		e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable tr)
	{
		e(tag, msg, tr);
	}

	/**
	 * warn has no short-named twin and calls Log.w directly.
	 */
	public static void warn(String tag, String msg)
	{
		Log.w(tag, String.valueOf(msg));
	}
}
