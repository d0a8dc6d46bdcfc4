/*
 * Robolectric base for tests that walk through the app's screens. Before each test, startApp
 * builds the main activity. openCreator and openDetails click into the next screen. next checks
 * the started intent, stops the opener and builds the opened activity from that same intent. next
 * also records the request in requests, so back can hand the closing screen's result code and
 * intent to its opener and restart it. idle drains the main looper after each step, so posted work
 * has run before anything is asserted.
 */
package com.gardeza.countit.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gardeza.countit.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Set;

/**
 * The app started from its launcher, with the steps a user takes through its screens; each screen
 * is paused and resumed around the one it opens, as Android does.
 */
public abstract class CounterFlow {
    ActivityController<MainActivityV2> main;
    Context app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivityV2.class).setup();
        idle();
    }

    ActivityController<CreateCounterActivityV2> openCreator() {
        main.get().findViewById(R.id.fab).performClick();
        return next(main, CreateCounterActivityV2.class);
    }

    /**
     * find returns the title's TextView itself, so its parent, the row, is what gets clicked; a
     * title with no match makes find return null and the call fails.
     */
    ActivityController<CounterDetailsActivity> openDetails(String title) {
        ((View) find(main.get().findViewById(R.id.rv_counters), title).getParent()).performClick();
        return next(main, CounterDetailsActivity.class);
    }

    /**
     * Keyed by each activity built in next; back looks the closing activity up here, so back only
     * works for activities opened through next.
     */
    private final java.util.Map<Activity, IntentForResult> requests = new java.util.HashMap<>();

    <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) {
        // Runs first so the click's queued start request is recorded before it is read.
        idle();
        IntentForResult request = shadowOf(from.get()).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        // The opener is paused and stopped before the new screen is set up, the order in which the
        // two screens change places.
        from.pause().stop();
        ActivityController<T> opened = Robolectric.buildActivity(type, request.intent).setup();
        requests.put(opened.get(), request);
        idle();
        return opened;
    }

    void back(ActivityController<?> to, Activity from) {
        // The original request intent is passed so receiveResult can match it to the request code
        // the opener started with.
        shadowOf(to.get()).receiveResult(requests.get(from).intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        to.restart().resume();
        idle();
    }

    /**
     * Replaces the whole "owned" set rather than adding to it; Set.of throws on a duplicate or
     * null product.
     */
    void own(String... products) {
        app.getSharedPreferences("iap_v2_owned", Context.MODE_PRIVATE).edit()
                .putStringSet("owned", Set.of(products)).commit();
    }

    static void fill(Activity a, String name, String initial, String step) {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_initial_value)).setText(initial);
        ((EditText) a.findViewById(R.id.et_increment_value)).setText(step);
    }

    static void save(Activity a) {
        a.findViewById(R.id.fab_action).performClick();
        idle();
    }

    /**
     * Assumes the title and tv_value sit under the same parent, as in one list row.
     */
    static String valueOf(View title) {
        return ((TextView) ((View) title.getParent()).findViewById(R.id.tv_value)).getText().toString();
    }

    /**
     * Depth-first, parent before children; returns the first TextView whose whole text equals
     * text, or null if none does.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Sets the colour picker's red, green and blue bars to 10, 20 and 30. */
    static void setBars(View v) {
        if (v instanceof SeekBar) {
            // "R" gives index 0 and progress 10, "G" gives 1 and 20, "B" gives 2 and 30; a null
            // description becomes "null", which is not found.
            int index = "RGB".indexOf(String.valueOf(v.getContentDescription()));
            if (index >= 0) {
                ((SeekBar) v).setProgress(10 * (index + 1));
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            setBars(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Runs every task queued on the main looper, including ones posted by the tasks it runs.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
