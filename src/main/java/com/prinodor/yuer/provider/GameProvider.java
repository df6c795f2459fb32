/*
 * Caches one game per segment in the local game table, and refreshes it from the remote JSON
 * endpoint when it is missing or expired. getGame reads the cache with queryGameBySegment. When a
 * refresh is needed, it downloads the data, deletes the old row, inserts the new one, and rereads
 * it. Values travel in an Album bean whose setters are reused as column slots, so the mappings in
 * getGame and queryGameBySegment must stay in step. Failures are logged inside getGame, and the
 * final reread runs after every refresh attempt.
 */
package com.prinodor.yuer.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.prinodor.yuer.http.HttpRequest;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.data.Album;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.SignUtils;
import com.prinodor.yuer.helper.ThumbnailLoader;

import java.util.Date;

/**
 * 游戏内容提供者
 */
public final class GameProvider extends BaseProvider {
    public static final Uri GAME_URI = Uri.parse(BASE_URI + "/game");

    /**
     * queryGameBySegment reads these columns by index 0 to 10 in exactly this order.
     */
    public static final String[] GAME_PROJECTION = new String[]{"_id", "name", "segment_id", "segment_group",
            "segment_title", "last_update", "last_down_time", "content", "purpose", "pic_id", "game_id"};

    protected GameProvider() {
    }


    /**
     * Returns the cached game for the segment. It returns null when nothing is stored and the
     * download fails or the device is offline. Freshness is decided by AppUtils.isExpired,
     * comparing today's date with the stored download date held in the update time slot.
     */
    public static Album getGame(Context context, int segmentId) {
        Album bean = queryGameBySegment(context, segmentId);
        boolean needsRefresh = true;
        if (bean != null) {
            needsRefresh = AppUtils.isExpired(AppUtils.formatDate(new Date()), bean.getUpdateTime());
        }
        if (needsRefresh) {
            // The _id sits in the type slot; 0 means there is no old row to delete.
            int cachedRowId = bean == null ? 0 : bean.getType();
            try {
                if (NetUtil.isNetworkConnected(context)) {
                    StringBuffer uri = new StringBuffer();
                    // The seconds timestamp is shared by the ts parameter and the signed string,
                    // so both stay consistent.
                    long ts = System.currentTimeMillis() / 1000l;
                    uri.append("http://content.example/api/dev_article.json");
                    uri.append("?seg_id=" + segmentId);
                    uri.append("&section=GAME");
                    uri.append("&ak=YOUR_APP_KEY");
                    uri.append("&ts=" + ts);
                    uri.append("&sig=" + SignUtils.sign("YOUR_APP_KEY" + ts + "YOUR_APP_SECRET"));
                    System.out.println("uri --- " + uri.toString());
                    JsonObject json = new HttpRequest().get(uri.toString()).getJson();

                    // Unless both the segment and game objects are present, the cache is left as
                    // it is.
                    if (json.has("segment") && json.has("game")) {
                        JsonObject subJson = json.getJsonObject("segment");
                        // The stored segment id is the requested one, while the group and title
                        // come from the response.
                        int parentId = segmentId;
                        String segmentGroup = subJson.getString("group");
                        String segmentTitle = subJson.getString("title");

                        JsonObject gameJson = json.getJsonObject("game");
                        // The Album slots used are: sort for segment id, cover for group, creator
                        // for segment title, description for content, remark for purpose, count
                        // for picture id, flag for game id, create time for the server's last
                        // update, and update time for the local download date.
                        Album b = new Album();
                        b.setSort(parentId);
                        b.setCover(segmentGroup);
                        b.setCreator(segmentTitle);
                        b.setDescription(gameJson.getString("content"));
                        b.setName(gameJson.getString("name"));
                        b.setRemark(gameJson.getString("purpose"));
                        // A missing or non-integer pic_id stores 0, which later means no image
                        // lookup.
                        try {
                            b.setCount(gameJson.getInt("pic_id"));
                        } catch (Exception ex) {
                            b.setCount(0);
                        }
                        b.setFlag(gameJson.getInt("id"));
                        // last_update is optional; when it is absent, the create time keeps
                        // whatever value a new Album has.
                        if (gameJson.has("last_update")) {
                            b.setCreateTime(gameJson.getString("last_update"));
                        }
                        b.setUpdateTime(AppUtils.formatDate(new Date()));
                        // Deletion happens only after the whole response has been parsed, so a
                        // parse failure before this point keeps the old row.
                        if (cachedRowId != 0) {
                            Uri deleteUri = ContentUris.withAppendedId(GAME_URI, cachedRowId);
                            context.getContentResolver().delete(deleteUri, "_id=?", new String[]{String.valueOf(cachedRowId)});
                        }
                        ContentValues values = new ContentValues();
                        values.put("name", b.getName());
                        values.put("segment_id", b.getSort());
                        values.put("segment_group", b.getCover());
                        values.put("segment_title", b.getCreator());
                        values.put("last_update", b.getCreateTime());
                        values.put("last_down_time", b.getUpdateTime());
                        values.put("content", b.getDescription());
                        values.put("purpose", b.getRemark());
                        values.put("pic_id", b.getCount());
                        values.put("game_id", b.getFlag());
                        System.out.println("bean --- content --- " + b.getDescription());
                        Uri gameUri = context.getContentResolver().insert(GAME_URI, values);
                        System.out.println("game uri --- " + gameUri);
                        // For a nonzero picture id, calls ThumbnailLoader.getCachedImagePath; the
                        // returned path is not used here.
                        if (b.getCount() != 0) {
                            ThumbnailLoader.getCachedImagePath(context, b.getCount());
                        }
                    }
                }
            } catch (Exception ex) {
                Log.e("com.prinodor.yuer.provider.CommonDataContent", "parser game error " + ex.getMessage());
            }
            // Rereads the table, so the caller gets the stored row: the new one on success, or the
            // old one if the attempt stopped before the delete.
            bean = queryGameBySegment(context, segmentId);
        }
        return bean;
    }

    /**
     * Returns the first game row for the segment, or null; the cursor is closed in finally even if
     * a read throws.
     */
    private static Album queryGameBySegment(Context context, int segmentId) {
        Album bean = null;
        String selection = "segment_id =?";
        String[] selectionArgs = new String[]{String.valueOf(segmentId)};
        Cursor cursor = context.getContentResolver().query(GAME_URI, GAME_PROJECTION, selection, selectionArgs, null);
        try {
            if (cursor.moveToFirst()) {
                bean = new Album();
                bean.setType(cursor.getInt(0));
                bean.setName(cursor.getString(1));
                bean.setSort(cursor.getInt(2));
                bean.setCover(cursor.getString(3));
                bean.setCreator(cursor.getString(4));
                bean.setCreateTime(cursor.getString(5));
                bean.setUpdateTime(cursor.getString(6));
                bean.setDescription(cursor.getString(7));
                bean.setRemark(cursor.getString(8));
                bean.setCount(cursor.getInt(9));
                bean.setFlag(cursor.getInt(10));
            }
        } finally {
            cursor.close();
        }
        return bean;
    }
}
