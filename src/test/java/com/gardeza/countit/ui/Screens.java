/*
 * Static helpers that let tests act as a user on Robolectric screens: start the main screen, tap
 * list rows, toolbar items and dialog buttons, and read text back. Each action idles the main
 * looper afterwards, so the work it posts has run before the next assertion. Robolectric does not
 * open the screens a tap would start, so the helper reads the started intent and builds the next
 * activity itself. reset() belongs first, so that AsyncTask work finishes inline with these
 * actions.
 */
package com.gardeza.countit.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gardeza.countit.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Drives the screens as a user reaches them: launcher, list row, menus, dialogs. */
final class Screens {

    /** AsyncTasks run where they are started. */
    static void reset() {
        // Running tasks on the calling thread makes their results visible as soon as the looper
        // idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Runs every task already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivityV2> main() {
        // setup() takes the activity through create, start and resume.
        ActivityController<MainActivityV2> main = Robolectric.buildActivity(MainActivityV2.class).setup();
        idle();
        return main;
    }

    /** Taps a row of the main list and opens the details screen that the tap asks for (main stops). */
    static ActivityController<CounterDetailsActivity> details(ActivityController<MainActivityV2> main, int row) {
        item(main.get().findViewById(R.id.rv_counters), row).findViewById(R.id.rv_content).performClick();
        idle();
        // The tap only records the intent; the details screen is built from it below.
        Intent intent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        // Pausing and stopping main matches what happens when another screen covers it.
        main.pause().stop();
        ActivityController<CounterDetailsActivity> details =
                Robolectric.buildActivity(CounterDetailsActivity.class, intent).setup();
        idle();
        return details;
    }

    static View item(RecyclerView list, int position) {
        // Robolectric has no window pass to lay the list out, so a fixed 480 by 3000 size is
        // forced; without it no view holder is bound and the lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        // A position beyond what fits in the 3000-pixel height has no holder, and this call then
        // fails.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** "text of a text" for each row of a list */
    static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) {
                // Texts are joined by one space, so texts "0" and "Laps" give "0 Laps"; every
                // lookup lays the list out again.
                row.append(row.length() > 0 ? " " : "").append(text(item(list, i), id));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps an item of the toolbar menu. */
    static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static boolean menuShows(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** DialogInterface.BUTTON_POSITIVE, _NEGATIVE or _NEUTRAL of the latest dialog */
    static void button(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Taps an entry of the latest dialog's list. */
    static void pick(int position) {
        // Uses the first ListView found among the dialog's views.
        ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
        // No row view is passed; the position also serves as the item id.
        list.performItemClick(null, position, position);
        idle();
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, the root before its children and children in order; the first
        // match wins, and null means none was found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
