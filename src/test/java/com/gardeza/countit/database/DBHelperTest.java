/*
 * Checks the SQLite helper in two cases: a fresh install, where it preloads counters from a
 * resource array, and a version-1 file, which it upgrades to version 10 while keeping its rows.
 * Each test deletes counters_db first, so the helper sees only the state the test built.
 */
package com.gardeza.countit.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void newDatabasePreloadsTheArrayCountersInOrder() {
        // With no file present, the helper's create path runs and preloads the counters.
        context.deleteDatabase("counters_db");
        SQLiteDatabase db = new DBHelper(context).getReadableDatabase();
        String[] titles = context.getResources().getStringArray(com.gardeza.countit.R.array.preloaded_counter);
        // Ordered by id, which follows insertion, so row i matches title i of the array.
        try (Cursor c = db.rawQuery("select name, current, increment, item_order, counter_recurrence_next_trigger from counters order by id", null)) {
            assertEquals(titles.length, c.getCount());
            for (int i = 0; c.moveToNext(); i++) {
                assertEquals(titles[i], c.getString(0));
                // Preloaded counters start at 0 with a step of 1, an item_order equal to their
                // array index, and a next trigger of -1.
                assertEquals(0, c.getDouble(1), 0);
                assertEquals(1, c.getDouble(2), 0);
                assertEquals(i, c.getInt(3));
                assertEquals(-1, c.getLong(4));
            }
        }
        db.close();
    }

    @Test
    public void versionOneDatabaseIsUpgradedStepByStepKeepingItsCounters() {
        context.deleteDatabase("counters_db");
        // Written by hand with only the version-1 columns, so there is no increment and no
        // item_order.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("counters_db"), null);
        old.execSQL("create table counters (id integer primary key autoincrement, name text, start real, current real, color integer, last_updated long)");
        ContentValues values = new ContentValues();
        values.put("name", "Old");
        values.put("current", 3);
        values.put("last_updated", 1L);
        old.insert("counters", null, values);
        values.put("name", "Newer");
        values.put("last_updated", 2L);
        old.insert("counters", null, values);
        // Stamps version 1, so opening with DBHelper runs its upgrade from 1 instead of its create
        // path.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        assertEquals(10, db.getVersion());
        try (Cursor c = db.rawQuery("select name, increment, item_order, counter_is_pinned, last_interval from counters order by id", null)) {
            c.moveToNext();
            assertEquals("Old", c.getString(0));
            // Old rows get increment 1, item_order by position (Old 0, Newer 1), and 0 for pinned
            // and last_interval.
            assertEquals(1, c.getInt(1));
            assertEquals(0, c.getInt(2));
            assertEquals(0, c.getInt(3));
            assertEquals(0, c.getInt(4));
            c.moveToNext();
            assertEquals(1, c.getInt(2));
        }
        // the tables of later versions exist and take rows
        db.execSQL("insert into logs (counter_id, value, type, source, reached_limit, description, timestamp) values (1, 4, 1, 0, 0, 'x', 5)");
        db.execSQL("insert into counter_categories (category_name, category_order) values ('c', 0)");
        // counter_display_options takes exactly four values per row.
        db.execSQL("insert into counter_display_options values (1, 1, 0, 1)");
        db.close();
    }
}
