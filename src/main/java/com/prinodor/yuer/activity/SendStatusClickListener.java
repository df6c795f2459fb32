/*
 * Send button handler for the status editor. Without an access token it loads the share session
 * and starts authorization with the basic and create_records permissions. With a token, it reads
 * the editor text, either plain or converted from HTML depending on textMode, and checks it before
 * publishing. Publishing finishes the activity and starts PublishRecordRunnable on a new thread.
 */
package com.prinodor.yuer.activity;

import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.umeng.api.core.ShareContentType;
import com.umeng.api.core.ShareState;
import com.umeng.api.core.StatusText;

final class SendStatusClickListener implements View.OnClickListener
{
	final UpdateStatusActivity activity;

	SendStatusClickListener(UpdateStatusActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View view)
	{
		if (this.activity.accessToken == null)
		{
			String[] mPermissions = { "basic", "create_records" };
			this.activity.shareApi.loadSession(activity);
			this.activity.shareApi.authorize(activity, mPermissions, this.activity.authListener);
		}
		else
		{
			if (this.activity.textMode == 0)
				this.activity.statusText = UpdateStatusActivity.contentEdit.getText().toString();
			else
				this.activity.statusText = StatusText.toPlainText(Html.toHtml(UpdateStatusActivity.contentEdit.getText()));
			Log.i("UMengShare", "Sending msg: " + this.activity.statusText);
			// Checks run in order, and only the first failure shows a centered toast: trimmed
			// length over 140, then empty text when the share content type is TEXT, then a topic
			// placeholder still pending from TopicInsertListener.
			if (this.activity.statusText.trim().length() > 140)
			{
				Toast toast = Toast.makeText(this.activity, StatusText.getString(this.activity, this.activity.textTooLongId), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 120);
				toast.show();
			}
			else if ((ShareState.contentType == ShareContentType.TEXT) && (this.activity.statusText.trim().length() == 0))
			{
				Toast toast = Toast.makeText(this.activity, StatusText.getString(this.activity, this.activity.emptyTextId), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 120);
				toast.show();
			}
			else if (this.activity.topicPending == 1)
			{
				Toast toast = Toast.makeText(this.activity, StatusText.getString(this.activity, this.activity.topicHintId), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 120);
				toast.show();
			}
			else
			{
				this.activity.finish();
				new Thread(new PublishRecordRunnable(this)).start();
			}
		}
	}
}
