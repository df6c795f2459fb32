/*
 * Rebuilds MyBabyActivity's moment strip on the handler's thread whenever a message arrives,
 * reading whatever list is stored in moments. It removes the old views and adds one view per
 * moment. It then pads with placeholders up to three slots and always ends with an album tile.
 */
package com.prinodor.yuer.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.BabyMoment;

final class MyBabyGalleryHandler extends Handler {

   final MyBabyActivity activity;

   MyBabyGalleryHandler(MyBabyActivity mybabyactivity) {
      activity = mybabyactivity;
   }

   public final void handleMessage(Message msg) {
      if (activity.momentContainer.getChildCount() > 0) {
         activity.momentContainer.removeAllViews();
      }

      if (activity.moments != null && activity.moments.size() >0) {
         for (int i = 0; i < activity.moments.size(); i++) {
            MyBabyActivity.addMomentView(activity, (BabyMoment) activity.moments.get(i));
         }
      }
      
      // Placeholders fill the strip up to three: one moment gets two placeholders, and three or
      // more get none. With a null list neither loop runs, and only the album tile is added.
      if (activity.moments != null && activity.moments.size() < 3) {
         for (int i = 0; i < (3 - activity.moments.size()); i++) {
            activity.addMomentPlaceholder();
         }
      }
      

      
      ImageView albumItem = (new ImageView(activity));
		albumItem.setPadding(0, 0, 20, 0);
		albumItem.setImageResource(R.drawable.moment_gallery_default);
		albumItem.setOnClickListener(new MyBabyAlbumListener());
		activity.momentContainer.addView(albumItem);

   }
}
