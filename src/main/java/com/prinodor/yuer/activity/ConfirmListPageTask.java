/*
 * Loads one more page of confirm items off the main thread in one of two directions and merges it
 * into ConfirmListActivity's list. Mode 1 appends newer rows after those already loaded, using
 * pendingCount as the offset; mode 2 prepends older rows using itemCount, removing the placeholder
 * row first if it is showing. An empty result ends paging: mode 1 marks the list end and mode 2
 * reports everything loaded.
 */
package com.prinodor.yuer.activity;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.List;

final class ConfirmListPageTask extends AsyncTask {
    ConfirmListActivity activity;
    // 1 loads the next page of newer items, 2 loads older items above the list
    private int mode;
    public ConfirmListPageTask(ConfirmListActivity confirmlistactivity, int i) {
        activity = confirmlistactivity;
        mode = i;
    }
    protected final Object doInBackground(Object aobj[]) {
        List confirms = null;
        if (mode == 1) {
            Cursor cursor = activity.getContentResolver().query(activity.queryUri, activity.projection, "_id>=?", new String[] {
                String.valueOf(activity.firstUnreadId)
            }, " _id asc limit " + activity.pendingCount + "," + activity.pageSize);
            confirms = ConfirmListActivity.readConfirms(cursor);
        } else if (mode == 2) {
            Cursor cursor;
            // With no unread id every row qualifies, otherwise only ids below it; newest first, so
            // each page is the next older block.
            if (activity.firstUnreadId == 0)
                cursor = activity.getContentResolver().query(activity.queryUri, activity.projection, null, null, " _id desc limit " + activity.itemCount + "," + activity.pageSize);
            else
                cursor = activity.getContentResolver().query(activity.queryUri, activity.projection, "_id<?", new String[] {
                    String.valueOf(activity.firstUnreadId)
                }, " _id desc limit " + activity.itemCount + "," + activity.pageSize);
            confirms = ConfirmListActivity.readConfirmsDescending(cursor);
        }
        return confirms;
    }

    protected final void onPostExecute(Object obj) {
        List page = (List) obj;
        if (page != null && page.size() > 0) {
            if (mode == 1) {
                activity.confirmItems.addAll(page);
                activity.pendingCount = activity.pendingCount + page.size();
                activity.listAdapter.notifyDataSetChanged();
                return;
            } else if (mode == 2) {
                if (activity.firstUnreadId == 0 && !activity.listLoaded) {
                    // The placeholder sits at index 0 only while firstUnreadId is 0 and the list
                    // is not loaded, so it is dropped before real rows are merged.
                    activity.confirmItems.remove(0);
                    ConfirmListActivity.onPlaceholderRemoved(activity);
                }
                int i = page.size();
                activity.itemCount = activity.itemCount + i;
                if (activity.confirmItems != null && activity.confirmItems.size() > 0)
                    page.addAll(activity.confirmItems);
                activity.confirmItems = page;
                activity.listAdapter.notifyDataSetChanged();
                // A full page only calls onRefreshComplete; a shorter page falls through to
                // onAllLoaded below.
                if (i >= activity.pageSize) {
                    activity.confirmListView.onRefreshComplete();
                    return;
                }
            } else {
                return;
            }
        } else if (mode == 1) {
            ConfirmListActivity.markListEnd(activity);
            return;
        } else if (mode == 2) {
            if (activity.firstUnreadId == 0 && !activity.listLoaded) {
                activity.confirmItems.remove(0);
                ConfirmListActivity.onPlaceholderRemoved(activity);
                activity.listAdapter.notifyDataSetChanged();
            }
        } else {
            return;
        }
        activity.confirmListView.onAllLoaded();
    }
}
