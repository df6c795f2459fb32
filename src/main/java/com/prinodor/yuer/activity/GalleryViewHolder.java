/*
 * Holds the views of one gallery page so YidaoGalleryAdapter can reuse a recycled view without
 * looking them up again. These are the four indicator dots, the background, the start button and
 * the forward arrow.
 */
package com.prinodor.yuer.activity;

import android.view.View;
import android.widget.ImageView;

final class GalleryViewHolder {

	final YidaoGalleryAdapter adapter;
	 ImageView image1;
     ImageView image2;
     ImageView image3;
     ImageView image4;
     View background;
     ImageView startUseImage;
     ImageView forwardImage;

	 GalleryViewHolder(final YidaoGalleryAdapter adapter){
		 this.adapter = adapter;
	 }
}
