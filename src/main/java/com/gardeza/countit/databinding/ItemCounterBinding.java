/*
 * Holds the views of the item_counter layout: a RelativeLayout root with a content container,
 * separate increment and decrement containers, each with an icon, plus title and value text. Both
 * inflate overloads end in bind. It resolves all seven children by id before building the holder,
 * so every public field is non-null once construction succeeds. A single missing child makes bind
 * throw, and no partial binding is produced.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class ItemCounterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDecrement;

  @NonNull
  public final ImageView ivIncrement;

  @NonNull
  public final RelativeLayout rvContent;

  @NonNull
  public final RelativeLayout rvDecrement;

  @NonNull
  public final RelativeLayout rvIncrement;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValue;

  /**
   * The constructor only stores views that bind has already resolved and checks nothing itself, so
   * the non-null guarantee on the fields rests entirely on bind.
   */
  private ItemCounterBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivDecrement,
      @NonNull ImageView ivIncrement, @NonNull RelativeLayout rvContent,
      @NonNull RelativeLayout rvDecrement, @NonNull RelativeLayout rvIncrement,
      @NonNull TextView tvTitle, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.ivDecrement = ivDecrement;
    this.ivIncrement = ivIncrement;
    this.rvContent = rvContent;
    this.rvDecrement = rvDecrement;
    this.rvIncrement = rvIncrement;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCounterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params;
    // attaching is then done explicitly when asked.
    View root = inflater.inflate(R.layout.item_counter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCounterBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and the first one that fails breaks out with id still set to
    // it. For example, if both tv_title and tv_value are absent, the break happens with id set to
    // tv_title, so the message names tv_title and tv_value is never searched for.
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

      id = R.id.rv_content;
      // rv_content, rv_decrement and rv_increment are all fetched as RelativeLayout; a view with
      // one of these ids but another class throws ClassCastException here.
      RelativeLayout rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.rv_decrement;
      RelativeLayout rvDecrement = ViewBindings.findChildViewById(rootView, id);
      if (rvDecrement == null) {
        break missingId;
      }

      id = R.id.rv_increment;
      RelativeLayout rvIncrement = ViewBindings.findChildViewById(rootView, id);
      if (rvIncrement == null) {
        break missingId;
      }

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

      // The root cast happens only after all seven lookups succeed, so a wrong root class surfaces
      // as ClassCastException rather than a missing-id error.
      return new ItemCounterBinding((RelativeLayout) rootView, ivDecrement, ivIncrement, rvContent,
          rvDecrement, rvIncrement, tvTitle, tvValue);
    }
    // Reached only by a break; getResourceName converts the failed id into its readable resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
