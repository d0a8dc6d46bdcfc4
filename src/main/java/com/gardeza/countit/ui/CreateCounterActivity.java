/*
 * Screen for creating a new counter, or for editing the one passed in the launching intent's
 * "extra_counter" extra. onCreate decides between the two modes, then setUIComponents fills the
 * fields and wires the premium-gated rows (categories, colors, recurrence, maximum value) to
 * dialogs. Those dialogs write their results into activity state: mPickedCategories, mLatestColor,
 * mEventRecurrence with mEventAction, and the max-value subtitle text, which doubles as the stored
 * limit. The floating action button runs saveCounter, which validates the form, builds or updates
 * a Counter from that state and persists it through CounterManager, unless decimals are used
 * without the "counter_limits" product.
 */
package com.gardeza.countit.ui;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codetroopers.betterpickers.recurrencepicker.EventRecurrence;
import com.google.android.material.textfield.TextInputLayout;
import com.gardeza.commons.Log;
import com.gardeza.commons.objects.Category;
import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.ActivityUtils;
import com.gardeza.countit.R;
import com.gardeza.countit.automation.Action;
import com.gardeza.countit.config.constants.Constants;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.managers.PreferencesManager;
import com.gardeza.countit.ui.adapters.CategoriesPickerAdapter;
import com.gardeza.countit.ui.adapters.ColorsAdapter;
import com.gardeza.countit.ui.components.GridSpinner;
import com.gardeza.countit.ui.components.RecurrenceViewGroup;
import com.gardeza.countit.ui.components.RippleView;
import com.gardeza.countit.util.CategoryComparator;
import com.gardeza.countit.util.Utils;
import com.gardeza.iap.v2.InAppPurchaseModule;
import com.gardeza.iap.v2.view.PremiumLayout;
import com.gardeza.iap.v2.viewmodel.ProductStateViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateCounterActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Bundle key under which the picked categories survive activity recreation.
     */
    private static final String EXTRA_CATEGORIES = "EXTRA_CATEGORIES";
    /**
     * Request code for CategoryManagerActivity; onActivityResult matches it to refresh the
     * category picker.
     */
    private static final int REQUEST_MANAGER_CATEGORIES = 4;

    /**
     * Shared comparator that updateCategoriesSpinner uses to sort the picked categories in place
     * before joining their names.
     */
    private static final CategoryComparator CATEGORY_COMPARATOR = new CategoryComparator();

    /**
     * Tracks ownership of the "counter_limits" product; saveCounter checks hasProductNow() to
     * decide whether decimal values may be saved.
     */
    private final ProductStateViewModel limitsAndDecimalsViewModel = InAppPurchaseModule.createProductViewModel("counter_limits");

    private EditText mCounterName;
    private EditText mCounterInitial;
    private EditText mCounterCurrent;
    private EditText mCounterIncrement;

    private GridSpinner mSpColor;

    private SwitchCompat switchMaxValue;
    private TextView maxValueSubtitle;

    private SwitchCompat switchRequestDescription;

    private TextView tvRecurrenceValue;

    private TextView categoriesValue;

    private CategoriesPickerAdapter mCategoriesAdapter;
    /**
     * Null or empty means no category; updateCategoriesSpinner shows the "none" label for both
     * cases, and saveCounter passes the list as is to the counter.
     */
    private ArrayList<Category> mPickedCategories;

    private ColorsAdapter mAdapter;
    /**
     * Color that will be saved. It is seeded from the edited counter or white, then replaced by
     * spinner selections and by colors added through the picker dialog.
     */
    private int mLatestColor;
    private ColorPickerDialog mColorDialog;
    /**
     * Counter under edit, or null when creating. It decides whether the delete menu appears,
     * whether the current-value row is shown and which branch saveCounter takes.
     */
    private Counter mEditer;

    /**
     * Parsed recurrence rule. This and mEventAction are both null when no recurrence is set;
     * saveCounter stores the rule's toString() and the action's ordinal, or 0.
     */
    private EventRecurrence mEventRecurrence;
    private Action mEventAction;
    private TextInputLayout tilCurrentValue;
    private TextInputLayout tilIncrementBy;
    private TextInputLayout tilStartAt;
    private TextInputLayout tilName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_counter);
        afterSetContentView();

        // Is this a counter edit?
        if (getIntent().hasExtra("extra_counter")) {
            // Must be assigned before setUIComponents runs, because that method branches on
            // mEditer to prefill the form.
            mEditer = (Counter) getIntent().getSerializableExtra("extra_counter");
        } else {
            mEditer = null;
        }
        setUIComponents();
        setActionBar();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so a restored list replaces the categories that setUIComponents
        // loaded from the database or the intent.
        if (savedInstanceState.containsKey(EXTRA_CATEGORIES)) {
            mPickedCategories = (ArrayList<Category>) savedInstanceState.getSerializable(EXTRA_CATEGORIES);
            updateCategoriesSpinner();
        }
        // Only the subtitle text is restored here; saveCounter later parses that text as the
        // limit.
        if (savedInstanceState.containsKey("max_value")) {
            maxValueSubtitle.setText(savedInstanceState.getString("max_value"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPickedCategories != null) {
            outState.putSerializable(EXTRA_CATEGORIES, mPickedCategories);
        }
        // Written on every save of state, even when it holds the "none" label, so the restore
        // branch above always finds the key.
        outState.putString("max_value", maxValueSubtitle.getText().toString());
    }

    private void setUIComponents() {
        // Each PremiumLayout gets a product id: its unlock click opens the store for that product,
        // and its normal click opens the feature itself. The color row is gated by the same
        // "counter_categories" product as categories.
        PremiumLayout categoriesLayout = findViewById(R.id.unlock_categories);
        categoriesLayout.setProductId("counter_categories");
        categoriesLayout.setUnlockClickListener(v -> InAppPurchaseModule.showStoreDialog(getSupportFragmentManager(), "counter_categories"));
        categoriesLayout.setOnClickListener(v -> showCategoryDialog());

        PremiumLayout colorsLayout = findViewById(R.id.unlock_colors);
        colorsLayout.setProductId("counter_categories");
        colorsLayout.setUnlockClickListener(v -> InAppPurchaseModule.showStoreDialog(getSupportFragmentManager(), "counter_categories"));
        colorsLayout.setOnClickListener(v -> mSpColor.performClick());

        PremiumLayout recurrenceLayout = findViewById(R.id.unlock_recurrence);
        recurrenceLayout.setProductId("counter_recurrent");
        recurrenceLayout.setUnlockClickListener(v -> InAppPurchaseModule.showStoreDialog(getSupportFragmentManager(), "counter_recurrent"));
        recurrenceLayout.setOnClickListener(v -> showRecurrenceDialog());

        PremiumLayout maxValueLayout = findViewById(R.id.unlock_max_value);
        maxValueLayout.setProductId("counter_limits");
        maxValueLayout.setUnlockClickListener(v -> InAppPurchaseModule.showStoreDialog(getSupportFragmentManager(), "counter_limits"));
        // Acts as a toggle. When the limit is on, a tap turns it off and resets the subtitle to
        // "none"; when it is off, the dialog decides the switch state.
        maxValueLayout.setOnClickListener(v -> {
            if (switchMaxValue.isChecked()) {
                maxValueSubtitle.setText(R.string.counter_max_value_none);
                switchMaxValue.setChecked(false);
            } else {
                showMaximumValueDialog();
            }
        });

        mCounterName = findViewById(R.id.et_name);
        mCounterInitial = findViewById(R.id.et_initial_value);
        mCounterCurrent = findViewById(R.id.et_current_value);
        mCounterIncrement = findViewById(R.id.et_increment_value);

        mSpColor = findViewById(R.id.sp_colors);

        switchMaxValue = findViewById(R.id.sw_max_value);
        maxValueSubtitle = findViewById(R.id.tv_max_limit_subtitle);

        switchRequestDescription = findViewById(R.id.sw_request_description);

        tvRecurrenceValue = findViewById(R.id.tv_recurrence_value);

        categoriesValue = findViewById(R.id.tv_category_value);
        findViewById(R.id.fab_action).setOnClickListener(this);
        tilCurrentValue = findViewById(R.id.til_current_value);
        tilIncrementBy = findViewById(R.id.til_increment_value);
        tilStartAt = findViewById(R.id.til_initial_value);
        tilName = findViewById(R.id.til_name);

        // Set the counter's values if edit
        if (mEditer != null) {
            // Categories for an existing counter come from CounterManager by the counter's id, not
            // from the serialized counter.
            mPickedCategories = CounterManager.getInstance(this).getCounterCategories(mEditer.getId());
            mCounterName.setText(mEditer.getTitle());
            mCounterInitial.setText(Utils.INSTANCE.formatNumberToEditText(mEditer.getInitial()));
            mCounterCurrent.setText(Utils.INSTANCE.formatNumberToEditText(mEditer.getCurrent()));
            mCounterIncrement.setText(Utils.INSTANCE.formatNumberToEditText(mEditer.getIncrement()));
            // The current-value row is revealed only when editing; in create mode the new
            // counter's current value is taken from the initial value.
            findViewById(R.id.rv_current_value).setVisibility(View.VISIBLE);
            // Color
            mLatestColor = mEditer.getColor() == 0 || mEditer.getColor() == Color.WHITE ? Color.WHITE : mEditer.getColor();
            // Maximum
            if (mEditer.getHasLimit()) {
                maxValueSubtitle.setText(Utils.INSTANCE.formatNumberToEditText(mEditer.getLimit()));
            } else {
                maxValueSubtitle.setText(R.string.counter_max_value_none);
            }
            switchMaxValue.setChecked(mEditer.getHasLimit());
            // Description
            switchRequestDescription.setChecked(mEditer.getRequestDescription());
            // Event recurrence
            updateEventRecurrence(mEditer.getRecurrence(), Action.valueAt(mEditer.getRecurrenceAction()));
        } else {
            mLatestColor = ContextCompat.getColor(this, R.color.white);
            maxValueSubtitle.setText(R.string.counter_max_value_none);
            // A category can be preselected through "extra_category". The default -1 and
            // Constants.NO_CATEGORY both leave mPickedCategories null.
            int category = getIntent().getIntExtra("extra_category", -1);
            if (category != -1 && category != Constants.NO_CATEGORY) {
                mPickedCategories = new ArrayList<>();
                mPickedCategories.add(CounterManager.getInstance(this).getCategory(getIntent().getIntExtra("extra_category",
                        -1)));
            }

            // Null clears both recurrence fields and shows the "none" label.
            updateEventRecurrence(null, null);
        }

        // To get focus on this view instead of the first edit text that
        // automatically is called when created
        findViewById(R.id.focus_catcher).requestFocus();

        // Update category spinner
        updateCategoriesSpinner();

        // Colors
        mSpColor.setClickable(false);
        // Adapter built from the color list kept in preferences; the initial selection is the
        // position of mLatestColor in that list.
        mSpColor.setAdapter(mAdapter = new ColorsAdapter(PreferencesManager.getColors(this)));
        mSpColor.setOnItemSelectedListener(this);
        // onClick handles the R.id.bt_add view id by opening the color picker.
        mSpColor.setOnAddListener(this);
        mSpColor.setSelection(mAdapter.indexOf(mLatestColor));

        tvRecurrenceValue.setOnClickListener(this);
        // Consumes every direct touch on the spinner, so it opens only through the colors
        // PremiumLayout, which calls performClick.
        mSpColor.setOnTouchListener((v, event) -> {
            return true;
        });
    }

    /**
     * Shows the action bar with a close icon as the home button and no title;
     * onOptionsItemSelected finishes the screen for any item.
     */
    private void setActionBar() {
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        getSupportActionBar().setTitle(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete action exists only in edit mode.
        if (mEditer != null) {
            getMenuInflater().inflate(R.menu.edit_counter_activity_actions, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(this, "fetched=" + item.getItemId());
        // Every item, home included, finishes the screen; only delete sets RESULT_DELETE, a
        // constant taken from CreateCounterActivityV2.
        if (item.getItemId() == R.id.action_delete) {
            setResult(CreateCounterActivityV2.RESULT_DELETE);
        }
        finish();
        overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_discard);
        return true;
    }

    @Override
    public boolean applyElevation() {
        // Gives the collapsing toolbar 10dp of elevation, converted to pixels for this screen's
        // density.
        ViewCompat.setElevation(findViewById(R.id.collapsing_toolbar), Utils.convertDpToPixel(10f, this));
        return false;
    }

    private void saveCounter() {
        // Every field is validated before returning, so all error messages appear at once rather
        // than one per tap.
        boolean inputProblem = false;
        // Validate name
        String inputName = mCounterName.getText().toString();
        if (TextUtils.isEmpty(inputName)) {
            inputProblem = true;
            tilName.setError(getString(R.string.counter_save_name_problem));
        } else {
            tilName.setError(null);
        }

        double initial = 0;
        try {
            // Double.parseDouble throws NumberFormatException on empty or non-numeric text, so ""
            // or "1,5" set the error, while "1.5" gives 1.5. The same pattern applies to the
            // current and increment fields.
            initial = Double.parseDouble(mCounterInitial.getText().toString());
            tilStartAt.setError(null);
        } catch (NumberFormatException e) {
            tilStartAt.setError(getString(R.string.counter_save_number_problem));
            inputProblem = true;
        }
        double current = 0;
        try {
            current = Double.parseDouble(mCounterCurrent.getText().toString());
            tilCurrentValue.setError(null);
        } catch (NumberFormatException e) {
            tilCurrentValue.setError(getString(R.string.counter_save_number_problem));
            inputProblem = true;
        }
        double increment = 0;
        try {
            increment = Double.parseDouble(mCounterIncrement.getText().toString());
            tilIncrementBy.setError(null);
        } catch (NumberFormatException e) {
            tilIncrementBy.setError(getString(R.string.counter_save_number_problem));
            inputProblem = true;
        }
        // Show warnings and stop
        if (inputProblem) {
            return;
        }

        // Maximum
        String maxLimit = maxValueSubtitle.getText().toString();

        // Becomes true only after the counter is persisted; the early return and the decimals
        // dialog both leave the screen open.
        boolean closeActivity = false;
        if (mEditer == null) {
            Counter newClicker = new Counter();
            newClicker.setInitial(initial);
            // A new counter starts at its initial value; the current-value field is hidden in
            // create mode and is used here only in the decimal check.
            newClicker.setCurrent(initial);
            newClicker.setIncrement(increment);
            newClicker.setTitle(inputName);
            newClicker.setColor(mLatestColor);
            // The limit applies only when the subtitle is non-empty and the switch is on. The
            // subtitle is then parsed, so "100" gives 100, while the "none" label fails to parse
            // and yields 0.
            newClicker.setHasLimit(!TextUtils.isEmpty(maxLimit) && switchMaxValue.isChecked());
            try {
                newClicker.setLimit(Double.parseDouble(maxLimit));
            } catch (NumberFormatException e) {
                newClicker.setLimit(0d);
            }
            // Description
            newClicker.setRequestDescription(switchRequestDescription.isChecked());
            // Categories
            newClicker.setCategories(mPickedCategories);
            // Event recurrence
            newClicker.setRecurrence(mEventRecurrence != null ? mEventRecurrence.toString() : null);
            // The recurrence action is persisted as its enum ordinal, with 0 when no recurrence is
            // set.
            newClicker.setRecurrenceAction(mEventAction == null ? 0 : mEventAction.ordinal());

            // Check in app purchase
            if (!limitsAndDecimalsViewModel.hasProductNow() && (Utils.INSTANCE.isDecimal(initial) || Utils.INSTANCE.isDecimal(current) || Utils.INSTANCE.isDecimal(increment))) {
                // Without the "counter_limits" product, a fractional initial, current or increment
                // value (for example 0.5) opens the purchase prompt, and nothing is saved.
                showDecimalsDialog();
            } else {
                // The toast text depends on the insert-counters-on-top preference, telling the
                // user where the new counter will appear.
                CounterManager.getInstance(getApplicationContext()).addCounter(newClicker);
                // Show toast
                Toast.makeText(getApplicationContext(), PreferencesManager.getPreferenceValue(
                        R.string.settings_insert_counters_on_top, getApplicationContext()) ? R.string.counter_save_success : R
                        .string.counter_save_success_on_bottom, Toast.LENGTH_SHORT).show();
                // Exit activity
                closeActivity = true;
            }
        } else {
            // The edited counter is changed in place before the purchase check; only the
            // updateCounter call below persists it.
            mEditer.setInitial(initial);
            // Unlike creation, editing takes the current value from its own field.
            mEditer.setCurrent(current);
            mEditer.setIncrement(increment);
            mEditer.setTitle(inputName);
            mEditer.setColor(mLatestColor);
            mEditer.setHasLimit(!TextUtils.isEmpty(maxLimit) && switchMaxValue.isChecked());
            try {
                mEditer.setLimit(Double.parseDouble(maxLimit));
            } catch (NumberFormatException e) {
                mEditer.setLimit(0d);
            }
            // Description
            mEditer.setRequestDescription(switchRequestDescription.isChecked());
            // Categories
            mEditer.setCategories(mPickedCategories);

            // Event recurrence
            String lastRecurrence = mEditer.getRecurrence();
            // lastRecurrence was read before this overwrite, so the comparison below sees both the
            // old and the new rule string.
            mEditer.setRecurrence(mEventRecurrence != null ? mEventRecurrence.toString() : null);
            mEditer.setRecurrenceAction(mEventAction == null ? 0 : mEventAction.ordinal());

            // Check in app purchase
            if (!limitsAndDecimalsViewModel.hasProductNow() && (Utils.INSTANCE.isDecimal(initial) || Utils.INSTANCE.isDecimal(current) || Utils.INSTANCE.isDecimal
                    (increment))) {
                showDecimalsDialog();
            } else {
                // TextUtils.equals treats two nulls as equal, so a counter that still has no
                // recurrence reports false here.
                boolean recurrenceChanged = !TextUtils.equals(lastRecurrence, mEditer.getRecurrence());
                CounterManager.getInstance(getApplicationContext()).updateCounter(mEditer, false, LogEvent.EventType.EDIT, null, true,
                        recurrenceChanged);
                // Show toast
                Toast.makeText(getApplicationContext(), R.string.counter_update_success, Toast.LENGTH_SHORT).show();
                // Exit activity
                closeActivity = true;
            }

        }

        // RESULT_OK tells the caller that a counter was added or updated.
        if (closeActivity) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_side_left_out);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back press finishes the screen through super, then plays the same discard animation
        // as the close button.
        overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_discard);
    }

    @Override
    public void onItemSelected(AdapterView<?> spinner, View v, int position, long id) {
        // Spinner positions map to color ints in ColorsAdapter; the selected one becomes the color
        // to save.
        mLatestColor = mAdapter.getItem(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_add) {
            // The picker starts from the current color with the alpha slider hidden, so the chosen
            // colors carry no transparency choice.
            mColorDialog = new ColorPickerDialog(this, mLatestColor);
            mColorDialog.setAlphaSliderVisible(false);
            mColorDialog.setButton(ColorPickerDialog.BUTTON_POSITIVE, getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int newColor = mColorDialog.getColor();
                            // If color already exists on spinner, don't add it, process it
                            int posAux = mAdapter.indexOf(newColor);
                            // -1 means the color is not in the adapter. It is then appended,
                            // selected at the position add returns and stored in preferences; an
                            // existing color is just selected.
                            if (posAux == -1) {
                                // Add new color
                                mLatestColor = newColor;
                                posAux = mAdapter.add(mLatestColor);
                                mSpColor.setSelection(posAux);
                                // Add preference
                                PreferencesManager.addColor(mLatestColor, getApplicationContext());
                            } else {
                                mSpColor.setSelection(posAux);
                            }

                            dialog.dismiss();
                        }
                    });
            // Cancel reselects the position of mLatestColor, which still holds the color from
            // before the dialog opened.
            mColorDialog.setButton(ColorPickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Put the spinner where it was
                    mSpColor.setSelection(mAdapter.indexOf(mLatestColor));
                    dialog.dismiss();
                }
            });
            mColorDialog.show();
        } else if (v.getId() == R.id.fab_action) {
            // The widget update runs after saveCounter whether or not the save succeeded.
            saveCounter();
            ActivityUtils.updateWidget(getApplicationContext());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mCategoriesAdapter is non-null only once the category dialog has been shown, which is
        // the only place that starts the manager for this request code.
        if (requestCode == REQUEST_MANAGER_CATEGORIES && mCategoriesAdapter != null) {
            // Update categories
            List<Category> updatedList = CounterManager.getInstance(this).getCategories();
            mCategoriesAdapter.updateData(updatedList);
            // Check if needed to update counter categories
            if (mPickedCategories != null && mPickedCategories.size() > 0) {
                // Drops picks whose category no longer exists, using Category.contains equality.
                // With [A, B, C] and B deleted, index 1 is removed, C shifts to index 1 and i--
                // makes the loop check index 1 again.
                for (int i = 0; i < mPickedCategories.size(); i++) {
                    // If categories do not contain this item
                    if (!updatedList.contains(mPickedCategories.get(i))) {
                        mPickedCategories.remove(i);
                        // Decrease so the index is the same after the remove
                        i--;
                    }
                }
                // The label is refreshed only when there were picks to check.
                updateCategoriesSpinner();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancel, the negative button and an empty input all turn the switch off and leave the
     * subtitle text unchanged. autoDismiss(false) means each button callback has to dismiss the
     * dialog itself.
     */
    private void showMaximumValueDialog() {
        // Show maximum value dialog
        new MaterialDialog.Builder(this).title(R.string.counter_max_value_title).customView
                (R.layout.dialog_maximum_value, false)
                .cancelable(true).cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                switchMaxValue.setChecked(false);
            }
        }).positiveText(R.string.save).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                EditText input = dialog.findViewById(R.id.et_input);
                if (TextUtils.isEmpty(input.getText())) {
                    switchMaxValue.setChecked(false);
                } else {
                    // The raw input becomes the subtitle; saveCounter parses it later, and text
                    // that fails to parse gives a limit of 0.
                    maxValueSubtitle.setText(input.getText());
                    switchMaxValue.setChecked(true);
                }
                dialog.dismiss();
            }
        }).autoDismiss(false).negativeText(R.string.cancel).onNegative(new
                                                                               MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                switchMaxValue.setChecked(false);
            }
        }).show();
    }


    /**
     * Sorts mPickedCategories in place and joins the names with ", ", so two categories show as
     * "X, Y"; null or empty shows the "none" string.
     */
    private void updateCategoriesSpinner() {
        StringBuilder text = new StringBuilder();
        if (mPickedCategories == null || mPickedCategories.size() == 0) {
            categoriesValue.setText(R.string.category_none);
        } else {
            Collections.sort(mPickedCategories, CATEGORY_COMPARATOR);
            for (int i = 0; i < mPickedCategories.size(); i++) {
                text.append(mPickedCategories.get(i).getName());
                if (i != mPickedCategories.size() - 1) {
                    text.append(", ");
                }
            }
            categoriesValue.setText(text.toString());
        }
    }

    /**
     * The positive button opens the store for "counter_limits", the product whose absence
     * triggered this dialog in saveCounter.
     */
    private void showDecimalsDialog() {
        new MaterialDialog.Builder(this).title(R.string.premium_dialog_title).content(R.string.decimals_message).cancelable(true)
                .positiveText(R.string.ok).negativeText(R.string.cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                InAppPurchaseModule
                        .showStoreDialog(getSupportFragmentManager(), "counter_limits");
            }
        }).show();
    }

    /**
     * autoDismiss(false) keeps the dialog open after the Manage button, so when
     * CategoryManagerActivity returns, onActivityResult refreshes this same adapter. The empty
     * view offers the same route when no categories exist.
     */
    private void showCategoryDialog() {
        View view = new MaterialDialog.Builder(this).title(R.string.counter_category_title).customView(R.layout.dialog_categories, false)
                .cancelable(true).positiveText(R.string.done).negativeText(R.string.cancel).neutralText(R.string.manage).autoDismiss(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Replaces the picked list with the adapter's checked categories;
                        // cancelling keeps the previous picks.
                        mPickedCategories = mCategoriesAdapter.getCheckedCategories();
                        updateCategoriesSpinner();
                        dialog.dismiss();
                    }
                }).onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startActivityForResult(CategoryManagerActivity.Companion.newIntent(getApplicationContext()), REQUEST_MANAGER_CATEGORIES);
                        overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out);
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                }).show().getCustomView();

        ListView list = view.findViewById(R.id.lv_categories);
        RippleView emptyView = view.findViewById(R.id.rv_empty);
        emptyView.setOnRippleListener(new RippleView.OnRippleListener() {
            @Override
            public void onLongClick(RippleView rippleView) {
                // None
            }

            @Override
            public void onComplete(RippleView rippleView) {
                startActivityForResult(CategoryManagerActivity.Companion.newIntent(getApplicationContext()), REQUEST_MANAGER_CATEGORIES);
                overridePendingTransition(R.anim.slide_side_right_in, R.anim.slide_side_right_out);
            }
        });
        // A new adapter is made each time the dialog opens, seeded with all stored categories and
        // the current picks so those start checked.
        mCategoriesAdapter = new CategoriesPickerAdapter(
                CounterManager.getInstance(getApplicationContext()).getCategories(),
                mPickedCategories);
        list.setAdapter(mCategoriesAdapter);
        list.setEmptyView(emptyView);
    }

    /**
     * Central setter for both recurrence fields and their label. A null or empty rule clears
     * everything; otherwise the rule string is parsed into an EventRecurrence and described with
     * Utils.toPrettyString.
     */
    private void updateEventRecurrence(String recurrenceValue, Action action) {
        Log.d(this, "updateEventRecurrence " + recurrenceValue + " action " + action);
        if (TextUtils.isEmpty(recurrenceValue)) {
            mEventRecurrence = null;
            mEventAction = null;
            tvRecurrenceValue.setText(R.string.recurrence_none);
        } else {
            mEventRecurrence = new EventRecurrence();
            mEventRecurrence.parse(recurrenceValue);

            mEventAction = action;

            tvRecurrenceValue.setText(Utils.INSTANCE.toPrettyString(mEventRecurrence, mEventAction, this));
        }
    }

    /**
     * The custom view is seeded with the current rule and action. Only the Done button applies its
     * result through updateEventRecurrence; cancelling leaves the state as it was.
     */
    private void showRecurrenceDialog() {
        RecurrenceViewGroup customView = new RecurrenceViewGroup(this, null);
        customView.setValues(mEventRecurrence, mEventAction);
        new MaterialDialog.Builder(this).title(R.string.recurrence_input_title).customView(customView, false).cancelable(
                true).positiveText(R.string.done).negativeText(R.string.cancel).autoDismiss(true).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                Log.d(this, "onRecurrenceSet " + customView.getRecurrenceRule() + "," + customView.getRecurrenceAction());
                updateEventRecurrence(customView.getRecurrenceRule(), customView.getRecurrenceAction());
            }
        }).show();
    }

    @Override
    public String getActivityName() {
        // Fixed name that this screen reports through BaseActivity's getActivityName hook.
        return "CreateCounterActivity";
    }

    @Override
    public boolean isApplyInset() {
        // Returns true for BaseActivity's isApplyInset hook.
        return true;
    }

}
