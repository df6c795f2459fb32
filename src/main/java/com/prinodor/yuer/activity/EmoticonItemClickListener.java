/*
 * Inserts the emoticon tapped in the grid into the status editor. The drawable id at the tapped
 * position is wrapped in an img tag and turned into a span through EmoticonImageGetter. The span
 * goes in at the cursor; then the input is reset and the emoticon panel is hidden.
 */
package com.prinodor.yuer.activity;

import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

final class EmoticonItemClickListener implements AdapterView.OnItemClickListener {

	final UpdateStatusActivity activity;

	EmoticonItemClickListener(final UpdateStatusActivity activity){
		this.activity = activity;
	}

	public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
		EmoticonImageGetter imageGetter = new EmoticonImageGetter(this);
		UpdateStatusActivity.contentEdit.setFocusable(true);
		// The grid position indexes DRAWABLE_IDS directly, so the grid's items must follow the
		// same order and count.
		String imageSource = "<img src='" + com.umeng.api.core.Emoticons.DRAWABLE_IDS[position] + "'/>";
		CharSequence span = Html.fromHtml(imageSource, imageGetter, null);
		// getSelectionStart is -1 with no cursor or selection; the emoticon then goes at the end.
		int index = UpdateStatusActivity.contentEdit.getSelectionStart();
		Editable editable = UpdateStatusActivity.contentEdit.getText();
		editable.insert(index < 0 ? editable.length() : index, span);
		UpdateStatusActivity.resetInput(this.activity);
		this.activity.emoticonPanel.setVisibility(View.GONE);
	}
}
