/*
 * Binds item_category to a ConstraintLayout root, an ImageView rv_delete, a TextView tv_category
 * and a nested binding for the separator. bind finds the separator as a plain View and wraps it
 * with ItemSeparatorNoMarginsBinding.bind, so the separator field exposes that binding rather than
 * the raw view. A binding is returned only after all three ids are resolved.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class ItemCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView rvDelete;

  @NonNull
  public final ItemSeparatorNoMarginsBinding separator;

  @NonNull
  public final TextView tvCategory;

  private ItemCategoryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView rvDelete,
      @NonNull ItemSeparatorNoMarginsBinding separator, @NonNull TextView tvCategory) {
    this.rootView = rootView;
    this.rvDelete = rvDelete;
    this.separator = separator;
    this.tvCategory = tvCategory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives this layout's root rather than the parent. addView
    // attaches it afterwards when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCategoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.rv_delete;
      ImageView rvDelete = ViewBindings.findChildViewById(rootView, id);
      if (rvDelete == null) {
        break missingId;
      }

      // Found as a plain View because it is wrapped in its own binding just below, rather than
      // stored directly.
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      // Any exception thrown by this nested bind passes straight out instead of through the
      // missingId path. It runs before tv_category is checked, so a separator failure surfaces
      // even when tv_category is also missing.
      ItemSeparatorNoMarginsBinding separatorBinding = ItemSeparatorNoMarginsBinding.bind(separator);

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      return new ItemCategoryBinding((ConstraintLayout) rootView, rvDelete, separatorBinding,
          tvCategory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
