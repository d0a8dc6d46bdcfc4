/*
 * Binds the dialog_category_name layout, a RelativeLayout root with one required EditText, to
 * typed fields. inflate builds the tree and calls bind, which finds et_name or throws a
 * NullPointerException naming it.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class DialogCategoryNameBinding implements ViewBinding {
  /**
   * bind casts the root to RelativeLayout; any other root type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etName;

  private DialogCategoryNameBinding(@NonNull RelativeLayout rootView, @NonNull EditText etName) {
    this.rootView = rootView;
    this.etName = etName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCategoryNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCategoryNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_category_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCategoryNameBinding bind(@NonNull View rootView) {
    // With only one child there is no labeled block; the missing-view error is thrown in place.
    int id = R.id.et_name;
    EditText etName = ViewBindings.findChildViewById(rootView, id);
    if (etName == null) {
      // The resource name, not the integer ID, goes into the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new DialogCategoryNameBinding((RelativeLayout) rootView, etName);
  }
}
