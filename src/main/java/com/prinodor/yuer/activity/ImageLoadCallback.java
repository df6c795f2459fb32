/*
 * Puts a loaded image into the gallery view tagged with its URL, then asks the activity's adapter
 * to redraw. If no view has that tag or the image is null, nothing happens. Exceptions while
 * setting the image are only logged.
 */
package com.prinodor.yuer.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.prinodor.yuer.ImageCallback;

final class ImageLoadCallback implements ImageCallback {

   final ImageGalleryAdapter adapter;

   ImageLoadCallback(ImageGalleryAdapter imagegalleryadapter) {
      adapter = imagegalleryadapter;
   }

   public final void onImageLoaded(Drawable imageDrawable, String imageUrl) {
   ImageView imageView = (ImageView) adapter.activity.gallery.findViewWithTag(imageUrl);
   if(imageView!=null && imageDrawable!=null){
      try {
         imageView.setImageDrawable(imageDrawable);
         adapter.activity.adapter.notifyDataSetChanged();
      } catch (Exception e) {
         Log.e("ImageViewActivity","load image:"+e.getMessage());
      }
   }
   }
}
