/*
 * Owns the SQLite schema for counters, log entries, categories, counter-to-category links and
 * per-counter display options. On a fresh install, onCreate builds every table in its latest form
 * and seeds counters from a string array. An older database instead goes through onUpgrade, which
 * steps one version at a time through the upgradeVxtoVy methods. The table and column names are
 * public so other code can query with the same strings.
 */
package com.gardeza.countit.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.gardeza.countit.commons.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * These strings are the stored table and column names. Renaming one leaves existing databases
	 * with the old name, so any rename also needs an upgrade step.
	 */
	public static final String TABLE_COUNTERS = "counters";
	public static final String COLUMN_COUNTERS_NAME = "name";
	public static final String COLUMN_COUNTERS_ID = "id";
	public static final String COLUMN_COUNTERS_START = "start";
	public static final String COLUMN_COUNTERS_CURRENT = "current";
	public static final String COLUMN_COUNTERS_COLOR = "color";
	public static final String COLUMN_COUNTERS_INCREMENT = "increment";
	public static final String COLUMN_COUNTERS_DATE = "last_updated";
    public static final String COLUMN_COUNTERS_IS_PINNED = "counter_is_pinned";
	public static final String COLUMN_COUNTERS_ORDER = "item_order";
	public static final String COLUMN_COUNTERS_LAST_INTERVAL = "last_interval";
	public static final String COLUMN_COUNTERS_MAX_VALUE = "max_value";
	public static final String COLUMN_COUNTERS_REQUEST_DESCRIPTION = "request_description";
	
	public static final String TABLE_LOGS = "logs";
	public static final String COLUMN_LOGS_ID = "id";
	public static final String COLUMN_LOGS_COUNTER_ID = "counter_id";
	public static final String COLUMN_LOGS_VALUE = "value";
	public static final String COLUMN_LOGS_TYPE = "type";
	public static final String COLUMN_LOGS_SOURCE = "source";
	public static final String COLUMN_LOGS_LIMIT = "reached_limit";
	public static final String COLUMN_LOGS_DESCRIPTION = "description";
	public static final String COLUMN_LOGS_TIMESTAMP = "timestamp";

	public static final String TABLE_CATEGORIES = "counter_categories";
	public static final String COLUMN_CATEGORIES_ID = "category_id";
	public static final String COLUMN_CATEGORIES_NAME = "category_name";
	public static final String COLUMN_CATEGORIES_ORDER = "category_order";
	public static final String COLUMN_CATEGORIES_COLOR = "category_color";

	public static final String TABLE_COUNTER_TO_CATEGORIES = "counter_to_categories";
	public static final String COLUMN_COUNTER_TO_CATEGORIES_COUNTER_ID = "counter_to_categories_counter_id";
	public static final String COLUMN_COUNTER_TO_CATEGORIES_CATEGORY_ID = "counter_to_categories_category_id";

    /**
     * These display-option column names must stay exactly as written, because existing databases
     * were created with them.
     */
    public static final String TABLE_COUNTER_DISPLAY_OPTIONS = "counter_display_options";
    public static final String COLUMN_COUNTER_DISPLAY_OPTIONS_COUNTER_ID = "counter_display_options_counter_id";
    public static final String COLUMN_COUNTER_DISPLAY_OPTIONS_SHOW_INCREMENT = "counter_display_options_counter_increment";
    public static final String COLUMN_COUNTER_DISPLAY_OPTIONS_SHOW_DECREMENT = "counter_to_categories_category_decrement";
    public static final String COLUMN_COUNTER_DISPLAY_OPTIONS_SHOW_RESTART = "counter_to_categories_category_restart";

    public static final String COLUMN_COUNTERS_RECURRENCE = "counter_recurrence";
    public static final String COLUMN_COUNTERS_RECURRENCE_NEXT_TRIGGER = "counter_recurrence_next_trigger";
    public static final String COLUMN_COUNTERS_RECURRENCE_ACTION = "counter_recurrence_action";
	
	private static final String DATABASE_NAME = "counters_db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version. Each
	 * raise needs a new branch in onUpgrade and matching CREATE strings, so that fresh and
	 * upgraded databases end up with the same schema.
	 */
	private static final int DATABASE_VERSION = 10;

	/**
	 * Holds the latest counters schema, including columns that older databases only gain through
	 * the upgrade steps. start, current and increment are real, so counters can hold fractional
	 * values.
	 */
	private static final String CREATE_TABLE_COUNTERS = "create table " + TABLE_COUNTERS
			+ " (" + COLUMN_COUNTERS_ID + " integer primary key autoincrement, "
			+ COLUMN_COUNTERS_NAME + " text, "
			+ COLUMN_COUNTERS_START + " real, "
			+ COLUMN_COUNTERS_CURRENT + " real, " 
			+ COLUMN_COUNTERS_COLOR + " integer,"
			+ COLUMN_COUNTERS_INCREMENT + " real,"
			+ COLUMN_COUNTERS_ORDER + " integer,"
			+ COLUMN_COUNTERS_MAX_VALUE + " text,"
			+ COLUMN_COUNTERS_LAST_INTERVAL + " integer,"
			+ COLUMN_COUNTERS_REQUEST_DESCRIPTION + " integer,"
			+ COLUMN_COUNTERS_RECURRENCE + " text,"
            + COLUMN_COUNTERS_RECURRENCE_NEXT_TRIGGER + " long DEFAULT -1, "
            + COLUMN_COUNTERS_RECURRENCE_ACTION + " integer,"
            + COLUMN_COUNTERS_IS_PINNED + " integer,"
			+ COLUMN_COUNTERS_DATE + " long);";

	private static final String CREATE_TABLE_LOG = "create table " + TABLE_LOGS
			+ " (" + COLUMN_LOGS_ID + " integer primary key autoincrement, "
			+ COLUMN_LOGS_COUNTER_ID + " integer, "
			+ COLUMN_LOGS_VALUE + " real, "
			+ COLUMN_LOGS_TYPE + " integer, " 
			+ COLUMN_LOGS_SOURCE + " integer, "
            + COLUMN_LOGS_LIMIT + " integer, "
            + COLUMN_LOGS_DESCRIPTION + " text, "
			+ COLUMN_LOGS_TIMESTAMP + " long);";

	private static final String CREATE_TABLE_CATEGORIES = "create table " + TABLE_CATEGORIES
			+ " (" + COLUMN_CATEGORIES_ID + " integer primary key autoincrement, "
			+ COLUMN_CATEGORIES_NAME + " text, "
			+ COLUMN_CATEGORIES_ORDER + " int,"
			+ COLUMN_CATEGORIES_COLOR + " int);";

	/**
	 * There is no primary key or unique constraint here, so the schema itself allows the same
	 * counter and category pair to be linked more than once.
	 */
	private static final String CREATE_TABLE_COUNTER_TO_CATEGORIES = "create table " + TABLE_COUNTER_TO_CATEGORIES
			+ " (" + COLUMN_COUNTER_TO_CATEGORIES_COUNTER_ID + " integer, "
			+ COLUMN_COUNTER_TO_CATEGORIES_CATEGORY_ID + " integer)";

    private static final String CREATE_TABLE_COUNTER_DISPLAY_OPTIONS = "create table " + TABLE_COUNTER_DISPLAY_OPTIONS
            + " (" + COLUMN_COUNTER_DISPLAY_OPTIONS_COUNTER_ID + " integer, "
            + COLUMN_COUNTER_DISPLAY_OPTIONS_SHOW_INCREMENT + " integer, "
            + COLUMN_COUNTER_DISPLAY_OPTIONS_SHOW_DECREMENT + " integer, "
            + COLUMN_COUNTER_DISPLAY_OPTIONS_SHOW_RESTART + " integer)";

	/**
	 * Read in the constructor because onCreate receives only the database, not a Context. Each
	 * entry becomes one seeded counter.
	 */
	private String[] preloadedTexts;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		preloadedTexts = context.getResources().getStringArray(R.array.preloaded_counter); 
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Timber.d("onCreate");
		
		database.execSQL(CREATE_TABLE_COUNTERS);
		database.execSQL(CREATE_TABLE_LOG);
		database.execSQL(CREATE_TABLE_CATEGORIES);
		database.execSQL(CREATE_TABLE_COUNTER_TO_CATEGORIES);
		database.execSQL(CREATE_TABLE_COUNTER_DISPLAY_OPTIONS);
		
		// One ContentValues object is reused and cleared on each pass, so no value from the
		// previous counter carries into the next insert.
		ContentValues values = new ContentValues();

		// order counts up in array order, so three preloaded names get item_order 0, 1 and 2. Each
		// starts at 0 with increment 1, color 0 and the current time as its update date.
		int order = 0;
		for (String text : preloadedTexts) {
			values.clear();
			values.put(COLUMN_COUNTERS_NAME, text);
			values.put(COLUMN_COUNTERS_START, 0);
			values.put(COLUMN_COUNTERS_CURRENT, 0);
			values.put(COLUMN_COUNTERS_COLOR, 0);
			values.put(COLUMN_COUNTERS_INCREMENT, 1);
			values.put(COLUMN_COUNTERS_DATE, new Date().getTime());
			values.put(COLUMN_COUNTERS_ORDER, order++);
			values.put(COLUMN_COUNTERS_MAX_VALUE, "");
			database.insert(TABLE_COUNTERS, null, values);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Timber.d("onUpdate");
		
		// Each pass applies the step from version i to i+1, in order, because later steps rely on
		// columns and tables added earlier. For example, going from 7 to 10 runs upgradeV7toV8,
		// upgradeV8toV9 and upgradeV9toV10. A version with no matching branch does nothing.
		for (int i = oldVersion; i < newVersion; ++i){
		    Timber.d("onUpdate i=%s", i);

			if (i == 1){
				upgradeV1toV2(database);
			} else if (i == 2){
				upgradeV2toV3(database);
			} else if (i == 3){
				upgradeV3toV4(database);
			} else if (i == 4){
				upgradeV4toV5(database);
			} else if (i == 5){
				upgradeV5toV6(database);
			} else if (i == 6){
				upgradeV6toV7(database);
			} else if (i == 7){
			    upgradeV7toV8(database);
			} else if (i == 8){
                upgradeV8toV9(database);
            } else if (i == 9) {
                upgradeV9toV10(database);
            }
		}
		
	}

	private void upgradeV1toV2(SQLiteDatabase database) {
	    Timber.d("upgradeV1toV2");
		
		// ALTER TABLE fills existing rows with the column default, so old counters get an
		// increment of 1 and an order of 0.
		database.execSQL("ALTER TABLE " + TABLE_COUNTERS + " ADD COLUMN "
				+ COLUMN_COUNTERS_INCREMENT + " INTEGER DEFAULT 1");

		database.execSQL("ALTER TABLE " + TABLE_COUNTERS + " ADD COLUMN "
				+ COLUMN_COUNTERS_ORDER + " INTEGER DEFAULT 0");
	}


    private void upgradeV2toV3(SQLiteDatabase database) {
        Timber.d("upgradeV2toV3");
        List<Integer> ids = new ArrayList<>();
        // Sorted newest update first, so the loop below gives the most recently updated counter
        // the highest order number.
        Cursor cursor = database.query(TABLE_COUNTERS, null, null, null, null, null, COLUMN_COUNTERS_DATE + " DESC ");
        if (cursor != null && cursor.moveToFirst()){
            do {
                ids.add(cursor.getInt(cursor.getColumnIndex(COLUMN_COUNTERS_ID)));
            } while (cursor.moveToNext());
            
            database.beginTransaction();
            // The order is size - i - 1. With ids 7, 4 and 2 from newest to oldest, they get 2, 1
            // and 0. All updates run in one transaction.
            for (int i=0; i < ids.size(); ++i) {
            	database.execSQL("UPDATE " + TABLE_COUNTERS 
            						+ " SET " + COLUMN_COUNTERS_ORDER + "=" + (ids.size() - i -1)
            						+ " WHERE " + COLUMN_COUNTERS_ID + " == " + ids.get(i));
            }
            // The updates commit only because they are marked successful before endTransaction;
            // without that mark, endTransaction rolls them back.
            database.setTransactionSuccessful();
            database.endTransaction();
        }
        // Closed also when the table is empty and moveToFirst was false
        if (cursor != null) cursor.close();
    }

    private void upgradeV3toV4(SQLiteDatabase database) {
        Timber.d("upgradeV3toV4");
        
        // No default is given, so existing counters get NULL in max_value.
        database.execSQL("ALTER TABLE " + TABLE_COUNTERS + " ADD COLUMN "
                + COLUMN_COUNTERS_MAX_VALUE + " TEXT ");
    }
    
    private void upgradeV4toV5(SQLiteDatabase database) {
        Timber.d("upgradeV4toV5");
        
        // This uses the current CREATE_TABLE_LOG, so a logs table made here already has the
        // description and reached_limit columns.
        database.execSQL(CREATE_TABLE_LOG);
    }
    
    private void upgradeV5toV6(SQLiteDatabase database) {
        Timber.d("upgradeV5toV6");
        
        database.execSQL("ALTER TABLE " + TABLE_COUNTERS + " ADD COLUMN "
                + COLUMN_COUNTERS_LAST_INTERVAL + " INTEGER DEFAULT 0");
    }
    
    private void upgradeV6toV7(SQLiteDatabase database){
        Timber.d("upgradeV6toV7");
        
        // Each ALTER is wrapped separately. If a column already exists, such as description on a
        // logs table built by upgradeV4toV5, SQLite throws, the warning is logged, and the second
        // ALTER and the later steps still run.
        try {
            database.execSQL("ALTER TABLE " + TABLE_LOGS + " ADD COLUMN "
                    + COLUMN_LOGS_DESCRIPTION + " TEXT ");
        } catch (SQLiteException e){
            Timber.w(e, "Problem updating logs description");
        }
        
        try {
            database.execSQL("ALTER TABLE " + TABLE_COUNTERS + " ADD COLUMN "
                    + COLUMN_COUNTERS_REQUEST_DESCRIPTION + " integer ");
        } catch (SQLiteException e){
            Timber.w(e, "Problem updating request description ");
        }
    }
    
    private void upgradeV7toV8(SQLiteDatabase database){
        Timber.d("upgradeV7toV8");

        database.execSQL(CREATE_TABLE_CATEGORIES);
        database.execSQL(CREATE_TABLE_COUNTER_TO_CATEGORIES);
    }

    private void upgradeV8toV9(SQLiteDatabase database){
	    // adds recurrence columns and the counter display options table
        database.beginTransaction();

        // The three new columns and the new table commit together only after
        // setTransactionSuccessful. Existing counters all get -1 as their next trigger.
        database.execSQL("ALTER TABLE " + TABLE_COUNTERS + " ADD COLUMN "
                + COLUMN_COUNTERS_RECURRENCE + " text");

        database.execSQL("ALTER TABLE " + TABLE_COUNTERS + " ADD COLUMN "
                + COLUMN_COUNTERS_RECURRENCE_NEXT_TRIGGER + " long DEFAULT -1");

        database.execSQL("ALTER TABLE " + TABLE_COUNTERS + " ADD COLUMN "
                + COLUMN_COUNTERS_RECURRENCE_ACTION + " integer");

        database.execSQL(CREATE_TABLE_COUNTER_DISPLAY_OPTIONS);

        database.setTransactionSuccessful();
        database.endTransaction();
    }

    private void upgradeV9toV10(SQLiteDatabase database) {
        // add is_pinned to db
        database.beginTransaction();
        // Existing counters get 0 here. On a fresh install, the column comes from
        // CREATE_TABLE_COUNTERS, which has no default, and onCreate does not set it, so seeded
        // counters store NULL.
        database.execSQL("ALTER TABLE " + TABLE_COUNTERS + " ADD COLUMN "
                + COLUMN_COUNTERS_IS_PINNED + " INTEGER DEFAULT 0");
        database.setTransactionSuccessful();
        database.endTransaction();
    }
}
