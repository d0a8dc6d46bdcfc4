/*
 * Lists the counters of one category, passed in through create, in a RecyclerView whose adapter is
 * wrapped by a drag-and-drop manager. Each resume registers a receiver for "action_updated"
 * broadcasts and reloads from CounterManager, and each pause unregisters it. A long press starts
 * MainActivity's action mode. onActionModeStarted and onActionModeStoped switch select mode, drag
 * reordering and the FAB. Moves are written to CounterManager and then reloaded. The options menu
 * exports the list as CSV or restarts every counter with an undo snackbar.
 */
package com.gardeza.countit.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.gardeza.commons.objects.Category;
import com.gardeza.commons.objects.Counter;
import com.gardeza.countit.ActivityUtils;
import com.gardeza.countit.R;
import com.gardeza.countit.backup.BackupUtils;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.managers.PreferencesManager;
import com.gardeza.countit.ui.BaseActivity;
import com.gardeza.countit.ui.MainActivity;
import com.gardeza.countit.ui.adapters.CounterAdapter;
import com.gardeza.countit.ui.contracts.ExportFilePickerContract;
import com.gardeza.countit.util.FileUtils;
import com.gardeza.countit.util.Utils;

import java.util.List;

public class CountersListFragment extends RefreshableFragment
    implements CounterAdapter.ItemClickListener, View.OnClickListener {

  /**
   * Argument key holding the serialized Category; both updateCategory and getCategoryId read it.
   */
  private static final String EXTRA_CATEGORY = "extra_category";
  FloatingActionButton fabAction;
  private RecyclerView mCounters;
  private CounterAdapter mCounterAdapter;
  private RecyclerViewDragDropManager recyclerViewDragDropManager;
  private Category mCategory;
  /**
   * Reloads the list whenever an "action_updated" broadcast arrives between onResume and onPause,
   * the only window in which this receiver is registered.
   */
  private BroadcastReceiver broadcastReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
          final String action = intent.getAction();
          if (TextUtils.equals(action, "action_updated")) {
            refresh();
          }
        }
      };
  private IntentFilter intentFilter;

  public CountersListFragment() {
    // Required empty public constructor
  }

  /**
   * Instances must come from here or carry the same argument. onCreateView reads the category
   * unconditionally, so a missing argument Bundle fails with a NullPointerException.
   */
  public static Fragment create(final Category category) {
    final Fragment f = new CountersListFragment();
    final Bundle args = new Bundle();
    args.putSerializable(EXTRA_CATEGORY, category);  
    f.setArguments(args);
    return f;
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view =
        inflater.inflate(R.layout.fragment_counter_list, container, false);
    // Built here because onResume registers the receiver with this filter, which relies on
    // onCreateView having run first.
    intentFilter = new IntentFilter("action_updated");
    // Besides setting mCategory, this titles the action bar, so the host must be a BaseActivity
    // with a support action bar.
    updateCategory(getArguments());
    setupUiComponents(view);
    setHasOptionsMenu(true);
    // The instance survives configuration changes, but onCreateView still runs again and replaces
    // the adapter and drag manager with fresh ones.
    setRetainInstance(true);
    return view;
  }

  private void setupUiComponents(final View view) {
    mCounters = view.findViewById(R.id.rv_counters);

    // drag & drop manager, dragging is only started explicitly from the action mode
    recyclerViewDragDropManager = new RecyclerViewDragDropManager();
    // The cast only holds while material_shadow_z3 is a nine-patch drawable.
    recyclerViewDragDropManager.setDraggingItemShadowDrawable(
        (NinePatchDrawable)
            ContextCompat.getDrawable(
                getContext(), R.drawable.material_shadow_z3));
    // Neither a move nor a long press starts a drag here, so dragging stays off until
    // onActionModeStarted enables long press.
    recyclerViewDragDropManager.setInitiateOnMove(false);
    recyclerViewDragDropManager.setInitiateOnLongPress(false);
    mCounterAdapter = new CounterAdapter(getContext(), true, this);
    // The RecyclerView gets the wrapped adapter, while data and selection calls still go straight
    // to mCounterAdapter.
    final RecyclerView.Adapter savedAdapter =
        recyclerViewDragDropManager.createWrappedAdapter(mCounterAdapter);
    final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();
    // With change animations off, items re-bound after selection or value changes are redrawn in
    // place instead of cross-faded.
    animator.setSupportsChangeAnimations(false);
    mCounters.setLayoutManager(new LinearLayoutManager(getContext()));
    mCounters.setAdapter(savedAdapter);
    mCounters.setItemAnimator(animator);
    mCounters.setHasFixedSize(false);
    // Attached only after the adapter and animator are set on the RecyclerView.
    recyclerViewDragDropManager.attachRecyclerView(mCounters);

    fabAction = view.findViewById(R.id.fab);
    fabAction.setOnClickListener(this);

    setHasOptionsMenu(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    getActivity().registerReceiver(broadcastReceiver, intentFilter);
    // Reloading on every resume picks up changes made on other screens while this one was paused.
    loadData();
  }

  @Override
  public void onPause() {
    super.onPause();
    getActivity().unregisterReceiver(broadcastReceiver);
  }

  private void loadData() {
    // Asks for the menu to be rebuilt so onPrepareOptionsMenu can hide its items when the reloaded
    // list is empty.
    ActivityCompat.invalidateOptionsMenu(getActivity());
    mCounterAdapter.setData(
        CounterManager.getInstance(getActivity().getApplicationContext())
            .getCounters(mCategory.getId(), false));
  }

  @Override
  public void onClick(final View view) {
    switch (view.getId()) {
      case R.id.fab:
        ((MainActivity) getActivity()).goToCreateCounter(mCategory.getId());
        break;
    }
  }

  /**
   * Drag by long press is enabled only for category id -1 with alphabetical sorting off. For
   * example, category 3, or alphabetical sort turned on, leaves it disabled. The FAB is then
   * tagged as hidden before being hidden.
   */
  public void onActionModeStarted() {
    // reordering is only possible in the "all" category when not sorted alphabetically
    recyclerViewDragDropManager.setInitiateOnLongPress(
        !PreferencesManager.getPreferenceValue(
                R.string.settings_sort_alphabetically,
                getActivity().getApplicationContext())
            && mCategory.getId() == -1);
    mCounterAdapter.startSelectMode();
    fabAction.setTag(R.id.tag_hide, true);
    fabAction.hide();
  }

  /**
   * Undoes what onActionModeStarted set, clearing the tag_hide flag before showing the FAB again.
   */
  public void onActionModeStoped() {
    recyclerViewDragDropManager.setInitiateOnLongPress(false);
    mCounterAdapter.stopSelectMode();
    fabAction.setTag(R.id.tag_hide, false);
    fabAction.show();
  }

  public boolean hasAllSelected() {
    return mCounterAdapter.hasAllSelected();
  }

  public List<Counter> getSelection() {
    return mCounterAdapter.getSelection();
  }

  public void toggleSelectAll() {
    mCounterAdapter.toggleSelectAll();
  }

  @Override
  public void refresh() {
    loadData();
  }

  /**
   * Falls back to the argument Bundle when mCategory is still null, that is, before onCreateView
   * has run.
   */
  public int getCategoryId() {
    return (mCategory == null) ?
            ((Category) getArguments().getSerializable(EXTRA_CATEGORY)).getId() : mCategory.getId();
  }

  public void updateCategory(final Bundle arguments) {
    mCategory = (Category) arguments.getSerializable(EXTRA_CATEGORY);
    final ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
    actionBar.setTitle(mCategory.getName());
  }

  @Override
  public void onItemClick(final Counter model, final int position) {
    // While selecting, a tap toggles the item's selection; otherwise it opens the counter's
    // details.
    if (mCounterAdapter.isSelectionMode()) {
      mCounterAdapter.setSelected(model.getId(), position);
    } else {
      ((MainActivity) getActivity()).goToDetailsInterstitial(model);
    }
  }

  @Override
  public void onItemLongClick(final Counter model, final int position) {
    // A long press outside action mode starts it, telling MainActivity whether reordering is
    // allowed by the same rule as onActionModeStarted. In either case the pressed item is then
    // marked selected.
    if (!((MainActivity) getActivity()).isInActionMode()) {
      ((MainActivity) getActivity())
          .startActionMode(
              (!PreferencesManager.getPreferenceValue(
                      R.string.settings_sort_alphabetically,
                      getActivity().getApplicationContext())
                  && mCategory.getId() == -1));
      mCounterAdapter.startSelectMode();
    }
    mCounterAdapter.setSelected(model.getId(), position);
  }

  @Override
  public void onMoveItem(final Counter modelFrom, final Counter modelTo) {
    // The move is stored using both counters' order values and the moved counter's id. The list is
    // then reloaded so the adapter shows the stored order.
    CounterManager.getInstance(getActivity().getApplicationContext())
        .updateCountersOrder(modelFrom.getOrder(), modelTo.getOrder(), modelFrom.getId());
    loadData();
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.counter_list, menu);
  }

  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    // Every menu item is hidden while the list is empty and shown otherwise.
    final boolean empty = mCounterAdapter.getData().isEmpty();
    for (int i = 0; i < menu.size(); i++) {
      menu.getItem(i).setVisible(!empty);
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    final CounterManager cm = CounterManager.getInstance(getContext());
    final List<Counter> counters = mCounterAdapter.getData();
    final MainActivity activity = (MainActivity) getActivity();
    switch (item.getItemId()) {
      case R.id.action_export_all:
        // Export stops silently when no counter has loggable events or when the CSV body comes out
        // empty.
        if (!Utils.INSTANCE.hasLoggableEvents(counters)) {
          break;
        }

        final String content = BackupUtils.getCSVString(counters);
        if (TextUtils.isEmpty(content)) {
          break;
        }

        // add headers to the csv content
        final String csvContent = getString(R.string.export_counters_header) + "\n" + content;
        // The file picker is launched with request code 21 only when storage permission is
        // granted, but the CSV is handed to the activity either way.
        if (Utils.INSTANCE.checkStoragePermission(activity)) {
          activity.startActivityForResult(new ExportFilePickerContract().createIntent(activity, FileUtils.formatFileNameForCounterList()), 21);
        }
        // and keep it in memory waiting to be stored on the required path.
        activity.setExportedCsv(csvContent);

        break;
      case R.id.action_restart_all:
        // restoreCountersValue returns the values from before the restart. setUndoOperation stores
        // them with the counters for the snackbar's undo action, whose click goes to the activity.
        final long[] oldValues = cm.restoreCountersValue(counters, false);
        final MainActivity.MarkedOperation operation = MainActivity.MarkedOperation.RESTART;
        refresh();
        ActivityUtils.updateWidget(getContext());
        Snackbar.make(getView(), getString(R.string.undo_restart, counters.size()),
                Snackbar.LENGTH_SHORT)
            .setAction(R.string.undo, activity)
            .show();

        // setup undo
        activity.setUndoOperation(counters, oldValues, operation);
        break;
      default:
        // Unhandled items return false so other menu handlers can process them.
        return false;
    }

    return true;
  }
}
