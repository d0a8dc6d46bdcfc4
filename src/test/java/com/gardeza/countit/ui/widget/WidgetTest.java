/*
 * Exercises the list widget end to end. addWidget creates an AppWidgetProviderV2 widget through
 * the shadow AppWidgetManager and builds ListWidgetServiceV2's factory for that widget id. It then
 * feeds the factory's rows into the widget's ListView through a BaseAdapter that applies each
 * RemoteViews. The tests read row texts and colours, click row views, and check CounterManager's
 * stored values and logs, the shadow vibrator and the next started activity. Most tests index the
 * counters at 0 or 1, so the CounterManager singleton must already hold at least two counters when
 * a test starts.
 */
package com.gardeza.countit.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.ui.MainActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private CounterManager manager() {
        // Fetched on each call rather than kept in a field, so every read goes through getInstance
        // for the test application.
        return CounterManager.getInstance(app);
    }

    /** Adds the widget and shows the factory's rows in its list, as the launcher's host does. */
    private ListView addWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget inflates R.layout.app_widget for the provider and returns the new widget
        // id, which the factory Intent and getViewFor both use.
        int id = shadowOf(manager).createWidget(AppWidgetProviderV2.class, R.layout.app_widget);
        Intent intent = new Intent(app, ListWidgetServiceV2.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // create() runs the service's onCreate before onGetViewFactory is asked for the factory.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.buildService(ListWidgetServiceV2.class, intent)
                .create().get().onGetViewFactory(intent);
        factory.onCreate();
        // The factory is loaded here, before the adapter below asks it for a count or rows.
        factory.onDataSetChanged();
        // The adapter set below feeds the factory's rows into the host view's list in the host's
        // place.
        ListView list = shadowOf(manager).getViewFor(id).findViewById(R.id.lv_content);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return factory.getCount(); }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return factory.getItemId(position); }
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = factory.getViewAt(position);
                // FLAG_WIDGET_IS_COLLECTION_CHILD, set by the host on every row
                ReflectionHelpers.callInstanceMethod(row, "addFlags", ClassParameter.from(int.class, 2));
                return row.apply(app, parent);
            }
        });
        list.measure(0, 0);
        // Without measure and layout the ListView creates no children and getChildCount stays 0.
        // The 2000 px height leaves room for every row of a short counter list to become a child.
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted to the main thread before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowVibrator vibrator() throws InterruptedException {
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // Polls at most 200 times at 10 ms, about 2 s, until either a one-shot duration or a
        // pattern has been recorded.
        for (int i = 0; i < 200 && vibrator.getMilliseconds() == 0 && vibrator.getPattern() == null; i++) {
            Thread.sleep(10); // Utils.vibrate runs on its own thread
        }
        return vibrator;
    }

    @Test
    public void factoryGivesOneRowPerCounterWithItsTitleValueAndColour() {
        // The first counter is coloured before the widget is built, so its row is expected to
        // carry a blue ColorDrawable background.
        Counter coloured = manager().getCounters().get(0);
        coloured.setColor(Color.BLUE);
        manager().updateCounter(coloured, false, LogEvent.EventType.EDIT, null, false, false);
        ListView list = addWidget();
        List<Counter> counters = manager().getCounters();
        assertEquals(counters.size(), list.getChildCount());
        for (int i = 0; i < counters.size(); i++) {
            assertEquals(counters.get(i).getTitle(), text(list.getChildAt(i), R.id.tv_title));
            // Every row is expected to show "0", so each stored counter must start at zero.
            assertEquals("0", text(list.getChildAt(i), R.id.tv_value));
        }
        assertEquals(Color.BLUE, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        // empty_view is a sibling of the list in the widget layout and must stay hidden while
        // there are rows.
        assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void plusRaisesTheCounterAsAWidgetEventAndVibrates() throws Exception {
        Counter counter = manager().getCounters().get(1);
        click(addWidget().getChildAt(1).findViewById(R.id.iv_increment));
        // A delta of 0 makes this an exact double comparison: 0 plus one press gives 1.
        assertEquals(1, manager().getCounter(counter.getId()).getCurrent(), 0);
        // The first log returned is expected to be the one this click wrote.
        LogEvent event = manager().getLogs(counter.getId(), null, null).get(0);
        assertEquals(LogEvent.EventType.INCREMENT, event.getEventType());
        assertEquals(LogEvent.EventSource.WIDGET, event.getEventSource());
        // A plain press vibrates for a single 50 ms pulse.
        assertEquals(50, vibrator().getMilliseconds());
    }

    @Test
    public void minusLowersTheCounterBelowZero() {
        Counter counter = manager().getCounters().get(0);
        click(addWidget().getChildAt(0).findViewById(R.id.iv_decrement));
        // There is no floor at zero: 0 minus one press stores -1.
        assertEquals(-1, manager().getCounter(counter.getId()).getCurrent(), 0);
        assertEquals(LogEvent.EventType.DECREMENT, manager().getLogs(counter.getId(), null, null).get(0).getEventType());
    }

    @Test
    public void plusPastTheLimitStoresTheLimitAndVibratesThePattern() throws Exception {
        Counter counter = manager().getCounters().get(0);
        counter.setHasLimit(true);
        counter.setLimit(0.5);
        manager().updateCounter(counter, false, LogEvent.EventType.EDIT, null, false, false);
        // A plus from 0 overshoots the 0.5 limit, so the stored value is expected to be capped at
        // 0.5 and the log flagged as reaching the limit.
        click(addWidget().getChildAt(0).findViewById(R.id.iv_increment));
        assertEquals(0.5, manager().getCounter(counter.getId()).getCurrent(), 0);
        assertTrue(manager().getLogs(counter.getId(), null, null).get(0).isReachedLimit());
        // Vibration pattern with a delay of 0, then 50 ms on, 100 ms off and 100 ms on.
        assertArrayEquals(new long[]{0, 50, 100, 100}, vibrator().getPattern());
    }

    @Test
    public void valueOpensTheApp() {
        click(addWidget().getChildAt(0).findViewById(R.id.tv_value));
        assertEquals(MainActivityV2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutCountersTheEmptyTextShowsAndOpensTheApp() {
        // Removing every counter leaves the factory with no rows, so the empty view should show.
        manager().deleteCounters(manager().getCounters());
        ListView list = addWidget();
        assertEquals(0, list.getCount());
        TextView empty = ((View) list.getParent()).findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(R.string.widget_empty_text), empty.getText().toString());
        // The empty text is clickable as well and opens the same activity as a row's value.
        click(empty);
        assertEquals(MainActivityV2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
