/*
 * Decodes the image at photoPath into photoBitmap off the UI thread, then sends message 1 to
 * photoHandler. decodeFile returns null when the file cannot be decoded.
 */
package com.prinodor.yuer.activity;

import android.graphics.BitmapFactory;

final class LoadPhotoRunnable implements Runnable{

	final UpdateStatusActivity activity;

	LoadPhotoRunnable(final UpdateStatusActivity activity){
		this.activity = activity;
	}

	public final void run() {
		activity.photoBitmap = BitmapFactory.decodeFile(activity.photoPath);
		activity.photoHandler.sendEmptyMessage(1);
	}
}
