/*
 * Hosts the event list and chart fragments inside a details screen for a counter with two
 * increments. It checks that both fragments reflect the events the screen holds: the list shows
 * one row per event, and the bar chart's values add up to the two increments. AsyncTasks are made
 * to run inline first, so work they start completes without waiting.
 */
package com.gardeza.countit.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.ui.CounterDetailsActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The other-version event fragments, hosted by the details screen as their code expects. */
@RunWith(RobolectricTestRunner.class)
public class LegacyLogEventFragmentsTest {

    @Test
    public void listAndChartsShowTheCountersEvents() {
        // AsyncTasks run inline on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context app = RuntimeEnvironment.getApplication();
        CounterManager manager = CounterManager.getInstance(app);
        Counter counter = new Counter();
        counter.setTitle("Reps");
        manager.addCounter(counter);
        // Found by title rather than by position; stays -1 if missing.
        int id = -1;
        for (Counter c : manager.getCounters()) {
            if ("Reps".equals(c.getTitle())) id = c.getId();
        }
        // Two increments, to 1 and then 2, each logged as an app event.
        manager.updateCounterValue(id, 1, false, LogEvent.EventType.INCREMENT, LogEvent.EventSource.APP);
        manager.updateCounterValue(id, 2, false, LogEvent.EventType.INCREMENT, LogEvent.EventSource.APP);
        CounterDetailsActivity details = Robolectric.buildActivity(CounterDetailsActivity.class,
                CounterDetailsActivity.Companion.newIntent(app, manager.getCounter(id))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RefreshableFragment list = LogEventListFragment.create();
        RefreshableFragment charts = LogEventChartsFragment.create();
        // Both fragments go into the content container, and commitNow creates their views at once
        // so requireView() works below.
        details.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, list).add(android.R.id.content, charts).commitNow();

        int events = details.getEventData().size();
        // At least three events are expected for this counter with two increments.
        assertTrue(events >= 3);
        RecyclerView rows = list.requireView().findViewById(R.id.rv_actions);
        // The list shows exactly one row per event the screen holds.
        assertEquals(events, rows.getAdapter().getItemCount());
        float increments = 0;
        BarChart bars = charts.requireView().findViewById(R.id.clicks_chart);
        // The first data set's values add up to 2, one for each increment.
        for (Entry entry : bars.getData().getDataSetByIndex(0).getYVals()) {
            increments += entry.getVal();
        }
        assertEquals(2f, increments, 0);
    }
}
