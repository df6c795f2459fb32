/*
 * Supplies a gallery with one full-size, center-cropped ImageView per moment. Views are built anew
 * on every call and never reused. Each view is tagged with the moment's thumbnail path, so
 * ImageLoadCallback can find it when an image load completes later.
 */
package com.prinodor.yuer.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.prinodor.yuer.ImageLoader;
import com.prinodor.yuer.data.BabyMoment;

import java.util.List;

public final class ImageGalleryAdapter extends BaseAdapter {

   private Context    context;
   /**
    * Moments backing the gallery. A position indexes this list directly, and getItemId returns the
    * position itself.
    */
   List               items;
   final ImageViewActivity activity;

   public ImageGalleryAdapter(ImageViewActivity imageviewactivity,
         Context context, List moments) {
      activity = imageviewactivity;
      this.context = context;
      items = moments;
   }

   public final int getCount() {
      return items.size();
   }

   public final Object getItem(int position) {
      return items.get(position);
   }

   public final long getItemId(int position) {
      return position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      BabyMoment moment = (BabyMoment) items.get(position);
      ImageView photoImage = new ImageView(context);
      photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
      ViewGroup.LayoutParams layoutParams = new Gallery.LayoutParams(
            android.view.ViewGroup.LayoutParams.FILL_PARENT,
            android.view.ViewGroup.LayoutParams.FILL_PARENT);
      photoImage.setLayoutParams(layoutParams);

      if (moment.getThumbnailPath() != null
            && !"".equals(moment.getThumbnailPath())) {
         // ImageLoadCallback looks the view up with findViewWithTag using the string the loader
         // reports, so this tag is what ties the two together.
         photoImage.setTag(moment.getThumbnailPath());

         // While a load for this moment is running, no new request is made and the view stays
         // empty. A non-null return is an image available right away and is set at once.
         if (!ImageLoader.getInstance().isLoading(moment)) {
            Drawable cachedImage = ImageLoader.getInstance().getDrawableAsync(
                  moment, new ImageLoadCallback(this));
            if (cachedImage != null) {
               photoImage.setImageDrawable(cachedImage);
            }
         }
      }

      return photoImage;
   }
}
