/*
 * Lists a counter's log events in a RecyclerView and lets the user edit an event's description or
 * delete the event. The adapter is filled from the host CounterDetailsActivity's eventData when
 * the view is set up and again on refresh. The empty view is shown whenever the adapter holds no
 * items. Tapping an item opens an options dialog that leads to editDescription or
 * confirmDeleteEvent. Deletions go through CounterManager and then make the activity reload its
 * data, while description edits update the item in place.
 */
package com.gardeza.countit.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.gardeza.countit.R
import com.gardeza.countit.database.LogEvent
import com.gardeza.countit.database.LogEvent.EventType
import com.gardeza.countit.databinding.DialogDescriptionBinding
import com.gardeza.countit.databinding.FragmentLogEventListBinding
import com.gardeza.countit.managers.CounterManager
import com.gardeza.countit.ui.CounterDetailsActivity
import com.gardeza.countit.ui.adapters.LogEventAdapter
import com.gardeza.countit.util.getBaseMaterialDialog
import timber.log.Timber

class LogEventListFragmentV2 : BaseFragment<FragmentLogEventListBinding>(), IRefreshableFragment {

    /**
     * Built on first access in setupUiComponents, so the fragment must be attached by then. The
     * cast throws if the host is not a CounterDetailsActivity, and a null eventData gives an empty
     * list.
     */
    private val adapter: LogEventAdapter by lazy {
        val applicationContext = requireActivity().applicationContext
        val eventData =
            (requireActivity() as CounterDetailsActivity?)!!.eventData
                ?: emptyList()
        LogEventAdapter(
            applicationContext, eventData, this::onItemClick
        )
    }

    override fun provideViewBinding(): FragmentLogEventListBinding =
        FragmentLogEventListBinding.inflate(
            layoutInflater
        )


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUiComponents()
    }

    private fun setupUiComponents() {
        binding.rvActions.adapter = adapter
        // Show empty view if there's no data to show
        binding.emptyView.setVisibility(if (adapter.itemCount == 0) View.VISIBLE else View.GONE)
    }

    /**
     * The safe cast empties the list instead of throwing if the host is not a
     * CounterDetailsActivity.
     */
    override fun refresh() {
        adapter.setData(
            (activity as? CounterDetailsActivity)?.eventData ?: emptyList()
        )
        binding.emptyView.setVisibility(if (adapter.itemCount == 0) View.VISIBLE else View.GONE)
    }

    /**
     * Edit is always option 0. Delete is added as option 1 only for restart, increment and
     * decrement events, so which == 1 can only come from those types.
     */
    fun onItemClick(itemClicked: LogEvent, position: Int) {
        val hasKeepOption =
            itemClicked.eventType == EventType.RESTART
                    || itemClicked.eventType == EventType.INCREMENT
                    || itemClicked.eventType == EventType.DECREMENT
        val dialogOptions: MutableList<String?> = ArrayList()
        dialogOptions.add(getString(R.string.log_event_edit))
        if (hasKeepOption) {
            dialogOptions.add(getString(R.string.log_event_delete))
        }

        val activity = requireActivity()
        activity.getBaseMaterialDialog()
            .items(dialogOptions)
            .itemsCallback { _: MaterialDialog?, _: View?, which: Int, text: CharSequence? ->
                Timber.d("onSelection =$text;$which")
                if (which == 0) {
                    editDescription(itemClicked, position)
                } else if (which == 1) {
                    confirmDeleteEvent(itemClicked)
                }
            }
            .show()
    }

    /**
     * The positive button (delete_event_keep) calls deleteLogWithKeep, the negative one
     * (delete_event_update) calls deleteLog, and the neutral one only cancels. Either deletion is
     * followed by reloadData so the activity reloads its events.
     */
    private fun confirmDeleteEvent(itemClicked: LogEvent) {
        val activity = requireActivity()
        activity.getBaseMaterialDialog().title(R.string.delete_event_warning_title)
            .content(R.string.delete_event_warning_content).cancelable(true).autoDismiss(true)
            .positiveText(R.string.delete_event_keep)
            .negativeText(R.string.delete_event_update).neutralText(R.string.cancel)
            .onNegative { _: MaterialDialog?, _: DialogAction? ->
                val activity = requireActivity() as? CounterDetailsActivity
                // The activity is looked up when the button is pressed; if it is not a
                // CounterDetailsActivity, nothing is deleted.
                if (activity != null) {
                    CounterManager.getInstance(getContext())
                        .deleteLog(itemClicked, activity.counter.id.toLong())
                    activity.reloadData()
                }
            }.onPositive { _: MaterialDialog?, _: DialogAction? ->
                val activity = requireActivity() as? CounterDetailsActivity
                if (activity != null) {
                    CounterManager.getInstance(getContext())
                        .deleteLogWithKeep(itemClicked, activity.counter.id)
                    activity.reloadData()
                }
            }.show()
    }

    private fun editDescription(itemClicked: LogEvent, position: Int) {
        val dialogBinding = DialogDescriptionBinding.inflate(
            layoutInflater
        )
        // Only a non-null, non-empty description is copied into the field.
        if (itemClicked.description != null && itemClicked.description!!.isNotEmpty()) {
            dialogBinding.etDescription.setText(itemClicked.description)
        }

        val activity = requireActivity()
        activity.getBaseMaterialDialog().title(R.string.description_dialog_title)
            .customView(dialogBinding.root, false).cancelable(true).autoDismiss(true)
            .positiveText(R.string.done).negativeText(R.string.cancel)
            .onPositive { dialog: MaterialDialog, _: DialogAction? ->
                val description = dialog.findViewById<EditText>(R.id.et_description)
                val newDescription = description.text.toString()
                // The in-memory item is changed and saved, and only its row is redrawn; the
                // activity's data is not reloaded.
                itemClicked.description = newDescription
                CounterManager.getInstance(getContext())
                    .updateLogDescription(itemClicked.id, newDescription)
                adapter.notifyItemChanged(position)
            }.show()
    }

    companion object {

        /**
         * Takes no arguments because the event list comes from the host activity.
         */
        @JvmStatic
        fun newInstance(): LogEventListFragmentV2 {
            return LogEventListFragmentV2()
        }
    }
}
