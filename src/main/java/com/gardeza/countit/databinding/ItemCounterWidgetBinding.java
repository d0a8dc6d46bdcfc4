/*
 * Holds the views of the item_counter_widget layout: a RelativeLayout root with a LinearLayout
 * content area, increment and decrement icons, and title and value text. Both inflate overloads
 * end in bind, which finds five children by id. rlLine is not looked up: bind reuses the root for
 * it, so rlLine and getRoot() return the same object. Any missing child makes bind throw with that
 * child's resource name.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class ItemCounterWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDecrement;

  @NonNull
  public final ImageView ivIncrement;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RelativeLayout rlLine;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValue;

  /**
   * bind passes the same root object as both rootView and rlLine, so changes made through either
   * one affect the other.
   */
  private ItemCounterWidgetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivDecrement, @NonNull ImageView ivIncrement,
      @NonNull LinearLayout llContent, @NonNull RelativeLayout rlLine, @NonNull TextView tvTitle,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.ivDecrement = ivDecrement;
    this.ivIncrement = ivIncrement;
    this.llContent = llContent;
    this.rlLine = rlLine;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCounterWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCounterWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to produce layout params for the root; the attachToParent branch
    // decides whether to add it.
    View root = inflater.inflate(R.layout.item_counter_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCounterWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out here with id holding its resource id, which the throw below
    // turns into a name.
    missingId: {
      id = R.id.iv_decrement;
      ImageView ivDecrement = ViewBindings.findChildViewById(rootView, id);
      if (ivDecrement == null) {
        break missingId;
      }

      id = R.id.iv_increment;
      ImageView ivIncrement = ViewBindings.findChildViewById(rootView, id);
      if (ivIncrement == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // The root layout itself is the line container
      RelativeLayout rlLine = (RelativeLayout) rootView;

      // By this point the root has already been cast for rlLine, so a root that is not a
      // RelativeLayout has thrown ClassCastException before title and value are searched for. The
      // id also moves straight from ll_content to tv_title, since rlLine needs no lookup.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The second cast of the root yields the same object already stored in rlLine.
      return new ItemCounterWidgetBinding((RelativeLayout) rootView, ivDecrement, ivIncrement,
          llContent, rlLine, tvTitle, tvValue);
    }
    // getResourceName gives the missing view's package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
