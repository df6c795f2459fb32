/*
 * Fetches an event JSON over HTTP off the main thread, then on the main thread shows its image in
 * ConfirmListActivity's banner and writes the JSON to a file. A failed request yields null and
 * leaves everything untouched. A JsonException while reading the image URL skips both the banner
 * and the file write.
 */
package com.prinodor.yuer.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.prinodor.yuer.ImageLoader;
import com.prinodor.yuer.LoadException;
import com.prinodor.yuer.data.ServiceInfo;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.json.JsonException;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.http.HttpRequest;

final class ConfirmEventLoadTask extends AsyncTask {
    ConfirmListActivity activity;
    ConfirmEventLoadTask(ConfirmListActivity confirmlistactivity) {
        activity = confirmlistactivity;
    }

    private static JsonObject fetchEvent() {
        JsonObject eventJson;
        try {
            // A LoadException is printed and turned into null rather than propagated, so
            // onPostExecute receives null.
            eventJson = (new HttpRequest()).get("http://apps2.parenting.example/mobile/event.json").getJson();
        } catch (LoadException e) {
            e.printStackTrace();
            eventJson = null;
        }
        return eventJson;
    }
    protected final Object doInBackground(Object avoid[]) {
        return fetchEvent();
    }
    protected final void onPostExecute(Object obj) {
        JsonObject eventJson = (JsonObject) obj;
        if (eventJson != null)
            try {
                String imageUrl = (new ServiceInfo(eventJson)).getImageUrl();
                // a cached image is shown at once, otherwise the callback shows it when loaded
                Drawable cached = ImageLoader.getInstance().getDrawableFromUrlAsync(imageUrl, new EventImageLoadListener(this));
                if (cached != null) {
                    activity.bannerView.setImageDrawable(cached);
                    activity.bannerView.setVisibility(View.VISIBLE);
                }
                // Written whether the image came from the cache or is still loading.
                AppUtils.writeFile(activity, eventJson.toString(), "event_json_key");
                return;
            } catch (JsonException c) {
                c.printStackTrace();
            }
    }

}
