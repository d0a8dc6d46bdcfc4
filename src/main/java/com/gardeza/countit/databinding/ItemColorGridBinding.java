/*
 * Wraps the item_color_grid layout, a RelativeLayout root holding one SquareImageView, and exposes
 * that view as a field. Both inflate overloads end in bind. It uses the same iv_color id as the
 * plain color item, but the expected view class and root class differ.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.commons.components.SquareImageView;
import com.gardeza.countit.R;

public final class ItemColorGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SquareImageView ivColor;

  private ItemColorGridBinding(@NonNull RelativeLayout rootView, @NonNull SquareImageView ivColor) {
    this.rootView = rootView;
    this.ivColor = ivColor;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root during inflation; the actual attach happens
    // only in the branch below.
    View root = inflater.inflate(R.layout.item_color_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorGridBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labelled block bypasses the return and reaches the throw, with id set
    // to the missing view.
    missingId: {
      id = R.id.iv_color;
      // The lookup is generic, so the declared type sets the expected class; a view with this id
      // of another class throws ClassCastException rather than the missing-id error.
      SquareImageView ivColor = ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new ItemColorGridBinding((RelativeLayout) rootView, ivColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
