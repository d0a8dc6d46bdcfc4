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
 * Views of item_side_menu_option, one side menu row. Its rvContainer is the RelativeLayout root
 * itself; action is the extra button shown only on the categories row.
 */
public final class ItemSideMenuOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView action;

  @NonNull
  public final ImageView ivOptionIcon;

  @NonNull
  public final RelativeLayout rvContainer;

  @NonNull
  public final TextView tvOptionName;

  private ItemSideMenuOptionBinding(@NonNull RelativeLayout rootView, @NonNull ImageView action,
      @NonNull ImageView ivOptionIcon, @NonNull RelativeLayout rvContainer,
      @NonNull TextView tvOptionName) {
    this.rootView = rootView;
    this.action = action;
    this.ivOptionIcon = ivOptionIcon;
    this.rvContainer = rvContainer;
    this.tvOptionName = tvOptionName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSideMenuOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSideMenuOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the row root. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.item_side_menu_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSideMenuOptionBinding bind(@NonNull View rootView) {
    int id;
    // Three lookups for four fields. rvContainer can never be reported missing because it is the
    // root.
    missingId: {
      id = R.id.action;
      ImageView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.iv_option_icon;
      ImageView ivOptionIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionIcon == null) {
        break missingId;
      }

      // The root layout itself is the row container
      RelativeLayout rvContainer = (RelativeLayout) rootView;

      id = R.id.tv_option_name;
      TextView tvOptionName = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionName == null) {
        break missingId;
      }

      // rootView and rvContainer are the same object, so the RelativeLayout cast applies to both.
      return new ItemSideMenuOptionBinding((RelativeLayout) rootView, action, ivOptionIcon,
          rvContainer, tvOptionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
