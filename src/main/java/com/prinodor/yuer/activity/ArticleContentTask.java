/*
 * Downloads one article's body text on a background thread and shows it in the owning
 * NativeArticleContentActivity's web view. doInBackground builds a signed GET request from the
 * city, article id and API version, then parses the JSON reply. onPostExecute wraps the text field
 * in an XHTML page linking a stylesheet from the app's assets, stores it in the activity's content
 * field and loads it. A null result makes the first getString throw, so control lands in the catch
 * block, which hides the progress view.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.prinodor.yuer.LoadException;
import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.helper.SignUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ArticleContentTask extends AsyncTask
{
    final NativeArticleContentActivity activity;
    String apiVersion;
    String articleId;
    String city;

    public ArticleContentTask(NativeArticleContentActivity nativearticlecontentactivity, String city, String articleId, String apiVersion)
    {
        super();
        activity = nativearticlecontentactivity;
        this.city = city;
        this.articleId = articleId;
        this.apiVersion = apiVersion;
    }

    /**
     * Returns the parsed reply, or null when URL encoding or the request fails; the failure is
     * only logged.
     */
    private JsonObject fetchArticleText()
    {
        JsonObject jsonobject;
        try
        {
            // Request signature over the query values followed by the signing salt
            StringBuilder stringbuilder = new StringBuilder();
            // The digest covers the raw, unencoded values in this exact order, while only the city
            // is URL-encoded in the query string below.
            stringbuilder.append(city).append(articleId).append(apiVersion).append("ARTICLE_TEXT_SIGN_SALT");
            String sign = SignUtils.sign(stringbuilder.toString());
            String url = "http://www.portal.example/" + "openapi/" + "get_article_text.php" + "?sign=" + sign + "&city=" + URLEncoder.encode(city, "UTF-8") + "&id=" + articleId + "&api_version=" + apiVersion;
            System.out.println("\u6587\u7ae0\u5185\u5bb9" + url);
            jsonobject = (new HttpRequest()).get(url).getJson();
            return jsonobject;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            Log.e("NativeArticleContentActivity", e.getMessage());
        }
        catch (LoadException loadexception)
        {
            Log.e("NativeArticleContentActivity", loadexception.getMessage());
        }
        jsonobject = null;
        return jsonobject;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // Runs off the UI thread; the returned object, possibly null, reaches onPostExecute on the
        // UI thread.
        return fetchArticleText();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        JsonObject jsonobject = (JsonObject)obj;
        try
        {
            String responseCode = jsonobject.getString("response_code");
            // For a missing or non-ok response_code no page is loaded, and the progress view is
            // not touched here.
            if (responseCode != null && responseCode.equals("ok"))
            {
                activity.content = jsonobject.getString("iyaya_article_text");
                // The fragment becomes a full document with a UTF-8 meta tag and a stylesheet link
                // into the app's assets, so the styling resolves locally.
                activity.content = (new StringBuffer()).append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />").append("<link href=\"" + "file:///android_asset/bdzn_css.css" + "\" rel=\"stylesheet\" type=\"text/css\" />").append("</head>").append("<body>").append(activity.content).append("</body>").append("</html>").toString();
                System.out.println(activity.content);
                // A null base URL with explicit text/html and utf-8 makes the web view render the
                // built string directly.
                activity.webView.loadDataWithBaseURL(null, activity.content, "text/html", "utf-8", null);
            }
        }
        catch (Exception exception)
        {
            Log.e("NativeArticleContentActivity", "\u672c\u5730 ArticleContentTask:" + exception.getMessage());
            activity.progressView.setVisibility(View.GONE);
        }
    }
}
