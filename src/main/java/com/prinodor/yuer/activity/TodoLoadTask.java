package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.view.View;

import com.prinodor.yuer.data.PhotoDetail;
import com.prinodor.yuer.helper.NetUtil;

import java.util.Collections;
import java.util.List;

final class TodoLoadTask extends AsyncTask{

	final MomTaskActivity activity;
	private int babyId;
	
	public TodoLoadTask(MomTaskActivity activity,int babyId) {
		this.activity = activity;
		this.babyId = babyId;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		return activity.todoTable.getTodosBySegment(activity, babyId);
	}

	@Override
	protected final void onPostExecute(Object result) {
		List<PhotoDetail> items = (List<PhotoDetail>) result;
		activity.progressView.setVisibility(View.GONE);

		if (items == null || items.size() <= 0) {
			if (!NetUtil.isNetworkConnected(activity)) {
				activity.showEmptyState(1);
			} else {
				activity.showEmptyState(2);
			}
		} else {
			activity.listView.setVisibility(View.VISIBLE);
			// Sorting comes before the list is assigned, so the adapter never shows it unsorted.
			Collections.sort(items, new TodoComparator(activity));
			activity.items = items;
			activity.adapter.notifyDataSetChanged();
		}
	}

}
