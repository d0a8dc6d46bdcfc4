/*
 * Wraps the item_generic_action layout, a RelativeLayout root holding one TextView, and exposes
 * the text as a field. Both inflate overloads end in bind, which finds the text view by id and
 * either returns the holder or throws naming the missing id.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class ItemGenericActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvAction;

  private ItemGenericActionBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvAction) {
    this.rootView = rootView;
    this.tvAction = tvAction;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGenericActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenericActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the root take the parent's layout params;
    // adding it happens only when attachToParent is true.
    View root = inflater.inflate(R.layout.item_generic_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenericActionBinding bind(@NonNull View rootView) {
    int id;
    // A break here skips the return and reaches the throw; id still holds tv_action, the only view
    // searched for.
    missingId: {
      id = R.id.tv_action;
      // The result is expected to be a TextView; a view with this id of another class throws
      // ClassCastException instead of the missing-id error.
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws.
      return new ItemGenericActionBinding((RelativeLayout) rootView, tvAction);
    }
    // The resource name makes the message readable instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
