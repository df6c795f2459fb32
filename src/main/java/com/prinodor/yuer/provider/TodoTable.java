/*
 * Caches to-do items per time segment and refreshes them from the network. getTodosBySegment reads
 * the cached rows; when there are none, or the top row's download date has expired,
 * fetchTodosFromNetwork downloads the list, deletes the segment's old rows and inserts the new
 * ones, and the table is read again. Items travel as PhotoDetail objects whose fields are reused
 * for to-do columns. The instance's public fields act as a staging area: fillFromTodo and
 * cursorToTodo write them and toContentValues reads them, so toContentValues must follow a fill.
 */
package com.prinodor.yuer.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.prinodor.yuer.data.PhotoDetail;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.SignUtils;
import com.prinodor.yuer.json.JsonArray;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.http.HttpRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TodoTable extends BaseProvider
{

    /**
     * Staging fields that mirror one row; each call to fillFromTodo or cursorToTodo overwrites all
     * of them.
     */
    public String name;
    public int segmentId;
    public String segmentGroup;
    public String segmentTitle;
    public String keywords;
    public int priority;
    public String description;
    public String lastUpdate;
    public String lastDownTime;
    public int todoId;
    public int closedFlag;
    public String warnTime;

    public final static Uri  CONTENT_URI = Uri.parse(BASE_URI + "/todo");

    public static final String PROJECTION[] = { "_id", "name",
            "segment_id", "segment_group", "segment_title",
            "keywords", "priority", "description",
            "last_update", "last_down_time", "todo_id",
            "closed_flag", "warn_time"
    };

    public TodoTable()
    {
        super(0);
        contentUri = CONTENT_URI;
    }

    /**
     * Builds the values from the staging fields rather than from a parameter, so they reflect
     * whichever fill ran last. _id is left out, so an insert gets a new one.
     */
    private ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("segment_id", segmentId);
        values.put("segment_group", segmentGroup);
        values.put("segment_title", segmentTitle);
        values.put("keywords", keywords);
        values.put("priority", priority);
        values.put("description", description);
        values.put("last_update", lastUpdate);
        values.put("last_down_time", lastDownTime);
        values.put("todo_id", todoId);
        values.put("closed_flag", closedFlag);
        values.put("warn_time", warnTime);
        return values;
    }

    private PhotoDetail cursorToTodo(Cursor cursor)
    {
        PhotoDetail todoDetail = new PhotoDetail();
        int index = 0;
        // The index advances in PROJECTION order, so a new column has to go at the same position
        // in PROJECTION and in this sequence.
        todoDetail.setAlbumId(cursor.getInt(index++));

        contentUri = CONTENT_URI;
        name = cursor.getString(index++);
        segmentId = cursor.getInt(index++);
        segmentGroup = cursor.getString(index++);
        segmentTitle = cursor.getString(index++);
        keywords = cursor.getString(index++);
        priority = cursor.getInt(index++);
        description = cursor.getString(index++);
        lastUpdate = cursor.getString(index++);
        lastDownTime = cursor.getString(index++);
        todoId = cursor.getInt(index++);
        closedFlag = cursor.getInt(index++);
        warnTime = cursor.getString(index++);

        todoDetail.setThumbUrl(this.name);
        todoDetail.setWidth(this.segmentId);
        todoDetail.setFullUrl(this.segmentGroup);
        todoDetail.setCaption(this.segmentTitle);
        todoDetail.setShareUrl(this.keywords);
        todoDetail.setLikes(this.priority);
        todoDetail.setAuthor(this.description);
        todoDetail.setAvatarUrl(this.lastUpdate);
        todoDetail.setCreatedAt(this.lastDownTime);
        todoDetail.setCommentCount(todoId);
        todoDetail.setType(this.closedFlag);
        todoDetail.setExtra(this.warnTime);

        return todoDetail;
    }

    /**
     * 从网络上获取待办事项数据
     * 
     * @param segmentId   time segment id
     * @param latestTSId 保存新数据前删除旧时间段的已下载todo数据
     */
    private void fetchTodosFromNetwork(Context context, int segmentId, int latestTSId)
    {
        // Returns without doing anything when offline. Every exception is logged and swallowed, so
        // callers see failure only by querying again.
        try
        {
            if (!NetUtil.isNetworkConnected(context))
            {
                return;
            }
            // The signature covers this timestamp, so ts is computed once and used both in the ts
            // parameter and in the SignUtils.sign input.
            long ts = System.currentTimeMillis() / 1000L;
            String uri = (new StringBuffer())
                    .append("http://api.babycare.example/api/dev_article.json").append("?seg_id=" + segmentId)
                    .append("&section=TODO").append("&ak=YOUR_APP_KEY").append("&ts=" + ts)
                    .append("&sig=" + SignUtils.sign("YOUR_APP_KEY" + ts + "YOUR_APP_SECRET"))
                    .toString();

            HttpRequest request = new HttpRequest();
            JsonObject response = request.get(uri).getJson();
            if (response.has("segment") && response.has("todo_items"))
            {
                JsonObject segmentJson = response.getJsonObject("segment");
                JsonArray todoItems = response.getJsonArray("todo_items");

                String segGroup = segmentJson.getString("group");
                String segTitle = segmentJson.getString("title");

                List<PhotoDetail> todoDetailList = new ArrayList<PhotoDetail>();
                // Every item is built before anything is written, so an exception while reading
                // any item aborts before the delete and the old rows stay.
                for(int i = 0; i < todoItems.length(); i++)
                {
                    JsonObject todoItem = todoItems.getJsonObject(i);
                    PhotoDetail todoDetail = new PhotoDetail();
                        todoDetail.setWidth(segmentId);
                        todoDetail.setFullUrl(segGroup);
                        todoDetail.setCaption(segTitle);
                        todoDetail.setShareUrl( todoItem.getString( "keywords" ));
                        todoDetail.setLikes( todoItem.getInt( "priority" ));
                        todoDetail.setAuthor( todoItem.getString( "description" ));
                        todoDetail.setThumbUrl( todoItem.getString( "name" ));
                        todoDetail.setCommentCount( todoItem.getInt( "id" ));
                        // New items start with an empty warn time and a closed flag of 0. They are
                        // stamped with today's date, which getTodosBySegment later checks for
                        // expiry.
                        todoDetail.setExtra(""); // warn_time
                        if (todoItem.has("last_update"))
                        {
                            todoDetail.setAvatarUrl(todoItem.getString("last_update"));
                        }
                        todoDetail.setCreatedAt(AppUtils.formatDate(new Date()));
                        todoDetail.setType(0); // closed_flag
                        todoDetailList.add(todoDetail);
                }
                if (todoDetailList.size() > 0)
                {
                    if (latestTSId != 0)
                    {
                        context.getContentResolver().delete(CONTENT_URI,
                                "segment_id =?",
                                new String[] { String.valueOf(latestTSId) });

                    }

                    for (PhotoDetail todoDetail : todoDetailList)
                    {
                        fillFromTodo(todoDetail);
                        ContentValues contentValues = toContentValues();
                        Uri todoUri = context.getContentResolver().insert(CONTENT_URI,
                                contentValues);
                        System.out.println("todo uri --- " + todoUri);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("com.prinodor.yuer.provider.CommonDataContent",
                    "parser todo json error " + e.getMessage());
        }
    }

    private void fillFromTodo(PhotoDetail todo)
    {
        name = todo.getThumbUrl();
        segmentId = todo.getWidth();
        segmentGroup = todo.getFullUrl();
        segmentTitle = todo.getCaption();
        keywords = todo.getShareUrl();
        priority = todo.getLikes();
        description = todo.getAuthor();
        lastUpdate = todo.getAvatarUrl();
        lastDownTime = todo.getCreatedAt();
        todoId = todo.getCommentCount();
        closedFlag = todo.getType();
        warnTime = todo.getExtra();
    }

    /**
     * Sorts by priority descending, so the first element, which getTodosBySegment uses for the
     * expiry check, is the highest-priority item. Returns an empty list when nothing matches.
     */
    private List<PhotoDetail> queryTodosBySegment(Context context,int segmentId)
    {
        Cursor cursor = context.getContentResolver().query(
                CONTENT_URI, PROJECTION, "segment_id =?",
                new String[] { String.valueOf(segmentId) }, " priority desc");
        List<PhotoDetail> result = new ArrayList<PhotoDetail>();
        try
        {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext())
            {
                PhotoDetail todo = cursorToTodo(cursor);
                result.add(todo);
            }
            return result;
        }
        finally
        {
            cursor.close();
        }
    }
    
    /**
     * Looks the item up by row _id and returns null when no row matches; cursorToTodo also
     * overwrites the staging fields.
     */
    public final PhotoDetail getTodo(Context context, int code)
    {
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, "_id =?",
                new String[] { String.valueOf(code) }, null);
        try
        {
            if (cursor.moveToFirst())
            {
                return cursorToTodo(cursor);
            }
            else
            {
                return null;
            }
        }
        finally
        {
            cursor.close();
        }
    }
    
    public final void updateTodo(Context context, PhotoDetail todo)
    {
        fillFromTodo( todo );
        ContentValues values = toContentValues();
        Uri uri = ContentUris.withAppendedId(CONTENT_URI, todo.getAlbumId());
        context.getContentResolver().update(uri, values, null, null);
    }
    
    public final List<PhotoDetail> getTodosBySegment(Context context, int segmentId)
    {
        List<PhotoDetail> result = queryTodosBySegment( context, segmentId);
        boolean needsRefresh = false;
        // An empty cache forces a download. Otherwise only the first row's download date is
        // checked, so a stale top item refreshes the whole segment.
        if (result == null || result.size() == 0)
        {
            needsRefresh = true;
        }
        else
        {
            PhotoDetail todo = result.get(0);
            String currentTimeString = AppUtils.formatDate(new Date());
            if(AppUtils.isExpired( currentTimeString, todo.getCreatedAt() ))
            {
                needsRefresh = true;
            }
        }
        if(needsRefresh)
        {
            // Passes segmentId as latestTSId only when cached rows exist, so this segment's old
            // rows are deleted before the new inserts; with an empty cache it passes 0 and nothing
            // is deleted.
            fetchTodosFromNetwork( context, segmentId, ((result != null) && (result.size() > 0))?segmentId:0  );
            // Reads the table again after any outcome, so when the download fails the caller still
            // gets the old rows, or an empty list.
            result = queryTodosBySegment( context, segmentId);
        }
        return result;
    }
}
