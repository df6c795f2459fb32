package com.prinodor.yuer.activity;

import android.text.Html;
import android.util.Log;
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

	public final void onClick(View paramView)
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
			if (this.activity.statusText.trim().length() > 140)
			{
				Toast localToast1 = Toast.makeText(this.activity, StatusText.getString(this.activity, this.activity.textTooLongId), Toast.LENGTH_SHORT);
				localToast1.setGravity(17, 0, 120);
				localToast1.show();
			}
			else if ((ShareState.contentType == ShareContentType.TEXT) && (this.activity.statusText.trim().length() == 0))
			{
				Toast localToast2 = Toast.makeText(this.activity, StatusText.getString(this.activity, this.activity.emptyTextId), Toast.LENGTH_SHORT);
				localToast2.setGravity(17, 0, 120);
				localToast2.show();
			}
			else if (this.activity.topicPending == 1)
			{
				Toast localToast3 = Toast.makeText(this.activity, StatusText.getString(this.activity, this.activity.topicHintId), Toast.LENGTH_SHORT);
				localToast3.setGravity(17, 0, 120);
				localToast3.show();
			}
			else
			{
				this.activity.finish();
				new Thread(new PublishRecordRunnable(this)).start();
			}
		}
	}
}
