package com.gardeza.countit.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.codetroopers.betterpickers.recurrencepicker.EventRecurrence;
import com.gardeza.commons.utils.IntentCreator;
import com.gardeza.countit.ActivityUtils;
import com.gardeza.countit.automation.AlarmReceiver;
import com.gardeza.countit.config.constants.Constants;
import com.gardeza.countit.database.DBHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Manages the automations
 * <p/>
 *
 * @see AlarmManager
 */
public class AutomationManager {

    // when execution is performed we execute also all programs which plays in the next X seconds
    private static final int DATE_RANGE = 30 * 1000;
    private static AutomationManager sInstance;
    private Context mContext;
    private DBHelper mDataAccess;
    private AlarmManager mAlarmManager;

    public AutomationManager(Context context) {
        this.mContext = context;
        this.mDataAccess = new DBHelper(context);
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }


    /**
     * Calculates the next trigger at which a counter should be executed
     * Used only for MINUTELY, HOURLY and DAILY frequencies, otherwise -1 is returned
     */
    public long calculateNextTrigger(String rrule, Calendar calendar) {
        EventRecurrence eventRecurrence = new EventRecurrence();
        eventRecurrence.parse(rrule);

        // The passed calendar is modified in place, so callers must not reuse it expecting the
        // original time.
        switch (eventRecurrence.freq) {
            case EventRecurrence.DAILY:
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                // DAILY fires at 23:59:59, and interval 1 (or 0) means today. For example, Monday
                // 10:00 with interval 3 gives Wednesday 23:59:59.
                calendar.add(Calendar.DAY_OF_YEAR, Math.max(0, eventRecurrence.interval - 1)); // -1 because today a day is already started
                break;
            case EventRecurrence.HOURLY:
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                // HOURLY fires at the end of the hour, and interval 1 means the current hour. For
                // example, 10:15 with interval 2 gives 11:59:59.
                calendar.add(Calendar.HOUR_OF_DAY, Math.max(0, eventRecurrence.interval - 1)); // -1 because current hour was already started

                break;
            case EventRecurrence.MINUTELY:
                // MINUTELY always moves at least one minute ahead. For example, 10:15:20 with
                // interval 5 gives 10:20:59.
                calendar.add(Calendar.MINUTE, Math.max(1, eventRecurrence.interval));
                calendar.set(Calendar.SECOND, 59);
                break;
            default:
                Timber.d("unexpected frequency %s", eventRecurrence.freq);
                // Both queries below only accept triggers above 0, so a stored -1 is never
                // scheduled or executed.
                return -1;
        }
        Timber.d("next trigger at %s", calendar.getTime());
        return calendar.getTime().getTime();
    }

    public long calculateNextTrigger(String rrule) {
        // get the start time from the now
        return calculateNextTrigger(rrule, Calendar.getInstance());
    }

    /**
     * Schedules the next alarm, or cancels the pending one if there is none
     */
    public void scheduleNextAlarm() {
        Timber.d("scheduleNextAlarm");
        SQLiteDatabase db = mDataAccess.getReadableDatabase();
        // Ascending order makes the first row the earliest pending trigger. Rows with a trigger of
        // 0 or less are ignored.
        Cursor cursor = db.query("counters", new String[]{"counter_recurrence_next_trigger", "name"},
                "counter_recurrence_next_trigger" + "> ?", new String[]{String.valueOf(0)},
                null, null, "counter_recurrence_next_trigger" + " ASC");
        if (cursor != null && cursor.moveToFirst()) {
            long nextAlarmTime = cursor.getLong(cursor.getColumnIndex("counter_recurrence_next_trigger"));
            Timber.d("next alarm %s;at %s", cursor.getString(cursor.getColumnIndex("name")), new Date(nextAlarmTime));
            // Setting an alarm with an equal PendingIntent replaces the previous one, so only one
            // alarm is ever pending.
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, createPendingIntent());
        } else {
            Timber.d("no alarms to schedulle");
            cancelAutomation();
        }
        closeCursor(cursor);
    }


    /**
     * Executes all counters whose next trigger falls within the date range,
     * then schedules the next alarm and notifies about the update
     */
    public void executeAutomations() {
        // Counters due within the next 30 seconds run now rather than getting their own alarm a
        // few seconds later.
        long dateRange = new Date().getTime() + DATE_RANGE;
        Set<Integer> idCounters = new HashSet<>();
        CounterManager counterManager = CounterManager.getInstance(mContext);

        SQLiteDatabase db = mDataAccess.getWritableDatabase();
        // All counter updates commit together.
        db.beginTransaction();


        Cursor cursor = db.query("counters", null, "counter_recurrence_next_trigger" + "< ? and " + "counter_recurrence_next_trigger" + "> ? ",
                new String[]{String.valueOf(dateRange), String.valueOf(0)},
                null, null, null);

        Timber.d("execute Automations " + cursor.getCount() + " dateRange " + dateRange);
        // The query is repeated until no counter falls in the range. This ends only if
        // updateCounterSchedulled moves each counter's trigger past dateRange or to 0 or below;
        // otherwise the loop never stops.
        while (cursor != null && cursor.moveToFirst()) {
            do {
                //this counter is in the date range
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                counterManager.updateCounterSchedulled(db, cursor);
                idCounters.add(id);
            } while (cursor.moveToNext());
            closeCursor(cursor);

            // in meantime may be some counter was added to be schedulles in this date range
            cursor = db.query("counters", null, "counter_recurrence_next_trigger" + "< ? and " + "counter_recurrence_next_trigger" + "> ? ",
                    new String[]{String.valueOf(dateRange), String.valueOf(0)},
                    null, null, null);
        }
        closeCursor(cursor);
        db.setTransactionSuccessful();
        db.endTransaction();
        // Runs after endTransaction so it reads the triggers just committed.
        scheduleNextAlarm();
        // One broadcast covers every counter updated in this run.
        mContext.sendBroadcast(IntentCreator.createCounterUpdatedIntent(0, 0.0));
        ActivityUtils.updateWidget(mContext);
    }

    public void cancelAutomation() {
        Timber.d("cancel next automation");
        mAlarmManager.cancel(createPendingIntent());
    }

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(mContext, AlarmReceiver.class);
        // The same request code and the same receiver intent make set and cancel refer to the same
        // PendingIntent. FLAG_IMMUTABLE is required by newer Android versions.
        return PendingIntent.getBroadcast(mContext, Constants.ALARM_INTENT_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Not synchronized. The context from the first call is kept, and later contexts are ignored.
     */
    public static AutomationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AutomationManager(context);
        }
        return sInstance;
    }
}
