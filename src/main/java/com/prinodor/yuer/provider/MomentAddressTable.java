/*
 * Stores moment addresses with their coordinates and looks them up through the content resolver at
 * CONTENT_URI. The readers index columns by their position in PROJECTION: 1 is address, 2 is
 * longitude and 3 is latitude. Lookups either match an address string exactly, pick the stored
 * address nearest a point, or list all addresses.
 */
package com.prinodor.yuer.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.prinodor.yuer.data.AddressBean;
import com.prinodor.yuer.helper.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class MomentAddressTable extends BaseProvider {
    public static final Uri   CONTENT_URI = Uri.parse(BASE_URI + "/moment_address");
    public static final String PROJECTION[] = { "_id", "address", "longitude", "latitude"};
    
    public static Uri insertAddress(Context context,String address,double longitude,double latitude)
    {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("longitude", longitude);
        values.put("latitude", latitude);
        return context.getContentResolver().insert(CONTENT_URI, values);
    }

    /**
     * Returns null when no row matches, and also when the query throws, because the exception is
     * only logged. When several rows match, only the first is used.
     */
    public static AddressBean getAddressBean( Context context, String address )
    {
        
        AddressBean addressBean = null;
        try {
            Cursor cursor = context.getContentResolver().query( CONTENT_URI, PROJECTION, "address=?",
                    new String[]{address}, null);
            if(cursor.moveToFirst())
            {
                addressBean = new AddressBean(cursor.getString(1), cursor.getDouble(2),
                        cursor.getDouble(3));
                
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("getAddressBean", "getAddressBean" + e.getMessage());
        }
        return addressBean;
        
    }
    
    /**
     * Returns an empty string when the table is empty or every row is skipped by the distance
     * filter below. AppUtils.getDistance receives the stored latitude and longitude first, then
     * the query point, latitude before longitude.
     */
    public static String getNearestAddress(Context context,double longitude,double latitude)
    {
        Cursor cursor = context.getContentResolver().query( CONTENT_URI, PROJECTION, null,
                null, "address desc");
        
        double curLongitude = 0;
        double curLatitude = 0;
        String resultAddress = "";
        double distanceResult = -1;
        while (cursor.moveToNext()) {
            curLongitude = cursor.getDouble(2);
            curLatitude = cursor.getDouble(3);
            double tempDistance = AppUtils.getDistance(curLatitude,curLongitude,
                    latitude, longitude);
            //距离大于0.5的地址跳过
            if(tempDistance > 0.5)
                continue;
          
            // distanceResult stays at -1 until the first in-range address seeds it. Because the
            // test below uses <=, a later row at an equal distance replaces the earlier one, so
            // ties go to whichever comes later in address-descending order.
            if(distanceResult == -1)
               distanceResult = tempDistance;
            if(tempDistance <= distanceResult)
             {
                 distanceResult = tempDistance;
                 resultAddress = cursor.getString(1);
             }
        }
        cursor.close();
        return resultAddress;
    }
    
    /**
     * Returns every stored address in descending order, duplicates included. An empty table gives
     * an empty list.
     */
    public static List<String> getAddressList( Context context )
    {
        List<String> result = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query( CONTENT_URI, PROJECTION, null,
                null, "address desc");
        while (cursor.moveToNext()) {
            result.add(cursor.getString(1));
        }
        cursor.close();
        return result;
    }
    
    protected MomentAddressTable()
    {
        super(0);
    }
    
}
