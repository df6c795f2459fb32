/*
 * Puts a loaded image into the view in MyBabyActivity's moment scroll whose tag equals the
 * reported URL. A missing view or a null image is skipped, and exceptions while setting the image
 * are only logged. Unlike the gallery callback, it notifies no adapter.
 */
package com.prinodor.yuer.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.prinodor.yuer.ImageCallback;

final class MyBabyImageCallback implements ImageCallback {

   final MyBabyActivity activity;

   MyBabyImageCallback(MyBabyActivity mybabyactivity) {
      activity = mybabyactivity;
   }

   public final void onImageLoaded(Drawable imageDrawable, String imageUrl) {
      ImageView imageView = (ImageView) activity.momentScroll.findViewWithTag(imageUrl);
      if (imageView != null && imageDrawable != null)
         try {
            imageView.setImageDrawable(imageDrawable);
         } catch (Exception e) {
            Log.e("MyBabyActivity", "load image:" + e.getMessage());
         }
   }
}
