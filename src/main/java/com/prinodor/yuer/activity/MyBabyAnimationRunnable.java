/*
 * Starts the wrapped frame animation when run, so MyBabyActivity can put off the start by handing
 * this Runnable to whatever runs it later.
 */
package com.prinodor.yuer.activity;

import android.graphics.drawable.AnimationDrawable;

final class MyBabyAnimationRunnable implements Runnable {

   private final AnimationDrawable animation;
   final MyBabyActivity            activity;

   MyBabyAnimationRunnable(MyBabyActivity mybabyactivity,
         AnimationDrawable animationdrawable) {
      activity = mybabyactivity;
      animation = animationdrawable;
   }

   public final void run() {
      animation.start();
   }
}
