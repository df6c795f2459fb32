/*
 * Opens the next screen from LogoActivity once the logo animation ends. Start and repeat events
 * are ignored.
 */
package com.prinodor.yuer.activity;

import android.view.animation.Animation;

final class LogoAnimationListener implements
      android.view.animation.Animation.AnimationListener {

   final LogoActivity activity;

   LogoAnimationListener(LogoActivity logoactivity) {
      activity = logoactivity;
   }

   public final void onAnimationEnd(Animation animation) {
      LogoActivity.openNextScreen(activity);
   }

   public final void onAnimationRepeat(Animation animation) {
   }

   public final void onAnimationStart(Animation animation) {
   }
}
