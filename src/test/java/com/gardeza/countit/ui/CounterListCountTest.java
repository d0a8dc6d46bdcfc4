/*
 * Robolectric tests that count from rows of the main list and check both the text shown and what
 * CounterManager stores. launch starts MainActivityV2 with a launcher intent. row, shown, counter
 * and logs are static lookups that CounterListSelectionTest also imports. add inserts counters
 * through CounterManager before launch, so they are in the list when it first loads. The tests do
 * not create Push-ups, Cups of coffee or Glasses of water themselves, yet expect them in the list
 * at zero on launch.
 */
package com.gardeza.countit.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.managers.PreferencesManager;
import com.gardeza.iap.v2.OwnedProducts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Counting from the main list: +/-, typed amounts, the description prompt, the limit. */
@RunWith(RobolectricTestRunner.class)
public class CounterListCountTest {

    private MainActivityV2 activity;

    /**
     * setup takes the activity through create, start and resume; the idle afterwards lets the list
     * bind its rows.
     */
    static MainActivityV2 launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivityV2 activity = Robolectric.buildActivity(MainActivityV2.class, main).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only rows currently attached to the RecyclerView are scanned, so a title scrolled off screen
     * is reported as missing.
     */
    static View row(MainActivityV2 activity, String title) {
        RecyclerView list = activity.findViewById(R.id.rv_counters);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (title.equals(((TextView) child.findViewById(R.id.tv_title)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static String shown(MainActivityV2 activity, String title) {
        return ((TextView) row(activity, title).findViewById(R.id.tv_value)).getText().toString();
    }

    /**
     * Reads from CounterManager each time, so the value reflects what was stored, not what is
     * shown; the first counter with the title wins.
     */
    static Counter counter(String title) {
        for (Counter c : CounterManager.getInstance(RuntimeEnvironment.getApplication()).getCounters()) {
            if (title.equals(c.getTitle())) return c;
        }
        throw new AssertionError("no counter " + title);
    }

    /**
     * The tests read index 0 as the newest entry: after +, +, - the decrement comes first.
     */
    static List<LogEvent> logs(String title) {
        return CounterManager.getInstance(RuntimeEnvironment.getApplication())
                .getLogs(counter(title).getId(), null, null);
    }

    private void tap(String title, int button) {
        row(activity, title).findViewById(button).performClick();
        idle();
    }

    @Test
    public void plusTwiceMinusOnceCountsAndLogs() {
        activity = launch();
        tap("Push-ups", R.id.rv_increment);
        tap("Push-ups", R.id.rv_increment);
        tap("Push-ups", R.id.rv_decrement);
        // Push-ups starts at 0 with increment 1: 0 + 1 + 1 - 1 = 1, and each tap adds one log.
        assertEquals("1", shown(activity, "Push-ups"));
        assertEquals(1.0, counter("Push-ups").getCurrent(), 0);
        List<LogEvent> logs = logs("Push-ups");
        assertEquals(3, logs.size());
        assertEquals(LogEvent.EventType.DECREMENT, logs.get(0).getEventType());
    }

    /**
     * A limit of 0 or less turns the limit off, so add(..., 0) gives a counter without a limit.
     */
    static void add(String title, double current, double increment, boolean describe, double limit) {
        Counter counter = new Counter();
        counter.setTitle(title);
        counter.setCurrent(current);
        counter.setIncrement(increment);
        counter.setRequestDescription(describe);
        counter.setHasLimit(limit > 0);
        counter.setLimit(limit);
        CounterManager.getInstance(RuntimeEnvironment.getApplication()).addCounter(counter);
    }

    /**
     * Returns the amount dialog so a caller can tell it apart from any dialog it opens in turn.
     */
    private AlertDialog longPress(String title, int button, String amount) {
        row(activity, title).findViewById(button).performLongClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_value)).setText(amount);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    @Test
    public void longPressAppliesTypedAmountDecimalsNeedPremium() {
        activity = launch();
        // Typing 3 takes the value from 0 to 3.
        longPress("Push-ups", R.id.rv_increment, "3");
        assertEquals("3", shown(activity, "Push-ups"));
        // Neither an empty amount nor a lone "-" is a number, so the value stays at 3.
        longPress("Push-ups", R.id.rv_decrement, "");
        longPress("Push-ups", R.id.rv_decrement, "-"); // no number
        assertEquals("3", shown(activity, "Push-ups"));
        AlertDialog decimal = longPress("Push-ups", R.id.rv_increment, "2.5");
        // A decimal amount opens a second dialog instead of counting, leaving 3 and only the log
        // from the first long press.
        Dialog premium = ShadowDialog.getLatestDialog();
        assertTrue(premium != decimal && premium.isShowing());
        assertEquals("3", shown(activity, "Push-ups"));
        assertEquals(3.0, counter("Push-ups").getCurrent(), 0);
        assertEquals(1, logs("Push-ups").size());
        // Owning "counter_limits" is what lets decimals through: 3 - 0.5 = 2.5.
        OwnedProducts.prefs(activity).edit()
                .putStringSet("owned", Collections.singleton("counter_limits")).commit();
        longPress("Push-ups", R.id.rv_decrement, "0.5");
        assertEquals("2.5", shown(activity, "Push-ups"));
    }

    private void answerDescription(int button, String text) {
        // The prompt appears because "Notes" was added with describe set to true.
        tap("Notes", R.id.rv_increment);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_description)).setText(text);
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void descriptionPromptDoneSkipCancel() {
        add("Notes", 0, 1, true, 0);
        activity = launch();
        // Done counts and saves the text, Skip counts without text and Cancel does not count, so
        // the value goes 0, 1, 2, 2.
        answerDescription(AlertDialog.BUTTON_POSITIVE, "after lunch");
        answerDescription(AlertDialog.BUTTON_NEUTRAL, "ignored");
        answerDescription(AlertDialog.BUTTON_NEGATIVE, "ignored");
        List<LogEvent> logs = logs("Notes");
        assertEquals(LogEvent.EventType.INCREMENT, logs.get(0).getEventType());
        assertNull(logs.get(0).getDescription());
        assertEquals("after lunch", logs.get(1).getDescription());
        // Newest first: the skipped increment with no description, then "after lunch", then the
        // CREATE entry logged when add stored the counter.
        assertEquals(LogEvent.EventType.CREATE, logs.get(2).getEventType());
        assertEquals(2.0, counter("Notes").getCurrent(), 0);
    }

    @Test
    public void limitClampsWithToastOrVibration() throws Exception {
        // Starts at 1 with step 5 and limit 2, so one tap would give 6 and is clamped to 2, shown
        // as "2 / 2".
        add("Laps", 1, 5, false, 2);
        PreferencesManager.setPreferenceValue(R.string.settings_vibrate, false, RuntimeEnvironment.getApplication());
        activity = launch();
        tap("Laps", R.id.rv_increment);
        assertEquals("2 / 2", shown(activity, "Laps"));
        assertEquals("Maximum value reached", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("Laps").get(0).isReachedLimit());
        PreferencesManager.setPreferenceValue(R.string.settings_vibrate, true, RuntimeEnvironment.getApplication());
        tap("Laps", R.id.rv_increment);
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        // Polls up to 250 times, 20 ms apart (5 s in all), until the vibrator records a pattern.
        for (int i = 0; i < 250 && shadowOf(vibrator).getPattern() == null; i++) Thread.sleep(20);
        assertArrayEquals(new long[]{0, 50, 100, 100}, shadowOf(vibrator).getPattern());
        assertEquals(2.0, counter("Laps").getCurrent(), 0);
    }

    @Test
    public void reloadsOnActionUpdated() {
        activity = launch();
        Counter cups = counter("Cups of coffee");
        // The value is changed through the manager, not the list; the test relies on the
        // "action_updated" broadcast to make the list show 7.
        CounterManager.getInstance(activity).updateCounterValue(cups.getId(), 7, false,
                LogEvent.EventType.EDIT, LogEvent.EventSource.WIDGET);
        activity.sendBroadcast(new Intent("action_updated"));
        idle();
        assertEquals("7", shown(activity, "Cups of coffee"));
    }

    @Test
    public void rowOpensDetailsAndFabCreatesInShownCategory() {
        activity = launch();
        // The row's content area opens details with the counter under "extra_counter".
        row(activity, "Push-ups").findViewById(R.id.rv_content).performClick();
        idle();
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CounterDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Push-ups", ((Counter) details.getParcelableExtra("extra_counter")).getTitle());
        activity.findViewById(R.id.fab).performClick();
        idle();
        Intent create = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CreateCounterActivityV2.class.getName(), create.getComponent().getClassName());
        // getIntExtra defaults to 0 here, so -1 shows the extra was set by the list.
        assertEquals(-1, create.getIntExtra("EXTRA_CATEGORY", 0));
    }
}
