/*
 * Checks the pinned notification posted by NotificationManager.showCounterNotification against the
 * shared CounterManager and Robolectric's shadow notification service. The setup stores a counter
 * with increment 3 and posts its notification. Each test then either fires the notification's
 * first action or deletes the counter, and inspects what the shadow holds.
 */
package com.gardeza.countit.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.os.Looper;

import com.gardeza.commons.objects.Counter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;

/** The other-version pinned notification (managers.NotificationManager). */
@RunWith(RobolectricTestRunner.class)
public class LegacyNotificationManagerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager shown =
            shadowOf(app.getSystemService(android.app.NotificationManager.class));
    private CounterManager manager;
    private Counter counter = new Counter();

    @Before
    public void pinCounter() {
        manager = CounterManager.getInstance(app);
        counter.setTitle("Sets");
        counter.setIncrement(3);
        manager.addCounter(counter);
        // The counter is looked up again by title after adding, so the id used by the tests comes
        // from the manager's own list, which is the id the notification is posted under.
        for (Counter c : manager.getCounters()) {
            if ("Sets".equals(c.getTitle())) counter = c;
        }
        NotificationManager.showCounterNotification(counter, app);
    }

    @Test
    public void notificationPlusReachesTheCounter() throws Exception {
        Notification notification = shown.getNotification(counter.getId());
        notification.actions[0].actionIntent.send();
        // Sending the PendingIntent only queues its delivery, so the main looper is idled before
        // checking. One press with increment 3 is expected to leave the stored current at 3.0 and
        // the same single notification in place.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3.0, manager.getCounter(counter.getId()).getCurrent(), 0);
        assertEquals(1, shown.size());
    }

    @Test
    public void deletingTheCounterRemovesItsNotification() {
        manager.deleteCounters(Collections.singletonList(counter));
        assertTrue(shown.getAllNotifications().isEmpty());
    }
}
