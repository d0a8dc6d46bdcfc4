/*
 * Holds the views of fragment_counter_list: a CoordinatorLayout root with a TextView emptyView, a
 * FloatingActionButton fab and a RecyclerView rv_counters. bind looks the three children up in a
 * fixed order and builds the binding only once all are found. The first absent one aborts with the
 * resource name of its id, so a returned binding never has null fields.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gardeza.countit.R;

public final class FragmentCounterListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView rvCounters;

  private FragmentCounterListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView emptyView, @NonNull FloatingActionButton fab,
      @NonNull RecyclerView rvCounters) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.fab = fab;
    this.rvCounters = rvCounters;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCounterListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCounterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the layout root because attachToRoot is false. Attaching afterwards
    // with addView keeps the parent-derived layout params, and requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_counter_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCounterListBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Lookups run emptyView, fab, rv_counters. If fab and rv_counters are both missing, id still
      // holds R.id.fab at the break, so the message names fab.
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.rv_counters;
      RecyclerView rvCounters = ViewBindings.findChildViewById(rootView, id);
      if (rvCounters == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root; any other root type throws ClassCastException
      // here.
      return new FragmentCounterListBinding((CoordinatorLayout) rootView, emptyView, fab, rvCounters);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
