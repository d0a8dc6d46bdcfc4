/*
 * Binds the dialog_datepicker layout to typed fields: a LinearLayout root holding two DatePicker
 * views. inflate builds the tree and calls bind. bind finds dp_end, then dp_start, and throws a
 * NullPointerException naming the first missing one before building the holder.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class DialogDatepickerBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout must start with one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DatePicker dpEnd;

  @NonNull
  public final DatePicker dpStart;

  /**
   * Both DatePicker parameters share a type, so the call in bind must keep dp_end first and
   * dp_start second; a swap would compile yet bind them backwards.
   */
  private DialogDatepickerBinding(@NonNull LinearLayout rootView, @NonNull DatePicker dpEnd,
      @NonNull DatePicker dpStart) {
    this.rootView = rootView;
    this.dpEnd = dpEnd;
    this.dpStart = dpStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDatepickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDatepickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view only when asked; parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_datepicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDatepickerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // dp_end is looked up first; if it is present and dp_start is not, id is R.id.dp_start at the
    // break.
    missingId: {
      id = R.id.dp_end;
      DatePicker dpEnd = ViewBindings.findChildViewById(rootView, id);
      if (dpEnd == null) {
        break missingId;
      }

      id = R.id.dp_start;
      DatePicker dpStart = ViewBindings.findChildViewById(rootView, id);
      if (dpStart == null) {
        break missingId;
      }

      // Reached only when both pickers were found.
      return new DialogDatepickerBinding((LinearLayout) rootView, dpEnd, dpStart);
    }
    // Reached only through a break, with id naming the picker that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
