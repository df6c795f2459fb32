package com.prinodor.yuer.activity;

import android.view.View;
import android.widget.AdapterView;

import com.stats.agent.StatAgent;
import com.prinodor.yuer.data.PhotoDetail;

/**
 * Opens the to-do detail for the tapped row and logs its comment count as the event value.
 */
final class TodoItemClickListener implements AdapterView.OnItemClickListener {

   final MomTaskActivity activity;

   TodoItemClickListener(MomTaskActivity activity) {
      this.activity = activity;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      PhotoDetail detail = (PhotoDetail) activity.items.get(position);
      TodoInfoActivity.start(activity, detail.getAlbumId());
      
      StatAgent.onEvent(activity, "todo_detail_click", detail.getCommentCount()+"");
   }
}
