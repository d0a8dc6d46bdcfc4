package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

/**
 * Views of item_side_menu_category, one category row under the side menu's categories option.
 * Its rvContainer is the RelativeLayout root itself; rvDelete and rvEdit are the action mode
 * buttons, whose view ids tell the click handler which action was chosen.
 */
public final class ItemSideMenuCategoryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rvContainer;

  @NonNull
  public final ImageView rvDelete;

  @NonNull
  public final ImageView rvEdit;

  @NonNull
  public final TextView tvCategory;

  private ItemSideMenuCategoryBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rvContainer, @NonNull ImageView rvDelete, @NonNull ImageView rvEdit,
      @NonNull TextView tvCategory) {
    this.rootView = rootView;
    this.rvContainer = rvContainer;
    this.rvDelete = rvDelete;
    this.rvEdit = rvEdit;
    this.tvCategory = tvCategory;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSideMenuCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSideMenuCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the row root. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_side_menu_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSideMenuCategoryBinding bind(@NonNull View rootView) {
    int id;
    // The root is taken as rvContainer first; then rv_delete, rv_edit and tv_category are looked
    // up in that order, and the first missing one is named in the error.
    missingId: {
      // The root layout itself is the row container
      RelativeLayout rvContainer = (RelativeLayout) rootView;

      id = R.id.rv_delete;
      ImageView rvDelete = ViewBindings.findChildViewById(rootView, id);
      if (rvDelete == null) {
        break missingId;
      }

      id = R.id.rv_edit;
      ImageView rvEdit = ViewBindings.findChildViewById(rootView, id);
      if (rvEdit == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      // rootView and rvContainer are the same object, so the RelativeLayout cast applies to both.
      return new ItemSideMenuCategoryBinding((RelativeLayout) rootView, rvContainer, rvDelete,
          rvEdit, tvCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
