/*
 * Loads one article on a worker thread and shows it in the activity's WebView as HTML.
 * doInBackground creates the activity's two providers if they are missing, stores the current
 * source id in lastRecipeId and fetches the record for it. onPostExecute runs on the UI thread and
 * reads that same lastRecipeId. On a null record it shows an error code; otherwise it builds a
 * content div from the title and each paragraph row, wraps it and loads it.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.Iterator;
import java.util.List;

import com.prinodor.yuer.data.Range;
import com.prinodor.yuer.data.ServerConfig;
import com.prinodor.yuer.helper.HtmlUtil;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.ServerState;
import com.prinodor.yuer.helper.ThumbnailLoader;
import com.prinodor.yuer.provider.ArticleProvider;
import com.prinodor.yuer.provider.ParagraphTable;

final class ArticleLoadTask extends AsyncTask {

	final ArticleActivity activity;

	ArticleLoadTask(final ArticleActivity activity){
		super();
		this.activity = activity;
	}

	 protected final Object doInBackground(Object... params) {
		// The providers are built only on the first run, so later reloads through the same
		// activity reuse them.
		if(activity.recipeRecord == null)
			activity.recipeRecord = new ArticleProvider();
		if(activity.recipeDetail == null)
		 	activity.recipeDetail = new ParagraphTable();
		activity.lastRecipeId = ServerState.getSourceId();
		return activity.recipeRecord.getArticle(activity, activity.lastRecipeId);
	}

	 protected final void onPostExecute(Object result) {
		ServerConfig record = (ServerConfig)result;
		// Without a record, error code 2 is shown when a network is connected and code 1 when it
		// is not.
		if(record == null) {
			if(NetUtil.isNetworkConnected(activity)) {
				activity.showError(2);
			} else {
				activity.showError(1);
			}
		}else {
			String title = record.getHost();
			// The title is rewritten only for source ids 45 through 88. For example, "第3个月X" first
			// loses the leading 第 to become "3个月X"; 个月 is then found at index 1, month becomes 2
			// and the title becomes "2个月X". For "第1个月X" month comes out as 0, so the title stays
			// "1个月X" with only 第 removed.
			if (activity.lastRecipeId >= 45 && activity.lastRecipeId <= 88) {
				try {
					if (title.indexOf("第") == 0) {
						title = title.substring(1);
						int index = title.indexOf("个月");
						int month = 0;
						String appendStr = null;
						if (index != -1 && index != 0) {
							String monthStr = title.substring(0, index);
							month = Integer.valueOf(monthStr).intValue() - 1;
							appendStr = title.substring(index);
						}

						if (month > 0 && !"".equals(appendStr)) {
							title = month + appendStr;
						}
					}
				}catch(Exception e) {
					// A month prefix that is not a number throws here. The title keeps the form it
					// had before the throw, which is already without the leading 第.
					Log.e("ArticleActivity -- ", "format baby age error --- " + e.getMessage());
				}
			}
			StringBuffer sb = new StringBuffer();
			sb.append("<div id=\"content\">");
			sb.append("<div class=\"title\">" + title + " </div>");
			// Paragraph rows are looked up using record.getPageCount() as the article id.
			List articleItem = ParagraphTable.queryByArticleId(this.activity, record.getPageCount());
			if(articleItem != null && articleItem.size() > 0) {
				Range replyInfo = null;
				Iterator iterator = articleItem.iterator();

				while(iterator.hasNext()) {
					replyInfo = (Range) iterator.next();
					sb.append("<div class=\"txt\"><h4>" + replyInfo.getTitle() + "</h4><p>" + replyInfo.getSummary() + "</p></div>");
					// A nonzero total is used as an image id. A cached file becomes a local img
					// under the kidcare folder on external storage. With no cached file but a
					// network, the helper's embed HTML is used instead. With neither, the image is
					// left out.
					if(replyInfo.getTotal() != 0) {
						String imagePath = ThumbnailLoader.getCachedImagePath(this.activity, replyInfo.getTotal());
						if(imagePath != null) {
							sb.append("<div id=\"parent\"><div id=\"sub\"></div><div id=\"sub1\"><img src=\"file://" + android.os.Environment.getExternalStorageDirectory() + "/kidcare/" + imagePath + "\"/></div></div>");
						} else if(NetUtil.isNetworkConnected(this.activity)) {
							sb.append(ThumbnailLoader.buildEmbedHtml(1, this.activity.screenWidth, replyInfo.getTotal()));
						}
					}
				}
			}

			sb.append("<br/><br/>");
			sb.append("</div>");
			// The page is loaded with a null base URL, so the image links in it are only the
			// absolute file paths built above.
			String html = HtmlUtil.wrapHtml(sb.toString(), activity.screenWidth);
			activity.webView.loadDataWithBaseURL(null,html,"text/html", "utf-8",null);
			activity.progressView.setVisibility(View.GONE);
		}
	}
}
