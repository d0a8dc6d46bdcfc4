/*
 * Shows the log events of the counter open in the hosting CounterDetailsActivity, and lets the
 * user edit an event's description or delete some events through dialogs. The adapter is built
 * once in onCreateView. refresh() later gives it fresh data from the same activity, so refresh
 * must not run before the view exists. Tapping a row opens a chooser dialog. A description edit is
 * saved through CounterManager and redrawn in place, while a deletion goes through CounterManager
 * and then asks the activity to reload everything. Every path casts getActivity(), so the host
 * must be a CounterDetailsActivity.
 */
package com.gardeza.countit.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gardeza.commons.Log;
import com.gardeza.countit.R;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.ui.CounterDetailsActivity;
import com.gardeza.countit.ui.adapters.LogEventAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class LogEventListFragment extends RefreshableFragment {

    /**
     * Set in setUiComponents and null before onCreateView has run, so refresh() and the edit
     * callback depend on the view having been created.
     */
    private LogEventAdapter mAdapter;

    /**
     * Returns the base type, so callers can hold it like any other refreshable fragment.
     */
    public static RefreshableFragment create() {
        return new LogEventListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_log_event_list, container, false);
        setUiComponents(view);
        return view;
    }

    private void setUiComponents(View view) {
        final RecyclerView recyclerView = view.findViewById(R.id.rv_actions);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with the activity's current event list. The click lambda returns
        // Unit.INSTANCE because the adapter takes a Kotlin function type that must return a value.
        mAdapter = new LogEventAdapter(getActivity().getApplicationContext(), ((CounterDetailsActivity) getActivity()).getEventData(), (event, position) -> {
            onItemClick(event, position);
            return Unit.INSTANCE;
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void refresh() {
        // Replaces the adapter's list with the activity's latest events. This needs mAdapter, so
        // it is only valid after onCreateView.
        mAdapter.setData(((CounterDetailsActivity) getActivity()).getEventData());
    }

    public void onItemClick(final LogEvent itemClicked, final int position) {
        // Only restart, increment and decrement events can be deleted. Any other type gets just
        // the edit option.
        boolean deletable = itemClicked.getEventType() == LogEvent.EventType.RESTART ||
                itemClicked.getEventType() == LogEvent.EventType.INCREMENT ||
                itemClicked.getEventType() == LogEvent.EventType.DECREMENT;
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.log_event_edit));
        if (deletable) {
            items.add(getString(R.string.log_event_delete));
        }
        new MaterialDialog.Builder(getContext())
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int index, CharSequence text) {
                        Log.d(this, "onSelection =" + text + ";" + index);
                        // The index is the position in items: 0 is always edit, and 1 exists only
                        // when the event is deletable, so case 1 cannot be reached for other event
                        // types.
                        switch (index) {
                            case 0:
                                editDescription(itemClicked, position);
                                break;
                            case 1:
                                confirmDeleteEvent(itemClicked);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Maps the positive (keep) button to deleteLogWithKeep and the negative (update) button to
     * deleteLog, while neutral only cancels. Both delete paths use the counter id from the host
     * activity and then call reloadData so every view picks up the change.
     */
    private void confirmDeleteEvent(final LogEvent itemClicked) {
        new MaterialDialog.Builder(getContext())
                .title(R.string.delete_event_warning_title)
                .content(R.string.delete_event_warning_content)
                .cancelable(true)
                .positiveText(R.string.delete_event_keep)
                .negativeText(R.string.delete_event_update)
                .neutralText(R.string.cancel)
                .autoDismiss(true)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        CounterManager.getInstance(getContext()).deleteLog(itemClicked, ((CounterDetailsActivity) getActivity()).getCounter().getId());
                        ((CounterDetailsActivity) getActivity()).reloadData();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        CounterManager.getInstance(getContext()).deleteLogWithKeep(itemClicked, ((CounterDetailsActivity) getActivity()).getCounter().getId());
                        ((CounterDetailsActivity) getActivity()).reloadData();
                    }
                })
                .show();
    }

    private void editDescription(final LogEvent itemClicked, final int position) {
        // Inflated without a parent because the dialog becomes its container through customView.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_description, null, false);
        EditText mDescriptionEdit = layout.findViewById(R.id.et_description);
        // Prefills only a non-empty description, so an empty or null one leaves the field blank.
        if (!TextUtils.isEmpty(itemClicked.getDescription())) {
            mDescriptionEdit.setText(itemClicked.getDescription());
        }
        new MaterialDialog.Builder(getContext())
                .title(R.string.description_dialog_title)
                .customView(layout, false)
                .cancelable(true)
                .positiveText(R.string.done)
                .negativeText(R.string.cancel)
                .autoDismiss(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The text is read back from the dialog's view when Done is tapped, not
                        // when the dialog was built.
                        EditText description = dialog.findViewById(R.id.et_description);
                        String value = description.getText().toString();
                        // Updates the in-memory event first so the adapter shows the new text,
                        // then saves it by id. notifyItemChanged redraws only the row at the
                        // position captured when it was clicked.
                        itemClicked.setDescription(value);
                        CounterManager.getInstance(getContext()).updateLogDescription(itemClicked.getId(), value);
                        mAdapter.notifyItemChanged(position);
                    }
                })
                .show();
    }
}
