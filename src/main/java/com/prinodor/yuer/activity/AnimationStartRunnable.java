/*
 * Starts the wrapped frame animation when run, so MomTaskActivity can put off the start by handing
 * this Runnable to whatever runs it later.
 */
package com.prinodor.yuer.activity;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStartRunnable implements Runnable {

   private final AnimationDrawable animation;
   final MomTaskActivity         activity;

   AnimationStartRunnable(MomTaskActivity momtaskactivity,
         AnimationDrawable animationdrawable) {
      activity = momtaskactivity;
      animation = animationdrawable;
   }

   public final void run() {
      animation.start();
   }
}
