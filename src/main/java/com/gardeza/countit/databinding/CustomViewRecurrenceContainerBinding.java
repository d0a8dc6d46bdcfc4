/*
 * Binds the custom_view_recurrence_container layout to typed fields: an EditText, a LinearLayout,
 * three RelativeLayouts, two MySpinner views and two TextViews. inflate builds the tree and calls
 * bind. bind checks the nine children in a fixed order, stops at the first one missing and throws
 * a NullPointerException with its resource name. When all are found, they go positionally into the
 * private constructor, and the resulting fields never change.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;
import com.gardeza.countit.ui.components.MySpinner;

public final class CustomViewRecurrenceContainerBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout; another root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etInterval;

  @NonNull
  public final LinearLayout llInterval;

  @NonNull
  public final RelativeLayout rvAction;

  @NonNull
  public final RelativeLayout rvInterval;

  @NonNull
  public final RelativeLayout rvRecurrence;

  /**
   * Typed as MySpinner, so the view with this ID must be that class or a subclass.
   */
  @NonNull
  public final MySpinner spAction;

  @NonNull
  public final MySpinner spRecurrence;

  @NonNull
  public final TextView tvIntervalType1;

  @NonNull
  public final TextView tvIntervalType2;

  /**
   * Arguments are positional and several share a type (three RelativeLayouts, two MySpinners, two
   * TextViews), so swapping two of the same type in the call from bind would compile but bind the
   * wrong views.
   */
  private CustomViewRecurrenceContainerBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etInterval, @NonNull LinearLayout llInterval,
      @NonNull RelativeLayout rvAction, @NonNull RelativeLayout rvInterval,
      @NonNull RelativeLayout rvRecurrence, @NonNull MySpinner spAction,
      @NonNull MySpinner spRecurrence, @NonNull TextView tvIntervalType1,
      @NonNull TextView tvIntervalType2) {
    this.rootView = rootView;
    this.etInterval = etInterval;
    this.llInterval = llInterval;
    this.rvAction = rvAction;
    this.rvInterval = rvInterval;
    this.rvRecurrence = rvRecurrence;
    this.spAction = spAction;
    this.spRecurrence = spRecurrence;
    this.tvIntervalType1 = tvIntervalType1;
    this.tvIntervalType2 = tvIntervalType2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomViewRecurrenceContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a tree not attached to any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomViewRecurrenceContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view itself; when attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.custom_view_recurrence_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomViewRecurrenceContainerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // Worked case: if the first eight children are found but tv_interval_type_2 is absent, the
    // last break leaves id at R.id.tv_interval_type_2, and that is the name reported.
    missingId: {
      id = R.id.et_interval;
      EditText etInterval = ViewBindings.findChildViewById(rootView, id);
      if (etInterval == null) {
        break missingId;
      }

      id = R.id.ll_interval;
      LinearLayout llInterval = ViewBindings.findChildViewById(rootView, id);
      if (llInterval == null) {
        break missingId;
      }

      id = R.id.rv_action;
      RelativeLayout rvAction = ViewBindings.findChildViewById(rootView, id);
      if (rvAction == null) {
        break missingId;
      }

      id = R.id.rv_interval;
      RelativeLayout rvInterval = ViewBindings.findChildViewById(rootView, id);
      if (rvInterval == null) {
        break missingId;
      }

      id = R.id.rv_recurrence;
      RelativeLayout rvRecurrence = ViewBindings.findChildViewById(rootView, id);
      if (rvRecurrence == null) {
        break missingId;
      }

      // The two spinners are found by separate IDs; if a layout held only sp_recurrence, binding
      // would still fail here at sp_action.
      id = R.id.sp_action;
      MySpinner spAction = ViewBindings.findChildViewById(rootView, id);
      if (spAction == null) {
        break missingId;
      }

      id = R.id.sp_recurrence;
      MySpinner spRecurrence = ViewBindings.findChildViewById(rootView, id);
      if (spRecurrence == null) {
        break missingId;
      }

      id = R.id.tv_interval_type_1;
      TextView tvIntervalType1 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntervalType1 == null) {
        break missingId;
      }

      id = R.id.tv_interval_type_2;
      TextView tvIntervalType2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIntervalType2 == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the order here must match the constructor's
      // parameters.
      return new CustomViewRecurrenceContainerBinding((LinearLayout) rootView, etInterval,
          llInterval, rvAction, rvInterval, rvRecurrence, spAction, spRecurrence, tvIntervalType1,
          tvIntervalType2);
    }
    // Reached only through a break; getResourceName turns the stored ID into text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
