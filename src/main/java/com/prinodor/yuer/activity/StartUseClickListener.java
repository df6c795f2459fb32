/*
 * Start button, shown only on the last gallery page, that calls YidaoActivity.startApp with the
 * adapter's activity.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class StartUseClickListener implements View.OnClickListener {
	final YidaoGalleryAdapter adapter;

	StartUseClickListener(final YidaoGalleryAdapter adapter){
		this.adapter =adapter;
	}

	public final void onClick(final View view) {
		YidaoActivity.startApp(adapter.activity);
	}
}
