/*
 * Runnable wrapper that starts the given AnimationDrawable when run, so the start can be handed to
 * anything that accepts a Runnable.
 */
package com.prinodor.yuer.activity;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStarter implements Runnable {
    final BabyMomentActivity activity;
    private final AnimationDrawable drawable;

    AnimationStarter(BabyMomentActivity paramBabyMomentActivity,
	    AnimationDrawable paramAnimationDrawable) {
	this.activity = paramBabyMomentActivity;
	this.drawable = paramAnimationDrawable;
    }

    @Override
    public final void run() {
	this.drawable.start();
    }
}
