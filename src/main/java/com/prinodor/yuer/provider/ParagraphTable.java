/*
 * Saves and reads article paragraphs through the content resolver, carrying each row in a Range
 * whose fields are reused. insertParagraph stores endIndex as article_id, summary as content_html
 * and total as pic_id, and queryByArticleId reads them back into the same slots. The public fields
 * hold the values of the most recent insert.
 */
package com.prinodor.yuer.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.prinodor.yuer.data.Range;

import java.util.ArrayList;
import java.util.List;

public final class ParagraphTable extends BaseProvider
{
                    
    public int  articleId;
    public String title;
    public String contentHtml;
    public int picId;
    public final static Uri  CONTENT_URI = Uri.parse(BASE_URI + "/paragraph");
    
    public static final String PROJECTION[] = { "_id","article_id","title",  "content_html",
        "pic_id" };
    
    
    public ParagraphTable()
    {
        super(0);
        contentUri = CONTENT_URI;
    }

    public static int deleteByArticleId(Context context,int articleId)
    {
        return context.getContentResolver().delete( CONTENT_URI, "article_id =?",
                new String[]{String.valueOf( articleId )});
    }
    
    public static List<Range> queryByArticleId( Context context, int articleId)
    {
        ArrayList<Range> result = new ArrayList<Range>();
        Cursor cursor = context.getContentResolver().query(
                CONTENT_URI, PROJECTION, "article_id =?", new String[]{String.valueOf(articleId)},
                null );
        try {
            // Rewinds to before the first row so that the moveToNext loop starts at row 0.
            cursor.moveToPosition(-1);
            while(cursor.moveToNext())
            {
                Range range = new Range();
                // startIndex receives the row _id and endIndex receives article_id. This matches
                // insertParagraph, which reads the article id from endIndex.
                range.setStartIndex( cursor.getInt( 0 ));
                range.setEndIndex( cursor.getInt( 1 ));
                range.setTitle( cursor.getString( 2 ));
                range.setSummary( cursor.getString( 3 ));
                range.setTotal( cursor.getInt( 4 ));
                result.add(range);
            }
            return result;
        } finally {
            cursor.close();
        }
    }
    
    public final Uri insertParagraph(Context context, Range range)
    {
         // endIndex is taken as the article id, so a Range read back by queryByArticleId can be
         // inserted again under the same article.
         articleId = range.getEndIndex();
         System.out.println("mArticleId -- " + articleId);
         title = range.getTitle();
         contentHtml = range.getSummary();
         picId = range.getTotal();
        
        ContentValues values = new ContentValues();
        values.put("article_id", articleId);
        values.put("title", title);
        values.put("content_html", contentHtml );
        values.put("pic_id", picId);

        return context.getContentResolver().insert(CONTENT_URI, values);
        
    }
}
