/*
 * Checks counters that change on a schedule. A rule picked in the Repeat dialog is stored and an
 * alarm is set for the next trigger. Firing that alarm applies the counter's action, logs it as an
 * automatic event and schedules the following trigger. Time passing is staged by rewriting the
 * stored next trigger in the database and firing the alarm through Robolectric's alarm shadow, so
 * no real waiting is needed. Other tests cover clearing the rule, the trigger arithmetic for each
 * frequency from a fixed instant, and the rule's sentence, with the screens and app context
 * inherited from CounterFlow.
 */
package com.gardeza.countit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.codetroopers.betterpickers.recurrencepicker.EventRecurrence;
import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.automation.Action;
import com.gardeza.countit.database.DBHelper;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.AutomationManager;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.ui.contracts.EditCounterContract;
import com.gardeza.countit.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Counters that count on their own: the rule, the alarm and what it does when it fires. */
@RunWith(RobolectricTestRunner.class)
public class RecurrenceTest extends CounterFlow {
    /**
     * One hour in milliseconds, used to shift stored triggers back in time.
     */
    static final long HOUR = 3600_000L;

    @Test
    public void alarmRaisesCounterAndSetsNextAlarm() {
        own("counter_recurrent");
        CreateCounterActivityV2 create = openCreator().get();
        fill(create, "Laps", "5", "2");
        pickRecurrence(create, 1, "2");
        // The dialog's choice (hourly, interval 2) and the first action read back as this sentence
        // before anything is saved.
        assertEquals("Every 2 hours increment",
                ((TextView) create.findViewById(R.id.tv_recurrence_value)).getText().toString());
        save(create);
        back(main, create);
        TextView title = find(main.get().findViewById(R.id.rv_counters), "Laps");
        // Index 2 of getCompoundDrawables is the right-hand drawable; only the counter with a rule
        // carries one, so Push-ups has none.
        assertNotNull(title.getCompoundDrawables()[2]);
        assertNull(find(main.get().findViewById(R.id.rv_counters), "Push-ups").getCompoundDrawables()[2]);

        // Relies on the new counter being first in the stored list.
        Counter laps = CounterManager.getInstance(app).getCounters().get(0);
        long trigger = laps.getRecurrenceNextTrigger();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The alarm is set for exactly the counter's stored next trigger.
        assertEquals(trigger, alarm.triggerAtTime);
        // Two hours on, the alarm set two hours earlier fires.
        setTrigger(laps.getId(), trigger - 2 * HOUR);
        // The next trigger is reckoned from the stored one, not from the clock: T − 2h plus the
        // 2-hour interval gives T again, which the checks below expect for both the counter and
        // the alarm.
        alarms().fireAlarm(alarm);
        idle();

        // One firing applies the action once to the value shown in the row.
        assertEquals("7", valueOf(title));
        // Newest first: the change is stamped at its trigger, here before the creation.
        LogEvent event = CounterManager.getInstance(app).getLogs(laps.getId(), null, null).get(1);
        assertEquals(7.0, event.getValue(), 0);
        assertEquals(LogEvent.EventType.INCREMENT, event.getEventType());
        assertEquals(LogEvent.EventSource.AUTO, event.getEventSource());
        assertEquals(trigger, CounterManager.getInstance(app).getCounter(laps.getId()).getRecurrenceNextTrigger());
        // The fired alarm is replaced, not joined by a second one.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(trigger, alarms().peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void eachActionAppliesOnceByItsRule() {
        // Each counter steps by 2 with a limit of 10; decrementing from 5 should land on 3.
        long down = add(Action.DECREMENT, 0, 5, false);
        // Restart returns to the initial value 1, whatever the current 9.
        long restart = add(Action.RESTART, 1, 9, false);
        // Incrementing from 9 would reach 11, but the limit caps it at 10 and marks the log as
        // having reached the limit.
        long up = add(Action.INCREMENT, 0, 9, true);
        for (long id : new long[] {down, restart, up}) {
            // Setting every trigger a second in the past makes all three due at once.
            setTrigger((int) id, System.currentTimeMillis() - 1000);
        }
        // Only one alarm is fired, yet all three counters are checked below, so one firing must
        // handle every due counter.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();

        CounterManager manager = CounterManager.getInstance(app);
        assertEquals(3.0, manager.getCounter((int) down).getCurrent(), 0);
        assertEquals(1.0, manager.getCounter((int) restart).getCurrent(), 0);
        assertEquals(10.0, manager.getCounter((int) up).getCurrent(), 0);
        assertTrue(manager.getLogs((int) up, null, null).get(0).isReachedLimit());
        // The capped change is the newest of the two entries.
        assertEquals(2, manager.getLogs((int) up, null, null).size());
        // After firing, the next trigger has moved ahead of now.
        assertTrue(manager.getCounter((int) up).getRecurrenceNextTrigger() > System.currentTimeMillis());
    }

    @Test
    public void removingRecurrenceCancelsAlarm() {
        own("counter_recurrent");
        // A counter at zero with an hourly increment rule, which schedules one alarm.
        add(Action.INCREMENT, 0, 0, false);
        assertEquals(1, alarms().getScheduledAlarms().size());
        Counter counter = CounterManager.getInstance(app).getCounters().get(0);
        // The edit screen is opened directly with the intent the contract builds for this counter.
        CreateCounterActivityV2 edit = Robolectric.buildActivity(CreateCounterActivityV2.class,
                new EditCounterContract().createIntent(app, counter)).setup().get();
        idle();
        // Frequency 0 means no repetition; the interval field is left untouched.
        pickRecurrence(edit, 0, null);
        save(edit);
        assertEquals(0, alarms().getScheduledAlarms().size());
        // -1 marks a counter with no next trigger.
        assertEquals(-1, CounterManager.getInstance(app).getCounter(counter.getId()).getRecurrenceNextTrigger());
    }

    @Test
    public void nextTriggerForEachFrequencyAndInterval() {
        // Every rule starts from day 5 at 10:15:20; daily ends the current day at 23:59:59.
        assertEquals(at(5, 23, 59, 59), next("FREQ=DAILY"));
        // With interval 3 the current day counts as the first, so 5 + 2 gives day 7.
        assertEquals(at(7, 23, 59, 59), next("FREQ=DAILY;INTERVAL=3"));
        // Hourly ends the current hour; interval 2 adds one more hour, giving 11:59:59.
        assertEquals(at(5, 10, 59, 59), next("FREQ=HOURLY"));
        assertEquals(at(5, 11, 59, 59), next("FREQ=HOURLY;INTERVAL=2"));
        // Minutely gives the end of the next minute, 10:16:59; interval 5 gives 15 + 5 = 20, so
        // 10:20:59.
        assertEquals(at(5, 10, 16, 59), next("FREQ=MINUTELY"));
        assertEquals(at(5, 10, 20, 59), next("FREQ=MINUTELY;INTERVAL=5"));
        // A frequency the calculation does not handle yields -1.
        assertEquals(-1, next("FREQ=WEEKLY"));
    }

    @Test
    public void ruleInWords() {
        EventRecurrence rule = new EventRecurrence();
        rule.parse("FREQ=DAILY");
        // The sentence reads "Every day" when there is no interval and "Every 5 minutes" when
        // there is one, followed by the action in lower case.
        assertEquals("Every day restart", Utils.INSTANCE.toPrettyString(rule, Action.RESTART, app));
        rule.parse("FREQ=MINUTELY;INTERVAL=5");
        assertEquals("Every 5 minutes decrement", Utils.INSTANCE.toPrettyString(rule, Action.DECREMENT, app));
    }

    /** Picks a frequency (0 none, 1 hourly) and interval in the Repeat dialog, and the first action. */
    static void pickRecurrence(CreateCounterActivityV2 screen, int frequency, String interval) {
        // The lock row opens the Repeat dialog, and idling lets it show before it is read.
        screen.findViewById(R.id.unlock_recurrence).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.sp_recurrence)).setSelection(frequency);
        // A null interval keeps whatever the field already holds.
        if (interval != null) {
            ((EditText) dialog.findViewById(R.id.et_interval)).setText(interval);
        }
        // The positive button applies the choice back to the screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Stores a counter that steps by 2, with a limit of 10 (used only when limit is true), an
     * hourly rule and the given action, then returns its id.
     */
    long add(Action action, double initial, double current, boolean limit) {
        Counter counter = new Counter();
        counter.setTitle(action.name());
        counter.setInitial(initial);
        counter.setCurrent(current);
        counter.setIncrement(2);
        counter.setHasLimit(limit);
        counter.setLimit(10);
        counter.setRecurrence("FREQ=HOURLY");
        // The action is stored by its ordinal, so the order of Action's constants is what reaches
        // the database.
        counter.setRecurrenceAction(action.ordinal());
        CounterManager.getInstance(app).addCounter(counter);
        // The newest counter is read back from the top of the list.
        return CounterManager.getInstance(app).getCounters().get(0).getId();
    }

    /** Stands for time passing: the stored next trigger is moved. */
    void setTrigger(int id, long time) {
        // Writes the trigger column straight into the counters table, so no alarm is set or moved
        // by it.
        ContentValues values = new ContentValues();
        values.put("counter_recurrence_next_trigger", time);
        new DBHelper(app).getWritableDatabase().update("counters", values, "id = ?",
                new String[] {String.valueOf(id)});
    }

    ShadowAlarmManager alarms() {
        // Robolectric's shadow lets the tests read scheduled alarms and fire them at will.
        return shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
    }

    long next(String rule) {
        Calendar from = Calendar.getInstance();
        // Every rule is measured from the same instant, day 5 at 10:15:20.
        from.setTimeInMillis(at(5, 10, 15, 20));
        return AutomationManager.getInstance(app).calculateNextTrigger(rule, from);
    }

    static long at(int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes milliseconds and every other field, so two calls with the same arguments
        // give the same instant; both calls use the default time zone.
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }
}
