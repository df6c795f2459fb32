package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.view.View;

import com.prinodor.yuer.data.PhotoDetail;
import com.prinodor.yuer.helper.HtmlUtil;

final class TodoInfoLoadTask extends AsyncTask {

    final TodoInfoActivity activity;

    TodoInfoLoadTask(TodoInfoActivity activity) {
        this.activity = activity;
    }

    protected Object doInBackground(Object params[])
    {
        return activity.todoProvider.getTodo(activity, activity.todoId);
    }

    protected void onPostExecute(Object obj) {
        PhotoDetail photo = (PhotoDetail)obj;
        if (photo == null) {
            activity.finish();
        } else {
            activity.currentTodo = photo;
            activity.titleView.setText(photo.getThumbUrl());

            // Type 0 is the only case labelled 完成任务; every other type gets 取消完成任务, and type 1 also
            // shows the tip view.
            if (photo.getType() == 0) {
                activity.completeButton.setText("完成任务");
            } else {
                activity.completeButton.setText("取消完成任务");
            }
            if (photo.getType() == 1) {
            	activity.tipView.setVisibility(View.VISIBLE);
            }
            StringBuffer htmlBuffer = new StringBuffer(100);
            htmlBuffer.append("<div id=\"content1\"><div class=\"txt1\">")
                    .append(photo.getAuthor()).append("</div></div>");

            String html = HtmlUtil.wrapHtml(htmlBuffer.toString(), activity.screenWidth);
            activity.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException ie) {
            }
            activity.progressView.setVisibility(View.GONE);
        }
    }
}
