/*
 * Binds the activity_counter_picker layout, rooted in a LinearLayout, to a CheckBox, a
 * RecyclerView, a RelativeLayout and an included toolbar wrapped in its own ToolbarBinding.
 * inflate builds the views and calls bind, which finds each child by id. bind throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class ActivityCounterPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbKeepCategories;

  @NonNull
  public final RecyclerView rvCounters;

  @NonNull
  public final RelativeLayout rvKeepCategories;

  @NonNull
  public final ToolbarBinding toolbarContainer;

  private ActivityCounterPickerBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbKeepCategories, @NonNull RecyclerView rvCounters,
      @NonNull RelativeLayout rvKeepCategories, @NonNull ToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.cbKeepCategories = cbKeepCategories;
    this.rvCounters = rvCounters;
    this.rvKeepCategories = rvKeepCategories;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCounterPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCounterPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the call returns the inflated root, which is what bind must receive.
    // A requested attach happens through addView on a parent that must not be null.
    View root = inflater.inflate(R.layout.activity_counter_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCounterPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_keep_categories;
      CheckBox cbKeepCategories = ViewBindings.findChildViewById(rootView, id);
      if (cbKeepCategories == null) {
        break missingId;
      }

      id = R.id.rv_counters;
      RecyclerView rvCounters = ViewBindings.findChildViewById(rootView, id);
      if (rvCounters == null) {
        break missingId;
      }

      id = R.id.rv_keep_categories;
      RelativeLayout rvKeepCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvKeepCategories == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      // The included toolbar is found as a plain View and only then bound by ToolbarBinding.bind,
      // so its inner views are resolved against that container, not against this root.
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      // Reached only after all four lookups succeed; a root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new ActivityCounterPickerBinding((LinearLayout) rootView, cbKeepCategories, rvCounters,
          rvKeepCategories, binding_toolbarContainer);
    }
    // getResourceName turns the stored id into its resource name, so the message shows which view
    // the check stopped at.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
