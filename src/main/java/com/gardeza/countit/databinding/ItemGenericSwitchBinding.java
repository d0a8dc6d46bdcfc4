/*
 * Wraps the item_generic_switch layout, a RelativeLayout root with a StatefullSwitchCompat and a
 * title TextView. Both inflate overloads end in bind. It resolves both children by id, checking
 * the switch first, then builds the holder. If either child is missing, bind throws naming the
 * first one that was absent.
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
import com.gardeza.countit.ui.components.StatefullSwitchCompat;

public final class ItemGenericSwitchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final StatefullSwitchCompat scSwitch;

  @NonNull
  public final TextView tvTitle;

  private ItemGenericSwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull StatefullSwitchCompat scSwitch, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.scSwitch = scSwitch;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGenericSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenericSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater for layout params only; the root is added to it only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_generic_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenericSwitchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id set to its resource, and the code below
    // turns that id into the exception message.
    missingId: {
      id = R.id.sc_switch;
      // The switch must have the StatefullSwitchCompat class; a view with this id of another class
      // throws ClassCastException instead of the missing-id error.
      StatefullSwitchCompat scSwitch = ViewBindings.findChildViewById(rootView, id);
      if (scSwitch == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast expects a RelativeLayout root and is reached only after both lookups succeed.
      return new ItemGenericSwitchBinding((RelativeLayout) rootView, scSwitch, tvTitle);
    }
    // getResourceName gives the readable name of the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
