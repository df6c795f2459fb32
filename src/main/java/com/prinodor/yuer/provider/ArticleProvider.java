/*
 * Keeps one cached article and its paragraphs per segment, and refreshes them from a remote JSON
 * endpoint when the cached copy is missing or expired. getArticle reads the cached row with
 * queryBySegment and judges freshness from the stored download date. When a refresh is needed it
 * calls syncArticle, which downloads the data, deletes the old paragraphs and article row, inserts
 * new ones, and then rereads the row. Parsed values travel in a ServerConfig bean whose setters
 * are reused as column slots, so syncArticle and queryBySegment must agree on which slot holds
 * which column. A successful sync also copies the values into this instance's public fields.
 */
package com.prinodor.yuer.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.json.JsonArray;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.data.Range;
import com.prinodor.yuer.data.ServerConfig;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.SignUtils;
import com.prinodor.yuer.helper.ThumbnailLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文章段落内容
 */
public final class ArticleProvider extends BaseProvider {
    /**
     * Every insert, query and delete in this class goes through this table URI.
     */
    public static final Uri ARTICLE_URI = Uri.parse(BASE_URI + "/article");

    /**
     * queryBySegment reads these columns by index 0 to 9 in exactly this order, so adding or
     * reordering names needs matching changes there.
     */
    public static final String[] ARTICLE_PROJECTION = new String[]{"_id", "article_id", "title",
            "summary", "last_update", "last_down_time", "pregnancy_pic", "segment_id", "segment_group", "segment_title"};

    //文章id
    public int articleId;

    public String title;

    public String summary;

    //最后更新时间
    public String lastUpdate;

    //最后下载时间
    public String lastDownTime;

    //孕期图片地址
    public String pregnancyPic;

    public int segmentId;

    public String segmentGroup;

    public String segmentTitle;

    /**
     * Sets the inherited contentUri so that code working through the BaseProvider fields addresses
     * the article table.
     */
    public ArticleProvider() {
        contentUri = ARTICLE_URI;
    }

    /**
     * Fetches one segment's article and paragraphs and stores them. cachedRowId is the _id of the
     * cached article row, or 0 when none exists. Every failure is logged and swallowed, so callers
     * only ever see the stored state.
     */
    private void syncArticle(Context context, int segmentId, ParagraphTable paragraphTable, int cachedRowId) {
        try {
            if (NetUtil.isNetworkConnected(context)) {
                // The timestamp is in whole seconds, and the same value goes into both the ts
                // parameter and the signed string, so both must come from this one variable.
                long ts = System.currentTimeMillis() / 1000l;
                StringBuffer uri = new StringBuffer();
                uri.append("http://content.example/api/dev_article.json");
                uri.append("?seg_id=" + segmentId);
                uri.append("&section=ARTICLE");
                uri.append("&ak=YOUR_APP_KEY");
                uri.append("&ts=" + ts);
                // The signature covers the key, the timestamp and the secret, concatenated in that
                // order.
                uri.append("&sig=" + SignUtils.sign("YOUR_APP_KEY" + ts + "YOUR_APP_SECRET"));

                JsonObject json = new HttpRequest().get(uri.toString()).getJson();
                // A response missing either object leaves the cache untouched.
                if (json.has("article") && json.has("segment")) {
                    JsonObject segmentJson = json.getJsonObject("segment");
                    int parentId = segmentJson.getInt("id");
                    String segmentGroup = segmentJson.getString("group");
                    String segmentTitle = segmentJson.getString("title");

                    JsonObject articleJson = json.getJsonObject("article");
                    // The ServerConfig setters act as plain slots: page count holds the article
                    // id, path the summary, token the server's last update, host the title, and
                    // title the local download date; queryBySegment fills the same slots when
                    // reading back.
                    ServerConfig bean = new ServerConfig();
                    bean.setPageCount(articleJson.getInt("id"));
                    bean.setPath(articleJson.getString("summary"));
                    bean.setToken(articleJson.getString("last_update"));
                    bean.setHost(articleJson.getString("title"));
                    bean.setSummary("");
                    // Stores today's formatted date as the download time, which getArticle later
                    // passes to AppUtils.isExpired.
                    bean.setTitle(AppUtils.formatDate(new Date()));

                    // The stored segment id comes from the response's segment object, not from the
                    // segmentId argument.
                    bean.setTimeout(parentId);
                    bean.setUrl(segmentGroup);
                    bean.setLabel(segmentTitle);


                    List<Range> plist = new ArrayList<Range>();

                    if (articleJson.has("paragraphdev_set")) {
                        JsonArray array = articleJson.getJsonArray("paragraphdev_set");
                        Range p = null;
                        for (int i = 0, size = array.length(); i < size; i++) {
                            JsonObject pjson = array.getJsonObject(i);
                            p = new Range();
                            // Each paragraph carries the article id in its end index, which links
                            // it to the article row.
                            p.setEndIndex(bean.getPageCount());
                            p.setSummary(pjson.getString("content_html"));
                            // A missing or non-integer pic_id_clean stores 0, and 0 later means no
                            // image lookup for that paragraph.
                            try {
                                p.setTotal(pjson.getInt("pic_id_clean"));
                            } catch (Exception ex) {
                                p.setTotal(0);
                            }
                            p.setTitle(pjson.getString("title"));
                            plist.add(p);
                        }
                    }

                    // The cache is replaced only when at least one paragraph arrived; an article
                    // with no paragraphs keeps the old rows.
                    if (plist.size() > 0) {

                        if (cachedRowId != 0) {
                            // The old paragraphs are deleted by the cached article's id, which is
                            // looked up again in the table. This must run before the article row
                            // is deleted, because afterwards queryBySegment returns null.
                            ParagraphTable.deleteByArticleId(context, queryBySegment(context, segmentId).getPageCount());

                            Uri deleteUri = ContentUris.withAppendedId(ARTICLE_URI, cachedRowId);
                            context.getContentResolver().delete(deleteUri, "_id=?", new String[]{String.valueOf(cachedRowId)});
                        }

                        // The instance fields mirror the row about to be written and are set only
                        // on a refresh that reaches this point.
                        articleId = bean.getPageCount();
                        title = bean.getHost();
                        summary = bean.getPath();
                        lastUpdate = bean.getToken();
                        lastDownTime = bean.getTitle();
                        pregnancyPic = bean.getSummary();

                        this.segmentId = bean.getTimeout();
                        this.segmentGroup = bean.getUrl();
                        this.segmentTitle = bean.getLabel();


                        ContentValues values = new ContentValues();
                        values.put("article_id", articleId);
                        values.put("title", title);
                        values.put("summary", summary);
                        values.put("last_update", lastUpdate);
                        values.put("last_down_time", lastDownTime);
                        values.put("pregnancy_pic", pregnancyPic);
                        values.put("segment_id", this.segmentId);
                        values.put("segment_group", this.segmentGroup);
                        values.put("segment_title", this.segmentTitle);

                        Uri articleUri = context.getContentResolver().insert(ARTICLE_URI, values);
                        System.out.println("article uri --- " + articleUri);

                        // Paragraphs are inserted after the article row. Each one with a nonzero
                        // picture id also calls ThumbnailLoader.getCachedImagePath; the returned
                        // path is not used here.
                        for (Range p : plist) {
                            Uri paragraphUri = paragraphTable.insertParagraph(context, p);
                            System.out.println("paragraph uri --- " + paragraphUri);
                            if (p.getTotal() != 0) {
                                ThumbnailLoader.getCachedImagePath(context, p.getTotal());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, whether from the network, JSON parsing or the resolver, ends the sync
            // here and is only logged; getArticle then rereads whatever the table holds.
            Log.e("com.prinodor.yuer.provider.CommonDataContent", "get article info error " + ex.getMessage());
        }
    }

    /**
     * Returns the first article row for the segment, or null when none exists. The _id column goes
     * into the version code slot, and getArticle later passes it on as the cached row id. The
     * cursor is closed in finally, even if a column read throws.
     */
    private static ServerConfig queryBySegment(Context context, int segmentId) {
        ServerConfig bean = null;
        String selection = "segment_id =?";
        String[] selectionArgs = new String[]{String.valueOf(segmentId)};
        Cursor cursor = context.getContentResolver().query(ARTICLE_URI, ARTICLE_PROJECTION, selection, selectionArgs, null);
        try {
            if (cursor.moveToFirst()) {
                bean = new ServerConfig();
                bean.setVersionCode(cursor.getInt(0));
                bean.setPageCount(cursor.getInt(1));
                bean.setHost(cursor.getString(2));
                bean.setPath(cursor.getString(3));
                bean.setToken(cursor.getString(4));
                bean.setTitle(cursor.getString(5));
                bean.setSummary(cursor.getString(6));
                bean.setTimeout(cursor.getInt(7));
                bean.setUrl(cursor.getString(8));
                bean.setLabel(cursor.getString(9));
            }
        } finally {
            cursor.close();
        }
        return bean;
    }

    /**
     * Returns the cached article, refreshing it first when there is no row or when
     * AppUtils.isExpired returns true for today's date against the stored download date. The
     * result is null only if there was no cache and the sync stored nothing. If the device is
     * offline, an expired row is returned unchanged.
     */
    public final ServerConfig getArticle(Context context, int segmentId) {
        ServerConfig bean = queryBySegment(context, segmentId);
        ParagraphTable paragraphTable = new ParagraphTable();
        boolean needsRefresh = true;
        if (bean != null) {
            needsRefresh = AppUtils.isExpired(AppUtils.formatDate(new Date()), bean.getTitle());
        }

        if (needsRefresh) {
            // A cached row id of 0 tells syncArticle there is no old row to delete.
            int cachedRowId = bean == null ? 0 : bean.getVersionCode();
            syncArticle(context, segmentId, paragraphTable, cachedRowId);
            // Rereads the table so the caller gets what was actually stored, whether or not the
            // sync succeeded.
            bean = queryBySegment(context, segmentId);
        }
        return bean;
    }
}
