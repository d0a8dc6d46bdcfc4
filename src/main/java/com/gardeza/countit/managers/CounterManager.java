/*
 * Stores and retrieves counters, their category links, their event history and per-counter display
 * options in the SQLite database opened through DBHelper. Categories are loaded once into an
 * in-memory map at construction, and the category methods write to both the database and that map,
 * raising a version number that callers can compare to notice changes. Most counter writes run
 * inside a transaction and append a row to the logs table. Afterwards they may ask
 * AutomationManager to reschedule alarms when recurrences are involved, and refresh pinned
 * notifications or the widget. The item_order column holds list position, and higher values come
 * first when counters are not sorted by name.
 */
package com.gardeza.countit.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.gardeza.commons.objects.Category;
import com.gardeza.commons.objects.Counter;
import com.gardeza.commons.utils.FormatUtils;
import com.gardeza.countit.ActivityUtils;
import com.gardeza.countit.automation.Action;
import com.gardeza.countit.config.constants.Constants;
import com.gardeza.countit.commons.R;
import com.gardeza.countit.database.CounterWithBackupData;
import com.gardeza.countit.database.DBHelper;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.database.LogEvent.EventSource;
import com.gardeza.countit.database.LogEvent.EventType;
import com.gardeza.countit.util.CategoryComparator;
import com.gardeza.countit.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class CounterManager {

    /**
     * One shared comparator, used by getCategories to sort a fresh copy of the cached categories
     * on each call.
     */
    private static final CategoryComparator CATEGORY_COMPARATOR = new CategoryComparator();

    /**
     * Created lazily by getInstance; the instance keeps whichever Context was passed first.
     */
    private static CounterManager sInstance;
    private Context mContext;

    private DBHelper mDataAccess;

    /**
     * Cache of every category row, keyed by category id. getCategory, getCategories and
     * getCounterCategories hand out these same objects, so renames and reorders made here are
     * visible to anyone holding them.
     */
    private Map<Integer, Category> mCategories;
    /**
     * Reset to 0 by loadCategories and incremented by addCategory, updateCategory, deleteCategory
     * and updateCategoryPosition, so a caller can compare it with a saved value to detect a
     * changed category set.
     */
    private int mCategoriesVersion;

    /**
     * Opens its own DBHelper and fills the category cache straight away. A second instance built
     * directly would hold a separate cache and version counter from the one getInstance returns.
     */
    public CounterManager(Context context) {
        mContext = context;
        mDataAccess = new DBHelper(context);

        loadCategories();
    }

    /**
     * Passes -1 (all counters) and no pinned filter to the general query.
     */
    public List<Counter> getCounters() {
        return getCounters(-1, false);
    }

    // categoryId: -1 for all counters, -2 for counters without any category
    public List<Counter> getCounters(int categoryId, boolean onlyIsPinned) {
        // The query text is built by concatenation, which is workable because categoryId is an int
        // and can only add a number to the SQL.
        SQLiteDatabase db = mDataAccess.getReadableDatabase();

        String rawQuery = "SELECT * FROM counters";
        // The LEFT OUTER JOIN produces a null category id for counters that have no link row, so
        // filtering on null keeps exactly the uncategorised counters. With the INNER JOIN below, a
        // counter appears once for each matching link row.
        if (categoryId == Constants.NO_CATEGORY) {
            rawQuery += " LEFT OUTER JOIN counter_to_categories"
                    + " ON id = counter_to_categories_counter_id";
            rawQuery += " WHERE counter_to_categories_category_id is null ";
        } else if (categoryId != -1) {
            rawQuery += " INNER JOIN counter_to_categories"
                    + " ON id = counter_to_categories_counter_id";
            rawQuery += " WHERE counter_to_categories_category_id = " + categoryId;
        }
        // After the join, and joined to its WHERE when a category filter wrote one
        if (onlyIsPinned) {
            // For example, category 5 with the pinned filter gives "... WHERE
            // counter_to_categories_category_id = 5 AND counter_is_pinned = 1", and -1 with the
            // pinned filter gives "SELECT * FROM counters WHERE counter_is_pinned = 1".
            rawQuery += (categoryId == -1 ? " WHERE" : " AND") + " counter_is_pinned = 1";
        }

        boolean alphabetical = PreferencesManager.getPreferenceValue(
                R.string.settings_sort_alphabetically, mContext);

        if (alphabetical) {
            rawQuery += " ORDER BY name COLLATE NOCASE ASC ";
        } else {
            // Descending item_order shows the highest order first. This is why addCounter gives an
            // on-top counter the current row count as its order.
            rawQuery += " ORDER BY item_order DESC ";
        }

        Timber.d("rawQuery=%s", rawQuery);

        // SELECT * over a join also returns the link table's columns. Their names differ from the
        // counters columns, so the lookups by name below still read the counter's own values.
        Cursor cursor = db.rawQuery(rawQuery, null);
        List<Counter> result = new ArrayList<Counter>();

        // An empty or null cursor yields an empty list, never null. Categories are not filled in
        // here; use getCounterCategories for those.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Counter counter = new Counter();
                counter.setId(cursor.getInt(cursor.getColumnIndex("id")));
                counter.setInitial(cursor.getDouble(cursor.getColumnIndex("start")));
                counter.setCurrent(cursor.getDouble(cursor.getColumnIndex("current")));
                counter.setColor(cursor.getInt(cursor.getColumnIndex("color")));
                counter.setTitle(cursor.getString(cursor.getColumnIndex("name")));
                counter.setIncrement(cursor.getDouble(cursor.getColumnIndex("increment")));
                counter.setOrder(cursor.getInt(cursor.getColumnIndex("item_order")));
                counter.setTimestamp(cursor.getLong(cursor.getColumnIndex("last_updated")));
                counter.setLastInterval(cursor.getInt(cursor.getColumnIndex("last_interval")));
                // Only a stored 1 counts as true; any other integer reads as false.
                counter.setRequestDescription(
                        cursor.getInt(cursor.getColumnIndex("request_description")) == 1);
                counter.setRecurrence(cursor.getString(cursor.getColumnIndex("counter_recurrence")));
                counter.setRecurrenceNextTrigger(
                        cursor.getLong(cursor.getColumnIndex("counter_recurrence_next_trigger")));
                counter.setRecurrenceAction(cursor.getInt(cursor.getColumnIndex("counter_recurrence_action")));
                counter.setPinned(cursor.getInt(cursor.getColumnIndex("counter_is_pinned")) == 1);

                // max_value is text, and an empty string means no limit, matching what addCounter
                // and updateCounter write. The limit is then reset to 0 so the object holds no
                // leftover value.
                String savedLimit = cursor.getString(cursor.getColumnIndex("max_value"));
                if (TextUtils.isEmpty(savedLimit)) {
                    counter.setHasLimit(false);
                    counter.setLimit(0d);
                } else {
                    counter.setHasLimit(true);
                    // The text comes from String.valueOf(double) when written by this class, for
                    // example "10.0", which parseDouble reads back. Other non-numeric text would
                    // throw NumberFormatException.
                    counter.setLimit(Double.parseDouble(savedLimit));
                }

                result.add(counter);
            } while (cursor.moveToNext());
            closeCursor(cursor);
            return result;
        } else {
            closeCursor(cursor);
            return result;
        }
    }

    /**
     * Reads the single row with this id and maps it the same way as getCounters, again without
     * categories. Returns null when no row matches.
     */
    public Counter getCounter(int id) {
        SQLiteDatabase db = mDataAccess.getReadableDatabase();

        Cursor cursor = db.query("counters",
                null,
                "id = ?",
                new String[]{String.valueOf(id)},
                null,
                null,
                "item_order DESC ");

        if (cursor != null && cursor.moveToFirst()) {
            Counter counter = new Counter();

            counter.setId(cursor.getInt(cursor.getColumnIndex("id")));
            counter.setInitial(cursor.getDouble(cursor.getColumnIndex("start")));
            counter.setCurrent(cursor.getDouble(cursor.getColumnIndex("current")));
            counter.setColor(cursor.getInt(cursor.getColumnIndex("color")));
            counter.setTitle(cursor.getString(cursor.getColumnIndex("name")));
            counter.setIncrement(cursor.getDouble(cursor.getColumnIndex("increment")));
            counter.setOrder(cursor.getInt(cursor.getColumnIndex("item_order")));
            counter.setTimestamp(cursor.getLong(cursor.getColumnIndex("last_updated")));
            counter.setLastInterval(cursor.getInt(cursor.getColumnIndex("last_interval")));
            counter.setRequestDescription(
                    cursor.getInt(cursor.getColumnIndex("request_description")) == 1);
            counter.setRecurrence(cursor.getString(cursor.getColumnIndex("counter_recurrence")));
            counter.setRecurrenceNextTrigger(
                    cursor.getLong(cursor.getColumnIndex("counter_recurrence_next_trigger")));
            counter.setRecurrenceAction(cursor.getInt(cursor.getColumnIndex("counter_recurrence_action")));
            counter.setPinned(cursor.getInt(cursor.getColumnIndex("counter_is_pinned")) == 1);

            String savedLimit = cursor.getString(cursor.getColumnIndex("max_value"));
            if (TextUtils.isEmpty(savedLimit)) {
                counter.setHasLimit(false);
                counter.setLimit(0d);
            } else {
                counter.setHasLimit(true);
                counter.setLimit(Double.parseDouble(savedLimit));
            }

            closeCursor(cursor);
            return counter;
        } else {
            closeCursor(cursor);
        }
        return null;
    }

    public void addCounter(Counter counter) {
        Timber.d("addCounter %s", counter);

        // The preference is read before the transaction starts. It decides whether the new counter
        // goes first or last in the default descending order.
        boolean insertOnTop = PreferencesManager.getPreferenceValue(
                R.string.settings_insert_counters_on_top, mContext);

        SQLiteDatabase db = mDataAccess.getWritableDatabase();
        db.beginTransaction();

        // The count is taken inside the transaction and before the insert, so it equals the number
        // of other counters.
        int count = getCounterCount(db);

        ContentValues insertCounterValues = new ContentValues();
        insertCounterValues.put("name", counter.getTitle());
        insertCounterValues.put("start", counter.getInitial());
        insertCounterValues.put("current", counter.getCurrent());
        insertCounterValues.put("color", counter.getColor());
        insertCounterValues.put("last_updated", System.currentTimeMillis());
        insertCounterValues.put("increment", counter.getIncrement());
        // For example, with three counters at orders 0, 1 and 2: on top, the new one gets 3 and
        // sorts first under DESC. Otherwise it gets 0, and the update below moves the others to 1,
        // 2 and 3, leaving it last.
        insertCounterValues.put("item_order", insertOnTop ? count : 0);
        insertCounterValues.put("request_description",
                counter.getRequestDescription());
        insertCounterValues.put("counter_recurrence", counter.getRecurrence());
        // A new counter from this path starts unpinned, unlike addCounters, which copies the
        // pinned flag.
        insertCounterValues.put("counter_is_pinned", 0);

        if (TextUtils.isEmpty(counter.getRecurrence())) {
            // -1 marks "no pending trigger". Otherwise AutomationManager turns the recurrence rule
            // into the next timestamp.
            insertCounterValues.put("counter_recurrence_next_trigger", -1);
        } else {
            AutomationManager automationManager = AutomationManager.getInstance(mContext);
            insertCounterValues.put("counter_recurrence_next_trigger",
                    automationManager.calculateNextTrigger(counter.getRecurrence()));
        }

        insertCounterValues.put("counter_recurrence_action", counter.getRecurrenceAction());

        // Stored as text so the empty string can stand for "no limit"; getCounters turns it back
        // into hasLimit false.
        if (counter.getHasLimit()) {
            insertCounterValues.put("max_value", String.valueOf(counter.getLimit()));
        } else {
            insertCounterValues.put("max_value", "");
        }

        long newCounterId = db.insert("counters", null, insertCounterValues);
        if (!insertOnTop) {
            // The new row is excluded so it keeps order 0 while every other counter moves up by
            // one.
            db.execSQL("UPDATE counters SET item_order=item_order+1 WHERE id != " + newCounterId);
        }

        // Link rows are written only after a successful insert (insert returns -1 on failure). The
        // category ids are used as given, without checking the cache.
        if (newCounterId != -1) {
            if (counter.getCategories() != null && !counter.getCategories().isEmpty()) {
                for (Category category : counter.getCategories()) {
                    ContentValues counterToCategoryValues = new ContentValues();
                    counterToCategoryValues.put("counter_to_categories_category_id", category.getId());
                    counterToCategoryValues.put("counter_to_categories_counter_id", newCounterId);
                    db.insert("counter_to_categories", null, counterToCategoryValues);
                }
            }
        }

        // The CREATE log entry records the counter's starting current value and is committed in
        // the same transaction as the counter.
        logCreateAction(db, counter, newCounterId);

        db.setTransactionSuccessful();
        db.endTransaction();

        // Rescheduling happens only after the transaction has ended, and only for a counter with a
        // recurrence.
        if (!TextUtils.isEmpty(counter.getRecurrence())) {
            AutomationManager.getInstance(mContext).scheduleNextAlarm();
        }
    }

    /**
     * Inserts a batch in one transaction. Each counter gets order count + i, so all of them land
     * above the existing counters and the last list element shows first. For example, 4 existing
     * counters and 3 new ones give orders 4, 5 and 6. When shouldUpdateCategories is true,
     * categories are matched by name and created if absent, and backup events are copied instead
     * of writing a CREATE entry.
     */
    public void addCounters(List<Counter> counters, boolean shouldUpdateCategories) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();
        db.beginTransaction();

        int count = getCounterCount(db);
        for (int i = 0; i < counters.size(); i++) {
            Counter counter = counters.get(i);

            ContentValues insertCounterValues = new ContentValues();
            insertCounterValues.put("name", counter.getTitle());
            insertCounterValues.put("start", counter.getInitial());
            insertCounterValues.put("current", counter.getCurrent());
            insertCounterValues.put("color", counter.getColor());
            insertCounterValues.put("last_updated", System.currentTimeMillis());
            insertCounterValues.put("increment", counter.getIncrement());
            insertCounterValues.put("item_order", count + i);
            insertCounterValues.put("request_description",
                    counter.getRequestDescription());
            insertCounterValues.put("counter_recurrence", counter.getRecurrence());
            insertCounterValues.put("counter_is_pinned", counter.isPinned());

            if (TextUtils.isEmpty(counter.getRecurrence())) {
                insertCounterValues.put("counter_recurrence_next_trigger", -1);
            } else {
                AutomationManager automationManager = AutomationManager.getInstance(mContext);
                insertCounterValues.put("counter_recurrence_next_trigger",
                        automationManager.calculateNextTrigger(counter.getRecurrence()));
            }

            insertCounterValues.put("counter_recurrence_action", counter.getRecurrenceAction());

            if (counter.getHasLimit()) {
                insertCounterValues.put("max_value", String.valueOf(counter.getLimit()));
            } else {
                insertCounterValues.put("max_value", "");
            }

            long newCounterId = db.insert("counters", null, insertCounterValues);

            if (newCounterId != -1) {
                if (counter.getCategories() != null && !counter.getCategories().isEmpty()) {
                    for (Category category : counter.getCategories()) {
                        int categoryId;
                        if (shouldUpdateCategories) {
                            categoryId = -1;
                            // The lookup is by name only; the first cached category with an equal
                            // name wins, and the incoming category's id is ignored.
                            for (Category existingCategory : mCategories.values()) {
                                if (TextUtils.equals(existingCategory.getName(), category.getName())) {
                                    categoryId = existingCategory.getId();
                                    break;
                                }
                            }
                            if (categoryId == -1) {
                                // addCategory also puts the new category into mCategories. A later
                                // counter in the same batch that names the same category therefore
                                // finds it and reuses the id instead of creating a duplicate.
                                categoryId = addCategory(category.getName()).getId();
                            }
                        } else {
                            // Without category matching, the incoming ids are trusted to exist
                            // already.
                            categoryId = category.getId();
                        }

                        ContentValues counterToCategoryValues = new ContentValues();
                        counterToCategoryValues.put("counter_to_categories_category_id", categoryId);
                        counterToCategoryValues.put("counter_to_categories_counter_id", newCounterId);
                        db.insert("counter_to_categories", null, counterToCategoryValues);
                    }
                }

                if (newCounterId != -1) {
                    if (shouldUpdateCategories) {
                        // Only counters restored from a backup carry their own event list. In that
                        // case the continue skips logCreateAction, so the copied history is not
                        // followed by an extra CREATE entry.
                        if (counter instanceof CounterWithBackupData) {
                            CounterWithBackupData counterWithData = (CounterWithBackupData) counter;
                            if (counterWithData.events != null) {
                                logAllEvents(db, counterWithData.events, newCounterId);
                                continue;
                            }
                        }
                    }

                    logCreateAction(db, counter, newCounterId);
                }
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        // The widget refresh and alarm rescheduling run after every batch, whether or not any
        // counter has a recurrence.
        ActivityUtils.updateWidget(mContext);

        AutomationManager.getInstance(mContext).scheduleNextAlarm();
    }

    /**
     * Rewrites every editable column except item_order and the pinned flag, then logs one event of
     * the given type with source APP and the optional description. refreshCategories replaces all
     * of the counter's links, and refreshRecurrence recomputes the next trigger and reschedules
     * alarms.
     */
    public void updateCounter(Counter counter, boolean reachedLimit, EventType eventType, String description,
                              boolean refreshCategories, boolean refreshRecurrence) {
        Timber.d("updateCounter %s", counter);

        SQLiteDatabase db = mDataAccess.getWritableDatabase();
        db.beginTransaction();

        ContentValues updateCounterVals = new ContentValues();
        updateCounterVals.put("name", counter.getTitle());
        updateCounterVals.put("start", counter.getInitial());
        updateCounterVals.put("current", counter.getCurrent());
        updateCounterVals.put("color", counter.getColor());
        updateCounterVals.put("increment", counter.getIncrement());
        updateCounterVals.put("last_updated", System.currentTimeMillis());
        updateCounterVals.put("request_description",
                counter.getRequestDescription());
        updateCounterVals.put("counter_recurrence", counter.getRecurrence());
        // When false, the stored next trigger is left untouched, so a pending firing keeps its
        // time even though the rule text is rewritten.
        if (refreshRecurrence) {
            if (TextUtils.isEmpty(counter.getRecurrence())) {
                updateCounterVals.put("counter_recurrence_next_trigger", -1);
            } else {
                AutomationManager automationManager = AutomationManager.getInstance(mContext);
                updateCounterVals.put("counter_recurrence_next_trigger",
                        automationManager.calculateNextTrigger(counter.getRecurrence()));
            }
        }
        updateCounterVals.put("counter_recurrence_action", counter.getRecurrenceAction());

        if (counter.getHasLimit()) {
            updateCounterVals.put("max_value", String.valueOf(counter.getLimit()));
        } else {
            updateCounterVals.put("max_value", "");
        }

        db.update("counters", updateCounterVals,
                "id = " + counter.getId(), null);

        // Links are replaced wholesale: all old rows are deleted first, then the current list is
        // inserted. A null category list therefore leaves the counter with no categories.
        if (refreshCategories) {
            // delete previous categories
            db.delete("counter_to_categories",
                    "counter_to_categories_counter_id = ?",
                    new String[]{String.valueOf(counter.getId())});

            // add selected categories
            if (counter.getCategories() != null) {
                for (Category category : counter.getCategories()) {
                    ContentValues counterToCategoryValues = new ContentValues();
                    counterToCategoryValues.put("counter_to_categories_category_id", category.getId());
                    counterToCategoryValues.put("counter_to_categories_counter_id", counter.getId());
                    db.insert("counter_to_categories", null, counterToCategoryValues);
                }
            }
        }

        // The event is written in the same transaction as the counter update, so both commit or
        // neither does.
        logUpdateEvent(db, counter.getId(), counter.getCurrent(), reachedLimit, eventType,
                LogEvent.EventSource.APP, description, System.currentTimeMillis());

        db.setTransactionSuccessful();
        db.endTransaction();

        if (refreshRecurrence) {
            AutomationManager.getInstance(mContext).scheduleNextAlarm();
        }

        // The pinned state comes from the passed object, not from the database.
        if (counter.isPinned()) {
            NotificationManagerV2.showCounterNotification(counter, mContext);
        }
    }

    /**
     * Applies one firing of a recurrence to the counters row under the cursor's current position.
     * The caller supplies the database and a cursor over counters columns, and controls any
     * transaction, since none is opened here. The stored action is compared with Action ordinals
     * to choose restart, increment or decrement. The new value, the next trigger and a log entry
     * with source AUTO are then written.
     */
    public void updateCounterSchedulled(SQLiteDatabase db, Cursor cursor) {

        int id = cursor.getInt(cursor.getColumnIndex("id"));
        String title = cursor.getString(cursor.getColumnIndex("name"));
        String rrule = cursor.getString(cursor.getColumnIndex("counter_recurrence"));
        int action = cursor.getInt(cursor.getColumnIndex("counter_recurrence_action"));
        long timestamp = cursor.getLong(cursor.getColumnIndex("counter_recurrence_next_trigger"));
        double initial = cursor.getDouble(cursor.getColumnIndex("start"));
        double value = cursor.getDouble(cursor.getColumnIndex("current"));
        double increment = cursor.getDouble(cursor.getColumnIndex("increment"));
        EventSource source = LogEvent.EventSource.AUTO;

        EventType eventType;
        boolean reachedLimit = false;

        if (action == Action.RESTART.ordinal()) {
            eventType = EventType.RESTART;
            value = initial;
        } else if (action == Action.INCREMENT.ordinal()) {
            eventType = EventType.INCREMENT;
            // BigDecimal.valueOf goes through Double.toString, so for example 0.1 plus 0.2 becomes
            // 0.3 rather than the binary sum 0.30000000000000004.
            value = BigDecimal.valueOf(value).add(BigDecimal.valueOf(increment)).doubleValue();

            String savedLimit = cursor.getString(cursor.getColumnIndex("max_value"));
            boolean isEmpty = TextUtils.isEmpty(savedLimit);
            double limit = isEmpty ? 0 : Double.parseDouble(savedLimit);
            boolean hasLimit = !isEmpty;

            // For example, value 9, increment 2 and limit "10" give 11, which exceeds 10, so
            // reachedLimit is set and the value is clamped to 10. A value exactly at the limit is
            // not flagged.
            reachedLimit = hasLimit && (value > limit);
            if (reachedLimit) {
                value = limit;
            }
        } else if (action == Action.DECREMENT.ordinal()) {
            eventType = EventType.DECREMENT;
            // Decrement has no lower bound and never sets reachedLimit.
            value = BigDecimal.valueOf(value).subtract(BigDecimal.valueOf(increment)).doubleValue();
        } else {
            Timber.d("action not found %s", action);
            // An unknown action returns before anything is written, so the stored trigger is not
            // advanced.
            return;
        }

        Timber.d("updateCounter id=" + id + ";recurrence=" + rrule + ";title=" + title + ";" + timestamp);

        Calendar calendar = Calendar.getInstance();
        // The calendar starts from the stored trigger time, not from the current time, so a late
        // run still advances relative to the scheduled slot.
        calendar.setTimeInMillis(timestamp);

        // compute the next trigger from 20 minutes after the current one
        calendar.add(Calendar.MINUTE, 20);

        long nextTrigger = AutomationManager.getInstance(mContext)
                .calculateNextTrigger(rrule, calendar);

        ContentValues updateCounterVals = new ContentValues();
        updateCounterVals.put("counter_recurrence_next_trigger", nextTrigger);
        updateCounterVals.put("current", value);
        updateCounterVals.put("last_updated", System.currentTimeMillis());

        db.update("counters", updateCounterVals,
                "id = " + id, null);

        // The log timestamp is the scheduled trigger plus one second rather than the moment this
        // ran, so the history shows the firing at its planned time.
        logUpdateEvent(db, id, value, reachedLimit, eventType, source, null, timestamp + 1000);
    }

    /**
     * Stores last_interval only. No log entry is written and last_updated is left as it was.
     */
    public void updateCounterLastPeriod(int counterId, int lastPeriod) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("last_interval", lastPeriod);

        db.update("counters", values,
                "id = " + counterId, null);
    }

    /**
     * One update covers all given ids. ContentValues stores the boolean as 1 or 0, which
     * getCounters reads back through the "== 1" check. Notifications are not touched here.
     */
    public void updateCounterPinned(boolean isPinned, int... counterIds) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("counter_is_pinned", isPinned);

        db.update("counters", values,
                "id IN (" + StringUtils.toArray(counterIds) + ")", null);
    }

    /**
     * Writes only the value and timestamp and logs the event, without an explicit transaction. The
     * counter is then re-read so that the pinned flag comes from the database before a
     * notification is refreshed.
     */
    public void updateCounterValue(int id, double value, boolean reachedLimit, EventType eventType,
                                   LogEvent.EventSource eventSource) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();

        ContentValues updateVals = new ContentValues();
        updateVals.put("current", value);
        updateVals.put("last_updated", System.currentTimeMillis());

        db.update("counters", updateVals,
                "id = " + id, null);

        logUpdateEvent(db, id, value, reachedLimit, eventType, eventSource, null, System.currentTimeMillis());

        Counter counter = getCounter(id);
        if (counter.isPinned()) {
            NotificationManagerV2.showCounterNotification(counter, mContext);
        }
    }

    /**
     * Removes each counter's row, its logs and its category links, then dismisses the counters'
     * notifications. The remaining counters are renumbered so item_order runs contiguously from 0.
     * Alarms are rescheduled only when a deleted counter had a recurrence and at least one counter
     * remains, because the empty-table branch skips it.
     */
    public void deleteCounters(List<Counter> counters) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();
        boolean hasRecurrences = false;

        for (Counter counter : counters) {
            db.delete("counters", "id = " + counter.getId(), null);
            db.delete("logs", "counter_id = " + counter.getId(), null);
            db.delete("counter_to_categories", "counter_to_categories_counter_id"
                    + " = " + counter.getId(), null);
            if (!hasRecurrences && !TextUtils.isEmpty(counter.getRecurrence())) {
                hasRecurrences = true;
            }
        }

        for (Counter counter : counters) {
            NotificationManagerV2.dismissCounterNotification(counter.getId(), mContext);
        }

        List<Integer> orderedIds = new ArrayList<>();

        Cursor cursor = db.query("counters", new String[]{"id"},
                null, null, null, null, "item_order DESC ");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                orderedIds.add(cursor.getInt(cursor.getColumnIndex("id")));
            } while (cursor.moveToNext());

            closeCursor(cursor);

            db.beginTransaction();
            for (int i = 0; i < orderedIds.size(); i++) {
                // Walking the descending list, position i receives size - i - 1, which keeps the
                // relative order. For example, orders 4, 3, 1 and 0 left after deleting order 2
                // become 3, 2, 1 and 0.
                String sql = "UPDATE counters SET " +
                        "item_order=" + (orderedIds.size() - i - 1) +
                        " WHERE id == " + orderedIds.get(i);
                db.execSQL(sql);
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            if (hasRecurrences) {
                AutomationManager.getInstance(mContext).scheduleNextAlarm();
            }
        } else {
            closeCursor(cursor);
        }
    }

    /**
     * Returns 0 when the cursor has no row.
     */
    private int getCounterCount(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select count(*) from counters", null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Moves one counter from oldIndex to newIndex by shifting the block of rows between them by
     * one and then writing the moved row's new order. A newIndex of -1 only closes the gap above
     * oldIndex. For example, moving from 1 to 3 turns orders 2 and 3 into 1 and 2, then sets the
     * moved row to 3. Moving from 3 to 1 turns orders 1 and 2 into 2 and 3, then sets the row to
     * 1.
     */
    public synchronized void updateCountersOrder(int oldIndex, int newIndex, int id) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();
        db.beginTransaction();

        String sql;
        if (newIndex == -1) {
            sql = "UPDATE counters" +
                    " SET item_order=item_order-1" +
                    " WHERE item_order > " + oldIndex;
        } else if (newIndex > oldIndex) {
            sql = "UPDATE counters" +
                    " SET item_order=item_order-1" +
                    " WHERE item_order > " + oldIndex +
                    " and item_order <= " + newIndex + ";";
        } else {
            sql = "UPDATE counters" +
                    " SET item_order=item_order+1 " +
                    " WHERE item_order >= " + newIndex +
                    " and item_order < " + oldIndex + ";";
        }

        db.execSQL(sql);

        db.setTransactionSuccessful();
        db.endTransaction();

        // This final write runs after the transaction has ended. Passing -1 as the id skips it and
        // leaves only the shift.
        if (id != -1) {
            ContentValues updatedCounter = new ContentValues();
            updatedCounter.put("item_order", newIndex);
            db.update("counters", updatedCounter, "id=?",
                    new String[]{String.valueOf(id)});
        }

        ActivityUtils.updateWidget(mContext);
    }

    /**
     * With withHistory set, each counter's current value is written back without any log entry.
     * Otherwise each counter is reset to its initial value and a RESTART event is logged. The
     * returned ids of those events let the caller remove them later through deleteLogs. The array
     * always has one slot per counter, and the slots stay 0 when withHistory is true.
     */
    public long[] restoreCountersValue(List<Counter> counters, boolean withHistory) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();
        db.beginTransaction();

        long[] logIds = new long[counters.size()];
        int index = 0;

        ContentValues contentValues = new ContentValues();
        for (Counter counter : counters) {
            contentValues.clear();

            contentValues.put("current", withHistory ? counter.getCurrent() : counter.getInitial());
            contentValues.put("last_updated", System.currentTimeMillis());
            db.update("counters", contentValues,
                    "id = " + counter.getId(), null);

            if (!withHistory) {
                // Inside this branch withHistory is false, so the ternary always yields the
                // initial value.
                logIds[index] = logUpdateEvent(db, counter.getId(), withHistory ? counter.getCurrent()
                        : counter.getInitial(), false, EventType.RESTART, EventSource.APP,
                        null, System.currentTimeMillis());
                index++;
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        // Pinned notifications are rebuilt after the commit so they show the restored values.
        NotificationManagerV2.restorePins(mContext);

        return logIds;
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Lazy, unsynchronized creation; later calls ignore their context argument.
     */
    public static CounterManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CounterManager(context);
        }
        return sInstance;
    }

    /**
     * Copies backup events onto the newly inserted counter id, keeping their original type,
     * source, limit flag and timestamps. Types and sources are stored as enum ordinals here and
     * everywhere else in this class, so reordering those enum constants would change the meaning
     * of existing rows.
     */
    private void logAllEvents(SQLiteDatabase db, List<LogEvent> logEvents, long counterId) {
        for (LogEvent logEvent : logEvents) {
            ContentValues values = new ContentValues();
            values.put("counter_id", counterId);
            values.put("value", logEvent.getValue());
            values.put("type", logEvent.getEventType().ordinal());
            values.put("source", logEvent.getEventSource().ordinal());
            values.put("reached_limit", logEvent.isReachedLimit());
            values.put("timestamp", logEvent.getTimestamp().getTime());

            if (!TextUtils.isEmpty(logEvent.getDescription())) {
                values.put("description", logEvent.getDescription());
            }
            db.insert("logs", null, values);
        }
    }

    /**
     * Writes the CREATE entry for a new counter with source APP, no limit flag and the current
     * time.
     */
    private void logCreateAction(SQLiteDatabase db, Counter counter, long newCounterId) {
        Timber.d("logCreateAction counter=%s", counter);
        ContentValues values = new ContentValues();
        values.put("counter_id", newCounterId);
        values.put("value", counter.getCurrent());
        values.put("type", LogEvent.EventType.CREATE.ordinal());
        values.put("source", EventSource.APP.ordinal());
        values.put("reached_limit", false);
        values.put("timestamp", System.currentTimeMillis());
        db.insert("logs", null, values);
    }

    /**
     * Returns the new row id, or -1 when the insert fails, so that restoreCountersValue can
     * collect ids for undo. An empty or null description leaves the column unset.
     */
    private long logUpdateEvent(SQLiteDatabase db, int counterId, double value, boolean reachedLimit,
                                EventType eventType, EventSource eventSource, String description,
                                long timestamp) {
        Timber.d("logUpdateEvent counter id=" + counterId + ";value=" + value + ";limitReached="
                + reachedLimit + ";eventType=" + eventType + ";description=" + description);

        ContentValues values = new ContentValues();
        values.put("counter_id", counterId);
        values.put("value", value);
        values.put("type", eventType.ordinal());
        values.put("source", eventSource.ordinal());
        values.put("reached_limit", reachedLimit);
        values.put("timestamp", timestamp);

        if (!TextUtils.isEmpty(description)) {
            values.put("description", description);
        }

        return db.insert("logs", null, values);
    }

    /**
     * Returns a counter's events newest first. When both dates are given, only events whose
     * timestamps fall between them, both ends included, are returned; if either is null, the whole
     * history is returned. Each row is compared only with the last kept event, so
     * LogEvent.isDuplicated suppresses consecutive repeats, not repeats anywhere in the list.
     */
    public ArrayList<LogEvent> getLogs(int counterId, Date last24h, Date now) {
        SQLiteDatabase db = mDataAccess.getReadableDatabase();

        boolean shouldLimitByTime = last24h != null && now != null;

        String orderBy = "timestamp DESC ";
        String whereClause;
        String[] whereArgs;
        if (shouldLimitByTime) {
            whereClause = "counter_id = ? and " +
                    "timestamp >= ? and timestamp <= ? ";
            whereArgs = new String[]{String.valueOf(counterId), String.valueOf(last24h.getTime()),
                    String.valueOf(now.getTime())};
        } else {
            whereClause = "counter_id = ? ";
            whereArgs = new String[]{String.valueOf(counterId)};
        }

        Cursor cursor = db.query("logs", null, whereClause, whereArgs,
                null, null, orderBy);

        ArrayList<LogEvent> result = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                double value = cursor.getDouble(cursor.getColumnIndex("value"));
                // The stored integer indexes values() directly, so an ordinal beyond the current
                // enum would throw ArrayIndexOutOfBoundsException.
                EventType eventType = EventType.values()[cursor.getInt(
                        cursor.getColumnIndex("type"))];
                EventSource eventSource = EventSource.values()[cursor.getInt(
                        cursor.getColumnIndex("source"))];
                boolean reachedLimit = cursor.getInt(cursor.getColumnIndex("reached_limit")) == 1;
                Date timestamp = new Date(cursor.getLong(cursor.getColumnIndex("timestamp")));
                String description = cursor.getString(cursor.getColumnIndex("description"));

                LogEvent logEvent = new LogEvent(id, value, eventType, eventSource, reachedLimit,
                        timestamp, description);

                if (result.isEmpty() || !LogEvent.isDuplicated(logEvent, result.get(result.size() - 1))) {
                    result.add(logEvent);
                }
            } while (cursor.moveToNext());

            closeCursor(cursor);
            return result;
        } else {
            closeCursor(cursor);
            return result;
        }
    }

    /**
     * Deletes events by id in one transaction without adjusting any counter's current value.
     */
    public void deleteLogs(long[] logIds) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();
        db.beginTransaction();

        for (long logId : logIds) {
            String whereClause = "id = " + logId;
            db.delete("logs", whereClause, null);
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Removes one event and takes the change it made out of the later history. diff is this
     * event's value minus the value of the event just before it. Later events up to the next EDIT
     * or RESTART (which set an absolute value) are lowered by diff, and the counter's current
     * value is lowered too when no such reset follows. For example, values 5, 7 and 8 with 7
     * deleted give diff 2, so 8 becomes 6 and current drops from 8 to 6.
     */
    public void deleteLog(LogEvent logEvent, long counterId) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();

        Cursor previousEventCursor = db.query("logs",
                new String[]{"value", "id"},
                "counter_id=? AND timestamp < ?",
                new String[]{String.valueOf(counterId),
                        String.valueOf(logEvent.getTimestamp().getTime())}, null, null,
                "timestamp desc", "1");
        // A null cursor returns without deleting anything.
        if (previousEventCursor == null) {
            return;
        }

        double previousEventDiff;
        long previousEventId;
        if (previousEventCursor.moveToFirst()) {
            previousEventId = previousEventCursor.getLong(
                    previousEventCursor.getColumnIndex("id"));
            double previousEventValue = previousEventCursor.getDouble(
                    previousEventCursor.getColumnIndex("value"));
            previousEventDiff = logEvent.getValue() - previousEventValue;
        } else {
            previousEventId = -1;
            // With no earlier event the diff is 0, so the else branch just deletes the row and
            // shifts nothing.
            previousEventDiff = 0;
        }
        previousEventCursor.close();

        Timber.d("deleting log previousEvent id=" + previousEventId + ", diff=" + previousEventDiff);

        if (previousEventDiff != 0) {
            Cursor limitEventCursor = db.query("logs",
                    new String[]{"timestamp", "id"},
                    "counter_id=? AND type IN (?,?) AND "
                            + "timestamp > ?",
                    new String[]{String.valueOf(counterId), String.valueOf(EventType.EDIT.ordinal()),
                            String.valueOf(EventType.RESTART.ordinal()),
                            String.valueOf(logEvent.getTimestamp().getTime())}, null, null,
                    "timestamp asc", "1");
            if (limitEventCursor == null) {
                return;
            }

            long limitEventId;
            // Defaults to now but is used only when a limit event is found.
            long limitEventTimestamp = System.currentTimeMillis();
            if (limitEventCursor.moveToFirst()) {
                limitEventId = limitEventCursor.getLong(
                        limitEventCursor.getColumnIndex("id"));
                limitEventTimestamp = limitEventCursor.getLong(
                        limitEventCursor.getColumnIndex("timestamp"));
            } else {
                limitEventId = -1;
            }
            limitEventCursor.close();

            db.beginTransaction();
            String updateEventsSql = "UPDATE logs"
                    + " SET value=value"
                    + FormatUtils.formatNumberWithSign(-previousEventDiff)
                    + " WHERE counter_id=" + counterId
                    + " AND timestamp > " + logEvent.getTimestamp().getTime();
            if (limitEventId != -1) {
                // A strict bound, so the EDIT or RESTART event itself keeps its value.
                updateEventsSql += " AND timestamp < " + limitEventTimestamp;
            }
            updateEventsSql += ";";
            db.execSQL(updateEventsSql);

            db.delete("logs", "counter_id=? AND "
                    + "id=?", new String[]{String.valueOf(counterId),
                    String.valueOf(logEvent.getId())});

            // A later reset already fixed the value that current descends from, so current is
            // adjusted only when no reset follows.
            if (limitEventId == -1) {
                String updateCountersSql = "UPDATE counters"
                        + " SET current=current"
                        + FormatUtils.formatNumberWithSign(-previousEventDiff)
                        + " WHERE id=" + counterId;
                db.execSQL(updateCountersSql);
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            Timber.d("deleting log limitEvent id=" + limitEventId
                    + ", limitEventTimestamp=" + limitEventTimestamp);
        } else {
            db.delete("logs", "counter_id=? AND "
                    + "id=?", new String[]{String.valueOf(counterId),
                    String.valueOf(logEvent.getId())});
        }
    }

    /**
     * Deletes one event without changing the values of other events. Only when it is the counter's
     * newest event is current set back to the value of the event before it. With no earlier event,
     * current stays as it was.
     */
    public void deleteLogWithKeep(LogEvent logEvent, int counterId) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();

        Cursor latestEventCursor = db.query("logs",
                new String[]{"id"},
                "counter_id=?",
                new String[]{String.valueOf(counterId)}, null, null,
                "timestamp desc", "1");
        if (latestEventCursor != null) {
            if (latestEventCursor.moveToFirst()) {
                long latestEventId = latestEventCursor.getLong(
                        latestEventCursor.getColumnIndex("id"));
                latestEventCursor.close();

                if (latestEventId == logEvent.getId()) {
                    Cursor previousEventCursor = db.query("logs",
                            new String[]{"value", "id"},
                            "counter_id=? AND timestamp < ?",
                            new String[]{String.valueOf(counterId),
                                    String.valueOf(logEvent.getTimestamp().getTime())}, null, null,
                            "timestamp desc", "1");
                    if (previousEventCursor != null) {
                        if (previousEventCursor.moveToFirst()) {
                            double previousEventValue = previousEventCursor.getDouble(
                                    previousEventCursor.getColumnIndex("value"));
                            previousEventCursor.close();

                            String updateCountersSql = "UPDATE counters"
                                    + " SET current="
                                    + FormatUtils.formatNumberWithSign(previousEventValue)
                                    + " WHERE id=" + counterId;
                            db.execSQL(updateCountersSql);
                        } else {
                            previousEventCursor.close();
                        }
                    }
                }
            } else {
                latestEventCursor.close();
            }
        }

        // The delete runs in every case, including when a cursor comes back null or the event is
        // not the newest.
        db.delete("logs", "counter_id=? AND "
                + "id=?", new String[]{String.valueOf(counterId),
                String.valueOf(logEvent.getId())});
    }

    /**
     * Returns true when at least one log row was updated.
     */
    public boolean updateLogDescription(long logEventId, String description) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("description", description);

        return db.update("logs", values,
                "id = " + logEventId, null) > 0;
    }

    /**
     * Returns a new sorted list each time; adding to or removing from it does not affect the
     * cache, but its Category objects are the cached ones.
     */
    public List<Category> getCategories() {
        List<Category> categories = new ArrayList<>(mCategories.values());
        categories.sort(CATEGORY_COMPARATOR);
        return categories;
    }

    /**
     * Returns null for an id that is not cached.
     */
    public Category getCategory(int id) {
        return mCategories.get(id);
    }

    /**
     * Inserts the new category at order 0 and then raises every category's order by one, the new
     * row included. The new category ends at 1 and the existing ones shift down. For example,
     * orders 1 and 2 become 2 and 3, with the new category at 1. The cache is updated the same
     * way: the new entry is put in at 0 and the loop raises all entries.
     */
    public Category addCategory(String name) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();
        db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("category_name", name);
        values.put("category_order", 0);

        int newCategoryId = (int) db.insert("counter_categories", null, values);
        db.execSQL("UPDATE counter_categories SET category_order=category_order+1;");

        db.setTransactionSuccessful();
        db.endTransaction();

        Category newCategory = new Category(name, newCategoryId, 0);
        mCategories.put(newCategoryId, newCategory);

        for (Category category : mCategories.values()) {
            category.setOrder(category.getOrder() + 1);
        }

        mCategoriesVersion++;

        return newCategory;
    }

    public void updateCategory(Category category, String newName) {
        // The cached object is renamed before the database write. Anyone holding that Category
        // sees the new name at once.
        mCategories.get(category.getId()).setName(newName);

        SQLiteDatabase db = mDataAccess.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("category_name", newName);

        db.update("counter_categories", values,
                "category_id = ? ", new String[]{String.valueOf(category.getId())});

        mCategoriesVersion++;
    }

    /**
     * Removes the category and all of its links in one transaction. The counters themselves
     * remain, so those that had only this category show up under the no-category filter
     * afterwards.
     */
    public void deleteCategory(Category category) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();

        db.beginTransaction();

        // delete category
        db.delete("counter_categories",
                "category_id = ? ",
                new String[]{String.valueOf(category.getId())});

        // delete category to counter associations
        db.delete("counter_to_categories",
                "counter_to_categories_category_id = ? ", new String[]{String.valueOf(category.getId())});

        mCategories.remove(category.getId());

        db.setTransactionSuccessful();
        db.endTransaction();

        mCategoriesVersion++;
    }

    /**
     * Resolves the counter's link rows through the cache. A link to an id missing from the cache
     * is logged and skipped, so the result can be shorter than the number of link rows.
     */
    public ArrayList<Category> getCounterCategories(int counterId) {
        SQLiteDatabase db = mDataAccess.getReadableDatabase();

        Cursor cursor = db.query("counter_to_categories",
                null,
                "counter_to_categories_counter_id = ?",
                new String[]{String.valueOf(counterId)},
                null, null, null);

        ArrayList<Category> result = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int categoryId = cursor.getInt(
                        cursor.getColumnIndex("counter_to_categories_category_id"));

                Category category = mCategories.get(categoryId);
                if (category != null) {
                    result.add(category);
                } else {
                    Timber.w("category not found counter=" + counterId + ";category=" + categoryId);
                }
            } while (cursor.moveToNext());
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Changes the caller's list: the item is removed and reinserted at index to (counted after
     * removal), then every entry is numbered from 1 in list order. For example, moving A to 2 in
     * [A, B, C] gives [B, C, A] with orders 1, 2 and 3. If the list came from getCategories, these
     * are the cached objects, so the cache picks up the new orders too.
     */
    public void updateCategoryPosition(Category itemToMove, int to, List<Category> categories) {
        categories.remove(itemToMove);
        categories.add(to, itemToMove);

        SQLiteDatabase db = mDataAccess.getWritableDatabase();
        db.beginTransaction();

        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            category.setOrder(i + 1);

            ContentValues values = new ContentValues();
            values.put("category_order", category.getOrder());

            db.update("counter_categories", values,
                    "category_id = ?",
                    new String[]{String.valueOf(category.getId())});
        }

        db.setTransactionSuccessful();
        db.endTransaction();

        mCategoriesVersion++;
    }

    private void loadCategories() {
        SQLiteDatabase db = mDataAccess.getReadableDatabase();

        Cursor cursor = db.query("counter_categories",
                null, null, null, null, null, "category_order ASC ");

        // The map is rebuilt from scratch and the version reset. The ASC ordering of the query is
        // lost in the HashMap, which is why getCategories sorts again.
        mCategories = new HashMap<>();
        mCategoriesVersion = 0;

        if (cursor != null && cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("category_name"));
                int id = cursor.getInt(cursor.getColumnIndex("category_id"));
                int order = cursor.getInt(cursor.getColumnIndex("category_order"));
                mCategories.put(id, new Category(name, id, order));
            } while (cursor.moveToNext());
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
        }
    }

    public int getCategoriesVersion() {
        return mCategoriesVersion;
    }

    /**
     * Returns show-increment, show-decrement and show-restart in that order. All three default to
     * true when the counter has no row, and if several rows match, the last one read wins.
     */
    public boolean[] getDisplayOptions(long counterId) {
        SQLiteDatabase db = mDataAccess.getReadableDatabase();

        Cursor cursor = db.query("counter_display_options",
                null,
                "counter_display_options_counter_id = ?",
                new String[]{String.valueOf(counterId)},
                null, null, null);

        boolean[] options = new boolean[3];
        Arrays.fill(options, true);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                options[0] = cursor.getInt(cursor.getColumnIndex(
                        "counter_display_options_counter_increment")) == 1;
                options[1] = cursor.getInt(cursor.getColumnIndex(
                        "counter_to_categories_category_decrement")) == 1;
                options[2] = cursor.getInt(cursor.getColumnIndex(
                        "counter_to_categories_category_restart")) == 1;
            } while (cursor.moveToNext());
            closeCursor(cursor);
        } else {
            closeCursor(cursor);
        }

        return options;
    }

    /**
     * Updates the counter's existing row, or inserts one with the counter id when none exists.
     * Booleans are stored as 1 or 0, which getDisplayOptions reads back through its "== 1" checks.
     */
    public void updateDisplayOptions(long counterId, boolean showIncrement, boolean showDecrement,
                                     boolean showRestart) {
        SQLiteDatabase db = mDataAccess.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("counter_display_options_counter_increment", showIncrement);
        values.put("counter_to_categories_category_decrement", showDecrement);
        values.put("counter_to_categories_category_restart", showRestart);

        Cursor cursor = db.query("counter_display_options",
                null,
                "counter_display_options_counter_id = ?",
                new String[]{String.valueOf(counterId)},
                null, null, null);

        // Only the row count matters here, so the cursor is closed before the update and no
        // columns are read.
        if (cursor != null && cursor.getCount() > 0) {
            closeCursor(cursor);
            db.update("counter_display_options",
                    values,
                    "counter_display_options_counter_id = ?",
                    new String[]{String.valueOf(counterId)});
        } else {
            closeCursor(cursor);
            values.put("counter_display_options_counter_id", counterId);
            db.insert("counter_display_options", null, values);
        }
    }
}
