/*
 * Exposes the city table URI, its column list, and an unfiltered query over that table.
 */
package com.prinodor.yuer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 城市信息内容提供者
 */
public final class CityProvider extends BaseProvider {
    public static final Uri CITY_URI = Uri.parse(BASE_URI + "/city");

    public static final String[] CITY_PROJECTION = new String[]{"_id", "province_id", "city_id",
            "city_spell", "city_name"};

    protected CityProvider() {
    }

    /**
     * Returns every city row in the provider's default order; the caller receives the open cursor
     * and must close it.
     */
    public static Cursor queryCities(Context context) {
        return context.getContentResolver().query(CITY_URI, CITY_PROJECTION, null, null, null);
    }

}
