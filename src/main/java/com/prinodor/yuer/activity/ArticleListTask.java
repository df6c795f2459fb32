/*
 * Fetches a category's article list on a background thread and fills NativeArticleListActivity
 * from the JSON reply. doInBackground signs the city, category id and API version and sends the
 * GET request. onPostExecute adds each id and title pair to the activity's items as a Category and
 * installs a new ArticleListAdapter. It then either shows the list or fills the detail fields with
 * title, address, phone and description. At the end it always hides the progress view and shows
 * the error view only when the request returned null.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.prinodor.yuer.LoadException;
import com.prinodor.yuer.R;
import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.data.Category;
import com.prinodor.yuer.helper.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

public final class ArticleListTask extends AsyncTask
{
    final NativeArticleListActivity activity;
    String apiVersion;
    String categoryId;
    String city;

    public ArticleListTask(NativeArticleListActivity nativearticlelistactivity, String city, String categoryId, String apiVersion)
    {
        super();
        activity = nativearticlelistactivity;
        this.city = city;
        this.categoryId = categoryId;
        this.apiVersion = apiVersion;
    }

    /**
     * Returns the parsed reply, or null after logging an encoding or load failure.
     */
    private JsonObject fetchArticleList()
    {
        JsonObject jsonobject;
        try
        {
            // Request signature over the query values followed by the signing salt
            StringBuilder stringbuilder = new StringBuilder();
            // The digest covers the raw values in this order; only the city is URL-encoded in the
            // query string below.
            stringbuilder.append(city).append(categoryId).append(apiVersion).append("ARTICLE_LIST_SIGN_SALT");
            String sign = SignUtils.sign(stringbuilder.toString());
            String url = "http://www.portal.example/" + "openapi/" + "get_article_list.php" + "?sign=" + sign + "&city=" + URLEncoder.encode(city, "UTF-8") + "&id=" + categoryId + "&api_version=" + apiVersion;
            System.out.println("\u6587\u7ae0\u5217\u8868" + url);
            jsonobject = (new HttpRequest()).get(url).getJson();
            return jsonobject;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            Log.e("NativeArticleListActivity", e.getMessage());
        }
        catch (LoadException loadexception)
        {
            Log.e("NativeArticleListActivity", loadexception.getMessage());
        }
        jsonobject = null;
        return jsonobject;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // Runs off the UI thread; a null return later drives the error view in onPostExecute.
        return fetchArticleList();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        JsonObject jsonobject = (JsonObject)obj;
        try
        {
            String responseCode = jsonobject.getString("response_code");
            if (responseCode != null && responseCode.equals("ok"))
            {
                // The list object maps article ids to titles. Each key must parse as an int, or
                // NumberFormatException jumps to the catch block with only part of the list added.
                // Example: {"12":"A","7":"B"} adds Category(12,"A") and Category(7,"B") in the
                // order keys() returns them.
                JsonObject articles = jsonobject.getJsonObject("iyaya_article_list");
                Iterator iterator = articles.keys();
                while (iterator.hasNext())
                {
                    String id = (String)iterator.next();
                    String title = articles.getString(id);
                    activity.items.add(new Category(Integer.parseInt(id), title));
                }

                // Building a new adapter also rereads all read records from ReadedTable, so read
                // marks reflect the table at this moment.
                activity.adapter = new ArticleListAdapter(activity, activity, activity.items);
                activity.articleList.setAdapter(activity.adapter);
                // The rbBanshi tab and the two listed page titles show the list and hide the
                // detail layout. For any other page, visibility is left as it is and the detail
                // fields are filled instead.
                if (activity.rootMenu == R.id.rbBanshi)
                {
                    activity.articleList.setVisibility(View.VISIBLE);
                    activity.detailLayout.setVisibility(View.GONE);
                } else
                if (activity.pageTitle.equals("\u5e38\u89c1\u95ee\u9898") || activity.pageTitle.equals("\u7efc\u5408\u95ee\u9898"))
                {
                    activity.articleList.setVisibility(View.VISIBLE);
                    activity.detailLayout.setVisibility(View.GONE);
                } else
                {
                    String title = jsonobject.getString("title");
                    activity.articleTitleView.setText(title.trim());
                    // Slots 0, 1 and 4 hold address, telephone and description, each starting as
                    // an empty string.
                    String as[] = new String[5];
                    as[0] = "";
                    as[1] = "";
                    as[2] = "";
                    as[3] = "";
                    as[4] = "";
                    // A null field keeps the empty default, and an empty or whitespace-only value
                    // hides the whole row rather than showing a blank. Example: tel "  " trims to
                    // "", so telLayout becomes GONE.
                    if (!jsonobject.isNull("address"))
                        as[0] = jsonobject.getString("address").trim();
                    if (as[0] == null || "".equals(as[0]))
                        activity.addressLayout.setVisibility(View.GONE);
                    else
                        activity.addressView.setText(as[0]);
                    if (!jsonobject.isNull("tel"))
                        as[1] = jsonobject.getString("tel").trim();
                    if (as[1] == null || "".equals(as[1]))
                        activity.telLayout.setVisibility(View.GONE);
                    else
                        activity.telView.setText(as[1]);
                    if (!jsonobject.isNull("description"))
                        as[4] = jsonobject.getString("description").trim();
                    if (as[4] == null || "".equals(as[4]))
                        activity.descriptionLayout.setVisibility(View.GONE);
                    else
                        activity.descriptionView.setText(as[4]);
                }
            }
        }
        catch (Exception exception)
        {
            Log.e("NativeArticleListActivity", "\u672c\u5730 ArticleListTask:" + exception.getMessage());
        }
        // Reached after success and after a caught exception alike. The error view depends only on
        // whether the result was null, so a non-ok or unparsable reply still leaves it hidden.
        activity.progressView.setVisibility(View.GONE);
        activity.errorView.setVisibility(obj == null ? View.VISIBLE : View.GONE);
    }
}
