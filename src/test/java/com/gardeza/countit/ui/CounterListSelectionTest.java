/*
 * Robolectric tests of the main list's selection mode, its options menu, CSV export, pinning and
 * drag reordering. They reuse CounterListCountTest's static helpers. select enters selection mode
 * and reads the activity's private actionMode field by reflection, so act can fire that mode's
 * menu items. undo presses the Snackbar's action. pickDocument answers the document picker with an
 * in-memory stream that keeps what is exported. The drag test feeds touch events by hand while
 * holding back frames and moving the clock itself.
 */
package com.gardeza.countit.ui;

import static com.gardeza.countit.ui.CounterListCountTest.counter;
import static com.gardeza.countit.ui.CounterListCountTest.idle;
import static com.gardeza.countit.ui.CounterListCountTest.launch;
import static com.gardeza.countit.ui.CounterListCountTest.logs;
import static com.gardeza.countit.ui.CounterListCountTest.row;
import static com.gardeza.countit.ui.CounterListCountTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.gardeza.commons.objects.Category;
import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.managers.CounterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Selection mode, the list's options menu, CSV export and reordering on the main list. */
@RunWith(RobolectricTestRunner.class)
public class CounterListSelectionTest {

    private MainActivityV2 activity;

    /**
     * Titles of attached rows in their on-screen order.
     */
    private List<String> titles() {
        RecyclerView list = activity.findViewById(R.id.rv_counters);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Needs at least one title. The long press on the first title starts selection mode, then
     * every title is clicked, the first one included. The reflection fails with
     * NoSuchFieldException if the field is not named actionMode.
     */
    private ActionMode select(String... titles) throws Exception {
        row(activity, titles[0]).findViewById(R.id.rv_content).performLongClick();
        idle();
        for (String title : titles) {
            row(activity, title).findViewById(R.id.rv_content).performClick();
            idle();
        }
        Field field = MainActivityV2.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(activity);
    }

    private void act(ActionMode mode, int item) {
        mode.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /**
     * Looks up the Snackbar action in the window's decor view; this fails if no Snackbar is
     * showing.
     */
    private void undo() {
        activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
    }

    @Test
    public void longPressSelectsAndShares() throws Exception {
        activity = launch();
        ActionMode mode = select("Push-ups", "Cups of coffee");
        assertTrue(row(activity, "Push-ups").findViewById(R.id.rv_content).isSelected());
        assertFalse(row(activity, "Glasses of water").findViewById(R.id.rv_content).isSelected());
        // Both selected counters are still at 0, hence "Push-ups: 0" and "Cups of coffee: 0" in
        // the shared text.
        act(mode, R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Push-ups: 0\nCups of coffee: 0\n\nCounted with the Counter app",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Pressing it with only some counters selected selects all of them and renames it
        // "Unselect all"; pressing it again clears the selection.
        act(mode, R.id.action_select_all);
        assertTrue(row(activity, "Glasses of water").findViewById(R.id.rv_content).isSelected());
        assertEquals("Unselect all", mode.getMenu().findItem(R.id.action_select_all).getTitle().toString());
        act(mode, R.id.action_select_all);
        assertFalse(row(activity, "Push-ups").findViewById(R.id.rv_content).isSelected());
    }

    @Test
    public void deleteThenUndoBringsCountersBackWithCategories() throws Exception {
        CounterManager manager = CounterManager.getInstance(RuntimeEnvironment.getApplication());
        // Laps is put in the Sport category before launch, so the undo has a category link to
        // bring back.
        Category sport = manager.addCategory("Sport");
        Counter laps = new Counter();
        laps.setTitle("Laps");
        laps.setCategories(new ArrayList<>(Arrays.asList(sport)));
        manager.addCounter(laps);
        activity = launch();
        act(select("Laps", "Push-ups"), R.id.action_delete);
        // Two of the four counters are deleted, leaving the two starting ones not selected.
        assertEquals(Arrays.asList("Glasses of water", "Cups of coffee"), titles());
        undo();
        assertEquals(4, titles().size());
        assertEquals("Sport", manager.getCounterCategories(counter("Laps").getId()).get(0).getName());
    }

    @Test
    public void restartThenUndoPutsValuesAndLogsBack() throws Exception {
        activity = launch();
        // Push-ups goes to 2 and Cups of coffee to 1, with one log per tap.
        row(activity, "Push-ups").findViewById(R.id.rv_increment).performClick();
        row(activity, "Push-ups").findViewById(R.id.rv_increment).performClick();
        row(activity, "Cups of coffee").findViewById(R.id.rv_increment).performClick();
        idle();
        act(select("Push-ups", "Cups of coffee"), R.id.action_restart);
        assertEquals("0", shown(activity, "Push-ups"));
        // The restart adds a log to Push-ups (2 + 1 = 3); the undo below takes it out again (back
        // to 2).
        assertEquals(3, logs("Push-ups").size());
        undo();
        assertEquals("2", shown(activity, "Push-ups"));
        assertEquals("1", shown(activity, "Cups of coffee"));
        assertEquals(2, logs("Push-ups").size());
        assertEquals(1, logs("Cups of coffee").size());
    }

    /** Answers the document picker with a document that keeps what is written to it. */
    private ByteArrayOutputStream pickDocument() {
        // The picker's suggested title becomes both the URI path and the file name that the
        // Snackbar reports.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        String name = picker.getStringExtra(Intent.EXTRA_TITLE);
        Uri uri = Uri.parse("content://documents/" + name);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Whatever the app writes to this URI lands in file.
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, file);
        // Any column lookup is answered with name, so reading the display name of the picked
        // document gives the suggested title.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return name; }
            @Override public void close() { }
        });
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        TextView shown = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Saved to " + name, shown.getText().toString());
        return file;
    }

    @Test
    public void exportSelectedAsksStorageThenWritesCsv() throws Exception {
        CounterManager manager = CounterManager.getInstance(RuntimeEnvironment.getApplication());
        Counter laps = new Counter();
        // The comma in the title and in the category name forces CSV quoting.
        laps.setTitle("Laps, pool");
        laps.setCategories(new ArrayList<>(Arrays.asList(manager.addCategory("Swim, run"))));
        manager.addCounter(laps);
        activity = launch();
        act(select("Glasses of water", "Push-ups", "Laps, pool"), R.id.action_export);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        String[] lines = pickDocument().toString().split("\n");
        assertEquals("Name,Value,Increment,Last update,Categories,Has limit,Limit", lines[0]);
        assertTrue(lines[1].startsWith("Glasses of water,0,1,"));
        assertTrue(lines[2].startsWith("Push-ups,0,1,"));
        // Laps was built without setIncrement and exports 0; [^,]* takes the last-update field,
        // and the row must end right after the has-limit value false.
        assertTrue(lines[3], lines[3].matches("\"Laps, pool\",0,0,[^,]*,\"Swim, run\",false"));
        // The header plus one line for each of the three selected counters.
        assertEquals(4, lines.length);
    }

    @Test
    public void pinSelectedAfterPermission() throws Exception {
        activity = launch();
        act(select("Push-ups", "Cups of coffee"), R.id.action_pin);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        idle();
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        for (String title : new String[]{"Push-ups", "Cups of coffee"}) {
            // The notification is looked up by the counter's id, and only the two selected
            // counters become pinned.
            assertTrue(shadowOf(nm).getNotification(counter(title).getId()) != null);
            assertTrue(counter(title).isPinned());
        }
        assertFalse(counter("Glasses of water").isPinned());
    }

    private MenuItem option(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(id);
    }

    private void clickOption(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    @Test
    public void optionsMenuRestartsAllWithUndoExportsAllAndHidesWhenEmpty() throws Exception {
        // Granted before launch, so export-all goes straight to the document picker in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = launch();
        row(activity, "Push-ups").findViewById(R.id.rv_increment).performClick();
        idle();
        clickOption(R.id.action_restart_all);
        assertEquals("0", shown(activity, "Push-ups"));
        undo();
        assertEquals("1", shown(activity, "Push-ups"));
        clickOption(R.id.action_export_all);
        // The header plus the three starting counters.
        assertEquals(4, pickDocument().toString().split("\n").length);
        ActionMode mode = select("Push-ups");
        act(mode, R.id.action_select_all);
        // Deleting every counter empties the list, after which both options are hidden.
        act(mode, R.id.action_delete);
        assertFalse(option(R.id.action_export_all).isVisible());
        assertFalse(option(R.id.action_restart_all).isVisible());
    }

    @Test
    public void dragReordersAndOrderSurvivesRestart() throws Exception {
        activity = launch();
        // Selection mode is entered first, before the row is dragged.
        select("Push-ups");
        RecyclerView list = activity.findViewById(R.id.rv_counters);
        View first = list.getChildAt(0);
        float x = first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // The drop point lies 80% of a row's height below the third row's top, so Push-ups moves
        // from first to last.
        float to = list.getChildAt(2).getTop() + first.getHeight() * 0.8f;
        // While dragging, the list scrolls on every frame: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the clock past the long-press timeout lets the queued long-press check fire on
        // idle and start the drag.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        idle();
        // Ten equal steps from y to the drop point, each followed by 20 ms so the list can scroll
        // and swap rows between moves.
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        // A full second lets the drop animations finish before the titles are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Glasses of water", "Cups of coffee", "Push-ups"), titles());
        ShadowChoreographer.setPaused(false);
        activity.finish();
        // A fresh launch reads the order back from storage, so a match shows the new order was
        // saved.
        activity = launch();
        assertEquals(Arrays.asList("Glasses of water", "Cups of coffee", "Push-ups"), titles());
    }
}
