/*
 * Drives the pinned counter notification end to end on Robolectric. It covers pinning from the
 * main list's action mode or from the details menu, the plus and minus actions, the swipe-away
 * delete intent, reposting at application start, and removal on delete. Helpers find list rows by
 * title, read counters back from CounterManager by title, and idle the main looper after each UI
 * step so queued work and broadcasts run. only() asserts that exactly one notification is posted,
 * and the action tests rely on that to know which notification they are pressing.
 */
package com.gardeza.countit.notifications;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.gardeza.commons.SharedConstants;
import com.gardeza.commons.objects.Category;
import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.Parcels;
import com.gardeza.countit.R;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.ui.CounterDetailsActivity;
import com.gardeza.countit.ui.FullScreenActivity;
import com.gardeza.countit.ui.MainActivityV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pinned counter notification: pinning, its actions, swipe-away, restore and removal. */
@RunWith(RobolectricTestRunner.class)
public class PinnedNotificationTest {
    private Application app;
    private CounterManager cm;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        cm = CounterManager.getInstance(app);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Posted callbacks, PendingIntent deliveries and activity results run only when the main
     * looper is idled, so every step that triggers them is followed by this call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Used wherever one activity's intent or result is handed to another by hand, instead of being
     * delivered by the system.
     */
    private static Intent viaParcel(Intent intent) {
        return Parcels.viaParcel(intent, Intent.CREATOR);
    }

    /**
     * Scans only the RecyclerView children that are currently laid out, matching on the tv_title
     * text, and returns the row's rv_content view, which receives the clicks. A title that is not
     * on screen fails the test with an AssertionError instead of returning null.
     */
    private static View row(Activity main, String title) {
        ViewGroup list = main.findViewById(R.id.rv_counters);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.contentEquals(((TextView) row.findViewById(R.id.tv_title)).getText())) {
                return row.findViewById(R.id.rv_content);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Returns null when no counter has the title, and the deletion test asserts on that null. With
     * duplicate titles, the first one in getCounters order wins.
     */
    private Counter counter(String title) {
        for (Counter c : cm.getCounters()) if (title.equals(c.getTitle())) return c;
        return null;
    }

    /**
     * Fails unless exactly one notification is posted, so callers that fire actions[0] or
     * deleteIntent cannot reach a second or stale notification.
     */
    private Notification only() {
        List<Notification> all = notifications.getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    /** Opens the counter's details from the launcher and pins it from the menu. */
    private CounterDetailsActivity pinFromDetails(MainActivityV2 main, String title) {
        // The permission is granted before the menu click, so pinning posts at once instead of
        // going through the POST_NOTIFICATIONS request that the list flow shows.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        row(main, title).performClick();
        idle();
        // The row click only records a start-for-result intent in the shadow, so the test builds
        // CounterDetailsActivity itself from that intent.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        CounterDetailsActivity details = Robolectric.buildActivity(CounterDetailsActivity.class, viaParcel(started)).setup().get();
        idle();
        shadowOf(details).clickMenuItem(R.id.action_pin);
        idle();
        return details;
    }

    private static MainActivityV2 launch() {
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        idle();
        return main;
    }

    @Test
    public void pinningFromTheListAsksForThePermissionThenPostsTheNotification() {
        MainActivityV2 main = launch();
        row(main, "Push-ups").performLongClick();
        idle();
        row(main, "Push-ups").performClick();
        // The long press opens the action mode whose menu holds action_pin. The mode is read from
        // the private actionMode field by reflection, because the test needs its menu to trigger
        // the item.
        ActionMode mode = ReflectionHelpers.getField(main, "actionMode");
        mode.getMenu().performIdentifierAction(R.id.action_pin, 0);
        idle();
        // Without the permission, pinning posts nothing and requests POST_NOTIFICATIONS instead.
        // Robolectric does not answer permission requests, so the test grants the permission and
        // feeds the result back to the activity itself.
        assertEquals(0, notifications.size());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        Counter pushUps = counter("Push-ups");
        assertTrue(pushUps.isPinned());
        Notification n = only();
        // The posted notification must name a channel that was actually created; otherwise the
        // loop leaves channelExists false.
        boolean channelExists = false;
        for (NotificationChannel channel : notifications.getNotificationChannels()) {
            channelExists |= channel.getId().equals(n.getChannelId());
        }
        assertTrue(channelExists);
        assertEquals("Push-ups", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.action_increment), n.actions[0].title.toString());
        assertEquals(app.getString(R.string.action_decrement), n.actions[1].title.toString());
        // Tapping the body opens FullScreenActivity with the counter parcelled under
        // EXTRA_COUNTER. Comparing ids keeps the check independent of the counter's other fields.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(FullScreenActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(pushUps.getId(), ((Counter) tap.getParcelableExtra("EXTRA_COUNTER")).getId());
    }

    @Test
    public void plusAndMinusOnTheNotificationChangeTheCounterAndSwipingItAwayUnpinsIt() throws Exception {
        pinFromDetails(launch(), "Glasses of water");
        Counter water = counter("Glasses of water");
        assertTrue(water.isPinned());
        // actions[0] is the increment action and actions[1] the decrement, as the titles checked
        // in the first test show. One press is expected to move the count to 1.0, add an INCREMENT
        // log read as index 0, and change the notification text to "1".
        only().actions[0].actionIntent.send();
        idle();
        assertEquals(1.0, counter("Glasses of water").getCurrent(), 0);
        LogEvent last = cm.getLogs(water.getId(), null, null).get(0);
        assertEquals(LogEvent.EventType.INCREMENT, last.getEventType());
        assertEquals("1", only().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The last broadcast sent after the press must be action_updated and carry the new current
        // value.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent updated = sent.get(sent.size() - 1);
        assertEquals("action_updated", updated.getAction());
        assertEquals(1.0, updated.getDoubleExtra(SharedConstants.EXTRA_COUNTER_CURRENT, 0), 0);

        // The decrement action brings the count back from 1.0 to 0.0 and logs a DECREMENT.
        only().actions[1].actionIntent.send();
        idle();
        assertEquals(0.0, counter("Glasses of water").getCurrent(), 0);
        assertEquals(LogEvent.EventType.DECREMENT, cm.getLogs(water.getId(), null, null).get(0).getEventType());

        // deleteIntent is what fires when the user swipes the notification away. The counter must
        // then be stored as unpinned, and the restore test shows that only pinned counters are
        // reposted at start.
        only().deleteIntent.send();
        idle();
        assertFalse(counter("Glasses of water").isPinned());
    }

    @Test
    public void pinnedCountersGetTheirNotificationsBackAtStart() {
        // Setting the pinned flag through the manager posts nothing by itself. Running the
        // application's onCreate again reposts one notification per pinned counter, which gives
        // two here.
        cm.updateCounterPinned(true, counter("Push-ups").getId(), counter("Cups of coffee").getId());
        assertEquals(0, notifications.size());
        app.onCreate();
        assertEquals(2, notifications.size());
        // the pinned ones of a category
        Category sport = cm.addCategory("Sport");
        // Both counters join Sport, but only Push-ups was pinned above, so the filtered query
        // returns a single entry.
        for (String title : new String[]{"Push-ups", "Glasses of water"}) {
            Counter counter = counter(title);
            counter.setCategories(new ArrayList<>(List.of(sport)));
            cm.updateCounter(counter, false, LogEvent.EventType.EDIT, null, true, false);
        }
        List<Counter> pinned = cm.getCounters(sport.getId(), true);
        assertEquals(1, pinned.size());
        assertEquals("Push-ups", pinned.get(0).getTitle());
    }

    @Test
    public void deletingAPinnedCounterRemovesItsNotification() {
        MainActivityV2 main = launch();
        CounterDetailsActivity details = pinFromDetails(main, "Cups of coffee");
        assertEquals(1, notifications.size());
        shadowOf(details).clickMenuItem(R.id.action_delete);
        // Deleting finishes the details screen with a result. The test hands that result to the
        // main activity, which removes both the counter and its notification.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(started, shadowOf(details).getResultCode(), viaParcel(shadowOf(details).getResultIntent()));
        idle();
        assertEquals(null, counter("Cups of coffee"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void plusOnTheNotificationStopsAtTheLimit() throws Exception {
        // The test expects one increment on this stored counter to end at 5.0 and the newest log
        // to be flagged isReachedLimit.
        cm.addCounter(new Counter(0, 0, 4, "Laps", 0, 2, 0, true, 5, false, null, 0, 0, null, 0, 0, false));
        Counter laps = counter("Laps");
        cm.updateCounterPinned(true, laps.getId());
        // onCreate posts the notification for the newly pinned counter, so only() can find it.
        app.onCreate();
        only().actions[0].actionIntent.send();
        idle();
        assertEquals(5.0, counter("Laps").getCurrent(), 0);
        assertTrue(cm.getLogs(laps.getId(), null, null).get(0).isReachedLimit());
    }
}
