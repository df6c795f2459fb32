/*
 * Exposes thirteen SQLite tables of yuer.db through a ContentProvider and holds the SQL that
 * creates their schemas. Each URI path maps to a match code whose bits from 12 up give the index
 * into TABLE_NAMES and whose low bit marks a single-row "/#" URI; query, insert, update and delete
 * decode the table from that code and run the matching SQLiteDatabase call. The opened database
 * sits in a public static field set by onCreate or getDatabase, and the static bulk writers for
 * ConfirmInfo, City and Segment use it directly, doing nothing while it is null. Insert, update
 * and delete notify the content resolver about the URI they were given.
 */
package com.prinodor.yuer.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.prinodor.yuer.data.Announcement;
import com.prinodor.yuer.data.DownloadState;
import com.prinodor.yuer.data.TimeSegment;
import com.prinodor.yuer.json.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Content provider over the app's local SQLite tables.
 */
public class CommonDataProvider extends ContentProvider {

	/**
	 * Order is part of the URI scheme: position i serves codes i<<12 and (i<<12)+1, so City at
	 * index 11 answers 45056 and 45057; reordering or inserting here remaps every URI.
	 */
	private static final String[] TABLE_NAMES = new String[]{
		"BadyInfo","Recipe","Game","Todo","Article","Paragraph","Segment","PushRecord","BabyMoment",
		"MomentAddress","ConfirmInfo","City","Readed"};
	
    private static final String TAG = "com.prinodor.yuer.provider.CommonDataProvider";

    /**
     * Unknown paths match as -1, which every CRUD switch rejects with IllegalArgumentException
     * before the table index is used.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
    	// match code = index in TABLE_NAMES << 12, plus 1 for a single row ("/#")
    	//BadyInfo
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "badyinfo", 0);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "badyinfo/#", 1);
    	//Recipe
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "recipe", 4096);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "recipe/#", 4097);
    	//Game
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "game", 8192);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "game/#", 8193);
    	//Todo
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "todo", 12288);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "todo/#", 12289);
    	//Article
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "article", 16384);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "article/#", 16385);
    	//Paragraph 
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "paragraph", 20480);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "paragraph/#", 20481);
    	//Segment
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "segment", 24576);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "segment/#", 24577);
    	//PushRecord 
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "push_record", 28672);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "push_record/#", 28673);
    	//BabyMoment 
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "baby_moment", 32768);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "baby_moment/#", 32769);
    	//MomentAddress
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "moment_address", 36864);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "moment_address/#", 36865);
    	//ConfirmInfo
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "confirm_info", 40960);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "confirm_info/#", 40961);
    	//City
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "city", 45056);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "city/#", 45057);
    	//Readed
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "readed", 49152);
    	URI_MATCHER.addURI("com.prinodor.yuer.provider", "readed/#", 49153);
    	
    }
    /**
     * Shared by all provider instances and the static helpers below; set once opened and not
     * cleared in this class.
     */
    public static SQLiteDatabase database;
    
    /**
     * Opens yuer.db through CommonDataHelper only while the static field is null, as when onCreate
     * got no database; later calls reuse the cached handle.
     */
    private synchronized SQLiteDatabase getDatabase(Context context) {
        // Return the cached database if there is one.
        if (database != null) {
			return database;
        }
		CommonDataHelper dbHelper = new CommonDataHelper(this, context, "yuer.db");
		database = dbHelper.getWritableDatabase();
        if (database != null) {
            database.setLockingEnabled(true);
        }
        return database;
    }
    
    /**
     * Create a normal index.
     * 
     * @param tableName the table name
     * @param columnName the column name
     * @return the SQL string
     */
    private static String createIndexSql(String tableName, String columnName) {
        // Index name is the lower-cased table plus the column: ("Recipe", "segment_id") yields
        // create index recipe_segment_id on Recipe (segment_id);. A second call for the same pair
        // fails because that index name exists.
        StringBuilder sb = new StringBuilder();
        sb.append("create index ").append(tableName.toLowerCase()).append("_")
            .append(columnName).append(" on ").append(tableName).append(" (")
            .append(columnName).append(");");
        return sb.toString();
    }
    
    /**
	 * BadyInfo表
	 */
	static void createBadyInfoTable(SQLiteDatabase db){
		String sql = "create table BadyInfo"
                + " (_id integer primary key autoincrement, "
                + "bady_name text, bady_image"
                + " blob, bady_age text, "
                + "push_flag int, " 
                + "bady_mark text, "
                + "bady_gender int);";
        // Each create method runs its CREATE TABLE, then one index per listed column; running it
        // where the table already exists throws SQLException.
        db.execSQL(sql);
        /* Sorted by字段索引 */
        String[] columnNames = new String[] {
        		"push_flag"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("BadyInfo", columnName));
        }
	}
	
	
	static void recreateBadyInfoTable(SQLiteDatabase db) {
		// A missing table makes drop throw SQLException, which is swallowed so the create still
		// runs; any existing BadyInfo rows are discarded.
		try{
			db.execSQL("drop table BadyInfo");
		}catch(SQLException e){};
		createBadyInfoTable(db);
	}
	
	/**
	 * Recipe表
	 */
	static void createRecipeTable(SQLiteDatabase db){
		String sql = "create table Recipe"
                + " (_id integer primary key autoincrement, "
                + "segment_id int, "
                + "segment_group text, "
                + "segment_title text, "
                + "function text, " 
                + "description text, "
                + "last_update text, "
                + "last_down_time text, "
                + "materials text, "
                + "pic_id int, "
                + "recipe_id int, "
                + "name text"
                + ");";
        db.execSQL(sql);
        String[] columnNames = new String[] {
        		"segment_id","last_down_time"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("Recipe", columnName));
        }
	}
	
	/**
	 * Game表
	 */
	static void createGameTable(SQLiteDatabase db){
		String sql = "create table Game"
                + " (_id integer primary key autoincrement, "
                + "name text, "
                + "segment_id int, "
                + "segment_group text, "
                + "segment_title text, "
                + "last_update text, " 
                + "last_down_time text, "
                + "content text, "
                + "purpose text, "
                + "pic_id int, "
                + "game_id int"
                + ");";
        db.execSQL(sql);
        String[] columnNames = new String[] {
        		"segment_id","last_down_time"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("Game", columnName));
        }
	}
	
	/**
	 * Todo表
	 */
	static void createTodoTable(SQLiteDatabase db){
		String sql = "create table Todo"
                + " (_id integer primary key autoincrement, "
                + "name text, "
                + "segment_id int, "
                + "segment_group text, "
                + "segment_title text, "
                + "keywords text, " 
                + "priority int, "
                + "description text, "
                + "last_update text, "
                + "last_down_time text, "
                + "todo_id int, "
                + "closed_flag int, "
                + "warn_time text"
                + ");";
        db.execSQL(sql);
        String[] columnNames = new String[] {
        		"segment_id","last_down_time"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("Todo", columnName));
        }
	}
	
	static void recreateTodoTable(SQLiteDatabase db) {
		try{
			db.execSQL("drop table Todo");
		}catch(SQLException e){};
		createTodoTable(db);
	}

	
	/**
	 * Article表
	 */
	static void createArticleTable(SQLiteDatabase db){
		String sql = "create table Article"
                + " (_id integer primary key autoincrement, "
                + "article_id int, "
                + "title text, "
                + "summary text, "
                + "last_update text, "
                + "last_down_time text, " 
                + "pregnancy_pic text, "
                + "segment_id int, "
                + "segment_group text, "
                + "segment_title text"
                + ");";
        db.execSQL(sql);
        String[] columnNames = new String[] {
        		"article_id"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("Article", columnName));
        }
	}
	
	/**
	 * Paragraph表
	 */
	static void createParagraphTable(SQLiteDatabase db){
		String sql = "create table Paragraph"
                + " (_id integer primary key autoincrement, "
                + "article_id int, "
                + "title text, "
                + "content_html text, "
                + "pic_id int)";
        db.execSQL(sql);
        String[] columnNames = new String[] {
        		"article_id"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("Paragraph", columnName));
        }
	}
	
	/**
	 * Segment表
	 */
	static void createSegmentTable(SQLiteDatabase db){
		String sql = "create table Segment"
                + " (_id integer primary key autoincrement, "
                + "segment_id int, "
                + "segment_group text, "
                + "segment_title text, "
                + "start_time int, " 
                + "end_time int, "
                + "push_flag int"
                + ")";
        db.execSQL(sql);
        String[] columnNames = new String[] {
        		"segment_id"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("Segment", columnName));
        }
	}
	
	/**
	 * PushRecord表
	 */
	static void createPushRecordTable(SQLiteDatabase db){
		String sql = "create table PushRecord"
                + " (_id integer primary key autoincrement, "
                + "date_info text)";
        db.execSQL(sql);
	}
	
	/**
	 * BabyMoment表
	 */
	static void createBabyMomentTable(SQLiteDatabase db){
		String sql = "create table BabyMoment"
                + " (_id integer primary key autoincrement, "
                + "date_taken text, "
                + "address_taken text, "
                + "moment_detail text, "
                + "local_uri text, "
                + "remote_rui text, "
                + "last_update text, "
                + "image_uri text, "
                + "remote_id text, "
                + "state integer, "
                + "activity_type integer ) ";
        db.execSQL(sql);
        String[] columnNames = new String[] {
        		"date_taken","last_update","remote_id",
        		"state"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("BabyMoment", columnName));
        }
	}
	
	/**
	 * MomentAddress表
	 */
	static void createMomentAddressTable(SQLiteDatabase db){
		String sql = "create table MomentAddress"
                + " (_id integer primary key autoincrement, "
                + "address text,"
                + "longitude double,"
                + "latitude double ) ";
        db.execSQL(sql);
        String[] columnNames = new String[] {
        		"address"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("MomentAddress", columnName));
        }
	}
	
	/**
	 * ConfirmInfo表
	 */
	static void createConfirmInfoTable(SQLiteDatabase db){
		String sql = "create table ConfirmInfo"
                + " (_id integer primary key autoincrement,"
                + "confirm_content text,"
                + "confirm_type integer,"
                + "confirm_time text,"
                + "read_flag integer,"
                + "get_confirm_time text)";
        db.execSQL(sql);
        String[] columnNames = new String[] {
        	"confirm_type"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("ConfirmInfo", columnName));
        }
	}
	
	/**
	 * Writes each Announcement as one ConfirmInfo row in a single transaction. Getters fill
	 * columns in order: label to confirm_content, icon URL to confirm_time, level to confirm_type,
	 * order to read_flag, detail to get_confirm_time; level and order are passed as strings.
	 */
	public static void insertConfirmInfos(List<Announcement> confirminfos) {
		if(database!=null)
		{
			database.beginTransaction();
			// An empty list commits an empty transaction and adds no rows.
			for(int i = 0; i < confirminfos.size();i++)
			{
				Announcement confirminfo = confirminfos.get(i);
				String sql = "insert into ConfirmInfo"
                + "(confirm_content,confirm_time,confirm_type," 
                +"read_flag,get_confirm_time) values(?,?,?,?,?)";
				database.execSQL(sql, new Object[] {confirminfo.getLabel(), confirminfo.getIconUrl(), confirminfo.getLevel()+""
						,confirminfo.getOrder()+"",confirminfo.getDetail()});
			}
			database.setTransactionSuccessful();
            database.endTransaction();
		}
	}
	
	public static void markConfirmInfosRead(List markedInfos) 
	{
		// Null or empty lists, or a database not yet opened, leave the table untouched.
		if(markedInfos != null && markedInfos.size()>0 && database!=null)
		{
			database.beginTransaction();
			String inIds = "";
			// Joins the IDs with commas through each element's toString, so [3, 7] gives _id in
			// (3,7); the values go into the SQL text itself, not as bound arguments.
			for(int i = 0; i < markedInfos.size();i++)
			{
				if(i == 0)
				{
					inIds += markedInfos.get(i);
				}else
				{
					inIds += "," + markedInfos.get(i);
				}
			}
			// SQLite matches table names case-insensitively, so confirminfo addresses the
			// ConfirmInfo table.
			String sql = "update confirminfo set read_flag = 1 where _id in (" + inIds + ")" ;
			database.execSQL(sql);
			database.setTransactionSuccessful();
            database.endTransaction();
		}
	}
	
	/**
	 * City表
	 */
	static void createCityTable(SQLiteDatabase db){
		String sql = "create table City"
                + " (_id integer primary key autoincrement, "
                + "province_id int, "
                + "city_id int, "
                + "city_spell text, "
                + "city_name text);";
        db.execSQL(sql);
        String[] columnNames = new String[] {
        		"province_id", "city_id"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("City", columnName));
        }
	}
	
	/** 插入城市 */
	private static void insertCities(List<DownloadState> cities) {
		if(database!=null)
		{
			database.beginTransaction();
			// Deletes every City row first so the list fully replaces the table; the delete and
			// all inserts share one transaction.
			database.delete("City", null, null);
			for(int i = 0; i < cities.size();i++){
				DownloadState dlState = cities.get(i);
				String sql = "insert into City"
		                + " (province_id,city_id,city_spell"
		                + ",city_name) values(?,?,?,?)";
				// DownloadState fields carry city columns: size is province_id, progress is city_id, url
				// is the spelling and name is the city name.
				database.execSQL(sql, new Object[] {dlState.getSize(), dlState.getProgress(), dlState.getUrl(), dlState.getName()});
			}
			database.setTransactionSuccessful();
	        database.endTransaction();
		}
	}
	
	/** 
	 * 导入省份城市包括其拼音
	 * @param dataJSON
	 */
	public static void importCitiesFromJson(JsonObject dataJSON){
		try{
			// Each key of this object becomes one City row: the key as city_name and its string
			// value as city_spell.
			JsonObject babyCitiesObj = dataJSON.getJsonObject("iyaya_zhinan_cities");  
			Iterator iter = babyCitiesObj.keys();
			// Starts at 1 and rises by one per key, so the third key read is stored with
			// province_id 3; order follows the key iterator of the JSON object.
			int provinceCounter = 1;//省份计数器给一个唯一的ID
			List<DownloadState> babyCities = new ArrayList<DownloadState>();
			while(iter.hasNext()){
				String key = iter.next().toString();	
				DownloadState city = new DownloadState();
				city.setSize(provinceCounter);
				// reset() runs after setSize; what it clears is defined in DownloadState, and
				// city_id comes from getProgress().
				city.reset();
				city.setName(key);
				city.setUrl(babyCitiesObj.getString(key));
				babyCities.add(city);
				provinceCounter = provinceCounter + 1;
			}
			// With no keys, insertCities is skipped and the existing City rows stay.
			if(babyCities.size()>0){
				insertCities(babyCities);
			}
		}catch(Exception e){
			Log.e(TAG, "parser province and city json data error "+ e.getMessage());
		}
	}
	
	/**
	 * Readed已读表，记录已读文章
	 */
	static void createReadedTable(SQLiteDatabase db){
		String sql = "create table Readed"
                + " (_id integer primary key autoincrement, "
                + "article_id int )";
        db.execSQL(sql);
        String[] columnNames = new String[] {
        		"article_id"
                };
        for (String columnName : columnNames) {
            db.execSQL(createIndexSql("Readed", columnName));
        }
	}
	

	
    /**
     * Opens the database eagerly so the static field is ready for the static helpers; returns true
     * even if no database was obtained, in which case getDatabase tries again on first use.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        CommonDataHelper dbHelper = new CommonDataHelper(this, context, "yuer.db");
        database = dbHelper.getWritableDatabase();
        if (database != null) {
            database.setLockingEnabled(true);
        }
        return true;
    }
    
    /**
     * @see android.content.ContentProvider#query
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Every returned cursor watches BaseProvider.BASE_URI, not the URI queried.
        Uri baseUri = BaseProvider.BASE_URI;
        Cursor ret = null;
        
        int match = URI_MATCHER.match(uri);

        SQLiteDatabase db = getDatabase(getContext());
        // Bits from 12 up give the TABLE_NAMES index: 45057 >> 12 is 11, City; the low bit is
        // ignored here.
        int tableIndex = match >> 12;
        Log.w(TAG, "Provider.query: uri= " + uri + ",match is " + match);
        switch (match) {
        case 0:
        case 4096:
        case 8192:
        case 12288:
        case 16384:
        case 20480:
        case 24576:
        case 28672:
        case 32768:
	    case 36864:
	    case 40960:
	    case 45056:
	    case 49152:
            ret = db.query(TABLE_NAMES[tableIndex], projection, selection, selectionArgs, null, null,
                    sortOrder);
            break;

        case 1:
        case 4097:
        case 8193:
        case 12289:
        case 16385:
        case 20481:
        case 24577:
        case 28673:
        case 32769:
	    case 36865:
	    case 40961:
	    case 45057:
	    case 49153:
            // Segment 1 of the path is the numeric part, e.g. 7 in recipe/7; buildIdSelection ANDs
            // it with the caller's selection.
            String recordId = uri.getPathSegments().get(1);
            ret = db.query(TABLE_NAMES[tableIndex], projection, buildIdSelection(
                    recordId, selection), selectionArgs, null, null, sortOrder);
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Temporary provider instances, as reported by isTemporary, set no notification URI on
        // their cursors.
        if (ret != null && !isTemporary()) {
            // Tell the cursor what uri to watch, so it knows when its source
            // data changes.
            ret.setNotificationUri(getContext().getContentResolver(), baseUri);
        }
        return ret;
    }
    
    @Override
	public int delete(Uri uri, String selection, String[] args) {
	    int match = URI_MATCHER.match(uri);
	    
	    SQLiteDatabase db = getDatabase(getContext());
	    int tableIndex = match >> 12;
	    // Ensures endTransaction runs only after beginTransaction did; if delete throws before
	    // setTransactionSuccessful, ending the transaction rolls it back.
	    boolean inTransaction = false;
	    int ret = -1;
	    try {
    	        switch (match) {
	    	// single-row URIs delete that row, ANDed with the given selection
	    	case 0:
	    	case 1:
	    	case 4096:
	    	case 4097:
	    	case 8192:
	    	case 8193:
	    	case 12288:
	    	case 12289:
	    	case 16384:
	    	case 16385:
	    	case 20480:
	    	case 20481:
	    	case 24576:
	    	case 24577:
	    	case 28672:
	    	case 28673:
	    	case 32768:
	    	case 32769:
	    	case 36864:
	    	case 36865:
	    	case 40960:
	    	case 40961:
	    	case 45056:
	    	case 45057:
	    	case 49152:
	    	case 49153:
	            inTransaction = true;
	            db.beginTransaction();
	            // Single-row codes (odd) AND the row ID in the URI with the caller's selection,
	            // as update does; collection codes delete by the selection alone.
	            ret = db.delete(TABLE_NAMES[tableIndex], (match & 1) == 1 ? buildIdSelection(
	                    uri.getPathSegments().get(1), selection) : selection, args);
	            db.setTransactionSuccessful();
	            break;
	        default: 
	            throw new IllegalArgumentException("Unknown URI " + uri); 
	        }
        } finally {
            if (inTransaction) {
                db.endTransaction();
            }
        }
        // Runs after the transaction ends, with the URI the caller passed.
        getContext().getContentResolver().notifyChange(uri, null);
        return ret;
    }
        
    /**
     * recordId is concatenated into the SQL; UriMatcher's # matches only digits, so single-row
     * URIs supply a number. ("5", "name=?") gives _id=5 AND (name=?).
     */
    private static String buildIdSelection(String recordId, String userWhere) {
        StringBuilder where = new StringBuilder(256);
        where.append(BaseColumns._ID);
        where.append('=');
        where.append(recordId);
        if (userWhere != null) {
            /* 
             * Only add the clause when userWhere is given; otherwise the
             * result would be "_id=N AND ()", which is invalid SQL syntax.
             */
	    where.append(" AND (");
	    where.append(userWhere);
	    where.append(')');
        }
        return where.toString();
    }
    
    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so no MIME type is reported.
        Log.w(TAG, "get provider type: uri= "+ uri);
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	int match = URI_MATCHER.match(uri);
    	SQLiteDatabase db = getDatabase(getContext());
    	int tableIndex = match >> 12;
    	Log.w(TAG, "provider.insert: uri=" + uri + ", match is " + match);
    
    	long row;
    	switch (match) {
		    case 0:
		    case 1:
		    case 4096:
		    case 4097:
		    case 8192:
		    case 8193:
		    case 12288:
		    case 12289:
		    case 16384:
		    case 16385:
		    case 20480:
		    case 20481:
		    case 24576:
		    case 24577:
		    case 28672:
		    case 28673:
		    case 32768:
		    case 32769:
		    case 36864:
		    case 36865:
		    case 40960:
		    case 40961:
		    case 45056:
		    case 45057:
		    case 49152:
		    case 49153:
		        // Single-row URIs insert too; their path ID is ignored and the new row gets its
		        // own ID. SQLiteDatabase.insert returns -1 on failure, which then becomes the
		        // appended ID.
		        row = db.insert(TABLE_NAMES[tableIndex], null, values);
		        break;
		    default: 
		            throw new IllegalArgumentException("Unknown URL " + uri);
		    }
	    
	    try{
	        // Appends the new row ID to the URI as given, so recipe becomes recipe/<rowId>.
	        Uri insertUri = ContentUris.withAppendedId(uri, row);
	        getContext().getContentResolver().notifyChange(uri, null);
	        return insertUri;
        }catch(SQLiteException se){
        	throw se;
        }
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection,
	    String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
		SQLiteDatabase db = getDatabase(getContext());
		int tableIndex = match >> 12;
		Log.w(TAG, "Provider.update: uri = " + uri + ", match is " + match);
	
		int count;
		try{
			switch (match) {
			case 0:
		    case 4096:
		    case 8192:
		    case 12288:
		    case 16384:
		    case 20480:
		    case 24576:
		    case 28672:
		    case 32768:
		    case 36864:
		    case 40960:
		    case 45056:
		    case 49152:
				// Collection URIs update every row the selection matches, the whole table for a
				// null selection; the result is the affected row count.
				count = db.update(TABLE_NAMES[tableIndex], values, selection,
					selectionArgs);
				break;
			case 1:
		    case 4097:
		    case 8193:
		    case 12289:
		    case 16385:
		    case 20481:
		    case 24577:
		    case 28673:
		    case 32769:
		    case 36865:
		    case 40961:
		    case 45057:
		    case 49153:
				// Limits the update to the path ID, ANDed with the caller's selection.
				String rowId = uri.getPathSegments().get(1);
				count = db.update(TABLE_NAMES[tableIndex], values, buildIdSelection(
					rowId, selection), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
					
			// Sent only after the update returns; an SQLiteException skips it and propagates to
			// the caller.
			getContext().getContentResolver().notifyChange(uri, null);
		}catch(SQLiteException se){
			throw se;
		}

		return count;
    }
    
    /**
     * Replaces the Segment table with the list in one transaction, so an empty list clears it;
     * each element is cast to TimeSegment, and any other type throws ClassCastException.
     */
    public static void insertSegments(List segments) {
		if(database!=null)
		{
			database.beginTransaction();
			database.delete("Segment", null, null);
			for(int i = 0; i < segments.size();i++){
				TimeSegment segment = (TimeSegment)segments.get(i);
				String sql = "insert into Segment" 
				+ "(segment_id,"
				+ "segment_group,"
				+ "segment_title,"
				+ "start_time,"
				+ "end_time,"
				+ "push_flag) values(?,?,?,?,?,?)";
				// Binds ID, group, title, start time, end time and flag in the column order of the
				// insert.
				database.execSQL(sql, new Object[] {segment.getId(), segment.getGroup(),segment.getTitle(),
						segment.getStartTime(),segment.getEndTime(),segment.getFlag()});
			}
			database.setTransactionSuccessful();
            database.endTransaction();
		}
	}
    
}
