/*
 * Lets the user create a counter, or edit the one passed in the launch intent, from a single form
 * of name, numbers, color, categories, maximum limit, recurrence and description prompt. onCreate
 * attaches the binding, then setupUiComponents fills the form from the edited counter or from
 * defaults and wires the premium-gated rows, and setupActionBar styles the toolbar. The color,
 * category, maximum-value and recurrence dialogs write into shared fields (latestColor,
 * pickedCategories, eventRecurrence, eventAction) and into the limit subtitle view, and
 * saveCounter reads them back later. saveCounter validates the text fields, fills a Counter,
 * blocks decimal values unless the "counter_limits" product is owned, persists through
 * CounterManager and finishes with RESULT_OK.
 */
package com.gardeza.countit.ui

import afzkl.development.colorpickerview.dialog.ColorPickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import androidx.annotation.StringRes
import com.codetroopers.betterpickers.recurrencepicker.EventRecurrence
import com.google.android.material.textfield.TextInputLayout
import com.gardeza.commons.objects.Category
import com.gardeza.commons.objects.Counter
import com.gardeza.countit.ActivityUtils
import com.gardeza.countit.R
import com.gardeza.countit.automation.Action
import com.gardeza.countit.config.constants.Constants
import com.gardeza.countit.database.LogEvent
import com.gardeza.countit.databinding.ActivityCreateCounterBinding
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.managers.PreferencesManager
import com.gardeza.countit.ui.adapters.CategoriesPickerAdapter
import com.gardeza.countit.ui.adapters.ColorsAdapter
import com.gardeza.countit.ui.components.RecurrenceViewGroup
import com.gardeza.countit.ui.contracts.CategoryManagerContract
import com.gardeza.countit.util.CategoryComparator
import com.gardeza.countit.util.Utils
import com.gardeza.countit.util.getBaseMaterialDialog
import com.gardeza.countit.util.getParcelableOptionalCompat
import com.gardeza.iap.v2.InAppPurchaseModule
import com.gardeza.iap.v2.view.PremiumLayout
import com.gardeza.iap.v2.viewmodel.ProductStateViewModel
import android.widget.Toast
import androidx.core.content.ContextCompat
import timber.log.Timber
import java.util.Collections

/**
 * One screen serves both modes: a non-null counter extra means edit mode, and its absence means
 * create mode.
 */
class CreateCounterActivityV2 : BaseActivityV2() {

    /**
     * Created anew each time the category dialog opens and kept here so the category manager
     * result can refresh it. It stays null until the dialog has been opened once.
     */
    private var categoriesAdapter: CategoriesPickerAdapter? = null

    /**
     * When the category manager returns, this reloads all categories into the open picker and
     * drops picked categories that no longer exist, using Category equality through contains. It
     * does nothing if the category dialog was never opened.
     */
    private val categoryManagerLauncher =
        registerForActivityResult(CategoryManagerContract()) {
            if (categoriesAdapter != null) {
                val categories = CounterManager.getInstance(this@CreateCounterActivityV2).getCategories()
                categoriesAdapter!!.updateData(categories)
                if (pickedCategories.isNotEmpty()) {
                    // Index loop where i is decremented after a removal so the element shifted
                    // into slot i is checked next. Example: picked [A, B, C] with B deleted: at
                    // i=1 B is removed, i drops to 0 and then rises to 1, so C, now at index 1, is
                    // checked.
                    var i = 0
                    while (i < pickedCategories.size) {
                        if (!categories.contains(pickedCategories[i])) {
                            pickedCategories.removeAt(i)
                            i--
                        }
                        i++
                    }
                    updateCategoriesSpinner()
                }
            }
        }

    override fun getActivityName(): String {
        return "CreateCounterActivity"
    }

    private val binding: ActivityCreateCounterBinding by lazy {
        ActivityCreateCounterBinding.inflate(layoutInflater)
    }
    private val colorsAdapter: ColorsAdapter by lazy {
        ColorsAdapter(PreferencesManager.getColors(applicationContext))
    }
    /**
     * -1 when the extra is absent, which matches the default in newIntent.
     */
    private val categoryId: Int by lazy {
        intent.getIntExtra(EXTRA_CATEGORY, -1)
    }
    /**
     * Null puts the screen in create mode. A non-null value is the counter being edited.
     */
    private val counter: Counter? by lazy {
        intent.getParcelableOptionalCompat(EXTRA_COUNTER, Counter::class.java)
    }
    /**
     * Same object as counter, so saveCounter writes the form values directly onto the instance
     * taken from the intent.
     */
    private val editCounter: Counter? by lazy { counter }

    private var pickedCategories: MutableList<Category> = ArrayList()
    /**
     * Color stored on save. setupUiComponents replaces it before the spinner is set up, and the
     * spinner selection and the color dialog update it afterwards.
     */
    private var latestColor = Color.WHITE
    /**
     * eventRecurrence and eventAction are always set or cleared together by updateEventRecurrence.
     */
    private var eventRecurrence: EventRecurrence? = null
    private var eventAction: Action? = null

    /**
     * Its hasProductNow result decides in saveCounter whether initial, current and increment may
     * hold decimal values.
     */
    private val limitsAndDecimalsViewModel: ProductStateViewModel =
        InAppPurchaseModule.createProductViewModel("counter_limits")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupUiComponents()
        setupActionBar()
        Timber.d("onCreate category=$categoryId")
    }

    /**
     * Binds a premium row to a product id. The unlock callback opens the store dialog for that id,
     * and an ordinary click runs onClick.
     */
    private fun setup(layout: PremiumLayout, productId: String, onClick: () -> Unit) {
        layout.setProductId(productId)
        layout.setUnlockClickListener {
            InAppPurchaseModule.showStoreDialog(supportFragmentManager, productId)
        }
        layout.setOnClickListener {
            onClick()
        }
    }

    /**
     * Wires the premium rows and the save button, fills the form for edit or create mode, and only
     * then sets up the color spinner, because the spinner's initial selection depends on
     * latestColor.
     */
    private fun setupUiComponents() {
        binding.run {
            setup(
                unlockCategories,
                "counter_categories"
            ) {
                showCategoryDialog()
            }
            setup(
                unlockColors,
                "counter_categories"
            ) {
                spColors.performClick()
            }
            setup(
                unlockRecurrence,
                "counter_recurrent"
            ) {
                showRecurrenceDialog()
            }
            setup(
                unlockMaxValue,
                "counter_limits"
            ) {
                // Acts as a toggle. If a limit is on, it resets the subtitle to the "none" text
                // and turns the switch off; otherwise the dialog decides the switch state.
                if (swMaxValue.isChecked) {
                    tvMaxLimitSubtitle.setText(R.string.counter_max_value_none)
                    swMaxValue.isChecked = false
                } else {
                    showMaximumValueDialog()
                }
            }
            // updateWidget runs after every save attempt, including one that returned early
            // because validation failed.
            fabAction.setOnClickListener {
                saveCounter()
                ActivityUtils.updateWidget(applicationContext)
            }

            // In edit mode the picked categories are loaded from CounterManager by counter id, not
            // from the counter's own categories field.
            if (editCounter != null) {
                pickedCategories =
                    CounterManager.getInstance(applicationContext)
                        .getCounterCategories(editCounter!!.id)
                etName.setText(editCounter!!.title)
                etInitialValue.setText(Utils.formatNumberToEditText(editCounter!!.initial))
                etCurrentValue.setText(Utils.formatNumberToEditText(editCounter!!.current))
                etIncrementValue.setText(Utils.formatNumberToEditText(editCounter!!.increment))
                // The current value row is shown only when editing. When creating, saveCounter
                // sets current equal to initial.
                rvCurrentValue.visibility = View.VISIBLE
                // A stored color of 0 or Color.WHITE falls back to the R.color.white resource. Any
                // other value is kept as it is.
                latestColor = editCounter!!.color.takeUnless { it == 0 || it == Color.WHITE }
                    ?: ContextCompat.getColor(applicationContext, R.color.white)
                tvMaxLimitSubtitle.text =
                    if (editCounter!!.hasLimit) Utils.formatNumberToEditText(editCounter!!.limit) else getString(
                        R.string.counter_max_value_none
                    )
                swMaxValue.isChecked = editCounter!!.hasLimit
                swRequestDescription.isChecked = editCounter!!.requestDescription
                updateEventRecurrence(
                    editCounter!!.recurrence,
                    Action.valueAt(editCounter!!.recurrenceAction)
                )
            } else {
                latestColor = ContextCompat.getColor(applicationContext, R.color.white)
                tvMaxLimitSubtitle.setText(R.string.counter_max_value_none)
                // Preselects the category given in the intent unless it is -1 or
                // Constants.NO_CATEGORY.
                if (categoryId != -1 && categoryId != Constants.NO_CATEGORY) {
                    pickedCategories = mutableListOf(
                        CounterManager.getInstance(applicationContext)
                            .getCategory(categoryId)
                    )
                }
                updateEventRecurrence(null, null)
            }

            // Moves initial focus to focusCatcher instead of a text field.
            focusCatcher.requestFocus()
            updateCategoriesSpinner()
            spColors.run {
                // Direct taps on the spinner are turned off here. The unlockColors row opens it
                // through performClick instead.
                isClickable = false
                adapter = colorsAdapter
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long,
                    ) {
                        // Every selection, whether made by the user or by setSelection, updates
                        // latestColor.
                        latestColor = colorsAdapter.getItem(position)
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {}
                }
                // The spinner's add action opens the free color picker.
                setOnAddListener {
                    showColorDialog()
                }
                setSelection(colorsAdapter.indexOf(latestColor))
            }

            tvRecurrenceValue.setOnClickListener {
                showRecurrenceDialog()
            }
        }
    }

    private fun setupActionBar() {
        binding.toolbar.run {
            setSupportActionBar(this)
            supportActionBar?.apply {
                show()
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
                title = null
            }
        }
    }

    /**
     * On OK, an existing color is only selected, and latestColor then follows through
     * onItemSelected. A new color is appended to the adapter, saved to preferences and selected.
     * Cancel reselects latestColor so the spinner returns to the last applied color.
     */
    private fun showColorDialog() {
        val colorPickerDialog = ColorPickerDialog(this, latestColor)
        colorPickerDialog.setAlphaSliderVisible(false)
        colorPickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok)) { dialog, _ ->
            val color = colorPickerDialog.getColor()
            var position = colorsAdapter.indexOf(color)
            if (position == -1) {
                latestColor = color
                position = colorsAdapter.add(latestColor)
                PreferencesManager.addColor(latestColor, applicationContext)
            }
            binding.spColors.setSelection(position)
            dialog.dismiss()
        }
        colorPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)) { dialog, which ->
            binding.spColors.setSelection(colorsAdapter.indexOf(latestColor))
            dialog.dismiss()
        }
        colorPickerDialog.show()
    }

    /**
     * autoDismiss is false, so each button dismisses the dialog itself. Empty input turns the
     * switch off and leaves the subtitle as it was. Non-empty input is stored as raw text in the
     * subtitle and is parsed only in saveCounter.
     */
    private fun showMaximumValueDialog() {
        getBaseMaterialDialog()
            .title(R.string.counter_max_value_title)
            .customView(R.layout.dialog_maximum_value, false)
            .cancelable(true)
            .autoDismiss(false)
            .cancelListener {
                // Dismissing by back press or an outside tap also turns the limit off.
                binding.swMaxValue.isChecked = false
            }
            .positiveText(R.string.save)
            .onPositive { dialog, _ ->
                val etInput = dialog.findViewById<EditText>(R.id.et_input)
                if (etInput.length() == 0) {
                    binding.swMaxValue.isChecked = false
                } else {
                    binding.tvMaxLimitSubtitle.text = etInput.text
                    binding.swMaxValue.isChecked = true
                }
                dialog.dismiss()
            }
            .negativeText(R.string.cancel)
            .onNegative { dialog, _ ->
                binding.swMaxValue.isChecked = false
                dialog.dismiss()
            }
            .show()
    }

    private fun updateCategoriesSpinner() {
        binding.tvCategoryValue.text = if (pickedCategories.isEmpty()) {
            getString(R.string.category_none)
        } else {
            // Sorts pickedCategories in place, so the list order changes as a side effect before
            // the names are joined, for example "Home, Work".
            Collections.sort(pickedCategories, CATEGORY_COMPARATOR)
            pickedCategories.joinToString(", ") { it.name }
        }
    }

    /**
     * Shown by saveCounter when the product is not owned and a value is decimal. OK opens the
     * store for "counter_limits".
     */
    private fun showDecimalsDialog() {
        getBaseMaterialDialog()
            .title(R.string.premium_dialog_title)
            .content(R.string.decimals_message)
            .cancelable(true)
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .onPositive { _, _ ->
                InAppPurchaseModule.showStoreDialog(
                    supportFragmentManager,
                    "counter_limits"
                )
            }
            .show()
    }

    /**
     * A null or blank rule clears both recurrence fields and shows the "none" text. Otherwise the
     * rule is parsed into a new EventRecurrence, whose toString is what saveCounter stores.
     */
    private fun updateEventRecurrence(rule: String?, action: Action?) {
        Timber.d("updateEventRecurrence $rule action $action")
        if (rule != null && !rule.isBlank()) {
            val recurrence = EventRecurrence()
            recurrence.parse(rule)
            eventRecurrence = recurrence
            eventAction = action
            binding.tvRecurrenceValue.text =
                Utils.toPrettyString(eventRecurrence, eventAction, this@CreateCounterActivityV2)
        } else {
            eventRecurrence = null
            eventAction = null
            binding.tvRecurrenceValue.setText(R.string.recurrence_none)
        }
    }

    /**
     * Each opening builds a fresh adapter seeded with pickedCategories. Done replaces
     * pickedCategories with the checked ones, and Cancel discards the changes. Manage launches the
     * category manager while this dialog stays open (autoDismiss false), so the launcher callback
     * can refresh this adapter.
     */
    private fun showCategoryDialog() {
        categoriesAdapter = CategoriesPickerAdapter(
            CounterManager.getInstance(applicationContext).getCategories(),
            pickedCategories
        )
        val customView = getBaseMaterialDialog()
            .title(R.string.counter_category_title)
            .customView(R.layout.dialog_categories, false)
            .cancelable(true)
            .positiveText(R.string.done)
            .negativeText(R.string.cancel)
            .neutralText(R.string.manage)
            .autoDismiss(false)
            .onPositive { dialog, _ ->
                pickedCategories = categoriesAdapter!!.getCheckedCategories()
                updateCategoriesSpinner()
                dialog.dismiss()
            }
            .onNeutral { _, _ ->
                categoryManagerLauncher.launch(Unit)
                overridePendingTransition(
                    R.anim.slide_side_right_in,
                    R.anim.slide_side_right_out
                )
            }
            .onNegative { dialog, _ ->
                dialog.dismiss()
            }
            .show()
            .customView!!
        // Tapping the empty view, shown when no categories exist, also opens the category manager.
        val listView = customView.findViewById<ListView>(R.id.lv_categories)!!
        val emptyView = customView.findViewById<View>(R.id.rv_empty)!!
        emptyView.setOnClickListener {
            categoryManagerLauncher.launch(Unit)
            overridePendingTransition(
                R.anim.slide_side_right_in,
                R.anim.slide_side_right_out
            )
        }
        listView.adapter = categoriesAdapter
        listView.emptyView = emptyView
    }

    private fun showRecurrenceDialog() {
        // The view group is seeded with the current rule and action. Done passes its values to
        // updateEventRecurrence, and Cancel leaves both fields unchanged.
        val group = RecurrenceViewGroup(this, null)
        group.setValues(eventRecurrence, eventAction)
        getBaseMaterialDialog()
            .title(R.string.recurrence_input_title)
            .customView(group, false)
            .cancelable(true)
            .positiveText(R.string.done)
            .negativeText(R.string.cancel)
            .autoDismiss(true)
            .onPositive { _, _ ->
                Timber.d("onRecurrenceSet ${group.getRecurrenceRule()},${group.getRecurrenceAction()}")
                updateEventRecurrence(group.getRecurrenceRule(), group.getRecurrenceAction())
            }
            .show()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey(SAVED_CATEGORIES)) {
            updateCategoriesSpinner()
        }
        // Restores the limit subtitle text written under SAVED_MAX_VALUE by onSaveInstanceState.
        if (savedInstanceState.containsKey(SAVED_MAX_VALUE)) {
            binding.tvMaxLimitSubtitle.text = savedInstanceState.getString(SAVED_MAX_VALUE)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (pickedCategories.isNotEmpty()) {
            // picked categories are not written to the saved state
        }
        // Saves the subtitle text rather than a number, because saveCounter parses the limit from
        // that text.
        outState.putString(SAVED_MAX_VALUE, binding.tvMaxLimitSubtitle.text.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The delete action is offered only in edit mode.
        if (editCounter != null) {
            menuInflater.inflate(R.menu.edit_counter_activity_actions, menu)
            return super.onCreateOptionsMenu(menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Every item, including home/up, finishes the screen. Only action_delete sets RESULT_DELETE;
     * any other item leaves the result unset.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Timber.d("Item clicked id=${item.itemId}")
        if (item.itemId == R.id.action_delete) {
            setResult(RESULT_DELETE)
        }
        finish()
        overridePendingTransition(
            R.anim.slide_side_left_in,
            R.anim.slide_discard
        )
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_side_left_in, R.anim.slide_discard)
    }

    /**
     * Returns null and shows the error on the field's layout when parsing fails, and clears the
     * error on success. Example: "" or "1,5" throws NumberFormatException, while "1.5" gives 1.5.
     */
    private fun extractDouble(textView: EditText, errorView: TextInputLayout, @StringRes error: Int): Double? {
        var output: Double? = null
        try {
            output = textView.text.toString().toDouble()
            errorView.error = null
        } catch (e: NumberFormatException) {
            errorView.error = getString(error)
        }
        return output
    }

    /**
     * Usado tanto em criação quanto em edição.
     */
    private fun saveCounter() {
        // All fields are checked before returning so every error appears at once. The 0.0
        // placeholders are never saved because of the early return.
        var success = true
        val initial = extractDouble(binding.etInitialValue, binding.tilInitialValue, R.string.counter_save_number_problem) ?: let {
            success = false
            0.0
        }
        val current = extractDouble(binding.etCurrentValue, binding.tilCurrentValue, R.string.counter_save_number_problem)?: let {
            success = false
            0.0
        }
        val increment = extractDouble(binding.etIncrementValue, binding.tilIncrementValue, R.string.counter_save_number_problem)?: let {
            success = false
            0.0
        }
        val name = binding.etName.text.toString()
        if (name.isBlank()) {
            binding.tilName.error = getString(R.string.counter_save_name_problem)
            success = false
        } else {
            binding.tilName.error = null
        }
        if (!success) {
            return
        }
        // hasLimit needs both non-empty subtitle text and the switch on. limit is the parsed text,
        // for example "12.5" gives 12.5 and the "none" text gives 0.0.
        val limitText = binding.tvMaxLimitSubtitle.text.toString()
        if (editCounter != null) {
            editCounter!!.initial = initial
            editCounter!!.current = current
            editCounter!!.increment = increment
            editCounter!!.title = name
            editCounter!!.color = latestColor
            editCounter!!.hasLimit = limitText.isNotEmpty() && binding.swMaxValue.isChecked
            editCounter!!.limit = limitText.toDoubleOrNull() ?: 0.0
            editCounter!!.requestDescription = binding.swRequestDescription.isChecked
            editCounter!!.categories = ArrayList(pickedCategories)
            // The old rule is captured before it is overwritten so the update can report whether
            // the recurrence changed.
            val oldRecurrence = editCounter!!.recurrence
            editCounter!!.recurrence = eventRecurrence?.toString()
            // The action is stored as its ordinal, and 0 is used when there is no action.
            editCounter!!.recurrenceAction = eventAction?.ordinal ?: 0

            // Without the product, a decimal result from Utils.isDecimal for any of the three
            // values shows the purchase dialog and skips updateCounter. The fields above have
            // already been written to editCounter at that point.
            if (!limitsAndDecimalsViewModel.hasProductNow()) {
                if (Utils.isDecimal(initial) || Utils.isDecimal(current) || Utils.isDecimal(increment)) {
                    showDecimalsDialog()
                    success = false
                } else {
                    // Compares the stored rule strings before and after the edit.
                    val recurrenceChanged = oldRecurrence != editCounter!!.recurrence
                    CounterManager.getInstance(applicationContext)
                        .updateCounter(editCounter!!, false, LogEvent.EventType.EDIT, null, true, recurrenceChanged)
                    Toast.makeText(applicationContext, R.string.counter_update_success, Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                val recurrenceChanged = oldRecurrence != editCounter!!.recurrence
                CounterManager.getInstance(applicationContext)
                    .updateCounter(editCounter!!, false, LogEvent.EventType.EDIT, null, true, recurrenceChanged)
                Toast.makeText(applicationContext, R.string.counter_update_success, Toast.LENGTH_SHORT)
                    .show()
            }


        } else {
            // Create a new counter
            val newCounter = Counter()
            newCounter.initial = initial
            // A new counter starts at its initial value.
            newCounter.current = initial
            newCounter.increment = increment
            newCounter.title = name
            newCounter.color = latestColor
            newCounter.hasLimit = limitText.isNotEmpty() && binding.swMaxValue.isChecked
            newCounter.limit = limitText.toDoubleOrNull() ?: 0.0
            newCounter.requestDescription = binding.swRequestDescription.isChecked
            newCounter.categories = ArrayList(pickedCategories)
            newCounter.recurrence = eventRecurrence?.toString()
            newCounter.recurrenceAction = eventAction?.ordinal ?: 0
            if (!limitsAndDecimalsViewModel.hasProductNow()) {
                if (Utils.isDecimal(initial) || Utils.isDecimal(current) || Utils.isDecimal(increment)) {
                    showDecimalsDialog()
                    success = false
                } else {
                    // The toast text depends on the insert-on-top setting.
                    CounterManager.getInstance(applicationContext).addCounter(newCounter)
                    Toast.makeText(
                        applicationContext,
                        if (PreferencesManager.getPreferenceValue(
                                R.string.settings_insert_counters_on_top,
                                applicationContext
                            )
                        ) R.string.counter_save_success
                        else R.string.counter_save_success_on_bottom, Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } else {
                CounterManager.getInstance(applicationContext).addCounter(newCounter)
                Toast.makeText(
                    applicationContext,
                    if (PreferencesManager.getPreferenceValue(
                            R.string.settings_insert_counters_on_top,
                            applicationContext
                        )
                    ) R.string.counter_save_success
                    else R.string.counter_save_success_on_bottom, Toast.LENGTH_SHORT
                )
                    .show()
            }
        }

        // success is false after the decimals dialog, so the screen stays open for the user to buy
        // the product or change the values.
        if (success) {
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(
                R.anim.slide_side_left_in,
                R.anim.slide_side_left_out
            )
        }
    }

    companion object {
        private const val SAVED_CATEGORIES = "SAVED_CATEGORIES"
        private const val SAVED_MAX_VALUE = "SAVED_MAX_VALUE"
        /**
         * RESULT_FIRST_USER is 1, so RESULT_DELETE is 3.
         */
        const val RESULT_DELETE = RESULT_FIRST_USER + 2
        private val CATEGORY_COMPARATOR: Comparator<Category> = CategoryComparator()
        private const val EXTRA_COUNTER = "EXTRA_COUNTER"
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * With no counter the screen opens in create mode. A categoryId of -1 means no category is
         * preselected.
         */
        fun newIntent(
            context: Context,
            counter: Counter? = null,
            categoryId: Int = -1
        ): Intent {
            return Intent(context, CreateCounterActivityV2::class.java)
                .putExtra(EXTRA_COUNTER, counter)
                .putExtra(EXTRA_CATEGORY, categoryId)
        }
    }
}
