/*
 * Builds the navigation drawer: a fixed list of option rows plus one expandable group that holds
 * the user's categories, which can be reordered by long-press drag. Option clicks go to the host
 * activity through SideMenuOptionListener, and its answer decides whether the row is highlighted.
 * Category clicks, creation, edits and deletion are stored through CounterManager and, when the
 * host is a MainActivityV2, swap the counter list it shows. setupUi must run before any selection
 * call, because the adapter and expand manager are lateinit. The selected group and category are
 * saved in the instance state and reapplied when the view is recreated.
 */
package com.gardeza.countit.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager
import com.gardeza.commons.objects.Category
import com.gardeza.countit.R
import com.gardeza.countit.config.constants.Constants
import com.gardeza.countit.databinding.FragmentSideMenuBinding
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.ui.MainActivityV2
import com.gardeza.countit.ui.adapters.ItemMode
import com.gardeza.countit.ui.adapters.SideMenuListAdapterV2
import com.gardeza.countit.ui.adapters.SideMenuOption
import com.gardeza.countit.util.getBaseMaterialDialog
import com.gardeza.countit.util.getSerializableCompat
import com.gardeza.countit.util.getSerializableOptionalCompat
import com.gardeza.iap.v2.InAppPurchaseModule
import com.gardeza.iap.v2.viewmodel.ProductStateViewModel
import timber.log.Timber

class SideMenuFragment : BaseFragment<FragmentSideMenuBinding>() {
    private lateinit var recyclerViewExpandableItemManager: RecyclerViewExpandableItemManager
    /**
     * Holds the outermost adapter after the expandable and drag-drop managers have wrapped
     * SideMenuListAdapterV2; only this wrapper is set on the RecyclerView, while selection and
     * category calls go to the inner adapter.
     */
    private lateinit var wrappedAdapter: RecyclerView.Adapter<*>
    private lateinit var adapter: SideMenuListAdapterV2

    /**
     * Built when the fragment is constructed; the same product key is passed to the store dialog
     * in showCategoryPurchaseDialog, so the two must match.
     */
    private val productViewModel: ProductStateViewModel =
        InAppPurchaseModule.createProductViewModel("counter_categories")

    /**
     * The host activity is cast to this interface without a check, so a host that does not
     * implement it throws ClassCastException. Only onOptionClick uses the Boolean result;
     * onViewCreated and setSelection mark the row selected whatever it returns.
     */
    interface SideMenuOptionListener {
        fun onOptionSelected(
            optionId: Long,
            closeSideMenu: Boolean = true
        ): Boolean // Return true if the option should be selected
    }

    override fun provideViewBinding(): FragmentSideMenuBinding =
        FragmentSideMenuBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupUi()

        // On first creation the counter list is opened with closeSideMenu false and marked
        // selected. On recreation the saved group is reselected; if no group id was saved, getLong
        // returns 0, which matches none of the option ids.
        if(savedInstanceState == null) {
            (requireActivity() as SideMenuOptionListener).onOptionSelected(OPTION_COUNTER_LIST, false)
            adapter.setSelected(OPTION_COUNTER_LIST)
        } else {
            savedInstanceState.getLong(EXTRA_SELECTED_GROUP_ID).also {
                // onViewStateRestored later applies the same selection again from this bundle.
                if(it == OPTION_CATEGORY_LIST) {
                    val selectedCategory = savedInstanceState.getSerializableOptionalCompat(EXTRA_SELECTED_CATEGORY, Category::class.java)
                    Timber.d("selectedCategory=$selectedCategory")
                    // CATEGORIES_INDEX is the categories row, the second entry of counterListData.
                    // Reordering the options breaks this constant.
                    recyclerViewExpandableItemManager.expandGroup(CATEGORIES_INDEX)
                    adapter.setSelected(selectedCategory)
                } else {
                    Timber.d("selectedGroup=$it")
                    adapter.setSelected(it)
                }
            }
        }
    }

    private fun setupUi() {
        // The manager gets no saved state, so the categories group is not reopened by it; the
        // categories branch in onViewCreated and onViewStateRestored reopens it with expandGroup.
        recyclerViewExpandableItemManager = RecyclerViewExpandableItemManager(null)

        // touch guard manager  (this class is required to suppress scrolling while animation is running)
        val mRecyclerViewTouchActionGuardManager = RecyclerViewTouchActionGuardManager().apply {
            setInterceptVerticalScrollingWhileAnimationRunning(true)
            isEnabled = true
        }

        // drag & drop manager
        val mRecyclerViewDragDropManager = RecyclerViewDragDropManager().apply {
            // Dragging starts only after a long press, so a plain touch-and-move still scrolls the
            // list.
            setInitiateOnMove(false)
            setInitiateOnLongPress(true)
        }

        // Setup list data
        val counterListData = listOf(
            SideMenuOption(
                id = OPTION_COUNTER_LIST,
                text = R.string.opt_counters_list,
                image = R.drawable.ic_opt_counters_list,
                mode = ItemMode.SELECTABLE
            ),
            SideMenuOption(
                id = OPTION_CATEGORY_LIST,
                text = R.string.opt_categories_list,
                image = R.drawable.ic_opt_categories_list,
                mode = ItemMode.EXPANDABLE
            ),
            SideMenuOption(
                id = OPTION_PREMIUM,
                text = R.string.opt_premium,
                image = R.drawable.ic_opt_premium,
                mode = ItemMode.SELECTABLE
            ),
            SideMenuOption(
                id = OPTION_SEPARATOR,
                text = -1,
                image = -1,
                mode = ItemMode.NONE
            ),
            SideMenuOption(
                id = OPTION_SETTINGS,
                text = R.string.settings,
                image = R.drawable.ic_opt_settings,
                mode = ItemMode.CLICKABLE
            ),
            SideMenuOption(
                id = OPTION_RATE_US,
                text = R.string.rate_us,
                image = R.drawable.ic_opt_star,
                mode = ItemMode.CLICKABLE
            ),
            SideMenuOption(
                id = OPTION_SHARE_US,
                text = R.string.share_us,
                image = R.drawable.ic_opt_share,
                mode = ItemMode.CLICKABLE
            )
        )

        // setup adapter
        adapter = SideMenuListAdapterV2(
            options = counterListData,
            recyclerViewExpandableItemManager = recyclerViewExpandableItemManager,
            onMoveCategory = ::onMoveCategory,
            onOptionClick = ::onOptionClick,
            onCategoryClick = ::onCategoryClick,
            onCategoryActionClick = ::onCategoryActionClick,
            onCreateCategoryClick = ::onCreateCategory
        )
        // The expandable wrapper is applied first and the drag-drop wrapper goes around it. Both
        // managers must wrap before being attached below.
        wrappedAdapter = recyclerViewExpandableItemManager.createWrappedAdapter(adapter)
        wrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(wrappedAdapter)

        // disable change animations
        val animator = RefactoredDefaultItemAnimator()
        // Turning off change animations stops rows from cross-fading each time a selection or
        // category update redraws them.
        animator.supportsChangeAnimations = false

        // setHasFixedSize(false) because the list height changes when the categories group expands
        // or collapses.
        binding.rvSideMenu.apply {
            adapter = wrappedAdapter
            itemAnimator = animator
            setHasFixedSize(false)
        }

        // The managers are attached only after the wrapped adapter and the animator are set on the
        // RecyclerView.
        mRecyclerViewTouchActionGuardManager.attachRecyclerView(binding.rvSideMenu)
        mRecyclerViewDragDropManager.attachRecyclerView(binding.rvSideMenu)
        recyclerViewExpandableItemManager.attachRecyclerView(binding.rvSideMenu)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Runs after onViewCreated and repeats its restoration. Here a null bundle skips
        // everything, and the categories branch reads the category with the non-optional helper.
        savedInstanceState?.getLong(EXTRA_SELECTED_GROUP_ID)?.let{
            if(it == OPTION_CATEGORY_LIST) {
                val selectedCategory = savedInstanceState.getSerializableCompat(EXTRA_SELECTED_CATEGORY, Category::class.java)
                recyclerViewExpandableItemManager.expandGroup(CATEGORIES_INDEX)
                adapter.setSelected(selectedCategory)
            } else {
                adapter.setSelected(it)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // let runs even when no group is selected. In that case id is null and nothing is written,
        // so restoration later reads 0. The category is stored only when the categories group is
        // the selected one.
        adapter.selectedGroup?.id.let { id ->
            if(id != null) {
                outState.putLong(EXTRA_SELECTED_GROUP_ID, id)
            }
            if (id == OPTION_CATEGORY_LIST) {
                outState.putSerializable(EXTRA_SELECTED_CATEGORY, adapter.selectedCategory)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads the categories on every resume, so changes made elsewhere show up. A "none"
        // entry with id Constants.NO_CATEGORY is appended with a position equal to the count
        // before the append, which puts it last. For example, with 3 stored categories it gets
        // position 3.
        val categories = CounterManager.getInstance(context).categories
        categories.add(Category(getString(R.string.category_none), Constants.NO_CATEGORY, categories.size))

        adapter.updateCategories(categories)
    }

    fun handleBackPressed(): Boolean {
        // Back first leaves category action mode and consumes the event. Only when that mode is
        // off can the activity handle back normally.
        if (adapter.isActionMode) {
            adapter.isActionMode = false
            // back event absorbed
            return true
        }
        // no event absorbed
        return false
    }

    /**
     * Closing the drawer turns category action mode off, so the drawer never reopens in edit mode.
     */
    fun onDrawerClosed() {
        // disable category action mode
        adapter.isActionMode = false
    }

    /**
     * Select explicitly the option depending on the option Id
     */
    fun setSelection(optionId: Long) {
        (requireActivity() as SideMenuOptionListener).onOptionSelected(optionId)
        // The listener is called with the default closeSideMenu of true. The row is selected even
        // if the listener returns false.
        adapter.setSelected(optionId)
    }

    /**
     *  Listener to catch side menu option clicks and react accordingly
     */
    private fun onOptionClick(sideMenuOption: SideMenuOption) {
        Timber.v("onOptionClick $sideMenuOption")

        val activity = requireActivity()
        // Notify listener
        if ((activity as SideMenuOptionListener).onOptionSelected(sideMenuOption.id)) {
            // Selects the option
            adapter.setSelected(sideMenuOption.id)
        }
    }

    /**
     *  Listener to catch category click mode icons and react accordingly
     */
    fun onCategoryActionClick(actionId: Int, category: Category) {
        val cm = CounterManager.getInstance(context)
        // Action ids come from the category row's action icons; any other id is ignored.
        when (actionId) {
            R.id.rv_delete -> {
                // The category is removed from storage first and then from the list. If it was the
                // list currently shown, the main view falls back to all counters: a Category built
                // from the counters-list label, with id -1 and position -1, and the counter-list
                // row becomes selected.
                cm.deleteCategory(category)
                adapter.deleteCategory(category)
                // if it was the one selected then switch to show all
                if ((requireActivity() as? MainActivityV2)?.getCurrentCategoryId() == category.id) {
                    (requireActivity() as? MainActivityV2)?.switchMainFragment(
                        CounterListFragment.newInstance(
                            Category(
                                getString(R.string.opt_counters_list),
                                -1,
                                -1
                            )
                        ), false
                    )
                    adapter.setSelected(OPTION_COUNTER_LIST)
                }
            }
            R.id.rv_edit -> {
                showCategoryDialog(category)
            }
            else -> {}
        }
    }

    /**
     *  Listener to catch category clicks and react accordingly
     */
    private fun onCategoryClick(category: Category) {
        Timber.v("onCategoryClick $category")
        (requireActivity() as? MainActivityV2)?.apply {
            switchMainFragment(CounterListFragment.newInstance(category), false)
            toggleSideMenu()
        }
        adapter.setSelected(category)
        // disable mode
        adapter.isActionMode = false
    }

    /**
     *  Listener to catch item movements and react accordingly
     */
    private fun onMoveCategory(category: Category, categories: List<Category>, toPosition: Int) {
        // The new index is stored together with the whole list the adapter holds after the move,
        // so CounterManager can renumber the others.
        CounterManager.getInstance(context).updateCategoryPosition(category, toPosition, categories)
    }

    /**
     *  Listener to catch category creation requests and react accordingly
     */
    private fun onCreateCategory() {
        Timber.v("onCreateCategory")

        // check purchase for adding more categories
        if (productViewModel.hasProductNow()) {
            showCategoryDialog(null)
        } else {
            showCategoryPurchaseDialog()
        }
    }

    /**
     * A null editCategory opens the dialog in create mode and a non-null one in rename mode. The
     * name field is filled only after show(), since the custom view's EditText can be looked up
     * only once the dialog has been built.
     */
    private fun showCategoryDialog(editCategory: Category?) {
        val dialog: MaterialDialog = requireActivity().getBaseMaterialDialog()
            .title(if (editCategory != null) R.string.edit_category_entry else R.string.new_category_entry)
            .customView(R.layout.dialog_category_name, false)
            .cancelable(true)
            .positiveText(R.string.save)
            .negativeText(R.string.cancel)
            .onPositive { materialDialog: MaterialDialog, _: DialogAction ->
                val nameEditText: EditText = materialDialog.findViewById(R.id.et_name)
                val enteredName: String = nameEditText.text.toString()
                // An empty name shows a toast but still closes the dialog, so the user must open
                // it again.
                if(enteredName.isNotEmpty()) {
                    if (editCategory == null) { // creation mode
                        // A new category is stored, added to the list, and opened right away, with
                        // the drawer toggled closed.
                        val newCategory: Category = CounterManager.getInstance(requireActivity()).addCategory(enteredName)
                        adapter.addCategory(newCategory)

                        // open the new category
                        val activity = requireActivity() as? MainActivityV2
                        activity?.apply {
                            toggleSideMenu()
                            switchMainFragment(CounterListFragment.newInstance(newCategory), false)
                        }
                    } else { // update mode
                        // The category is renamed in storage and its row refreshed. If it is the
                        // list currently open, the main fragment is rebuilt so the view picks up
                        // the new name.
                        CounterManager.getInstance(requireActivity()).updateCategory(editCategory, enteredName)
                        adapter.updateCategory(editCategory)

                        // update name of opened category
                        val activity = requireActivity() as? MainActivityV2
                        if(activity?.getCurrentCategoryId() == editCategory.id) {
                            activity.switchMainFragment(CounterListFragment.newInstance(editCategory), false)
                        }
                    }
                } else {
                    // Show error
                    Toast.makeText(requireActivity(), R.string.category_empty_error, Toast.LENGTH_SHORT).show()
                }
                // The categories group is expanded after every save, empty name included, so the
                // new or renamed row is visible.
                recyclerViewExpandableItemManager.expandGroup(CATEGORIES_INDEX)
                materialDialog.dismiss()
            }
            .onNeutral { materialDialog: MaterialDialog, _: DialogAction -> materialDialog.dismiss() }
            .show()
        if (editCategory != null) {
            val nameEditText: EditText = dialog.findViewById(R.id.et_name)
            nameEditText.setText(editCategory.name)
        }
    }

    private fun showCategoryPurchaseDialog() {
        val fragment = this
        requireActivity().getBaseMaterialDialog()
            .title(R.string.premium_dialog_title)
            .content(R.string.categories_message)
            .cancelable(true)
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .onPositive { _: MaterialDialog, _: DialogAction ->
                InAppPurchaseModule.showStoreDialog(fragment.parentFragmentManager, "counter_categories")
            }
            .onNegative { materialDialog: MaterialDialog, _: DialogAction -> materialDialog.dismiss() }
            .show()
    }

    companion object {
        /**
         * Group position of the categories row, which is the second entry of the option list built
         * in setupUi.
         */
        const val CATEGORIES_INDEX: Int = 1

        /**
         * Bundle keys used by onSaveInstanceState and read back by onViewCreated and
         * onViewStateRestored.
         */
        private const val EXTRA_SELECTED_GROUP_ID = "extra_selected_group_id"
        private const val EXTRA_SELECTED_CATEGORY = "extra_selected_category"

        /**
         * These option ids identify rows in the adapter and are saved in the instance state, so
         * each must stay unique and unchanged for restoration to find the same row. None of them
         * may be 0, which is what the restore code reads when no id was saved.
         */
        const val OPTION_COUNTER_LIST: Long = 1001
        const val OPTION_CATEGORY_LIST: Long = 1002
        const val OPTION_PREMIUM: Long = 1003
        const val OPTION_SEPARATOR: Long = 1004
        const val OPTION_SETTINGS: Long = 1005
        const val OPTION_RATE_US: Long = 1006
        const val OPTION_SHARE_US: Long = 1007
    }
}
