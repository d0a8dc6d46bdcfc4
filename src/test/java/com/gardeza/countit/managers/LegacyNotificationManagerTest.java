package com.gardeza.countit.managers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.os.Looper;

import com.gardeza.commons.objects.Counter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other-version pinned notification (managers.NotificationManager). */
@RunWith(RobolectricTestRunner.class)
public class LegacyNotificationManagerTest {

    @Test
    public void notificationPlusReachesTheCounter() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CounterManager manager = CounterManager.getInstance(app);
        Counter counter = new Counter();
        counter.setTitle("Sets");
        counter.setIncrement(3);
        manager.addCounter(counter);
        for (Counter c : manager.getCounters()) {
            if ("Sets".equals(c.getTitle())) counter = c;
        }

        NotificationManager.showCounterNotification(counter, app);
        Notification shown = shadowOf(app.getSystemService(android.app.NotificationManager.class))
                .getNotification("Sets", counter.getId());
        shown.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3.0, manager.getCounter(counter.getId()).getCurrent(), 0);
    }
}
