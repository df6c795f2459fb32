/*
 * Shared base for the provider helpers. It holds the authority URI that each subclass extends with
 * its table path, and a helper that updates one row by id.
 */
package com.prinodor.yuer.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * 内容提供者基类
 */
public abstract class BaseProvider {
    private static final String[] COUNT_PROJECTION = new String[]{"count(*)"};

    public static final String[] ID_PROJECTION = new String[]{"_id"};

    public static final Uri BASE_URI = Uri.parse("content://com.prinodor.yuer.provider");

    private Uri cachedUri = null;

    public Uri contentUri;

    public long rowId = -1l;

    BaseProvider() {
    }

    BaseProvider(int unused) {
        this();
    }

    /**
     * Appends id to contentUri so that only that row is updated, and returns the number of rows
     * the resolver reports as changed.
     */
    public static int updateById(Context context, Uri contentUri, long id, ContentValues values) {
        return context.getContentResolver().update(ContentUris.withAppendedId(contentUri, id), values, null, null);
    }
}
