/*
 * Binds fragment_category_manager to typed fields for a FloatingActionButton, a RecyclerView and
 * the PremiumLayout root. Only fab_action and rv_categories are looked up by id. bind casts the
 * root and stores it in both rootView and unlockCategories, so those two fields always refer to
 * the same object. Inflation and optional attachment reach the lookup through the same single path
 * into bind.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gardeza.countit.R;

/**
 * Binding for R.layout.fragment_category_manager. Its root is a com.gardeza.iap.v2.view.PremiumLayout
 * holding fab_action and rv_categories.
 */
public final class FragmentCategoryManagerBinding implements ViewBinding {
  @NonNull
  private final com.gardeza.iap.v2.view.PremiumLayout rootView;

  @NonNull
  public final FloatingActionButton fabAction;

  @NonNull
  public final RecyclerView rvCategories;

  /**
   * Set from the root view in bind, never from a child lookup, so changes made through this field
   * are changes to getRoot().
   */
  @NonNull
  public final com.gardeza.iap.v2.view.PremiumLayout unlockCategories;

  private FragmentCategoryManagerBinding(@NonNull com.gardeza.iap.v2.view.PremiumLayout rootView,
      @NonNull FloatingActionButton fabAction, @NonNull RecyclerView rvCategories,
      @NonNull com.gardeza.iap.v2.view.PremiumLayout unlockCategories) {
    this.rootView = rootView;
    this.fabAction = fabAction;
    this.rvCategories = rvCategories;
    this.unlockCategories = unlockCategories;
  }

  @Override
  @NonNull
  public com.gardeza.iap.v2.view.PremiumLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the PremiumLayout root that bind
    // casts. The parent only lends layout params until addView attaches it.
    View root = inflater.inflate(R.layout.fragment_category_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryManagerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // fab_action is checked before rv_categories, and id holds the last one tried, so with both
      // missing the message names fab_action.
      id = R.id.fab_action;
      FloatingActionButton fabAction = ViewBindings.findChildViewById(rootView, id);
      if (fabAction == null) {
        break missingId;
      }

      id = R.id.rv_categories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      // No lookup is made for this view. The root is cast and reused, so a root of another type
      // fails here with ClassCastException before the missing-view path can apply.
      com.gardeza.iap.v2.view.PremiumLayout unlockCategories = (com.gardeza.iap.v2.view.PremiumLayout) rootView;

      return new FragmentCategoryManagerBinding((com.gardeza.iap.v2.view.PremiumLayout) rootView, fabAction,
          rvCategories, unlockCategories);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
