package com.prinodor.yuer.activity;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a to-do row's child views so findViewById runs once per inflated row.
 */
final class TodoViewHolder {

   TextView titleView;
   ImageView endIcon;
   ImageView recommendIcon;
   final TodoAdapter adapter;

   TodoViewHolder(TodoAdapter adapter) {
      this.adapter = adapter;
   }
}
