/*
 * Shows the counters of one category in a drag-capable list and reloads them from the shared
 * CounterManager whenever the fragment resumes, an "action_updated" broadcast arrives, or a drag
 * reorders items. The category is kept in the fragment arguments, so every read and write of it
 * goes through that bundle. A long press starts the activity's action mode and puts the adapter
 * into selection mode, and onActionModeStarted/onActionModeStopped switch long-press dragging on
 * and off. The options menu is hidden while the list is empty and otherwise offers CSV export and
 * an undoable reset of every counter.
 */
package com.gardeza.countit.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.NinePatchDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.google.android.material.snackbar.Snackbar
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.gardeza.commons.objects.Category
import com.gardeza.commons.objects.Counter
import com.gardeza.countit.ActivityUtils
import com.gardeza.countit.R
import com.gardeza.countit.backup.BackupUtils
import com.gardeza.countit.databinding.FragmentCounterListBinding
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.managers.PreferencesManager
import com.gardeza.countit.ui.BaseActivityV2
import com.gardeza.countit.ui.MainActivityV2
import com.gardeza.countit.ui.adapters.CounterAdapterV2
import com.gardeza.countit.util.FileUtils
import com.gardeza.countit.util.Utils
import com.gardeza.countit.util.getSerializableCompat
import com.gardeza.countit.util.setArguments

class CounterListFragment : BaseFragment<FragmentCounterListBinding>(), IRefreshableFragment {
    private lateinit var recyclerViewDragDropManager: RecyclerViewDragDropManager
    /**
     * Matched by exact action string both here and in onReceive, so only this one broadcast
     * triggers a reload.
     */
    private val intentFilter = IntentFilter("action_updated")
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "action_updated") {
                refresh()
            }
        }
    }

    /**
     * Lazy so that requireActivity and requireContext run only on first use, which is in
     * setupUiComponents after the view exists.
     */
    private val adapter: CounterAdapterV2 by lazy {
        CounterAdapterV2(
            activity = requireActivity() as MainActivityV2,
            counterManager = CounterManager(requireContext()),
            allowLongPress = true,
            onItemClick = ::onItemClick,
            onItemLongClick = ::onItemLongClick,
            onMoveItem = ::onMoveItem
        )
    }
    /**
     * The getter re-reads the arguments on every access, and the setter writes back into the same
     * bundle, so a replaced category is kept there too.
     */
    private var category: Category
        get() = requireArguments().getSerializableCompat(EXTRA_CATEGORY, Category::class.java)
        set(value) {
            requireArguments().putSerializable(EXTRA_CATEGORY, value)
        }

    override fun provideViewBinding(): FragmentCounterListBinding =
        FragmentCounterListBinding.inflate(layoutInflater)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateCategory()
        setupUiComponents()

        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // Registered on each resume and removed in onPause, so broadcasts are only handled while
        // the fragment is in the foreground.
        ContextCompat.registerReceiver(requireActivity(), broadcastReceiver, intentFilter, ContextCompat.RECEIVER_EXPORTED)
        loadData()
    }

    override fun onPause() {
        super.onPause()
        requireActivity().unregisterReceiver(broadcastReceiver)
    }

    override fun refresh() = loadData()

    private fun loadData() {
        // Makes onPrepareOptionsMenu run again, so menu visibility follows the newly loaded list.
        requireActivity().invalidateOptionsMenu()
        val counters = CounterManager.getInstance(requireActivity().applicationContext).getCounters(category.id, false)
        adapter.data = counters
        // The empty view shows exactly when the reload produced zero counters.
        binding.emptyView.isVisible = adapter.itemCount == 0
    }

    private fun updateCategory() {
        val activity = requireActivity()
        (activity as? BaseActivityV2)?.supportActionBar?.title = category.name
    }

    private fun setupUiComponents() {
        recyclerViewDragDropManager = RecyclerViewDragDropManager().apply {
            setDraggingItemShadowDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.material_shadow_z3) as NinePatchDrawable)

            // Both drag triggers start off, so no drag can begin until onActionModeStarted enables
            // long-press initiation.
            setInitiateOnMove(false)
            setInitiateOnLongPress(false)
        }

        // The RecyclerView gets the wrapped adapter rather than the raw one, so the drag manager
        // can intercept item moves.
        val wrappedAdapter = recyclerViewDragDropManager.createWrappedAdapter(adapter)
        val animator = RefactoredDefaultItemAnimator()
        animator.supportsChangeAnimations = false

        binding.rvCounters.apply {
            this.adapter = wrappedAdapter
            itemAnimator = animator
            setHasFixedSize(false)
            // Attached after the adapter is set, so the manager works on the wrapped adapter.
            recyclerViewDragDropManager.attachRecyclerView(this)
        }

        binding.fab.setOnClickListener {
            (requireActivity() as? MainActivityV2)?.apply {
                goToCreateCounter(category.id)
            }
        }
    }

    fun onActionModeStarted() {
        // Dragging is allowed only when alphabetical sorting is off and the category id is -1, so
        // alphabetical order on, or id 3, gives false.
        val overrideInitiatingTouch = (!PreferencesManager.getPreferenceValue(R.string.settings_sort_alphabetically, requireContext())
                && category.id == -1)

        recyclerViewDragDropManager.setInitiateOnLongPress(overrideInitiatingTouch)

        adapter.startSelectMode()
        binding.fab.hide()
    }

    fun onActionModeStopped() {
        // Turns dragging off again so long presses outside action mode cannot start a drag.
        recyclerViewDragDropManager.setInitiateOnLongPress(false)

        adapter.stopSelectMode()
        binding.fab.show()
    }

    val categoryId: Int
        get() = category.id

    fun hasAllSelected() = adapter.hasAllSelected()

    fun getSelection() = adapter.getSelection()

    fun toggleSelectAll() = adapter.toggleSelectAll()

    fun updateCategory(args: Bundle) {
        // Goes through the category setter, so the new category is stored back into this
        // fragment's arguments before the title is updated.
        category = args.getSerializableCompat(EXTRA_CATEGORY, Category::class.java)

        (requireActivity() as? BaseActivityV2)?.supportActionBar?.title = category.name
    }

    private fun onItemClick(selectedItem: Counter, position: Int) {
        // In selection mode a tap toggles the item's selection and otherwise it opens the details
        // screen.
        if (adapter.isSelectionMode()) {
            adapter.setSelected(selectedItem.id, position)
        } else {
            (requireActivity() as? MainActivityV2)?.apply {
                goToDetailsInterstitial(selectedItem)
            }
        }
    }

    private fun onItemLongClick() {
        val activity = requireActivity()

        // The isInActionMode check keeps a second long press from starting action mode again.
        if (activity is MainActivityV2 && !activity.isInActionMode()) {
            val overrideInitiatingTouch = (!PreferencesManager.getPreferenceValue(R.string.settings_sort_alphabetically, requireContext())
                    && category.id == -1)
            activity.startActionMode(overrideInitiatingTouch)
            adapter.startSelectMode()
        }
    }

    private fun onMoveItem(fromItem: Counter, toItem: Counter) {
        // Persists the move using both items' order values, then reloads so the list reflects the
        // stored order.
        CounterManager.getInstance(requireActivity().applicationContext).updateCountersOrder(fromItem.order, toItem.order, fromItem.id)
        loadData()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.counter_list, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val isEmpty = adapter.data.isEmpty()

        // Every item is hidden or shown together, so a list with no counters shows no menu
        // actions.
        for (i in 0 until menu.size()) {
            menu.getItem(i).isVisible = !isEmpty
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val counterManager = CounterManager.getInstance(requireActivity().applicationContext)
        val activity = requireActivity() as MainActivityV2
        val counters = adapter.data

        return when (item.itemId) {
            R.id.action_export_all -> {
                // Export needs loggable events and a non-empty CSV, and the header string is
                // placed on its own first line.
                if (Utils.hasLoggableEvents(counters)) {
                    val csv = BackupUtils.getCSVString(counters)
                    if (csv.isNotEmpty()) {
                        val csvExport = "${getString(R.string.export_counters_header)}\n$csv"

                        if (Utils.checkStoragePermission(requireActivity())) {
                            (requireActivity() as? MainActivityV2)?.apply {
                                // The file picker opens only with storage permission, while
                                // exportedCsv is stored even without it.
                                pickExportFileLauncher?.launch(FileUtils.formatFileNameForCounterList())
                            }
                        }

                        (requireActivity() as? MainActivityV2)?.apply {
                            exportedCsv = csvExport
                        }
                    }
                }
                true
            }

            R.id.action_restart_all -> {
                // The returned indexes are passed to setUndoOperation so the undo action can
                // restore the reset counters.
                val indexes = counterManager.restoreCountersValue(counters, false)
                refresh()
                ActivityUtils.updateWidget(requireContext())
                // The message gets counters.size, so resetting five counters shows five.
                Snackbar.make(binding.root, getString(R.string.undo_restart, counters.size), Snackbar.LENGTH_LONG)
                    .setAction(R.string.undo, activity.snackBarActionClickListener).show()
                activity.setUndoOperation(
                    counters,
                    indexes.toList(),
                    MainActivityV2.MarkedOperation.RESTART
                )
                true
            }

            else -> false
        }
    }

    companion object {
        private const val EXTRA_CATEGORY = "extra_category"

        /**
         * The category getter requires this argument, so the fragment needs to be created through
         * this factory.
         */
        fun newInstance(category: Category) = CounterListFragment().setArguments {
            putSerializable(EXTRA_CATEGORY, category)
        }
    }
}
