/*
 * Loads the recipe for the current source id from the local RecipeTable off the UI thread and
 * renders it as HTML in RecipeActivity's web view. doInBackground records on the activity which
 * segment it loaded. For a null recipe, onPostExecute calls showError(1) when offline and
 * showError(2) otherwise. For a found recipe it builds the page from the recipe's fields, an
 * optional image and up to three text sections.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.view.View;

import com.prinodor.yuer.data.Promotion;
import com.prinodor.yuer.helper.HtmlUtil;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.ServerState;
import com.prinodor.yuer.helper.ThumbnailLoader;
import com.prinodor.yuer.provider.RecipeTable;

final class RecipeLoadTask extends AsyncTask {

    final RecipeActivity activity;

    RecipeLoadTask(RecipeActivity recipeactivity) {
        this.activity = recipeactivity;
    }

    protected final Object doInBackground(Object aobj[]) {
        int segment = ServerState.getSourceId();
        Promotion recipe = RecipeTable.getRecipe(this.activity, segment);
        // Written from the background thread, before the result is delivered to onPostExecute.
        this.activity.loadedSegment = segment;
        return recipe;
    }

    protected final void onPostExecute(Object obj) {
        Promotion recipe = (Promotion) obj;
        if (recipe == null) {
            if (!NetUtil.isNetworkConnected(this.activity))
                this.activity.showError(1);
            else
                this.activity.showError(2);
        } else {
            // Notes fill the title; end date, website and venue fill the 功效, 材料 and 做法 sections.
            String title = recipe.getNotes();
            String gongxiao = recipe.getEndDate();
            String cailiao = recipe.getWebsite();
            String step = recipe.getVenue();
            StringBuffer sb = new StringBuffer();
            sb.append("<div id=\"content\">");
            sb.append("<div class=\"title\">" + title + " </div>");
            // A nonzero capacity is used as an image id. A cached file is shown from the kidcare
            // folder on external storage, otherwise an embedded image is built only when online;
            // offline with no cached file, no image appears.
            if (recipe.getCapacity() != 0) {
                String fileName = ThumbnailLoader.getCachedImagePath(activity, recipe.getCapacity());
                if (fileName != null) {
                    sb.append("<div id=\"parent\"><div id=\"sub\"></div><div id=\"sub1\">"
                            + "<img src=\"file://" + android.os.Environment.getExternalStorageDirectory() + "/kidcare/"
                            + fileName + "\"/></div></div>");
                } else if (NetUtil.isNetworkConnected(activity)) {
                    sb.append(ThumbnailLoader.buildEmbedHtml(3, activity.screenWidth, recipe.getCapacity()));
                }
            }
            // Each section is skipped when its text is null, empty or the literal string null.
            if (gongxiao != null && !"".equals(gongxiao) && !"null".equals(gongxiao))
                sb.append("<div class=\"txt\"><h4>功效</h4><p>" + gongxiao + "</p></div>");
            if (cailiao != null && !"".equals(cailiao) && !"null".equals(cailiao))
                sb.append("<div class=\"txt\"><h4>材料</h4><p>" + cailiao + "</p></div>");
            if (step != null && !"".equals(step) && !"null".equals(step))
                sb.append("<div class=\"txt\"><h4>做法</h4><p>" + step + "</p></div>");
            sb.append("</div>").append("<br/><br/>");
            String data = HtmlUtil.wrapHtml(sb.toString(), this.activity.screenWidth);
            this.activity.webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            // progressView is hidden only on this branch.
            this.activity.progressView.setVisibility(View.GONE);
        }
    }
}
