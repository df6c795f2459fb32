/*
 * Reads and updates baby profile rows through the content resolver, mapping each row to a
 * PhotoItem. getBaby and getAllBabies both decode rows with readBaby, which turns the stored image
 * blob back into a Bitmap. updateBaby writes the same fields back, encoding the bitmap as PNG.
 */
package com.prinodor.yuer.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.prinodor.yuer.data.PhotoItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝信息内容提供者
 */
public final class BabyProvider extends BaseProvider {
    public static final Uri BABY_URI = Uri.parse(BASE_URI + "/badyinfo");

    /**
     * readBaby reads these columns by index in this order. The PhotoItem slots are reused: index
     * holds _id, caption the name, path the age, sort order the push flag, tag the mark and state
     * the gender.
     */
    public static final String[] BABY_PROJECTION = new String[]{"_id", "bady_name", "bady_image",
            "bady_age", "push_flag", "bady_mark", "bady_gender"};

    public static final String[] BABY_BRIEF_PROJECTION = new String[]{"_id", "bady_name",
            "bady_image", "bady_age"};

    protected BabyProvider() {
    }

    /**
     * Queries a single row by appending babyId to the URI, and returns null when no row matches.
     */
    public static PhotoItem getBaby(Context context, long babyId) {
        PhotoItem item = null;
        Uri contentUri = ContentUris.withAppendedId(BABY_URI, babyId);
        Cursor cursor = context.getContentResolver().query(contentUri, BABY_PROJECTION, null, null,
                null);
        try {
            if (cursor.moveToFirst()) {
                item = readBaby(cursor);
            }
        } finally {
            cursor.close();
        }
        return item;
    }

    /**
     * Expects a cursor positioned on a row with the BABY_PROJECTION columns. A null or empty blob
     * yields a null bitmap instead of a decode attempt.
     */
    private static PhotoItem readBaby(Cursor cursor) {
        PhotoItem item = new PhotoItem();
        item.setIndex(cursor.getInt(0));
        item.setCaption(cursor.getString(1));
        byte[] bytes = cursor.getBlob(2);
        if (bytes != null && bytes.length != 0) {
            item.setBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else {
            item.setBitmap(null);
        }
        item.setPath(cursor.getString(3));
        item.setSortOrder(cursor.getInt(4));
        item.setTag(cursor.getString(5));
        item.setState(cursor.getInt(6));
        return item;
    }

    public static List getAllBabies(Context context) {
        List list = new ArrayList();
        Cursor cursor = context.getContentResolver().query(BABY_URI, BABY_PROJECTION, null, null,
                null);
        try {
            // Moving to -1 first makes the loop start at the first row whatever the cursor's
            // initial position.
            for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
                PhotoItem item = readBaby(cursor);
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Updates the row whose id is model.getIndex(). With no bitmap an empty byte array is stored,
     * which readBaby turns back into a null bitmap.
     */
    public static void updateBaby(Context context, PhotoItem model) {
        ContentValues values = new ContentValues();
        values.put("bady_name", model.getCaption());
        if (model.getBitmap() != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not affect the output.
            model.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
            values.put("bady_image", baos.toByteArray());
        } else {
            values.put("bady_image", new byte[0]);
        }
        values.put("bady_age", model.getPath());
        values.put("bady_mark", model.getTag());
        values.put("push_flag", model.getSortOrder());
        values.put("bady_gender", model.getState());

        Uri contentUri = ContentUris.withAppendedId(BABY_URI, model.getIndex());
        context.getContentResolver().update(contentUri, values, null, null);
    }
}
