/*
 * Background thread that posts a report message to each configured report URL in turn and stops at
 * the first one that answers. It then reads the success field of the JSON reply.
 */
package com.solsalio.report;

import com.solsalio.Public.AppConfig;
import com.solsalio.Public.AppLog;
import com.solsalio.Public.NetworkClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportThread extends Thread
{
	private String message;

	public ReportThread(String message)
	{
		this.message = message;
	}

	private final static int REPORT_RT_FAILED = -1;
	private final static int REPORT_RT_SUCCESS = 1;
	private final static int REPORT_RT_JSON_ERROR = -2;

	private static int reportToServers(String message)
	{
		int rt;
		String result = null;
		// With an empty URL list, result stays null and the report counts as failed.
		for (int i = 0; i < AppConfig.REPORT_URLS.length; i++)
		{
			AppLog.d(AppConfig.LOG_TAG, "report to " + AppConfig.REPORT_URLS[i] + ": " + message);
			result = NetworkClient.postContent(message, AppConfig.REPORT_URLS[i]);
			AppLog.d(AppConfig.LOG_TAG, "report result:" + result);
			if (result != null)
				break;
		}

		if (result == null)
			rt = REPORT_RT_FAILED;
		else
		{
			try
			{
				JSONObject respObj = new JSONObject(result);
				// getString throws if the key is missing, so a reply without success gives the
				// JSON error code.
				String success = respObj.getString("success");
				if ("ok".equals(success))
				{
					rt = REPORT_RT_SUCCESS;
				}
				else
				{
					// the server answered, but not with "ok"
					rt = 0;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				rt = REPORT_RT_JSON_ERROR;
			}
		}
		return rt;
	}

	public void run()
	{
		try
		{
			// The result code is dropped; run only makes sure any exception is printed and not
			// thrown out of the thread.
			reportToServers(this.message);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
