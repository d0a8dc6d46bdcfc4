package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gardeza.countit.R;

/**
 * The whole layout is one TextView, so root and tvOption are the same view.
 */
public final class ItemMaterialSpinnerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvOption;

  private ItemMaterialSpinnerBinding(@NonNull TextView rootView, @NonNull TextView tvOption) {
    this.rootView = rootView;
    this.tvOption = tvOption;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMaterialSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMaterialSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_material_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMaterialSpinnerBinding bind(@NonNull View rootView) {
    // This is the only failure path, since no child lookup exists that could report a named ID.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no ID lookup: the root itself is the option text. It must be a TextView or the
    // cast throws.
    TextView tvOption = (TextView) rootView;

    return new ItemMaterialSpinnerBinding((TextView) rootView, tvOption);
  }
}
