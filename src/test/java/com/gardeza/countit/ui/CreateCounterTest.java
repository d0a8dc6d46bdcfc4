/*
 * Robolectric tests of the counter editor, driven through CounterFlow's helpers. Each test opens
 * the create or edit screen, types values with fill and saves. The result is handed back to the
 * screen that started the editor, then the test checks both the visible list and what
 * CounterManager stored. The fixture starts with three counters, Push-ups among them: after a
 * delete two remain, and after a refused save the count is still three. Paid rows are reached by
 * marking products owned with own before the editor opens, then walking each dialog in turn, with
 * idle letting the main looper show it.
 */
package com.gardeza.countit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.R;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.managers.PreferencesManager;
import com.gardeza.iap.v2.StoreDialogFragment;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Creating, editing and deleting a counter, from the launcher's list. */
@RunWith(RobolectricTestRunner.class)
public class CreateCounterTest extends CounterFlow {

    @Test
    public void createdCounterAppearsInList() {
        // fill takes the name, then the starting value, then the step, as the edit test's stored
        // step of 3 shows. The editor must answer RESULT_OK before its result is passed back to
        // the main screen, whose list then shows Laps with value 5.
        ActivityController<CreateCounterActivityV2> create = openCreator();
        fill(create.get(), "Laps", "5", "2");
        save(create.get());
        assertEquals(Activity.RESULT_OK, shadowOf(create.get()).getResultCode());
        back(main, create.get());
        assertEquals("5", valueOf(find(main.get().findViewById(R.id.rv_counters), "Laps")));
    }

    @Test
    public void editFromDetailsChangesCounter() {
        ActivityController<CounterDetailsActivity> details = openDetails("Push-ups");
        shadowOf(details.get()).clickMenuItem(R.id.action_edit);
        // next returns the editor that details started. Opened on an existing counter, the editor
        // shows its current-value row.
        ActivityController<CreateCounterActivityV2> edit = next(details, CreateCounterActivityV2.class);
        assertEquals(View.VISIBLE, edit.get().findViewById(R.id.rv_current_value).getVisibility());
        // Push-ups becomes Squats with value 0 and step 3, and the description switch is turned on
        // before saving.
        fill(edit.get(), "Squats", "0", "3");
        ((CompoundButton) edit.get().findViewById(R.id.sw_request_description)).setChecked(true);
        save(edit.get());
        // Results go back in the order the screens were stacked: editor to details, then details,
        // closed with back, to main.
        back(details, edit.get());
        details.get().onBackPressed();
        back(main, details.get());
        View title = find(main.get().findViewById(R.id.rv_counters), "Squats");
        assertEquals("0", valueOf(title));
        assertNull(find(main.get().findViewById(R.id.rv_counters), "Push-ups"));
        // The edited counter is read back as the first of getCounters, and both its step and its
        // description switch must have been stored.
        Counter saved = CounterManager.getInstance(app).getCounters().get(0);
        assertEquals(3.0, saved.getIncrement(), 0);
        assertTrue(saved.getRequestDescription());
    }

    @Test
    public void deleteFromEditorRemovesCounter() {
        ActivityController<CounterDetailsActivity> details = openDetails("Push-ups");
        shadowOf(details.get()).clickMenuItem(R.id.action_edit);
        ActivityController<CreateCounterActivityV2> edit = next(details, CreateCounterActivityV2.class);
        shadowOf(edit.get()).clickMenuItem(R.id.action_delete);
        // Delete answers with RESULT_DELETE rather than RESULT_OK. Details, on receiving it,
        // finishes itself, so main drops Push-ups and the store keeps two of the three counters.
        assertEquals(CreateCounterActivityV2.RESULT_DELETE, shadowOf(edit.get()).getResultCode());
        back(details, edit.get());
        assertTrue(details.get().isFinishing());
        back(main, details.get());
        assertNull(find(main.get().findViewById(R.id.rv_counters), "Push-ups"));
        assertEquals(2, CounterManager.getInstance(app).getCounters().size());
    }

    @Test
    public void emptyNameIsRefused() {
        CreateCounterActivityV2 create = openCreator().get();
        // A name made only of a space counts as empty: the editor stays open and til_name shows
        // the name error.
        fill(create, " ", "5", "2");
        save(create);
        assertFalse(create.isFinishing());
        assertEquals(create.getString(R.string.counter_save_name_problem),
                ((TextInputLayout) create.findViewById(R.id.til_name)).getError().toString());
    }

    @Test
    public void badNumberIsRefused() {
        CreateCounterActivityV2 create = openCreator().get();
        // A lone minus sign is no number, so the starting-value field gets the error and nothing
        // is stored. The count stays at the fixture's three.
        fill(create, "Laps", "-", "2");
        save(create);
        assertFalse(create.isFinishing());
        assertEquals(create.getString(R.string.counter_save_number_problem),
                ((TextInputLayout) create.findViewById(R.id.til_initial_value)).getError().toString());
        assertEquals(3, CounterManager.getInstance(app).getCounters().size());
    }

    @Test
    public void unpaidRowsOpenTheStore() {
        CreateCounterActivityV2 create = openCreator().get();
        // With nothing owned, the colour row opens StoreDialogFragment, the first fragment of the
        // editor.
        create.findViewById(R.id.unlock_colors).performClick();
        idle();
        assertTrue(create.getSupportFragmentManager().getFragments().get(0) instanceof StoreDialogFragment);
    }

    @Test
    public void paidColourCategoryAndLimitAreSaved() {
        // Owning categories and limits, and adding Sport beforehand, make those rows open their
        // own dialogs.
        own("counter_categories", "counter_limits");
        CounterManager.getInstance(app).addCategory("Sport");
        CreateCounterActivityV2 create = openCreator().get();
        create.findViewById(R.id.unlock_colors).performClick();
        idle();
        // The colour dialog's add button opens an AlertDialog picker, and setBars sets its
        // controls. OK keeps that colour, which must then be both the counter's colour and one of
        // the saved colours.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_add).performClick();
        idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        setBars(picker.getWindow().getDecorView());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        create.findViewById(R.id.unlock_categories).performClick();
        idle();
        // Sport is the only category, so it is the list's first row. Selecting it and pressing OK
        // ties the new counter to Sport.
        AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ListView) categories.findViewById(R.id.lv_categories)).getChildAt(0).performClick();
        categories.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        create.findViewById(R.id.unlock_max_value).performClick();
        idle();
        // A maximum of 10 turns the limit on and stores 10 as the limit.
        AlertDialog max = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) max.findViewById(R.id.et_input)).setText("10");
        max.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fill(create, "Laps", "5", "2");
        save(create);

        // The new counter is the first of getCounters.
        Counter saved = CounterManager.getInstance(app).getCounters().get(0);
        assertEquals(0xFF0A141E, saved.getColor());
        assertTrue(PreferencesManager.getColors(app).contains(0xFF0A141E));
        assertEquals("Sport", CounterManager.getInstance(app).getCounterCategories(saved.getId()).get(0).getName());
        assertTrue(saved.getHasLimit());
        assertEquals(10.0, saved.getLimit(), 0);
    }

    @Test
    public void emptyCategoriesOpenTheManager() {
        own("counter_categories");
        ActivityController<CreateCounterActivityV2> create = openCreator();
        create.get().findViewById(R.id.unlock_categories).performClick();
        idle();
        // With categories owned but none defined, the dialog shows an empty view. Tapping it must
        // start CategoryManagerActivity, which next checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.rv_empty).performClick();
        next(create, CategoryManagerActivity.class);
    }
}
