/*
 * Reads the game for the shared source id in the background. On the UI thread it shows error 1
 * when offline and error 2 when online with no game. Otherwise it builds an HTML page: encoded
 * title, optional image, then goal and content sections. The page is wrapped for the screen width,
 * loaded, and the progress view is hidden.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.prinodor.yuer.data.Album;
import com.prinodor.yuer.helper.HtmlUtil;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.ServerState;
import com.prinodor.yuer.helper.ThumbnailLoader;
import com.prinodor.yuer.provider.GameProvider;

/**
 * Loads one game for the current source id and renders it as HTML into the activity's web view.
 */
final class GameInfoLoadTask extends AsyncTask {

   final GameActivity activity;

   GameInfoLoadTask(GameActivity gameactivity) {
      activity = gameactivity;
   }

   @Override
   protected final Object doInBackground(Object... params) {
      // The id is read once and used for both the lookup and lastSegment, so the two always match.
      int segment = ServerState.getSourceId();
      Album album = GameProvider.getGame(activity, segment);
      // Records which source id was requested so the activity can tell what the shown content
      // belongs to.
      activity.lastSegment = segment;
      return album;
   }

   @Override
   protected final void onPostExecute(Object article) {
      Album game = (Album) article;
      if (game == null) {
         if (!NetUtil.isNetworkConnected(activity))
            activity.showError(1);
         else
            activity.showError(2);
      } else {
         String name = game.getName();
         String remark = game.getRemark();
         String description = game.getDescription();

         StringBuffer buffer = new StringBuffer();
         buffer.append("<div id=\"content\">");
         // A null name is shown as the text "null". Encoding keeps characters such as < and & from
         // breaking the markup.
         buffer.append("<div class=\"title\">" + TextUtils.htmlEncode(name == null ? "null" : name) + " </div>");
         // The count is the key for both image helpers; a count of 0 leaves the image block out.
         if (game.getCount() != 0) {
            String path = ThumbnailLoader.getCachedImagePath(activity, game
                  .getCount());
            // A cached file is referenced by its path under the kidcare folder on external
            // storage. Without one, embed markup is added only when online, so offline the page
            // has no image.
            if (path != null) {
               buffer
                     .append("<div id=\"parent\"><div id=\"sub\"></div><div id=\"sub1\"><img src=\"file://" + android.os.Environment.getExternalStorageDirectory() + "/kidcare/"
                           + path + "\"/></div></div>");
            } else {
               if (NetUtil.isNetworkConnected(activity))
                  buffer.append(ThumbnailLoader.buildEmbedHtml(3,
                        activity.screenWidth, game.getCount()));
            }
         }
         // Remark and description are each skipped when null, empty or the literal text "null".
         if (remark != null && !"".equals(remark) && !"null".equals(remark))
            buffer
                  .append("<div class=\"txt\"><h4>目标</h4><p>" + TextUtils.htmlEncode(remark)
                        + "</p></div>");

         if (description != null && !"".equals(description)
               && !"null".equals(description))
            buffer
                  .append("<div class=\"txt\"><h4>内容</h4><p>" + TextUtils.htmlEncode(description)
                        + "</p></div>");
         buffer.append("</div>");
         buffer.append("<br/><br/>");
         String html = buffer.toString();
         html = HtmlUtil.wrapHtml(html, activity.screenWidth);
         // Relative references in the page resolve against the yuer folder on the SD card.
         activity.webView.loadDataWithBaseURL("file:///mnt/sdcard/yuer/", html,
               "text/html", "utf-8", null);
         activity.progressView.setVisibility(View.GONE);
      }
   }
}
