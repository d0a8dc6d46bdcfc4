/*
 * Tests CounterDetailsActivity for Push-ups, the counter with id 3, opened from the first row of
 * the main list through the Screens helpers. Setup records four increments and rewrites their log
 * timestamps: value 1 lands yesterday at 12:01 and values 2 to 4 land today at 12:02 to 12:04.
 * That makes the period filters, charts and export predictable. Tests cover the period spinner and
 * custom dates, notes and single-event deletion, the charts, the menu actions that are finished on
 * the main list with undo, CSV export through the document picker, editing and sharing.
 */
package com.gardeza.countit.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.gardeza.countit.ui.Screens.button;
import static com.gardeza.countit.ui.Screens.dialog;
import static com.gardeza.countit.ui.Screens.idle;
import static com.gardeza.countit.ui.Screens.item;
import static com.gardeza.countit.ui.Screens.menu;
import static com.gardeza.countit.ui.Screens.menuShows;
import static com.gardeza.countit.ui.Screens.pick;
import static com.gardeza.countit.ui.Screens.rows;
import static com.gardeza.countit.ui.Screens.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;


import com.gardeza.commons.objects.Category;
import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.database.DBHelper;
import com.gardeza.countit.database.LogEvent.EventType;
import com.gardeza.countit.managers.CounterManager;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CounterDetailsActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private CounterManager counters;
    private ActivityController<MainActivityV2> main;

    /** Push-ups (the first row) counted up to 1 yesterday at noon, then to 2, 3, 4 today. */
    @Before
    public void countPushUps() {
        Screens.reset();
        counters = CounterManager.getInstance(context);
        Counter pushUps = counters.getCounter(3);
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
        // Each updateCounter call adds one INCREMENT log holding the new value, and the SQL finds
        // that log by its value and sets its time. For example, i = 1 gives noon + 60 000 − 86 400
        // 000 ms, which is yesterday at 12:01, and i = 3 gives today at 12:03.
        for (int i = 1; i <= 4; i++) {
            pushUps.setCurrent(i);
            counters.updateCounter(pushUps, false, EventType.INCREMENT, null, false, false);
            db.execSQL("UPDATE logs SET timestamp = ? WHERE value = ?",
                    new Object[]{noon.getTimeInMillis() + i * 60_000L - (i == 1 ? 86_400_000L : 0), i});
        }
        db.close();
        main = Screens.main();
    }

    @After
    public void forgetDatabase() {
        Screens.reset();
    }

    private CounterDetailsActivity open() {
        return Screens.details(main, 0).get();
    }

    /**
     * Each event row reads as its tv_action text followed by its tv_value text, for example
     * "Incremented 4", newest first.
     */
    private static List<String> events(Activity details) {
        return rows(details.findViewById(R.id.rv_actions), R.id.tv_action, R.id.tv_value);
    }

    private static void period(Activity details, int position) {
        ((Spinner) details.findViewById(R.id.sp_period)).setSelection(position);
        idle();
    }

    /**
     * Sets the picker in the latest dialog to the day that lies daysAgo days before today. Only
     * the date is set, never a time.
     */
    private static void date(int picker, int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        ((DatePicker) dialog().findViewById(picker)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void periodChoiceFiltersTheEvents() {
        CounterDetailsActivity details = open();
        assertEquals("Push-ups", text(details.getWindow().getDecorView(), R.id.tv_title));
        // The default view shows only today's three events. The event from yesterday appears once
        // the week period is chosen.
        assertEquals(asList("Incremented 4", "Incremented 3", "Incremented 2"), events(details));
        assertEquals(480, item(details.findViewById(R.id.rv_actions), 0).getWidth()); // rows fill the list
        period(details, 2); // past week
        assertEquals(asList("Incremented 4", "Incremented 3", "Incremented 2", "Incremented 1"), events(details));
        period(details, 0); // today
        assertEquals(3, events(details).size());
    }

    @Test
    public void pickedDatesBecomeTheCounterCustomPeriod() {
        CounterDetailsActivity details = open();
        period(details, 3); // pick dates
        // Starting one day back includes yesterday's event, giving four. The range is saved on the
        // counter as last interval 2, yesterday plus today, and after reopening it is offered as
        // "Last 2 days" at position 3.
        date(R.id.dp_start, 1);
        button(BUTTON_POSITIVE);
        assertEquals(4, events(details).size());
        assertEquals(2, counters.getCounter(3).getLastInterval());

        details.getOnBackPressedDispatcher().onBackPressed();
        main.restart().resume();
        idle();
        details = open();
        Spinner spinner = details.findViewById(R.id.sp_period);
        assertEquals("Last 2 days", spinner.getAdapter().getItem(3));
        period(details, 3);
        assertEquals(4, events(details).size());
    }

    @Test
    public void endBeforeStartIsRefusedAndThePeriodKept() {
        CounterDetailsActivity details = open();
        period(details, 2); // from 7 days ago
        period(details, 3);
        // The week choice sets the start to 7 days ago, so an end 8 days back is refused with
        // start_date_error. The range stays at 8 days, today plus the 7 before it, and all four
        // events remain.
        date(R.id.dp_end, 8);
        button(BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.start_date_error), ShadowToast.getTextOfLatestToast());
        assertEquals(8, details.getDaysRange());
        assertEquals(4, events(details).size());
    }

    @Test
    public void tappedEventGetsANote() {
        CounterDetailsActivity details = open();
        // Row 1 is "Incremented 3". The note must show on that row and on index 1 of getLogs, so
        // both lists share the newest-first order.
        item(details.findViewById(R.id.rv_actions), 1).performClick();
        idle();
        pick(0); // edit note
        ((EditText) dialog().findViewById(R.id.et_description)).setText("Slow ones");
        button(BUTTON_POSITIVE);
        assertEquals("Slow ones", text(item(details.findViewById(R.id.rv_actions), 1), R.id.tv_description));
        assertEquals("Slow ones", counters.getLogs(3, null, null).get(1).getDescription());
    }

    private static void deleteEvent(Activity details, int row, int button) {
        item(details.findViewById(R.id.rv_actions), row).performClick();
        idle();
        pick(1); // delete event
        button(button);
    }

    @Test
    public void deletedEventWithUpdateLowersTheLaterValuesAndTheCounter() {
        CounterDetailsActivity details = open();
        // Deleting "Incremented 3" with the update choice lowers the later value from 4 to 3, and
        // the counter ends at 3.
        deleteEvent(details, 1, BUTTON_NEGATIVE); // update value
        assertEquals(asList("Incremented 3", "Incremented 2"), events(details));
        assertEquals(3, counters.getCounter(3).getCurrent(), 0);
    }

    @Test
    public void deletedEventWithKeepLeavesTheValuesUnlessItWasTheNewest() {
        CounterDetailsActivity details = open();
        // With the keep choice, deleting a middle event leaves the values and the counter at 4.
        // Deleting the newest event, though, sets the counter to the value of the new newest
        // event, 2.
        deleteEvent(details, 1, BUTTON_POSITIVE); // keep value
        assertEquals(asList("Incremented 4", "Incremented 2"), events(details));
        assertEquals(4, counters.getCounter(3).getCurrent(), 0);
        deleteEvent(details, 0, BUTTON_POSITIVE);
        assertEquals(asList("Incremented 2"), events(details));
        assertEquals(2, counters.getCounter(3).getCurrent(), 0);
    }

    private static List<Float> values(DataSet<? extends Entry> set) {
        List<Float> values = new ArrayList<>();
        for (Entry entry : set.getYVals()) {
            values.add(entry.getVal());
        }
        return values;
    }

    @Test
    public void chartsCountTheEventsPerDayOrHourAndMoreAreAskedByMail() {
        CounterDetailsActivity details = open();
        period(details, 2);
        BarData bars = ((BarChart) details.findViewById(R.id.clicks_chart)).getData();
        // The week view has 8 daily bars, oldest first: yesterday holds 1 event and today 3. The
        // second bar set stays at zero for these increment-only logs. The line chart has one point
        // per day with events, holding the value that day ended at, 1 then 4.
        assertEquals(8, bars.getXValCount());
        assertEquals(asList(0f, 0f, 0f, 0f, 0f, 0f, 1f, 3f), values(bars.getDataSetByIndex(0)));
        assertEquals(asList(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f), values(bars.getDataSetByIndex(1)));
        assertEquals(asList(1f, 4f), values(((LineChart) details.findViewById(R.id.daily_chart)).getData().getDataSetByIndex(0)));

        period(details, 0);
        bars = ((BarChart) details.findViewById(R.id.clicks_chart)).getData();
        // The today view has 24 hourly bars, and index 12 holds the three noon events.
        assertEquals(24, bars.getXValCount());
        assertEquals(3f, bars.getDataSetByIndex(0).getYVals().get(12).getVal(), 0);

        details.findViewById(R.id.bt_more_charts).performClick();
        // The more-charts button starts an email intent of type message/rfc822.
        assertEquals("message/rfc822", shadowOf(details).getNextStartedActivity().getType());
    }

    /** Taps a menu item of Push-ups' details and hands the result to the main list. */
    private void fromDetailsMenu(int menuItem) {
        ActivityController<CounterDetailsActivity> details = Screens.details(main, 0);
        menu(details.get(), menuItem);
        // The menu action finishes the details screen with a result. The test delivers that result
        // to the main list by hand, then restarts the list so the change and its snackbar show.
        assertTrue(details.get().isFinishing());
        shadowOf(main.get()).receiveResult(details.getIntent(), shadowOf(details.get()).getResultCode(),
                shadowOf(details.get()).getResultIntent());
        main.restart().resume();
        idle();
    }

    private void undo(String message) {
        assertEquals(message, text(main.get().getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        main.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
    }

    private List<String> mainRows() {
        return rows(main.get().findViewById(R.id.rv_counters), R.id.tv_title, R.id.tv_value);
    }

    @Test
    public void restartFromTheMenuIsDoneOnTheMainListWithUndo() {
        fromDetailsMenu(R.id.action_restart);
        // Restart zeroes the counter on the main list. Undo brings back the value 4 and keeps all
        // four logs.
        assertEquals("Push-ups 0", mainRows().get(0));
        undo("Counters restarted: 1");
        assertEquals("Push-ups 4", mainRows().get(0));
        assertEquals(4, counters.getLogs(3, null, null).size());
    }

    @Test
    public void deleteFromTheMenuIsDoneOnTheMainListWithUndoIntoItsCategory() {
        // Push-ups is put into Sport first, so undoing the delete must also restore its category.
        Category sport = counters.addCategory("Sport");
        Counter pushUps = counters.getCounter(3);
        pushUps.setCategories(new ArrayList<>(asList(sport)));
        counters.updateCounter(pushUps, false, EventType.EDIT, null, true, false);

        fromDetailsMenu(R.id.action_delete);
        assertNull(counters.getCounter(3));
        assertEquals(asList("Glasses of water 0", "Cups of coffee 0"), mainRows());
        undo("Counters deleted: 1");
        assertEquals("Push-ups 4", mainRows().get(0));
        assertEquals("Sport", counters.getCounterCategories(counters.getCounters().get(0).getId()).get(0).getName());
    }

    @Test
    public void exportAsksForStorageThenWritesThePeriodAsCsv() {
        // The newest log gets a note containing a comma and quotes, to check the CSV quoting:
        // inner quotes are doubled and the field is wrapped in quotes.
        long newest = counters.getLogs(3, null, null).get(0).getId();
        counters.updateLogDescription(newest, "Slow, then \"fast\"");
        CounterDetailsActivity details = open();
        period(details, 2);
        menu(details, R.id.action_export);
        // Export first requests a storage permission. The test grants it and feeds the result
        // back, after which the activity opens an ACTION_CREATE_DOCUMENT picker whose title is
        // Push-ups_, then two 8-digit groups, then .csv.
        ShadowActivity.PermissionsRequest ask = shadowOf(details).getLastRequestedPermission();
        shadowOf(context).grantPermissions(ask.requestedPermissions);
        details.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        String name = pick.getStringExtra(Intent.EXTRA_TITLE);
        assertTrue(name, name.matches("Push-ups_\\d{8}_\\d{8}\\.csv"));
        Uri file = Uri.parse("content://documents/export.csv");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The shadow resolver sends writes for this URI into the byte stream, so the CSV can be
        // read back.
        shadowOf(context.getContentResolver()).registerOutputStream(file, written);
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
        idle();
        String[] lines = written.toString().split("\n");
        // One header line plus one line per event in the week gives 1 + 4 = 5 lines, starting with
        // the newest value 4.
        assertEquals(5, lines.length);
        assertEquals(context.getString(R.string.export_counter_details_header), lines[0]);
        assertTrue(lines[1], lines[1].endsWith(",4,0,false,\"Slow, then \"\"fast\"\"\""));
        assertTrue(lines[2], lines[2].endsWith(",3,0,false"));
    }

    @Test
    public void aRecreatedScreenLoadsTheEventsAgain() {
        ActivityController<CounterDetailsActivity> details = Screens.details(main, 0);
        // After a recreate the activity must load today's three events again and still show the
        // export item.
        details.recreate();
        idle();
        assertEquals(3, events(details.get()).size());
        assertTrue(menuShows(details.get(), R.id.action_export));
    }

    @Test
    public void exportShowsOnlyForAPeriodWithEvents() {
        CounterDetailsActivity details = open();
        assertTrue(menuShows(details, R.id.action_export));
        period(details, 3);
        // A range from 30 to 29 days ago holds no events, so the export item is hidden. Switching
        // back to the week brings it back.
        date(R.id.dp_start, 30);
        date(R.id.dp_end, 29);
        button(BUTTON_POSITIVE);
        assertEquals(0, events(details).size());
        assertFalse(menuShows(details, R.id.action_export));
        period(details, 2);
        assertTrue(menuShows(details, R.id.action_export));
    }

    @Test
    public void editFromTheMenuReloadsTheCounterOrHandsOnItsDeletion() {
        CounterDetailsActivity details = open();
        menu(details, R.id.action_edit);
        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(CreateCounterActivityV2.class.getName(), edit.getComponent().getClassName());
        // The edit screen's work is stood in for by updating the counter directly and then
        // returning RESULT_OK. The details screen reloads the new title, and the EDIT update shows
        // up as an "Edited 4" row.
        Counter pushUps = counters.getCounter(3); // renamed on the edit screen
        pushUps.setTitle("Squats");
        counters.updateCounter(pushUps, false, EventType.EDIT, null, false, false);
        shadowOf(details).receiveResult(edit, Activity.RESULT_OK, null);
        idle();
        assertEquals("Squats", text(details.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(events(details).contains("Edited 4"));

        menu(details, R.id.action_edit);
        edit = shadowOf(details).getNextStartedActivityForResult().intent;
        // Result code 3 makes the details screen finish at once and hand RESULT_COUNTER_ACTION 2
        // back to its caller.
        shadowOf(details).receiveResult(edit, 3, null); // deleted on the edit screen
        assertTrue(details.isFinishing());
        assertEquals(2, shadowOf(details).getResultIntent().getIntExtra(CounterDetailsActivity.RESULT_COUNTER_ACTION, 0));
    }

    @Test
    public void shareFromTheMenuSendsTheCounterAsText() {
        CounterDetailsActivity details = open();
        menu(details, R.id.action_share);
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text begins with the title and the current value, followed by a newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Push-ups: 4\n"));
    }
}
