/*
 * Wraps the item_generic_switch_with_subtitle layout, a RelativeLayout root with a
 * StatefullSwitchCompat and title and subtitle TextViews. Both inflate overloads end in bind,
 * which looks up the switch, then the subtitle, then the title, and builds the holder only when
 * all three are found. The first view found missing stops the search and is named in the
 * exception.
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

public final class ItemGenericSwitchWithSubtitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final StatefullSwitchCompat scSwitch;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor only stores what bind resolved and performs no checks, so the fields are
   * non-null only because bind verified them.
   */
  private ItemGenericSwitchWithSubtitleBinding(@NonNull RelativeLayout rootView,
      @NonNull StatefullSwitchCompat scSwitch, @NonNull TextView tvSubtitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.scSwitch = scSwitch;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGenericSwitchWithSubtitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGenericSwitchWithSubtitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but not attaching gives the root the parent's layout params; attaching
    // is handled separately below.
    View root = inflater.inflate(R.layout.item_generic_switch_with_subtitle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGenericSwitchWithSubtitleBinding bind(@NonNull View rootView) {
    int id;
    // A break exits this block to the throw, carrying in id the view whose lookup returned null.
    missingId: {
      id = R.id.sc_switch;
      StatefullSwitchCompat scSwitch = ViewBindings.findChildViewById(rootView, id);
      if (scSwitch == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      // The title is searched for last; if the switch or the subtitle was missing, this lookup
      // never runs.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast comes after all three lookups, so a root of the wrong class surfaces as
      // ClassCastException, not as a missing-id error.
      return new ItemGenericSwitchWithSubtitleBinding((RelativeLayout) rootView, scSwitch,
          tvSubtitle, tvTitle);
    }
    // The missing view's resource name, in package:type/entry form, goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
