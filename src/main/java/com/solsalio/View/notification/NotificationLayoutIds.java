/*
 * Looks up the view ids of the download notification layout by resource name through
 * ResourceHelper. The lookup runs on each call and does not use compiled constants.
 */
package com.solsalio.View.notification;

import android.content.Context;

import com.solsalio.Public.ResourceHelper;

public final class NotificationLayoutIds
{
	public static int getAppIconId(Context context)
	{
		return ResourceHelper.getInstance(context).getId("exchange_appIcon");
	}
	
	public static int getTitleId(Context context)
	{
		return ResourceHelper.getInstance(context).getId("exchange_title");
	}
	
	public static int getProgressBarId(Context context)
	{
		return ResourceHelper.getInstance(context).getId("exchange_progress_bar");
	}
	
	public static int getProgressTextId(Context context)
	{
		return ResourceHelper.getInstance(context).getId("exchange_progress_text");
	}
}
