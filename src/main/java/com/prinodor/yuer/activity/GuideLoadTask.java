/*
 * Fetches the local guide menu tree off the UI thread and fills three lists on NativeGuideActivity
 * from it. doInBackground builds a signed GET request and returns the parsed JSON, or null when
 * encoding or loading fails. onPostExecute then runs on the UI thread. It groups child categories
 * by each top-level entry's title and hands the lists titled 医护, 办事 and 入园 to new GuideAdapters.
 * The activity's three lists, progressView and errorView must already exist, since the result step
 * writes to them directly.
 */
package com.prinodor.yuer.activity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.prinodor.yuer.LoadException;
import com.prinodor.yuer.data.Category;
import com.prinodor.yuer.helper.SignUtils;
import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.json.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A background task for loading nativemenu data.
 * 
 */
public final class GuideLoadTask extends AsyncTask {

    final NativeGuideActivity activity;
    String city;
    String id;
    String apiVersion;

    public GuideLoadTask(NativeGuideActivity activity, String city, String id,
            String apiVersion) {
        this.activity = activity;
        this.city = city;
        this.id = id;
        this.apiVersion = apiVersion;
    }

    /**
     * Builds the request URL with a sign value hashed from the same parameters and returns the
     * response JSON. On either caught exception it logs and returns null, and onPostExecute turns
     * that null into the error view.
     */
    private JsonObject loadMenus() {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("http://www.localguide.example/openapi/local_zhinan/get_local_menus.php?sign=");
            // The signed text joins city, id (or 0 when id is null), apiVersion and a fixed
            // suffix, so city A, id 5 and version 2 hash A52iyaya_local_menus. City is URL-encoded
            // only in the query, not in the hash input.
            builder.append(
                    SignUtils.hash(city + (id == null ? 0 : id) + apiVersion + "iyaya_local_menus"))
                    .append("&city=").append(URLEncoder.encode(city, "UTF-8"))
                    .append("&id=").append(id)
                    .append("&api_version=").append(apiVersion);
            String loadUrl = builder.toString();
            System.out.println(loadUrl);

            return new HttpRequest().get(loadUrl).getJson();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("NativeGuideActivity", e.getMessage());
        } catch (LoadException e) {
            Log.e("NativeGuideActivity", e.getMessage());
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loadMenus();
    }

    @Override
    protected void onPostExecute(Object results) {
        JsonObject root = (JsonObject) results;
        try {
            // Keyed by each top-level entry's title; a title absent from the response makes
            // map.get hand null to that list's adapter.
            Map map = new HashMap();
            String response = root.getString("response_code");
            if (response != null && response.equals("ok")) {
                JsonObject data = root.getJsonObject("iyaya_local_menus");
                Iterator ite = data.keys();
                while (ite.hasNext()) {
                    String key = (String) ite.next();
                    JsonObject childData = data.getJsonObject(key);
                    map.put(childData.getString("title"), Category.parseCategories(childData.getJsonObject("childs")));
                }
                activity.yihuList.setAdapter(new GuideAdapter(activity, activity,
                        (List) map.get("医护")));
                activity.banshiList.setAdapter(new GuideAdapter(activity, activity,
                        (List) map.get("办事")));
                activity.ruyuanList.setAdapter(new GuideAdapter(activity, activity,
                        (List) map.get("入园")));
            }
        } catch (Exception e) {
            Log.e("NativeGuideActivity", "NativeMenuTask:" + e.getMessage());
        }

        // 隐藏读取
        activity.progressView.setVisibility(View.GONE);
        // A null result throws at root.getString inside the try and is only logged, so these lines
        // still run and show the error view. A reply that is not ok hides both views and sets no
        // adapter.
        activity.errorView.setVisibility(results == null ? View.VISIBLE : View.GONE);
    }
}
