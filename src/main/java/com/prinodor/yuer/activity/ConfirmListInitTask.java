/*
 * Loads the first page of unread confirm items off the main thread and installs a fresh adapter
 * with them. With no unread id it skips the query, and the list gets a single empty placeholder
 * item. A page shorter than pageSize marks the end of the list.
 */
package com.prinodor.yuer.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import com.prinodor.yuer.data.Announcement;

import java.util.List;

final class ConfirmListInitTask extends AsyncTask {
    ConfirmListActivity activity;
    ConfirmListInitTask(ConfirmListActivity confirmlistactivity) {
        activity = confirmlistactivity;
    }
    protected final Object doInBackground(Object aobj[]) {
        List confirms;
        if (activity.firstUnreadId == 0) {
            confirms = null;
        } else {
            // Reads ids from firstUnreadId upward in ascending order, at most pageSize rows; for
            // example firstUnreadId 40 and pageSize 20 read up to 20 rows with id 40 or more.
            Cursor cursor = activity.getContentResolver().query(activity.queryUri, activity.projection, "_id>=?", new String[] {
                    String.valueOf(activity.firstUnreadId)
            }, " _id asc limit 0," + activity.pageSize);
            confirms = ConfirmListActivity.readConfirms(cursor);
        }
        return confirms;
    }
    protected final void onPostExecute(Object obj) {
        List page = (List) obj;
        activity.progressView.setVisibility(View.GONE);
        if (page == null || page.size() == 0) {
            // empty entry stands for the "nothing new" placeholder row
            activity.confirmItems.add(new Announcement());
        } else {
            activity.pendingCount = page.size();
            activity.confirmItems.addAll(page);
            if (page.size() < activity.pageSize)
                ConfirmListActivity.markListEnd(activity);
        }
        activity.listAdapter = new ConfirmListAdapter(activity);
        activity.confirmListView.setAdapter(activity.listAdapter);
    }

}
