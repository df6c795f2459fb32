/*
 * Builds and migrates the SQLite schema behind CommonDataProvider. Version 7 is passed to
 * SQLiteOpenHelper, which calls onCreate for a new database and onUpgrade when the stored version
 * is lower. onCreate hands each table to one of CommonDataProvider's static builders, and
 * onUpgrade applies the numbered migration steps in order.
 */
package com.prinodor.yuer.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class CommonDataHelper extends SQLiteOpenHelper
{

    final CommonDataProvider provider;

    CommonDataHelper(CommonDataProvider commonDataProvider, Context context, String name)
    {
        // Schema version 7. Raising it makes SQLiteOpenHelper run onUpgrade on existing databases,
        // so each raise needs a matching oldVersion < N step below and its new tables added to
        // onCreate.
        super(context, name, null, 7);
        provider = commonDataProvider;
    }

    /**
     * Runs only on a fresh database, where onUpgrade never runs, so it must build the final schema
     * directly, including every table that the upgrade steps add.
     */
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        Log.e(CommonDataProvider.class.getName(), "Creating database table ");
        CommonDataProvider.createBadyInfoTable(db);
        CommonDataProvider.createRecipeTable(db);
        CommonDataProvider.createGameTable(db);
        CommonDataProvider.createTodoTable(db);
        CommonDataProvider.createArticleTable(db);
        CommonDataProvider.createParagraphTable(db);
        CommonDataProvider.createSegmentTable(db);
        CommonDataProvider.createPushRecordTable(db);
        CommonDataProvider.createBabyMomentTable(db);
        CommonDataProvider.createMomentAddressTable(db);
        CommonDataProvider.createConfirmInfoTable(db);
        CommonDataProvider.createCityTable(db);
        CommonDataProvider.createReadedTable(db);
    }

    @Override
    public final void onOpen(SQLiteDatabase db)
    {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        
        // The steps are independent if blocks, not else-if, so a version-1 database runs all six
        // in order, while oldVersion 4 runs only the <5, <6 and <7 steps.
        if(oldVersion < 2)
        {
            db.execSQL("alter table Segment add column push_flag integer;");
            CommonDataProvider.createPushRecordTable(db);
        }
        
        if(oldVersion < 3)
        {
            db.execSQL("alter table Todo add column warn_time text;");
            CommonDataProvider.recreateBadyInfoTable(db);
        }
        if(oldVersion < 4)
        {
            //create new Todo table
            CommonDataProvider.recreateTodoTable(db);
        }
        if(oldVersion < 5)
        {
            db.execSQL("alter table BabyMoment add column state integer;");
            // Backfills the new state column: rows with a remote_id get 1 and rows without one get
            // 0, so no existing row is left with a null state.
            db.execSQL("update BabyMoment set state=1 where remote_id is not null");
            db.execSQL("update BabyMoment set state=0 where remote_id is null");
        }
        if(oldVersion < 6)
        {
            CommonDataProvider.createConfirmInfoTable(db);
            db.execSQL("alter table BabyMoment add column activity_type integer;");
        }
        if(oldVersion < 7)
        {
            CommonDataProvider.createCityTable( db );
            CommonDataProvider.createReadedTable( db );
        }
    }
}
