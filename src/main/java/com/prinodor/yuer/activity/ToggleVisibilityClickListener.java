/*
 * Toggles the emoticon panel. A GONE panel becomes VISIBLE, and a VISIBLE or INVISIBLE panel
 * becomes GONE.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class ToggleVisibilityClickListener implements View.OnClickListener {
	final UpdateStatusActivity activity;

	ToggleVisibilityClickListener(final UpdateStatusActivity activity){
		this.activity = activity;
	}

	public final void onClick(final View view) {
		if(activity.emoticonPanel.getVisibility() == View.GONE) {
			activity.emoticonPanel.setVisibility(View.VISIBLE);
			return;
		}
		activity.emoticonPanel.setVisibility(View.GONE);
		return;
	}
}
