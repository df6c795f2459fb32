/*
 * Keeps the remaining-character counter in step with the status editor. Only onTextChanged does
 * anything. It resets inputCount, counts the editor's content in its HTML form with
 * StatusText.countChars, and shows 140 minus that count.
 */
package com.prinodor.yuer.activity;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;

final class StatusTextCounterWatcher implements TextWatcher {

	final UpdateStatusActivity  activity;

	StatusTextCounterWatcher(final UpdateStatusActivity activity){
		this.activity = activity;
	}

	public final void afterTextChanged(final Editable editable) {

	}

	public final void beforeTextChanged(final CharSequence sequence, final int start, final int before, final int count) {

	}

	public final void onTextChanged(final CharSequence text, final int start, final int before, final int count) {
		activity.inputCount = 0;
		// The result can go negative; for example, a count of 150 shows -10.
		int remain = 140 - ((com.umeng.api.core.StatusText.countChars(Html.toHtml(UpdateStatusActivity.contentEdit.getText()))));
		activity.countView.setText(String.valueOf(remain));
		// The topic placeholder blocks sending only while it is still in the text.
		if (activity.topicPending == 1 && text.toString().indexOf("#请输入话题#") < 0)
			activity.topicPending = 0;
	}
}
