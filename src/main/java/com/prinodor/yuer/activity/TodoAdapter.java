package com.prinodor.yuer.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.PhotoDetail;

final class TodoAdapter extends BaseAdapter {

   final MomTaskActivity activity;

   TodoAdapter(MomTaskActivity activity) {
      this.activity = activity;
   }

   public final int getCount() {
      return activity.items.size();
   }

   public final Object getItem(int position) {
      return activity.items.get(position);
   }

   public final long getItemId(int position) {
      return position;
   }

   public final View getView(int position, View convertView, ViewGroup parent) {
      View rowView = convertView;
      TodoViewHolder holder;
      if (rowView == null) {
         rowView = activity.getLayoutInflater().inflate(
               R.layout.mon_todo_item, null);
         holder = new TodoViewHolder(this);
         holder.titleView = (TextView) rowView
               .findViewById(R.id.mon_todo_text);
         holder.endIcon = (ImageView) rowView.findViewById(R.id.mon_todo_end);
         holder.recommendIcon = (ImageView) rowView
               .findViewById(R.id.mon_todo_tuijian);
         rowView.setTag(holder);
      } else {
         holder = (TodoViewHolder) rowView.getTag();
      }

      PhotoDetail todoInfo = (PhotoDetail) activity.items.get(position);
      // The row title is taken from each item's getThumbUrl value.
      holder.titleView.setText(todoInfo.getThumbUrl());

      // Any non-zero type shows the completed icon and 0 shows the not-completed one. Both
      // branches set a value because rows are reused: a row recycled from a completed item must be
      // reset for an incomplete one.
      if (todoInfo.getType() != 0)
         holder.endIcon.setBackgroundResource(R.drawable.wancheng);
      else
         holder.endIcon.setBackgroundResource(R.drawable.no_wancheng);

      // Only a likes value of exactly 1 shows the recommend icon.
      if (todoInfo.getLikes() == 1)
         holder.recommendIcon.setVisibility(View.VISIBLE);
      else
         holder.recommendIcon.setVisibility(View.GONE);
      return rowView;
   }
}
