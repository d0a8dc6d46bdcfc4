/*
 * Binds the app_widget layout to typed fields: a FrameLayout root, an empty-state TextView and a
 * ListView. inflate builds the tree and calls bind. bind finds the two children by ID and reuses
 * the root as llWidget, throwing a NullPointerException that names the first missing child.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class AppWidgetBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout's top view must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyView;

  /**
   * Same object as rootView: the layout's root carries this ID, so it is taken from the root
   * rather than looked up.
   */
  @NonNull
  public final FrameLayout llWidget;

  @NonNull
  public final ListView lvContent;

  private AppWidgetBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyView,
      @NonNull FrameLayout llWidget, @NonNull ListView lvContent) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.llWidget = llWidget;
    this.lvContent = lvContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view itself on request; parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.app_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppWidgetBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // If empty_view exists but lv_content does not, the break leaves id at R.id.lv_content, and
    // that name appears in the message.
    missingId: {
      id = R.id.empty_view;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // Not looked up: findChildViewById searches only beneath the root, so the root is cast
      // directly.
      FrameLayout llWidget = (FrameLayout) rootView;

      id = R.id.lv_content;
      ListView lvContent = ViewBindings.findChildViewById(rootView, id);
      if (lvContent == null) {
        break missingId;
      }

      return new AppWidgetBinding((FrameLayout) rootView, emptyView, llWidget, lvContent);
    }
    // Reached only through a break, after id has been set to the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
