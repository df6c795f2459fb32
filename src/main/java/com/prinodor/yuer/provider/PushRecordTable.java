/*
 * Records the date strings for which a push was handled, and checks whether a given date was
 * already recorded.
 */
package com.prinodor.yuer.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class PushRecordTable extends BaseProvider {
    
    public static final Uri CONTENT_URI = Uri.parse(BASE_URI + "/push_record");
    public static final String PROJECTION[] = { "_id", "date_info" };
    public static boolean hasPushRecord( Context context, String dateString)
    {
        boolean result = false;
        Cursor cursor = context.getContentResolver().query( CONTENT_URI, PROJECTION, "date_info =?",
                new String[]{dateString}, null );
        // Reports true as soon as any row has exactly this date_info. insertPushRecord inserts
        // without checking, so duplicate rows are possible.
        if(cursor.moveToFirst())
        {
            result =  true;
        }
        cursor.close();
        return result;
    }
    
    public static Uri insertPushRecord(Context context, String dateInfo)
    {
        ContentValues values = new ContentValues();
        values.put("date_info", dateInfo);
        return context.getContentResolver().insert( CONTENT_URI, values );
    }
    
    protected PushRecordTable()
    {
        super(0);
    }
  
}
