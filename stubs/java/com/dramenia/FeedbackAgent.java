// Stand-in for the feedback SDK's entry points. openFeedback(Context) opens a plain feedback
// dialog whose text is written to android.util.Log (nothing is sent);
// setReplyNotification(Context, ReplyNotification) stores the reply-notification mode (there are
// no replies in this stand-in).
package com.dramenia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public final class FeedbackAgent
{
	private static final String TAG = "Feedback";

	private static ReplyNotification replyMode;

	private FeedbackAgent()
	{
	}

	/** Opens the feedback screen. */
	public static void openFeedback(Context context)
	{
		final EditText input = new EditText(context);
		input.setHint("请输入您的意见或建议");
		input.setMinLines(3);
		new AlertDialog.Builder(context)
				.setTitle("意见反馈")
				.setView(input)
				.setPositiveButton("发送", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Log.i(TAG, "feedback: " + input.getText().toString());
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/** Enables reply notifications in the given mode. */
	public static void setReplyNotification(Context context, ReplyNotification mode)
	{
		replyMode = mode;
		Log.i(TAG, "reply notification mode: " + mode);
	}
}
