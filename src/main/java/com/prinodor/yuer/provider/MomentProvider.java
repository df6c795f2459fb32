/*
 * Stores and reads baby moment entries in the moment table, building BabyMoment objects from rows
 * read by column index in MOMENT_PROJECTION order. The state column separates entries:
 * insertMoment writes 0 and saveMoment writes 1. getAllMoments skips state 1, while the age, page,
 * recent and count queries skip state 3. getMomentsWithAge adds an age label computed from the
 * baby's birth date, and groupMoments builds on it to bucket moments by tag into PhotoGroup lists.
 */
package com.prinodor.yuer.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.data.PhotoGroup;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.helper.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 宝宝朋友圈内容提供者
 */
public final class MomentProvider extends BaseProvider {
    public static final Uri MOMENT_URI = Uri.parse(BASE_URI + "/baby_moment");

    /**
     * Every reader below passes cursor indices 0 to 10 to BabyMoment in this order, so the column
     * order must not change.
     */
    public static final String[] MOMENT_PROJECTION = new String[]{"_id", "date_taken", "address_taken",
            "moment_detail", "local_uri", "remote_rui", "last_update", "image_uri", "remote_id", "state", "activity_type"};

    protected MomentProvider() {
    }


    /**
     * Deletes by _id through a selection on the table URI, and returns the number of rows removed.
     */
    public static int deleteMoment(Context context, Integer id) {
        return context.getContentResolver().delete(MOMENT_URI, "_id =?", new String[]{String.valueOf(id)});
    }

    /**
     * Inserts a locally created moment with state 0, and with last_update set to the current time
     * in milliseconds as a string. remote_id and image_uri stay unset. A null height becomes
     * activity_type 0.
     */
    public static Uri insertMoment(Context context, BabyMoment moment) {
        ContentValues values = new ContentValues();
        values.put("date_taken", moment.getPhotoDate());
        values.put("address_taken", moment.getLocation());
        values.put("moment_detail", moment.getMessage());
        values.put("local_uri", moment.getThumbnailPath());
        values.put("remote_rui", moment.getShareUrl());
        values.put("last_update", String.valueOf(System.currentTimeMillis()));
        values.put("state", 0);
        values.put("activity_type", moment.getHeightPx() == null ? 0 : moment.getHeightPx().intValue());
        return context.getContentResolver().insert(MOMENT_URI, values);
    }

    /**
     * Reads the rows at momentUri. If several match, the last one is returned; null is returned
     * when none match or the query itself returns null.
     */
    public static BabyMoment getMoment(Context context, Uri momentUri) {
        BabyMoment bean = null;
        Cursor cursor = context.getContentResolver().query(momentUri, MOMENT_PROJECTION, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                bean = new BabyMoment(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getInt(9), cursor.getInt(10));
            }
            cursor.close();
        }
        return bean;
    }

    public static List getAllMoments(Context context) {
        List list = new ArrayList();
        // Excludes state 1, which is the value saveMoment writes.
        Cursor cursor = context.getContentResolver().query(MOMENT_URI, MOMENT_PROJECTION, "state <> 1", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new BabyMoment(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getInt(9), cursor.getInt(10)));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns moments that have a local image and are not in state 3, newest first. When baby is
     * non-null, each moment gets an age label; a moment taken on or before the birth date gets an
     * empty string. With a null baby the label stays null.
     */
    public static List getMomentsWithAge(Context context, PhotoItem baby) {
        List list = new ArrayList();
        Cursor cursor = context.getContentResolver().query(MOMENT_URI, MOMENT_PROJECTION, "local_uri is not null and state <> 3",
                null, "date_taken desc ");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String age = null;
                if (baby != null) {
                    String birth = baby.getPath();
                    String photoDate = cursor.getString(1);
                    Date birthDate = AppUtils.parseDate(birth);
                    // date_taken is parsed as epoch milliseconds; a non-numeric value throws
                    // NumberFormatException out of this method.
                    Date takeDate = new Date(Long.parseLong(photoDate));
                    if (takeDate.getTime() - birthDate.getTime() > 0) {
                        int yearInt = birthDate.getYear();
                        int monthInt = birthDate.getMonth() + 1;
                        int dayInt = birthDate.getDate();
                        int yearTaken = takeDate.getYear();
                        int monthTaken = takeDate.getMonth() + 1;
                        int dateTaken = takeDate.getDate();

                        // This computes whole years and months between the two dates. A day of
                        // month before the birth day costs one month, and a negative month count
                        // borrows a year. Example: born 15 March and taken 10 May of the next year
                        // gives month 2, year 1 and day -5, so months becomes 1 and the label is
                        // 1岁.
                        int monthData = monthTaken - monthInt;
                        int yearData = yearTaken - yearInt;

                        int dateData = dateTaken - dayInt;
                        if (dateData < 0) {
                            --monthData;
                        }

                        if (monthData < 0) {
                            monthData += 12;
                            --yearData;
                        }

                        // Under one year, the label is the completed months plus one. Example:
                        // born 15 March and taken 10 May of the same year gives 1 completed month,
                        // so the label is 2个月.
                        if (yearData > 0) {
                            age = yearData + "岁";
                        } else {
                            age = ++monthData + "个月";
                        }
                    }
                    if (age == null) {
                        age = "";
                    }
                }
                // The age is inserted as an extra argument between columns 5 and 6, using the
                // longer BabyMoment constructor.
                list.add(new BabyMoment(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), age, cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getInt(9), cursor.getInt(10)));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Pages are 1-based: page 2 with pageSize 20 gives limit 20 offset 20. The limit clause
     * travels inside the sort-order argument. The age label comes from AppUtils.getBabyAgeText
     * instead of the inline calculation in getMomentsWithAge.
     */
    public static List getMomentsPage(Context context, PhotoItem baby, int page, int pageSize) {
        List list = new ArrayList();
        String limit = "date_taken desc limit " + pageSize + " offset " + ((page - 1) * pageSize);
        Cursor cursor = context.getContentResolver().query(MOMENT_URI, MOMENT_PROJECTION,
                "state <> 3", null, limit);
        while (cursor.moveToNext()) {
            String age = null;
            if (baby != null) {
                age = AppUtils.getBabyAgeText(baby.getPath(), cursor.getString(1));
            }
            list.add(new BabyMoment(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    cursor.getString(5), age, cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getInt(9), cursor.getInt(10)));
        }
        cursor.close();
        return list;
    }

    /**
     * Returns true when at least one row has this remote_id; the cursor is closed on both
     * branches.
     */
    public static boolean existsRemoteId(Context context, String remoteId) {
        boolean exists = false;
        Cursor cursor = context.getContentResolver().query(MOMENT_URI,
                MOMENT_PROJECTION, "remote_id=?", new String[]{remoteId}, null);
        if (cursor.moveToFirst()) {
            exists = true;
            cursor.close();
        } else {
            cursor.close();
        }
        return exists;
    }

    /**
     * Returns the three newest moments that have a local image, excluding state 3; the limit is
     * appended to the sort order.
     */
    public static List getRecentMoments(Context context) {
        List list = new ArrayList();
        Cursor cursor = context.getContentResolver().query(MOMENT_URI, MOMENT_PROJECTION,
                "local_uri is not null and state <> 3", null, "date_taken desc limit  3");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new BabyMoment(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getInt(9), cursor.getInt(10)));
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The first group, 所有时光, holds every moment and uses the newest as its cover. Each moment then
     * joins a group titled from its tag, or from the unborn label when the tag is empty, plus the
     * baby's caption. A newly created group takes that moment as its cover. contains and indexOf
     * find an existing group only if PhotoGroup.equals matches groups built with the same title.
     * baby must be non-null whenever there are moments, because its caption is read.
     */
    public static List groupMoments(Context context, PhotoItem baby) {
        List list = new ArrayList();
        List moments = getMomentsWithAge(context, baby);
        if (moments != null && moments.size() > 0) {
            list.add(new PhotoGroup((BabyMoment) moments.get(0), moments.size(), "所有时光", moments));
            PhotoGroup group = null;
            // index is shared across all groups: it resets to 0 when a new group starts and
            // otherwise keeps counting. Example: tags x, y, x set group x to position 1, then y to
            // 1, then x to 2.
            int index = 0;
            for (int i = 0; i < moments.size(); i++) {
                BabyMoment moment = (BabyMoment) moments.get(i);
                String tag = moment.getTag();
                if (tag == null || "".equals(tag)) {
                    group = new PhotoGroup("未出生时的" + baby.getCaption());
                    if (list.contains(group)) {
                        group = (PhotoGroup) list.get(list.indexOf(group));
                        group.setPosition(++index);
                    } else {
                        index = 0;
                        group.setMoment(moment);
                        group.setPosition(++index);
                        list.add(group);
                    }
                } else {
                    group = new PhotoGroup(tag + "时的" + baby.getCaption());
                    if (list.contains(group)) {
                        group = (PhotoGroup) list.get(list.indexOf(group));
                        group.setPosition(++index);
                    } else {
                        index = 0;
                        group.setMoment(moment);
                        group.setPosition(++index);
                        list.add(group);
                    }
                }
                // Every moment is added to its tag group, including the moment that became that
                // group's cover.
                group.addPhoto(moment);
            }
        }
        return list;
    }

    /**
     * Stores a moment received from the remote side with state 1. When it has no photo date,
     * last_update is copied into date_taken, so ordering by date_taken still has a value.
     */
    public static void saveMoment(Context context, BabyMoment moment) {
        ContentValues values = new ContentValues();
        if (moment.getPhotoDate() == null || "".equals(moment.getPhotoDate())) {
            values.put("date_taken", moment.getLastUpdate());
        } else {
            values.put("date_taken", moment.getPhotoDate());
        }
        values.put("address_taken", moment.getLocation());
        values.put("moment_detail", moment.getMessage());
        values.put("local_uri", moment.getThumbnailPath());
        values.put("remote_rui", moment.getShareUrl());
        values.put("last_update", moment.getLastUpdate());
        values.put("remote_id", moment.getId());
        values.put("image_uri", moment.getImageUrl());
        values.put("state", 1);
        values.put("activity_type", moment.getHeightPx() == null ? 0 : moment.getHeightPx());
        context.getContentResolver().insert(MOMENT_URI, values);
    }

    /**
     * Counts rows not in state 3 using the cursor's row count, and returns 0 if the query returns
     * null.
     */
    public static int countMoments(Context context) {
        int num = 0;
        Cursor cursor = context.getContentResolver().query(MOMENT_URI, MOMENT_PROJECTION, "state <> 3", null, null);
        if (cursor != null) {
            num = cursor.getCount();
            cursor.close();
        }
        return num;
    }
}
