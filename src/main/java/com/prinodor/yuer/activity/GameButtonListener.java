/*
 * Calls GameActivity.reload on every click of the view it is attached to.
 */
package com.prinodor.yuer.activity;

import android.view.View;

final class GameButtonListener implements android.view.View.OnClickListener {

   final GameActivity activity;

   GameButtonListener(GameActivity gameactivity) {
      activity = gameactivity;
   }

   public final void onClick(View view) {
      activity.reload();
   }
}
