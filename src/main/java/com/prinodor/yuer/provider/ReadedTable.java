/*
 * Keeps the ids of read articles, each wrapped in a Counter whose count holds the article id.
 * insertReaded writes counter.getCount() to article_id, and both readers rebuild Counters from
 * that column.
 */
package com.prinodor.yuer.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.prinodor.yuer.data.Counter;

import java.util.ArrayList;
import java.util.List;

public final class ReadedTable extends BaseProvider {

    public final static Uri  CONTENT_URI = Uri.parse(BASE_URI + "/readed");
    public static final String PROJECTION[] = { "_id", "article_id" };
    
   
    public static Uri insertReaded(Context context, Counter counter)
    {
        ContentValues values = new ContentValues();
        values.put("article_id", counter.getCount());
        return context.getContentResolver().insert(CONTENT_URI, values);
    }
    
    public static Counter getReadedByArticleId(Context context,int articleId )
    {
        Counter counter = null;
        Cursor cursor = context.getContentResolver().query( CONTENT_URI, PROJECTION,
                "article_id =? ", new String[]{String.valueOf(articleId )}, null);
        try {
            // Returns null when the article has no row; otherwise returns a Counter built from the
            // first matching row's article_id. The finally block closes the cursor on both paths.
            if(cursor.moveToFirst())
            {
                return new Counter( cursor.getInt( 1 ));
            }else{
                return counter;
            }
        } finally {
            cursor.close();
        }
    }
    
    public static List<Counter> getAllReaded( Context context)
    {
        Cursor cursor = context.getContentResolver().query( CONTENT_URI, PROJECTION, null,
                null, null  );
        List<Counter> list = new ArrayList<Counter>();
        try {
            // An empty table yields an empty list.
            while(cursor.moveToNext())
            {
                list.add( new Counter( cursor.getInt( 1 )));
            }
            return list;
        } finally {
        	 cursor.close();
		}
    }

    protected ReadedTable()
    {
        super(0);
    }
   
}
