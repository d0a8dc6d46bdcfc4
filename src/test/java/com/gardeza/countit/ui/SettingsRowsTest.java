/*
 * Checks each settings row end to end. The main screen opens the drawer, the settings screen is
 * reached through its settings entry, rows are tapped, and the main screen is brought back to show
 * the effect. Screens are built by hand from the intents each tap records; the main controller
 * lasts the whole test, while the settings screen is rebuilt each time it is opened. Idling and
 * row-reading helpers come from CategorySideMenuTest. A toggle row flips on each tap, so a test
 * that flips a row twice ends on its starting value.
 */
package com.gardeza.countit.ui;

import static com.gardeza.countit.ui.CategorySideMenuTest.idle;
import static com.gardeza.countit.ui.CategorySideMenuTest.row;
import static com.gardeza.countit.ui.CategorySideMenuTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.managers.CounterManager;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Each settings row, reached from the drawer, and what its reader then does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {
    /**
     * Lives for the whole test and is restarted whenever the settings screen closes.
     */
    private ActivityController<MainActivityV2> main;
    /**
     * Set by each openSettings() call to the newest settings screen.
     */
    private SettingsActivity settings;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivityV2.class).setup();
        idle();
    }

    /** Opens the settings screen from the drawer's settings option. */
    private void openSettings() {
        // The home button opens the drawer, whose settings entry is tapped next.
        shadowOf(main.get()).clickMenuItem(android.R.id.home);
        idle();
        settings = openSettings(main).get();
    }

    /** Taps the settings option of the open drawer; the main screen stops for the settings screen. */
    static ActivityController<SettingsActivity> openSettings(ActivityController<MainActivityV2> main) {
        row(main.get().findViewById(R.id.rv_side_menu), main.get().getString(R.string.settings)).performClick();
        idle();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Fails early if the entry starts any screen other than settings.
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Main is paused and stopped as a covered screen would be, so a later restart() brings it
        // back.
        main.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        idle();
        return settings;
    }

    static View setting(SettingsActivity settings, int title) {
        ViewGroup rows = settings.findViewById(R.id.ll_content);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(settings.getString(title))) return rows.getChildAt(i);
        throw new AssertionError(settings.getString(title));
    }

    /** Taps the rows, then leaves the settings screen for the main screen. */
    private void flip(int... titles) {
        openSettings();
        // Each title is tapped once, in the given order, before a single idle.
        for (int title : titles) setting(settings, title).performClick();
        idle();
        settings.finish();
        // Restarting and resuming main is what makes it read the changed settings.
        main.restart().resume();
        idle();
    }

    private List<String> shownCounters() {
        // Texts come row by row, value then title, e.g. "0", "Push-ups".
        return texts(main.get().findViewById(R.id.rv_counters));
    }

    /** Opens the details screen of the main list's first counter, as a tap on it does. */
    private CounterDetailsActivity openFirstDetails() {
        RecyclerView list = main.get().findViewById(R.id.rv_counters);
        // Index 1 is the first counter's title, the text after its value.
        row(list, shownCounters().get(1)).findViewById(R.id.rv_content).performClick();
        idle();
        // Main is not stopped here; only the recorded intent is used.
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        CounterDetailsActivity details = Robolectric.buildActivity(CounterDetailsActivity.class, intent).setup().get();
        idle();
        return details;
    }

    @Test
    public void sortAlphabeticallyReordersTheList() {
        // The default order is as stored, not alphabetical.
        assertEquals(Arrays.asList("0", "Push-ups", "0", "Glasses of water", "0", "Cups of coffee"), shownCounters());
        flip(R.string.settings_sort_alphabetically);
        assertEquals(Arrays.asList("0", "Cups of coffee", "0", "Glasses of water", "0", "Push-ups"), shownCounters());
    }

    @Test
    public void insertOnTopOffPutsANewCounterLast() {
        // Flipping this row turns insert-on-top off.
        flip(R.string.settings_insert_counters_on_top);
        Counter counter = new Counter();
        counter.setTitle("Apples");
        CounterManager.getInstance(main.get()).addCounter(counter);
        // Pausing and resuming main reloads the list with the new counter.
        main.pause().resume();
        idle();
        List<String> shown = shownCounters();
        assertEquals("Apples", shown.get(shown.size() - 1));
    }

    @Test
    public void keepScreenOnSetsTheWindowFlag() {
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Masking isolates this one flag from the window's other flags.
        assertEquals(0, main.get().getWindow().getAttributes().flags & flag);
        flip(R.string.settings_keep_screen_on);
        assertEquals(flag, main.get().getWindow().getAttributes().flags & flag);
    }

    @Test
    public void vibrateOffStopsVibrationAndShowsTheLimitToast() throws InterruptedException {
        Vibrator vibrator = (Vibrator) main.get().getSystemService(Context.VIBRATOR_SERVICE);
        // The first flip turns vibration off.
        flip(R.string.settings_vibrate);
        RecyclerView list = main.get().findViewById(R.id.rv_counters);
        row(list, "Push-ups").findViewById(R.id.rv_increment).performClick();
        idle();
        assertEquals(0, shadowOf(vibrator).getMilliseconds());

        Counter limited = new Counter();
        limited.setTitle("Limited");
        limited.setIncrement(1);
        limited.setHasLimit(true);
        // With an increment of 1 and a limit set, the first tap below reaches the limit, and the
        // toast still shows with vibration off.
        CounterManager.getInstance(main.get()).addCounter(limited);
        main.pause().resume();
        idle();
        row(list, "Limited").findViewById(R.id.rv_increment).performClick();
        idle();
        assertEquals(main.get().getString(R.string.counter_limit_reached), ShadowToast.getTextOfLatestToast());

        // The second flip turns vibration back on.
        flip(R.string.settings_vibrate);
        row(list, "Push-ups").findViewById(R.id.rv_increment).performClick();
        idle();
        // The vibration runs on a background thread
        for (int i = 0; i < 100 && shadowOf(vibrator).getMilliseconds() == 0; i++) {
            // Polls up to 100 times at 20 ms, about two seconds in all, for the 50 ms vibration.
            Thread.sleep(20);
        }
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void startAtZeroReachesTheDailyChart() {
        // Off before the setting is flipped.
        assertFalse(((LineChart) openFirstDetails().findViewById(R.id.daily_chart)).isStartAtZeroEnabled());
        flip(R.string.settings_start_at_zero);
        assertTrue(((LineChart) openFirstDetails().findViewById(R.id.daily_chart)).isStartAtZeroEnabled());
    }

    @Test
    public void dateFormatShowsInTheEventsList() {
        openSettings();
        setting(settings, R.string.date_format).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView options = Screens.find(dialog.getWindow().getDecorView(), RecyclerView.class);
        // Three formats are offered, and the second is chosen.
        assertEquals(3, options.getAdapter().getItemCount());
        options.getChildAt(1).performClick();
        // Advancing the clock 300 ms lets delayed work posted by the tap run before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isShowing());
        // Matches hh:mm:ss with AM or PM, followed by a two/two/four-digit date.
        String american = "\\d\\d:\\d\\d:\\d\\d [AP]M \\d\\d/\\d\\d/\\d{4}";
        // The row's subtitle shows a sample in the chosen format.
        assertTrue(((TextView) setting(settings, R.string.date_format).findViewById(R.id.tv_subtitle)).getText().toString().matches(american));
        settings.finish();
        main.restart().resume();
        idle();
        // An increment on Push-ups, first in the list, gives its details screen an event to show.
        row(main.get().findViewById(R.id.rv_counters), "Push-ups").findViewById(R.id.rv_increment).performClick();
        idle();

        CounterDetailsActivity details = openFirstDetails();
        boolean shown = false;
        // At least one event row must be in the chosen format; on failure, the message lists every
        // row.
        for (String text : texts(details.findViewById(R.id.rv_actions))) shown |= text.matches(american);
        assertTrue(texts(details.findViewById(R.id.rv_actions)).toString(), shown);
    }

    @Test
    public void manageCategoriesOpensTheManager() {
        openSettings();
        setting(settings, R.string.settings_manage_categories).performClick();
        // Only the started screen's class is checked; the manager itself is not opened.
        assertEquals(CategoryManagerActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyPolicyShowsItsThreeSections() {
        openSettings();
        setting(settings, R.string.settings_privacy_policy).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        idle();
        RecyclerView sections = policy.findViewById(R.id.privacyPolicy);
        // Three title and body pairs, in this order.
        assertEquals(Arrays.asList(
                policy.getString(R.string.privacy_general_title), policy.getString(R.string.privacy_general_body),
                policy.getString(R.string.privacy_firebase_title), policy.getString(R.string.privacy_firebase_body),
                policy.getString(R.string.privacy_admob_title), policy.getString(R.string.privacy_admob_body)),
                texts(sections));
        TextView admob = row(sections, policy.getString(R.string.privacy_admob_title)).findViewById(R.id.tv_body);
        // The last section's body carries at least one URL span.
        assertTrue(admob.getUrls().length > 0);
    }

    @Test
    public void helpOpensTheFeedbackMailOrWarns() {
        openSettings();
        shadowOf(settings).clickMenuItem(R.id.action_help);
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // A send intent typed for mail messages.
        assertEquals("message/rfc822", mail.getType());

        // With activity checks on, no activity resolves the mail intent, so starting it fails and
        // the screen shows a toast instead.
        shadowOf(settings.getApplication()).checkActivities(true);
        shadowOf(settings).clickMenuItem(R.id.action_help);
        assertEquals(settings.getString(R.string.email_not_available), ShadowToast.getTextOfLatestToast());
    }
}
