/*
 * Forward arrow on the first gallery page. It selects list position 1, which moves the list to the
 * second page.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class ScrollToFirstClickListener implements View.OnClickListener {
	final YidaoGalleryAdapter adapter;

	ScrollToFirstClickListener(final YidaoGalleryAdapter adapter){
		this.adapter = adapter;
	}

	public final void onClick(final View view) {
		adapter.activity.listView.setSelection(1);
	}
}
