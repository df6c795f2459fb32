package com.prinodor.yuer.activity;

import android.text.Selection;
import android.view.View;

final class TopicInsertListener implements View.OnClickListener
{
	final UpdateStatusActivity activity;

	TopicInsertListener(UpdateStatusActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View paramView)
	{
		if (this.activity.emoticonPanel.getVisibility() == 0)
			this.activity.emoticonPanel.setVisibility(8);
		UpdateStatusActivity.contentEdit.setFocusable(true);
		int i = UpdateStatusActivity.contentEdit.getSelectionStart();
		UpdateStatusActivity.contentEdit.getText().insert(i, "#请输入话题#");
		Selection.setSelection(UpdateStatusActivity.contentEdit.getText(), i + 1, i + 6);
		this.activity.topicPending = 1;
	}
}
