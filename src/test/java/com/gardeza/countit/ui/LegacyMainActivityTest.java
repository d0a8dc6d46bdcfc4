/*
 * Robolectric tests of MainActivity, with a counter Laps (step 2) and a category Work added before
 * each start. startWithCounter stores both through CounterManager, looks up Laps' id by title,
 * builds the activity and finds Laps' row among the list's bound children. The tests then tap that
 * row's plus, its body and the drawer's category rows, and check both the manager and the views.
 */
package com.gardeza.countit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.gardeza.countit.ui.CategorySideMenuTest.row;
import static com.gardeza.countit.ui.CategorySideMenuTest.texts;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.ui.fragments.SideMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The other-version main screen (ui.MainActivity), started directly. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMainActivityTest {

    private CounterManager manager;
    /**
     * Laps' id as the manager assigned it, found by title after adding.
     */
    private int id;
    private MainActivity activity;
    /**
     * Laps' row view. It stays null if the list did not bind it, which the first test asserts
     * against.
     */
    private View row;

    @Before
    public void startWithCounter() {
        manager = CounterManager.getInstance(RuntimeEnvironment.getApplication());
        Counter counter = new Counter();
        counter.setTitle("Laps");
        counter.setIncrement(2);
        manager.addCounter(counter);
        manager.addCategory("Work");
        // When more than one counter is titled Laps, the loop keeps the id of the last one.
        for (Counter c : manager.getCounters()) {
            if ("Laps".equals(c.getTitle())) id = c.getId();
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle lets the list bind its rows before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_counters);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if ("Laps".contentEquals(title.getText())) row = list.getChildAt(i);
        }
    }

    @Test
    public void listsCountersInDrawerScreenAndPlusRaisesTheCounter() {
        assertNotNull(row);
        assertEquals(SideMenuFragment.class, activity.getSupportFragmentManager()
                .findFragmentById(R.id.fg_side_menu).getClass());
        assertNotNull((DrawerLayout) activity.findViewById(R.id.drawer_layout));

        // One tap adds the step: 0 + 2 = 2, both in the manager and on the row.
        row.findViewById(R.id.rv_increment).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2.0, manager.getCounter(id).getCurrent(), 0);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());

        // a long press asks for the amount; one that is no number changes nothing
        row.findViewById(R.id.rv_increment).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog amount = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_value)).setText(".");
        amount.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2.0, manager.getCounter(id).getCurrent(), 0);
    }

    @Test
    public void rowLongPressStartsSelectionAndLocksThePlus() {
        // A long press on the row body enters action mode for selection and makes the plus
        // unclickable.
        row.findViewById(R.id.rv_content).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isInActionMode());
        assertFalse(row.findViewById(R.id.rv_increment).isClickable());
    }

    @Test
    public void rowTapOpensDetailsAfterRippleAndDeleteResultRemovesCounter() {
        row.findViewById(R.id.rv_content).performClick();
        // Details opens only after the ripple, so 500 ms of main-looper time are run. Plain idle
        // runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(CounterDetailsActivity.class.getName(), started.intent.getComponent().getClassName());

        // The result carries action 2 together with the counter, as a delete result. After idle
        // the manager no longer has the counter.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra(CounterDetailsActivity.RESULT_COUNTER_ACTION, 2)
                .putExtra(CounterDetailsActivity.RESULT_COUNTER, manager.getCounter(id)));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(manager.getCounter(id));
    }

    @Test
    public void categoryDeletedFromTheDrawer() {
        RecyclerView menu = activity.findViewById(R.id.rv_side_menu);
        // Tapping Categories lists Work in the drawer. A long press on Work shows its delete
        // control, and tapping that removes Work from both the manager and the drawer.
        row(menu, "Categories").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(menu, "Work").performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(menu, "Work").findViewById(R.id.rv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.getCategories().isEmpty());
        assertFalse(texts(menu).contains("Work"));
    }
}
