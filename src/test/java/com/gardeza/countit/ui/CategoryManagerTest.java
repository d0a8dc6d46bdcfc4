/*
 * Tests the category manager screen, opened through CategoryManagerContract, on a store seeded
 * with the categories Work and Home. Tapping a row renames it through a name dialog, the delete
 * button removes a category, dragging reorders them, and the add button is gated on the
 * counter_categories entry in the iap_v2_owned preferences. Each test checks both the manager's
 * stored categories and the texts shown in the list, and most also check the result code the
 * screen sets. The UI helpers are shared from CategorySideMenuTest.
 */
package com.gardeza.countit.ui;

import static com.gardeza.countit.ui.CategorySideMenuTest.drag;
import static com.gardeza.countit.ui.CategorySideMenuTest.enterName;
import static com.gardeza.countit.ui.CategorySideMenuTest.idle;
import static com.gardeza.countit.ui.CategorySideMenuTest.row;
import static com.gardeza.countit.ui.CategorySideMenuTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.gardeza.commons.objects.Category;
import com.gardeza.countit.R;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.ui.contracts.CategoryManagerContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/** The category manager screen: rename, delete, reorder, add behind counter_categories. */
@RunWith(RobolectricTestRunner.class)
public class CategoryManagerTest {
    private CategoryManagerActivity activity;
    private CounterManager cm;
    private RecyclerView list;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        cm = CounterManager.getInstance(context);
        cm.addCategory("Work");
        // Work is added before Home, yet both the store and the list return Home first in these
        // tests.
        cm.addCategory("Home");
        // Opened as the create-counter screen opens it
        activity = Robolectric.buildActivity(CategoryManagerActivity.class,
                new CategoryManagerContract().createIntent(context, Unit.INSTANCE)).setup().get();
        idle();
        list = activity.findViewById(R.id.rv_categories);
    }

    private List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (Category category : cm.getCategories()) names.add(category.getName());
        return names;
    }

    /**
     * The shadow reports the last result code the activity set, which is RESULT_CANCELED when none
     * was set, as the locked-add test expects.
     */
    private int result() {
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void tapRenames() {
        assertEquals(Arrays.asList("Home", "Work"), texts(list));
        row(list, "Home").performClick();
        idle();
        // enterName fills the dialog opened by the row tap and confirms it. The new name must then
        // appear both in the store and in the list, and the screen reports RESULT_OK.
        enterName("House");
        assertEquals(Arrays.asList("House", "Work"), categoryNames());
        assertEquals(Arrays.asList("House", "Work"), texts(list));
        assertEquals(Activity.RESULT_OK, result());
    }

    @Test
    public void deleteButtonDeletes() {
        row(list, "Work").findViewById(R.id.rv_delete).performClick();
        idle();
        assertEquals(Collections.singletonList("Home"), categoryNames());
        assertEquals(Collections.singletonList("Home"), texts(list));
        assertEquals(Activity.RESULT_OK, result());
    }

    @Test
    public void dragReorders() {
        // Dragging Home below Work swaps the two, and the new order is checked in the store as
        // well as on screen.
        drag(list, row(list, "Home"), row(list, "Work"));
        assertEquals(Arrays.asList("Work", "Home"), categoryNames());
        assertEquals(Arrays.asList("Work", "Home"), texts(list));
    }

    @Test
    public void addWhileUnpaidIsLockedAndLeadsToTheStore() {
        // Without the owned entry the screen shows an Unlock label, and the add button opens the
        // store fragment tagged iap_v2_store instead of a name dialog. Nothing is added and the
        // result stays canceled.
        assertTrue(texts(activity.findViewById(R.id.fg_category_manager)).contains("Unlock"));
        activity.findViewById(R.id.fab_action).performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("iap_v2_store"));
        assertEquals(Arrays.asList("Home", "Work"), categoryNames());
        assertEquals(Activity.RESULT_CANCELED, result());
    }

    @Test
    public void addWhilePaid() {
        // commit writes the preference synchronously. After idling, the test expects the screen to
        // have dropped the Unlock label before the add button is tried.
        activity.getSharedPreferences("iap_v2_owned", Context.MODE_PRIVATE).edit()
                .putStringSet("owned", Collections.singleton("counter_categories")).commit();
        idle();
        assertFalse(texts(activity.findViewById(R.id.fg_category_manager)).contains("Unlock"));
        activity.findViewById(R.id.fab_action).performClick();
        idle();
        enterName("Gym");
        // The new category Gym is listed ahead of Home and Work.
        assertEquals(Arrays.asList("Gym", "Home", "Work"), texts(list));
        assertEquals(Activity.RESULT_OK, result());

        // A name of spaces only is refused
        activity.findViewById(R.id.fab_action).performClick();
        idle();
        // A name made only of spaces is rejected with the category_empty_error toast, and the
        // count stays at three.
        enterName("   ");
        assertEquals(activity.getString(R.string.category_empty_error), ShadowToast.getTextOfLatestToast());
        assertEquals(3, cm.getCategories().size());
    }
}
