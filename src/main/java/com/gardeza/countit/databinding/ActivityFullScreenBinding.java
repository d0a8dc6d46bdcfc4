/*
 * Binds the views of the activity_full_screen layout to typed fields. inflate builds the view tree
 * and passes it to bind. bind finds each required child by ID, wraps the included toolbar in a
 * ToolbarBinding and hands everything to the private constructor. The object holds only final
 * references set once, so binding an existing tree and inflating a new one give the same shape of
 * result.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class ActivityFullScreenBinding implements ViewBinding {
  /**
   * Top-level view of the layout; bind casts the given view to LinearLayout, so a root of any
   * other type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout btDecrement;

  @NonNull
  public final RelativeLayout btIncrement;

  @NonNull
  public final RelativeLayout btRestart;

  /**
   * Holds a ToolbarBinding rather than the bare view, so the toolbar's own children are reached
   * through it.
   */
  @NonNull
  public final ToolbarBinding toolbarContainer;

  @NonNull
  public final TextView tvValue;

  private ActivityFullScreenBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout btDecrement, @NonNull RelativeLayout btIncrement,
      @NonNull RelativeLayout btRestart, @NonNull ToolbarBinding toolbarContainer,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.btDecrement = btDecrement;
    this.btIncrement = btIncrement;
    this.btRestart = btRestart;
    this.toolbarContainer = toolbarContainer;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form never attaches the new tree to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching and adds the view itself when asked, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_full_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullScreenBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // Lookups run in a fixed order and stop at the first gap: if bt_decrement and bt_increment are
    // found but bt_restart is not, the break leaves id at R.id.bt_restart, and tv_value is never
    // checked.
    missingId: {
      id = R.id.bt_decrement;
      RelativeLayout btDecrement = ViewBindings.findChildViewById(rootView, id);
      if (btDecrement == null) {
        break missingId;
      }

      id = R.id.bt_increment;
      RelativeLayout btIncrement = ViewBindings.findChildViewById(rootView, id);
      if (btIncrement == null) {
        break missingId;
      }

      id = R.id.bt_restart;
      RelativeLayout btRestart = ViewBindings.findChildViewById(rootView, id);
      if (btRestart == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // The toolbar is bound as soon as it is found, before tv_value is looked up.
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      return new ActivityFullScreenBinding((LinearLayout) rootView, btDecrement, btIncrement,
          btRestart, binding_toolbarContainer, tvValue);
    }
    // Reached only through a break; the numeric ID is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
