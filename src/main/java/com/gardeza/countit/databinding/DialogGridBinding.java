/*
 * Binds the dialog_grid layout to final fields: a LinearLayout root, a RelativeLayout bt_add and a
 * GridView gv_colors. inflate builds the view tree and passes its root to bind. bind resolves the
 * two children in order and constructs the binding only when both exist.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class DialogGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout btAdd;

  @NonNull
  public final GridView gvColors;

  private DialogGridBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout btAdd,
      @NonNull GridView gvColors) {
    this.rootView = rootView;
    this.btAdd = btAdd;
    this.gvColors = gvColors;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value as the layout root instead of the parent.
    // addView below performs the attachment when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGridBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // id is overwritten before each lookup, so when both views are absent the exception names
      // bt_add, the first one checked.
      id = R.id.bt_add;
      RelativeLayout btAdd = ViewBindings.findChildViewById(rootView, id);
      if (btAdd == null) {
        break missingId;
      }

      id = R.id.gv_colors;
      GridView gvColors = ViewBindings.findChildViewById(rootView, id);
      if (gvColors == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; any other root type fails with
      // ClassCastException rather than with the missing-view message.
      return new DialogGridBinding((LinearLayout) rootView, btAdd, gvColors);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
