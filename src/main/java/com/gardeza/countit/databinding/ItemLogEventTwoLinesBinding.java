/*
 * Binds the views of the log event row to typed fields. Both inflate overloads inflate the row
 * unattached, add it to the parent only when asked, and hand the root to bind. bind finds each
 * required child by id, wraps the included separator in its own binding, and builds a holder whose
 * fields never change. A missing child ends in a NullPointerException that names its resource.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

/**
 * Views of item_log_event_two_lines on a FrameLayout root: the three-line row without the
 * description, including an included separator that is exposed as its own binding.
 */
public final class ItemLogEventTwoLinesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ItemSeparatorNoMarginsBinding separator;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvTimestamp;

  @NonNull
  public final TextView tvValue;

  private ItemLogEventTwoLinesBinding(@NonNull FrameLayout rootView,
      @NonNull ItemSeparatorNoMarginsBinding separator, @NonNull TextView tvAction,
      @NonNull TextView tvTimestamp, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.separator = separator;
    this.tvAction = tvAction;
    this.tvTimestamp = tvTimestamp;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLogEventTwoLinesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a parent, and it stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLogEventTwoLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view below makes inflate return the row root rather than the
    // parent, which bind needs. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_log_event_two_lines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLogEventTwoLinesBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break it names the view that was missing.
    int id;
    // Checks run separator, then the three texts. The first missing view ends the block and is
    // named in the error.
    missingId: {
      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      // The separator's own root is found by id and handed to ItemSeparatorNoMarginsBinding.bind.
      ItemSeparatorNoMarginsBinding binding_separator = ItemSeparatorNoMarginsBinding.bind(separator);

      id = R.id.tv_action;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_timestamp;
      TextView tvTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimestamp == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException if the root is another view type.
      return new ItemLogEventTwoLinesBinding((FrameLayout) rootView, binding_separator, tvAction,
          tvTimestamp, tvValue);
    }
    // getResourceName turns the int id into its "package:type/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
