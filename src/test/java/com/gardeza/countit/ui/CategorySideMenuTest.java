/*
 * Exercises the categories section of MainActivityV2's navigation drawer, and supplies the static
 * UI helpers that CategoryManagerTest imports. Setup seeds Work and Home with one counter each,
 * opens the drawer through the home button, and clicks the Categories row. Tests then click, long
 * press, drag and type names, and check the stored categories, the action bar title and the
 * counters listed. row forces a measure and layout pass so the RecyclerView's children reflect
 * recent changes before searching. drag feeds a sequence of touch events, advancing the main
 * looper clock between them.
 */
package com.gardeza.countit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gardeza.commons.objects.Category;
import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.managers.CounterManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The drawer's categories: filter, rename, delete, create behind counter_categories, reorder. */
@RunWith(RobolectricTestRunner.class)
public class CategorySideMenuTest {
    /**
     * The controller is kept so a test can leave MainActivityV2 and later restart and resume it.
     */
    private ActivityController<MainActivityV2> main;
    private MainActivityV2 activity;
    private CounterManager cm;
    private RecyclerView menu;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        cm = CounterManager.getInstance(context);
        // addCategory returns the new Category, which is used at once, so Laps is filed under Work
        // and Dishes under Home.
        addCounter(cm, "Laps", cm.addCategory("Work"));
        addCounter(cm, "Dishes", cm.addCategory("Home"));
        main = Robolectric.buildActivity(MainActivityV2.class).setup();
        activity = main.get();
        menu = activity.findViewById(R.id.rv_side_menu);
        // The home item opens the drawer, and the first test asserts that it is open. Clicking
        // Categories then makes the category rows available to row().
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        row("Categories").performClick();
        idle();
    }

    static void addCounter(CounterManager cm, String title, Category category) {
        Counter counter = new Counter();
        counter.setTitle(title);
        counter.setIncrement(1);
        counter.setCategories(new ArrayList<>(Collections.singletonList(category)));
        cm.addCounter(counter);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects texts depth first in child order. A view that is not VISIBLE is skipped together
     * with its whole subtree, and an empty TextView adds nothing. For example, the Work filter's
     * single row yields ["0", "Laps"], with the value before the title.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The list's row showing text, after a layout pass. */
    static View row(RecyclerView list, String text) {
        // Re-measures at the list's current size with EXACTLY specs and lays it out again. This
        // way rows added, removed or reordered since the last frame appear as children, and only
        // those attached rows are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError(text + " not in " + texts(list));
    }

    private View row(String text) {
        return row(menu, text);
    }

    /** Long-presses the row, drags it to below the row target and drops it, as a finger would. */
    static void drag(RecyclerView list, View from, View target) {
        // Frames are held while dragging, so the drag manager's edge-scroll callback does not run.
        ShadowChoreographer.setPaused(true);
        // The touch stays at one third of the row's width, starting 10 px below the row's top
        // edge.
        float x = from.getWidth() / 3f;
        touch(list, MotionEvent.ACTION_DOWN, x, from.getTop() + 10);
        // Holding the touch for 600 ms, longer than the long-press timeout, is what starts the
        // drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The moves go in 8 px steps, 20 ms apart, up to 5 px below the target's bottom edge. For
        // a row whose top is 0 and a target ending at 100, the moves are y = 10, 18, … 98, and the
        // finger lifts at 105.
        int endY = target.getBottom() + 5;
        for (int y = from.getTop() + 10; y <= endY; y += 8) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(list, MotionEvent.ACTION_UP, x, endY);
        // Frames resume and the clock advances a second, so the drop animation and the reorder it
        // triggers can finish.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view, int action, float x, float y) {
        // Each event uses the current uptime as both its down time and its event time. It is
        // recycled after dispatch because obtain takes it from a shared pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void enterName(String name) {
        // Acts on whichever dialog was shown last, so it must follow the action that opened the
        // name dialog. It then idles so the save runs before any checks.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private List<String> categoryNames() {
        List<String> names = new ArrayList<>();
        for (Category category : cm.getCategories()) names.add(category.getName());
        return names;
    }

    private String title() {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    private List<String> shownCounters() {
        return texts(activity.findViewById(R.id.rv_counters));
    }

    private boolean drawerOpen() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The slide settles when the next frame is drawn after its animation time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll applies the settled position of the drawer, so isDrawerOpen reflects the
        // finished slide.
        drawer.computeScroll();
        idle();
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void categoryShowsOnlyItsCounters() {
        // The drawer lists the real categories alongside a "No category" row.
        assertTrue(texts(menu).containsAll(Arrays.asList("Home", "Work", "No category")));
        assertTrue(drawerOpen());
        row("Work").performClick();
        idle();
        assertEquals("Work", title());
        // Choosing Work sets the title and lists only Laps, shown with its value 0. The drawer
        // then closes.
        assertEquals(Arrays.asList("0", "Laps"), shownCounters());
        assertFalse(drawerOpen());

        // "No category" lists counters without any category, such as Push-ups, and leaves out
        // Laps.
        row("No category").performClick();
        idle();
        assertEquals("No category", title());
        assertFalse(shownCounters().contains("Laps"));
        assertTrue(shownCounters().contains("Push-ups"));

        row("All counters").performClick();
        idle();
        assertTrue(shownCounters().containsAll(Arrays.asList("Laps", "Dishes", "Push-ups")));
    }

    @Test
    public void longPressEditRenamesTheOpenCategory() {
        row("Work").performClick();
        idle();
        // The long press reveals the rv_edit and rv_delete buttons on the rows. Because Work is
        // the open category, the title follows the rename to Job.
        row("Work").performLongClick();
        idle();
        row("Work").findViewById(R.id.rv_edit).performClick();
        idle();
        enterName("Job");
        assertEquals(Arrays.asList("Home", "Job"), categoryNames());
        assertTrue(texts(menu).contains("Job"));
        assertEquals("Job", title());
    }

    @Test
    public void longPressDeleteFallsBackToAllCounters() {
        row("Work").performClick();
        idle();
        row("Work").performLongClick();
        idle();
        // Deleting the open category removes it from the store and the drawer, and the screen
        // falls back to All counters, which still holds Laps and Dishes.
        row("Work").findViewById(R.id.rv_delete).performClick();
        idle();
        assertEquals(Collections.singletonList("Home"), categoryNames());
        assertFalse(texts(menu).contains("Work"));
        assertEquals("All counters", title());
        assertTrue(shownCounters().containsAll(Arrays.asList("Laps", "Dishes")));
    }

    @Test
    public void categoryDeletedOnTheManagerScreenLeavesTheOpenGroup() {
        // The category is deleted on the manager screen, which is reached through settings. Each
        // activity is paused, stopped or destroyed in turn before MainActivityV2 is restarted, and
        // MainActivityV2 must then drop Work from its drawer.
        ActivityController<SettingsActivity> settings = SettingsRowsTest.openSettings(main);
        SettingsRowsTest.setting(settings.get(), R.string.settings_manage_categories).performClick();
        idle();
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        settings.pause().stop();
        ActivityController<CategoryManagerActivity> manager = Robolectric.buildActivity(CategoryManagerActivity.class, intent).setup();
        idle();
        row(manager.get().findViewById(R.id.rv_categories), "Work").findViewById(R.id.rv_delete).performClick();
        idle();
        manager.pause().stop().destroy();
        settings.restart().resume();
        idle();
        settings.pause().stop().destroy();
        main.restart().resume();
        idle();
        // The first five drawer texts must no longer include Work.
        assertEquals(Arrays.asList("All counters", "Categories", "Home", "No category", "Premium"), texts(menu).subList(0, 5));
    }

    @Test
    public void createWhilePaidOpensTheNewCategory() {
        // With counter_categories owned, the Categories row's action creates the category, opens
        // it, and shows no counters.
        activity.getSharedPreferences("iap_v2_owned", Context.MODE_PRIVATE).edit()
                .putStringSet("owned", Collections.singleton("counter_categories")).commit();
        row("Categories").findViewById(R.id.action).performClick();
        idle();
        enterName("Gym");
        assertEquals(Arrays.asList("Gym", "Home", "Work"), categoryNames());
        assertEquals("Gym", title());
        assertTrue(shownCounters().isEmpty());
    }

    @Test
    public void createWhileUnpaidLeadsToTheStore() {
        row("Categories").findViewById(R.id.action).performClick();
        idle();
        // When unpaid, the action shows a dialog with categories_message. Its positive button
        // opens the iap_v2_store fragment and adds nothing.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(activity.getString(R.string.categories_message)));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("iap_v2_store") != null);
        assertEquals(Arrays.asList("Home", "Work"), categoryNames());
    }

    @Test
    public void dragReordersCategoriesButNotTheLastRow() {
        // Dragging Home below Work swaps their stored order and their places in the drawer.
        drag(menu, row("Home"), row("Work"));
        assertEquals(Arrays.asList("Work", "Home"), categoryNames());
        List<String> shown = texts(menu);
        assertTrue(shown.indexOf("Work") < shown.indexOf("Home"));

        // Dragging the "No category" row changes nothing: the stored order and every drawer text
        // stay as they were after the first drag.
        drag(menu, row("No category"), row("Categories"));
        assertEquals(Arrays.asList("Work", "Home"), categoryNames());
        assertEquals(shown, texts(menu));
    }

    @Test
    public void noCategoryRowHasNoActionsAndEmptyNamesAreRefused() {
        row("Home").performLongClick();
        idle();
        // After a long press, a real category shows the edit button. The "No category" row has no
        // edit button (GONE), and its delete button is INVISIBLE, so it still takes up space.
        assertEquals(View.VISIBLE, row("Home").findViewById(R.id.rv_edit).getVisibility());
        assertEquals(View.GONE, row("No category").findViewById(R.id.rv_edit).getVisibility());
        assertEquals(View.INVISIBLE, row("No category").findViewById(R.id.rv_delete).getVisibility());

        row("Home").findViewById(R.id.rv_edit).performClick();
        idle();
        // An empty name is rejected with the category_empty_error toast, and both categories keep
        // their names.
        enterName("");
        assertEquals(activity.getString(R.string.category_empty_error), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Home", "Work"), categoryNames());
    }
}
