/*
 * Retry button for the article screen; each click calls loadContent on the activity again.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener{

	final ArticleActivity activity;

	 RetryClickListener(final ArticleActivity activity){
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.loadContent();
	}
}
