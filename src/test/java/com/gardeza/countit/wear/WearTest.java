/*
 * Covers the wear side: WearableService's handling of a message from the watch, Counter's round
 * trip through a wearable DataMap, and the watch screen MainActivity. The service test first
 * checks that the manifest routes the message action and path to WearableService. It then hands
 * the service a MessageEvent carrying a counter id and a value, and checks the stored value, the
 * WEAR log source and the ACTION_UPDATED broadcast. The watch-screen tests run with the "watch"
 * qualifier and pause AsyncTask's executor, so the activity's background load never runs.
 */
package com.gardeza.countit.wear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.wearable.view.GridViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.gardeza.commons.SharedConstants;
import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.ui.activities.MainActivity;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;


@RunWith(RobolectricTestRunner.class)
public class WearTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void counterMessageFromTheWatchSetsTheValue() {
        Intent bind = new Intent("com.google.android.gms.wearable.MESSAGE_RECEIVED",
                Uri.parse("wear://watch" + SharedConstants.WEAR_MESSAGE_PATH)).setPackage(app.getPackageName());
        assertEquals(WearableService.class.getName(),
                app.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo.name);

        // The first stored counter's id, so the message targets a counter that exists.
        int id = CounterManager.getInstance(app).getCounters().get(0).getId();
        DataMap content = new DataMap();
        content.putInt(SharedConstants.EXTRA_COUNTER_ID, id);
        content.putDouble(SharedConstants.EXTRA_COUNTER_CURRENT, 7);
        // onMessageReceived is called directly, so no data-layer connection is involved.
        Robolectric.buildService(WearableService.class, bind).create().get().onMessageReceived(new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return SharedConstants.WEAR_MESSAGE_PATH; }
            // The payload is the DataMap serialised to bytes, so the service has to parse it back
            // to read the id and value.
            public byte[] getData() { return content.toByteArray(); }
            public String getSourceNodeId() { return "watch"; }
        });

        assertEquals(7, CounterManager.getInstance(app).getCounter(id).getCurrent(), 0);
        assertEquals(LogEvent.EventSource.WEAR, CounterManager.getInstance(app).getLogs(id, null, null).get(0).getEventSource());
        // The first broadcast the app sent must be the update notice, carrying the counter id and
        // the new value of 7.
        Intent updated = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(SharedConstants.ACTION_UPDATED, updated.getAction());
        assertEquals(id, updated.getIntExtra(SharedConstants.EXTRA_COUNTER_ID, -1));
        assertEquals(7, updated.getDoubleExtra(SharedConstants.EXTRA_COUNTER_CURRENT, 0), 0);
    }

    @Test
    public void counterComesBackFromItsDataMap() {
        Counter counter = new Counter(4, 0, 2.5, "Laps", 0xFF00FF00, 0.5, 3, true, 10, true, null, 0, 0, null, 0, 0, true);
        DataMap dataMap = new DataMap();
        counter.toDataMap(dataMap);
        // Serialising to bytes and parsing back mirrors the trip a DataMap makes between devices.
        Counter back = new Counter(DataMap.fromByteArray(dataMap.toByteArray()));
        // Equal toString output compares every field toString prints. The id and
        // getRequestDescription are also checked directly.
        assertEquals(counter.toString(), back.toString());
        assertEquals(4, back.getId());
        assertEquals(true, back.getRequestDescription());
    }

    private Counter counter(int id, String title) {
        Counter counter = new Counter();
        counter.setId(id);
        counter.setTitle(title);
        return counter;
    }

    private void touch(View view, int action, float y) {
        // The down time and event time are both now, at x = 100, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    private String pageTitle(GridViewPager pager) {
        return ((TextView) pager.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    @Config(qualifiers = "watch")
    public void watchScreenShowsAPagePerCounterInItsStore() {
        // No Play services here: the data-layer load it starts would wait for ever
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        // The CounterStore singleton's fields are filled directly, with ids 3 and 8 in that order
        // and a counter for each.
        CounterStore store = CounterStore.getInstance(app);
        store.counterIds = new ArrayList<>(Arrays.asList(3, 8));
        store.counters.put(3, counter(3, "Steps"));
        store.counters.put(8, counter(8, "Cups"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ACTION_LIST_UPDATED makes the activity rebuild its pages from the store; idling the main
        // looper delivers the broadcast.
        activity.sendBroadcast(new Intent(SharedConstants.ACTION_LIST_UPDATED));
        shadowOf(Looper.getMainLooper()).idle();

        GridViewPager pager = activity.findViewById(R.id.counters);
        // Row 0, column 0 is the first page, the counter with id 3.
        assertEquals("Steps", pageTitle(pager));
        touch(pager, MotionEvent.ACTION_DOWN, 400);
        // A 350 px upward drag passes the touch slop, so the pager takes the gesture from its
        // children.
        touch(pager, MotionEvent.ACTION_MOVE, 50);
        // With dx 0 and dy -350, well past the swipe distance, GridViewPager moves one row on to
        // the next counter.
        touch(pager, MotionEvent.ACTION_UP, 50);
        assertEquals("Cups", pageTitle(pager));
    }

    @Test
    @Config(qualifiers = "watch")
    public void longPressShowsTheDismissOverlay() {
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View overlay = activity.findViewById(R.id.dismiss_overlay);
        overlay.performClick(); // the intro hint goes on a tap
        assertEquals(View.GONE, overlay.getVisibility());

        touch(activity.findViewById(R.id.counters), MotionEvent.ACTION_DOWN, 100);
        // Advancing the main looper past the long-press timeout, with no move or up after the
        // down, fires the long press that shows the overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }
}
