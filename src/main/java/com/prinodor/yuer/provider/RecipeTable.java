/*
 * Supplies the recipe for a time segment, caching it in the recipe table and refreshing it from
 * the network when it is missing or stale. getRecipe reads the cached row through queryRecipe. If
 * there is none, or its download date has expired according to AppUtils.isExpired, it fetches
 * JSON, deletes the old row, inserts the new one and reads the table again. Recipe data travels in
 * a Promotion whose fields are reused: status holds the segment id, code the row _id, contact the
 * download date, capacity the picture id and price the recipe id.
 */
package com.prinodor.yuer.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.prinodor.yuer.data.Promotion;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.SignUtils;
import com.prinodor.yuer.helper.ThumbnailLoader;
import com.prinodor.yuer.json.JsonObject;
import com.prinodor.yuer.http.HttpRequest;

import java.util.Date;

public final class RecipeTable extends BaseProvider
{

    public final static Uri  CONTENT_URI = Uri.parse(BASE_URI + "/recipe");
    
    public final static String PROJECTION[] = { "_id", "segment_id", "segment_group", "segment_title",
            "function", "description", "last_update", "last_down_time", "materials", "pic_id",
            "recipe_id", "name" };
    
    protected RecipeTable()
    {
        super(0);
    }
    
    /**
     * Returns the cached recipe while it is fresh. Otherwise it returns whatever queryRecipe finds
     * after the refresh attempt: the old row if the device is offline or the fetch fails, or null
     * if no row ever existed.
     */
    public static Promotion getRecipe(Context context, int timeSegmentId)
    {
        Promotion promotion = queryRecipe( context, timeSegmentId);
        // Stays 0 when there is no cached row, which tells the refresh below that there is nothing
        // to delete.
        int recipeId = 0;
        // Expiry compares today's formatted date with the download date stored in contact, the
        // last_down_time column.
        if(promotion == null || AppUtils.isExpired( AppUtils.formatDate( new Date()), promotion.getContact() ))
        {
            if(promotion != null)
            {
                recipeId = promotion.getCode();
            }
            try
            {
                if(NetUtil.isNetworkConnected(context))
                {
                    StringBuffer sb = new StringBuffer();
                    // The request carries a timestamp in seconds and a signature from
                    // SignUtils.sign over the key, this timestamp and the secret. ts is computed
                    // once so that both places use the same value.
                    long ts = System.currentTimeMillis() / 1000L;
                    String uri = sb.append("http://api.babycare.example/api/dev_article.json")
                            .append("?seg_id=" + timeSegmentId)
                            .append("&section=RECIPE")
                            .append("&ak=YOUR_APP_KEY")
                            .append("&ts=" + ts)
                            .append(
                                    "&sig=" + SignUtils.sign("YOUR_APP_KEY" + ts + "YOUR_APP_SECRET"))
                            .toString();
                    System.out.println("uri--- " + uri);
                    HttpRequest request = new HttpRequest();
                    JsonObject response = request.get(uri).getJson();
                    // Only a response that has both a segment and a recipe object touches the
                    // cache; any other response leaves the old row in place.
                    if(response.has("segment") && response.has( "recipe" ))
                    {
                        JsonObject segment = response.getJsonObject("segment");
                        JsonObject recipe = response.getJsonObject("recipe");
                        Promotion newPromotion = new Promotion();
                         newPromotion.setStatus( timeSegmentId );
                         newPromotion.setName( segment.getString( "group" ));
                         newPromotion.setStartDate( segment.getString( "title" ));
                         
                         newPromotion.setEndDate(recipe.getString( "function" ));
                         newPromotion.setNotes( recipe.getString( "name" ));
                         newPromotion.setWebsite( recipe.getString( "materials" ));
                         // A pic_id that cannot be read as an int becomes 0, which also skips the
                         // thumbnail call further down.
                         try
                         {
                             newPromotion.setCapacity(recipe.getInt("pic_id"));
                         } catch (Exception e)
                         {
                             newPromotion.setCapacity(0);
                         }
                         newPromotion.setPrice( recipe.getInt( "id" ));
                         newPromotion.setVenue( recipe.getString( "description" ));
                         if(recipe.has( "last_update" ))
                         newPromotion.setOrganizer( recipe.getString( "last_update" ));
                         // Stamps today's date as the download time, which the next getRecipe call
                         // checks for expiry.
                         String dateString = AppUtils.formatDate( new Date());
                         newPromotion.setContact( dateString );
                         // Deletes the row queryRecipe found, by its _id, before the fresh row is
                         // inserted, so the refresh replaces that row rather than adding beside
                         // it.
                         if(recipeId != 0)
                         {
                             context.getContentResolver().delete(CONTENT_URI,"_id =?",new String[]{String.valueOf( recipeId )});
                             
                         }
                         ContentValues values = new ContentValues();
                         values.put("segment_id", newPromotion.getStatus());
                         values.put("segment_group", newPromotion.getName());
                         values.put("segment_title", newPromotion.getStartDate());
                         values.put("function", newPromotion.getEndDate());
                         values.put("description", newPromotion.getVenue());
                         values.put("last_update", newPromotion.getOrganizer());
                         values.put("last_down_time", newPromotion.getContact());
                         values.put("materials", newPromotion.getWebsite());
                         values.put("pic_id", newPromotion.getCapacity());
                         values.put("recipe_id", newPromotion.getPrice());
                         values.put("name", newPromotion.getNotes());
                         Uri insertUri = context.getContentResolver().insert(CONTENT_URI, values);
                         System.out.println("recipe uri -- " + insertUri);
                         // Calls ThumbnailLoader.getCachedImagePath with the picture id only when
                         // one was given, and discards its return value.
                         if(newPromotion.getCapacity() != 0)
                         {
                             ThumbnailLoader.getCachedImagePath( context, newPromotion.getCapacity() );
                         }
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("com.prinodor.yuer.provider.CommonDataContent", "parser game error " + e.getMessage());
            }
            // Reads the table again after any outcome, so the returned Promotion carries the row
            // _id in code, which newPromotion never had.
            promotion = queryRecipe( context, timeSegmentId);
            
        }
        return promotion;
    }
    
    /**
     * Maps the first row whose segment_id matches into a Promotion by PROJECTION position, or
     * returns null. getRecipe relies on code holding _id when it deletes the stale row.
     */
    private static Promotion queryRecipe( Context context, int timeSegmentId)
    {
        Promotion promotion = null;
        Cursor cursor = context.getContentResolver().query(CONTENT_URI,PROJECTION,"segment_id =?",new String[]{String.valueOf( timeSegmentId )},null);
        try
        {
            if(cursor.moveToFirst())
            {
                promotion = new Promotion();
                promotion.setCode( cursor.getInt( 0 ));
                promotion.setStatus( cursor.getInt( 1 ));
                promotion.setName( cursor.getString( 2 ));
                promotion.setStartDate( cursor.getString( 3 ));
                promotion.setEndDate( cursor.getString( 4 ));
                promotion.setVenue( cursor.getString( 5 ));
                promotion.setOrganizer( cursor.getString( 6 ));
                promotion.setContact( cursor.getString( 7 ));
                promotion.setWebsite(cursor.getString(8));
                promotion.setCapacity(cursor.getInt(9));
                promotion.setPrice( cursor.getInt( 10 ));
                promotion.setNotes( cursor.getString( 11 ));
                return promotion;
            }else{
                return promotion;
            }
            
        }finally{
            cursor.close();
        }
    }
}
