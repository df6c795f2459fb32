/*
 * Inserts #请输入话题# at the cursor of the shared status editor, after closing an open emoticon panel.
 * It selects the five characters after the first # so typing replaces them. It then sets
 * topicPending to 1, which makes SendStatusClickListener refuse to send while that value stays 1.
 */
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

	public final void onClick(View view)
	{
		if (this.activity.emoticonPanel.getVisibility() == View.VISIBLE)
			this.activity.emoticonPanel.setVisibility(View.GONE);
		UpdateStatusActivity.contentEdit.setFocusable(true);
		int start = UpdateStatusActivity.contentEdit.getSelectionStart();
		UpdateStatusActivity.contentEdit.getText().insert(start, "#请输入话题#");
		Selection.setSelection(UpdateStatusActivity.contentEdit.getText(), start + 1, start + 6);
		this.activity.topicPending = 1;
	}
}
