/*
 * Opens ImageViewActivity for one moment, passing the moment itself as the "babyMomentBean" extra.
 * It also sets an action string naming MyBabyActivity, which the opened screen can read to learn
 * where it was started from.
 */
package com.prinodor.yuer.activity;

import android.content.Intent;
import android.view.View;

import com.prinodor.yuer.data.BabyMoment;

final class MyBabyMomentClickListener implements View.OnClickListener {

	final MyBabyActivity activity;
	private final BabyMoment moment;

	MyBabyMomentClickListener(MyBabyActivity mybabyactivity, BabyMoment moment) {
		activity = mybabyactivity;
		this.moment = moment;
	}

	public final void onClick(View v) {
		     Intent intent = new Intent(activity,ImageViewActivity.class);
			 intent.setAction("com.prinodor.yuer.activity.MyBabyActivity");
		     intent.putExtra("babyMomentBean",moment);
		     activity.startActivity(intent);

	}
}
