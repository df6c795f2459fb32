/*
 * Looks up time segments, either by segment id or by a timestamp that falls inside a segment's
 * start and end times, and writes a segment back by its row _id. Both lookups convert the first
 * matching row through cursorToSegment, or return null. saveSegment copies a TimeSegment into the
 * public fields and from them into an update.
 */
package com.prinodor.yuer.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.prinodor.yuer.data.TimeSegment;

public final class SegmentTable extends BaseProvider
{

    public int           startTime;
    public int           endTime;
    public int           segmentId;
    public String        segmentGroup;
    public String        segmentTitle;
    public int           pushFlag;

    public final static Uri  CONTENT_URI = Uri.parse(BASE_URI + "/segment");

    public static final String PROJECTION[] = { "_id", "segment_id", "segment_group", "segment_title",
            "start_time", "end_time", "push_flag" };

    public static TimeSegment getSegmentById(Context context, int segmentId)
    {
        Cursor cursor = context.getContentResolver()
                .query(CONTENT_URI, PROJECTION, "segment_id =?",
                        new String[] { String.valueOf(segmentId) }, null);
        try
        {
            if(cursor.moveToFirst())
            {
                return cursorToSegment(cursor);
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

    /**
     * 根据时间戳获取time segment
     */
    public static TimeSegment getSegmentByTime(Context context, long timestamp)
    {
        // Clamps the timestamp into the range -24192000 to 220924799 before querying, so values
        // outside that span are looked up at its nearest end; for example, 300000000 becomes
        // 220924799.
        if(timestamp < -24192000L)
        {
            timestamp = -24192000L;
        }
        else if(timestamp >= 220924800L)
        {
            timestamp = 220924799L;
        }
        // A segment matches when start_time <= timestamp < end_time, so a timestamp equal to one
        // segment's end_time matches only a segment whose start_time equals it.
        Cursor cursor = context.getContentResolver().query(
                CONTENT_URI,   
                PROJECTION,
                "start_time <=? and end_time >?",
                new String[] { String.valueOf(timestamp), String.valueOf(timestamp) }, null);
        try
        {
            if(cursor.moveToFirst())
            {
                return cursorToSegment(cursor);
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

    /**
     * Reads columns by their position in PROJECTION: index receives _id and id receives
     * segment_id.
     */
    private static TimeSegment cursorToSegment(Cursor cursor)
    {
        TimeSegment segment = new TimeSegment();
        segment.setIndex(cursor.getInt(0));
        segment.setId(cursor.getInt(1));
        segment.setGroup(cursor.getString(2));
        segment.setTitle(cursor.getString(3));
        segment.setStartTime(cursor.getInt(4));
        segment.setEndTime(cursor.getInt(5));
        segment.setFlag(cursor.getInt(6));
        return segment;
    }
    
    public SegmentTable()
    {
        super(0);
        contentUri = CONTENT_URI;
    }
    
    public final void saveSegment(Context context, TimeSegment segment)
    {
        segmentId = segment.getId();
        segmentGroup = segment.getGroup();
        segmentTitle = segment.getTitle();
        startTime = segment.getStartTime();
        endTime = segment.getEndTime();
        pushFlag = segment.getFlag();
        
        ContentValues values = new ContentValues();
        values.put("segment_id", segmentId);
        values.put("segment_group", segmentGroup);
        values.put("segment_title", segmentTitle);
        values.put("start_time", startTime);
        values.put("end_time", endTime);
        values.put("push_flag", pushFlag);
        
        // Targets the row whose _id is segment.getIndex(), the value that cursorToSegment filled
        // from _id, so the segment should come from one of the lookups above.
        Uri uri = ContentUris.withAppendedId(CONTENT_URI, segment.getIndex());
        context.getContentResolver().update(uri, values, null, null);
    }
  

}
