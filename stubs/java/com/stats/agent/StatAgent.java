// Stand-in for the third-party analytics agent (com.stats.agent.StatAgent).
// Nothing is sent anywhere: each call writes the page pause/resume or event to android.util.Log.
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public final class StatAgent
{
	private static final String TAG = "StatAgent";

	private StatAgent()
	{
	}

	private static String page(Context context)
	{
		return context == null ? "null" : context.getClass().getSimpleName();
	}

	public static void onPause(Context context)
	{
		Log.i(TAG, "onPause " + page(context));
	}

	public static void onResume(Context context)
	{
		Log.i(TAG, "onResume " + page(context));
	}

	public static void onEvent(Context context, String eventId)
	{
		Log.i(TAG, "onEvent " + page(context) + " " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label)
	{
		Log.i(TAG, "onEvent " + page(context) + " " + eventId + " " + label);
	}

	/** Called once at app start (MyBabyActivity), before d(Context). */
	public static void c(Context context)
	{
		Log.i(TAG, "c " + page(context));
	}

	/** Called once at app start (MyBabyActivity), after c(Context). */
	public static void d(Context context)
	{
		Log.i(TAG, "d " + page(context));
	}
}
