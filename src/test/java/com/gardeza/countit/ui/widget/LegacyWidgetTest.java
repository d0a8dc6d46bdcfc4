/*
 * Checks that ListWidgetService's RemoteViewsFactory gives one row per stored counter, and that
 * each row's title view shows that counter's title. The test adds a titled counter and reads the
 * full list back. It then drives the factory through onCreate and onDataSetChanged before it
 * compares the count and the rows in order.
 */
package com.gardeza.countit.ui.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.managers.CounterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The other-version widget list (ui.widget.ListWidgetService). */
@RunWith(RobolectricTestRunner.class)
public class LegacyWidgetTest {

    @Test
    public void factoryGivesARowPerCounter() {
        Context app = RuntimeEnvironment.getApplication();
        // The factory reads through its own CounterManager, so the test does too.
        CounterManager manager = new CounterManager(app);
        Counter counter = new Counter();
        counter.setTitle("Pages");
        manager.addCounter(counter);
        // The list is read after the add, so the expected size includes the new counter along with
        // any already stored.
        List<Counter> counters = manager.getCounters();
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(ListWidgetService.class)
                .onGetViewFactory(new Intent());
        factory.onCreate();
        factory.onDataSetChanged();

        assertEquals(counters.size(), factory.getCount());
        for (int i = 0; i < counters.size(); i++) {
            // apply inflates the RemoteViews into a real View under a throwaway parent, so its
            // title can be read with findViewById.
            View row = factory.getViewAt(i).apply(app, new FrameLayout(app));
            assertEquals(counters.get(i).getTitle(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
    }
}
