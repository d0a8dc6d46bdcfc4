/*
 * Robolectric tests of FullScreenActivity for the Push-ups counter (id 3), reached as a user
 * would: the main list, the first row's details, then the details menu's full-screen item. open
 * builds the full-screen activity from the intent that details started. It keeps both the details
 * controller and that intent, so a test can open the screen again from the same details or hand
 * its result back. Counting is driven by buttons, volume keys, long presses with an amount dialog,
 * a broadcast and a pinned notification. Each test checks the shown value and, through events, the
 * log entries written. Screens.reset runs before and after each test so that every test starts
 * from the same state.
 */
package com.gardeza.countit.ui;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.gardeza.countit.ui.Screens.button;
import static com.gardeza.countit.ui.Screens.dialog;
import static com.gardeza.countit.ui.Screens.idle;
import static com.gardeza.countit.ui.Screens.menu;
import static com.gardeza.countit.ui.Screens.menuShows;
import static com.gardeza.countit.ui.Screens.rows;
import static com.gardeza.countit.ui.Screens.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.gardeza.commons.objects.Counter;
import com.gardeza.commons.utils.IntentCreator;
import com.gardeza.countit.R;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.database.LogEvent.EventType;
import com.gardeza.countit.managers.CounterManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private CounterManager counters;
    /**
     * Created on the first open and reused after it, so a second open in one test goes through the
     * same details screen.
     */
    private ActivityController<CounterDetailsActivity> details;
    /**
     * The intent of the latest open, kept to serve as the request when the screen's result is
     * returned to details.
     */
    private Intent fullScreen;

    @Before
    public void useThisDatabase() {
        Screens.reset();
        counters = CounterManager.getInstance(context);
    }

    @After
    public void forgetDatabase() {
        Screens.reset();
    }

    /** Push-ups (the first row of the main list), full screen from its details menu. */
    private FullScreenActivity open() {
        // Only the first open builds main and details. Row 0 of the main list is Push-ups.
        if (details == null) {
            details = Screens.details(Screens.main(), 0);
        }
        menu(details.get(), R.id.action_fullscreen);
        // Robolectric records the start without running it, so the test builds the activity itself
        // from the captured intent.
        fullScreen = shadowOf(details.get()).getNextStartedActivityForResult().intent;
        FullScreenActivity screen = Robolectric.buildActivity(FullScreenActivity.class, fullScreen).setup().get();
        // idle runs the work the new screen posted to the main looper before the test reads it.
        idle();
        return screen;
    }

    private static String value(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.tv_value);
    }

    private static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        idle();
    }

    /** The types of Push-ups' events, sorted (events of one test can share a timestamp). */
    private List<String> events() {
        List<String> types = new ArrayList<>();
        // Reads every log of counter 3, Push-ups, and keeps only the name of each event type.
        for (LogEvent event : counters.getLogs(3, null, null)) {
            types.add(event.getEventType().name());
        }
        Collections.sort(types);
        return types;
    }

    @Test
    public void buttonsCountAndTheDetailsShowItOnReturn() {
        FullScreenActivity screen = open();
        assertEquals("Push-ups", screen.getSupportActionBar().getTitle());
        assertEquals("0", value(screen));
        // Trace: 0 → 1, then +1 → 2 and −1 → 1, then restart → 0, with four events logged.
        click(screen, R.id.bt_increment);
        assertEquals("1", value(screen));
        click(screen, R.id.bt_increment);
        click(screen, R.id.bt_decrement);
        assertEquals("1", value(screen));
        click(screen, R.id.bt_restart);
        assertEquals("0", value(screen));
        assertEquals(asList("DECREMENT", "INCREMENT", "INCREMENT", "RESTART"), events());

        // Back finishes the screen with a result. receiveResult feeds that result to details with
        // the saved intent as the request. Details then lists one row per event: the action text
        // joined with the value after that event.
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
        shadowOf(details.get()).receiveResult(fullScreen, shadowOf(screen).getResultCode(), null);
        idle();
        List<String> rows = rows(details.get().findViewById(R.id.rv_actions), R.id.tv_action, R.id.tv_value);
        Collections.sort(rows);
        assertEquals(asList("Decremented 1", "Incremented 1", "Incremented 2", "Restarted 0"), rows);
    }

    private static void key(Activity screen, int code, long held) {
        // Both events share the down time, and the up event's time is the down time plus held.
        // held therefore decides whether the press reads as short or long.
        long down = SystemClock.uptimeMillis();
        screen.dispatchKeyEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
        screen.dispatchKeyEvent(new KeyEvent(down, down + held, KeyEvent.ACTION_UP, code, 0));
        idle();
    }

    @Test
    public void volumeKeysCountAndAHeldVolumeDownRestarts() {
        FullScreenActivity screen = open();
        // Opening shows the volume-key hint toast once. The count is still one at the end, so the
        // keys add no toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.volume_keys_hint), ShadowToast.getTextOfLatestToast());
        key(screen, KeyEvent.KEYCODE_VOLUME_UP, 0);
        assertEquals("1", value(screen));
        key(screen, KeyEvent.KEYCODE_VOLUME_UP, 0);
        key(screen, KeyEvent.KEYCODE_VOLUME_DOWN, 0);
        assertEquals("1", value(screen));
        // Holding volume down 100 ms past the long-press timeout restarts instead of decrementing:
        // the value goes 1 → 0 and RESTART is logged, not DECREMENT.
        key(screen, KeyEvent.KEYCODE_VOLUME_DOWN, ViewConfiguration.getLongPressTimeout() + 100);
        assertEquals("0", value(screen));
        assertEquals(asList("DECREMENT", "INCREMENT", "INCREMENT", "RESTART"), events());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static void amount(Activity screen, int button, String amount) {
        // A long click, not a click, opens the amount dialog. The amount typed into et_value is
        // applied on OK.
        screen.findViewById(button).performLongClick();
        idle();
        ((EditText) dialog().findViewById(R.id.et_value)).setText(amount);
        button(BUTTON_POSITIVE);
    }

    @Test
    public void longPressAsksForTheAmountAndDecimalsArePremium() {
        FullScreenActivity screen = open();
        // Trace: 0 + 5 → 5, then − 2 → 3. Both "." and "1.5" leave 3, and "1.5" brings up a dialog
        // with the decimals message.
        amount(screen, R.id.bt_increment, "5");
        assertEquals("5", value(screen));
        amount(screen, R.id.bt_decrement, "2");
        assertEquals("3", value(screen));
        amount(screen, R.id.bt_increment, "."); // no number: nothing changes
        assertEquals("3", value(screen));
        amount(screen, R.id.bt_increment, "1.5");
        assertEquals(context.getString(R.string.decimals_message),
                text(dialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals("3", value(screen));
    }

    @Test
    public void counterThatRequestsADescriptionAsksForIt() {
        // requestDescription is turned on for Push-ups in the manager before opening. That update
        // logs EDIT, which is why EDIT appears among the events.
        Counter pushUps = counters.getCounter(3);
        pushUps.setRequestDescription(true);
        counters.updateCounter(pushUps, false, EventType.EDIT, null, false, false);
        FullScreenActivity screen = open();
        // Each click now shows a description dialog. OK stores the typed text and neutral skips
        // it, and the count moves either way: 0 → 1 → 0.
        click(screen, R.id.bt_increment);
        ((EditText) dialog().findViewById(R.id.et_description)).setText("After lunch");
        button(BUTTON_POSITIVE);
        click(screen, R.id.bt_decrement);
        button(BUTTON_NEUTRAL); // skip
        assertEquals("0", value(screen));
        // Only INCREMENT carries a description. DECREMENT's is null because it was skipped, and
        // the EDIT entry's is not checked.
        for (LogEvent event : counters.getLogs(3, null, null)) {
            if (event.getEventType() == EventType.INCREMENT) {
                assertEquals("After lunch", event.getDescription());
            } else if (event.getEventType() == EventType.DECREMENT) {
                assertNull(event.getDescription());
            }
        }
        assertEquals(asList("DECREMENT", "EDIT", "INCREMENT"), events());
    }

    @Test
    public void hiddenButtonsStayHiddenForThatCounter() {
        FullScreenActivity screen = open();
        // The menu item hides the decrement button. After back and a fresh open from the same
        // details it stays hidden, its menu item is unchecked, and increment is still shown.
        menu(screen, R.id.action_show_decrement);
        assertEquals(View.GONE, screen.findViewById(R.id.bt_decrement).getVisibility());
        screen.getOnBackPressedDispatcher().onBackPressed();

        screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.bt_decrement).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_increment).getVisibility());
        assertFalse(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_show_decrement).isChecked());

        // Counter 2, opened straight from newIntent, still shows decrement, so the hidden state
        // belongs to one counter.
        screen = Robolectric.buildActivity(FullScreenActivity.class,
                FullScreenActivity.newIntent(context, counters.getCounter(2))).setup().get();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_decrement).getVisibility());
    }

    @Test
    public void reloadsWhenTheCounterChangesElsewhere() {
        FullScreenActivity screen = open();
        // The value changes in storage as if from a widget. The broadcast then makes the open
        // screen reload and show 7.
        counters.updateCounterValue(3, 7, false, EventType.INCREMENT, LogEvent.EventSource.WIDGET);
        context.sendBroadcast(IntentCreator.createCounterUpdatedIntent(3, 7));
        idle();
        assertEquals("7", value(screen));
    }

    @Test
    public void pinnedFromTheDetailsItOpensFromItsNotification() {
        // POST_NOTIFICATIONS is granted so the pin notification can be posted.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        details = Screens.details(Screens.main(), 0);
        // Pinning marks counter 3 as pinned and hides the pin item from the details menu.
        menu(details.get(), R.id.action_pin);
        assertTrue(counters.getCounter(3).isPinned());
        assertFalse(menuShows(details.get(), R.id.action_pin));

        // The first notification's content intent, read back from its PendingIntent, opens the
        // full-screen screen for Push-ups. That screen counts like one opened from details.
        Notification pinned = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        FullScreenActivity screen = Robolectric.buildActivity(FullScreenActivity.class,
                shadowOf(pinned.contentIntent).getSavedIntent()).setup().get();
        idle();
        assertEquals("0", value(screen));
        click(screen, R.id.bt_increment);
        assertEquals("1", value(screen));
    }
}
