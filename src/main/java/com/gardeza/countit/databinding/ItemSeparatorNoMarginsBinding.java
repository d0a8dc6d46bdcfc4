package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gardeza.countit.R;

/**
 * Binding for R.layout.item_separator_no_margins, a single plain View line. It exposes only its
 * root; layouts that include it under the id separator hold this binding for that view.
 */
public final class ItemSeparatorNoMarginsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemSeparatorNoMarginsBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeparatorNoMarginsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeparatorNoMarginsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_separator_no_margins, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only a null root is rejected, with the message "rootView". Any view type is accepted, since the
   * root is kept as a plain View.
   */
  @NonNull
  public static ItemSeparatorNoMarginsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSeparatorNoMarginsBinding(rootView);
  }
}
