/*
 * Binds the dialog_categories layout to typed fields: a FrameLayout root holding a ListView and a
 * RelativeLayout. inflate builds the tree and calls bind. bind finds both children or throws a
 * NullPointerException naming the first one missing.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class DialogCategoriesBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout's top view must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Must be a ListView or subclass, since the lookup result is assigned to this type.
   */
  @NonNull
  public final ListView lvCategories;

  @NonNull
  public final RelativeLayout rvEmpty;

  private DialogCategoriesBinding(@NonNull FrameLayout rootView, @NonNull ListView lvCategories,
      @NonNull RelativeLayout rvEmpty) {
    this.rootView = rootView;
    this.lvCategories = lvCategories;
    this.rvEmpty = rvEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCategoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view only on request; a null parent is allowed only
    // when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCategoriesBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // lv_categories is checked first, so a layout missing both children reports that ID.
    missingId: {
      id = R.id.lv_categories;
      ListView lvCategories = ViewBindings.findChildViewById(rootView, id);
      if (lvCategories == null) {
        break missingId;
      }

      id = R.id.rv_empty;
      RelativeLayout rvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rvEmpty == null) {
        break missingId;
      }

      // Both children were found, so every field of the result is non-null.
      return new DialogCategoriesBinding((FrameLayout) rootView, lvCategories, rvEmpty);
    }
    // Reached only through a break, with id naming the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
