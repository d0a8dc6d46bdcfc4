/*
 * Binds the views of the activity_main layout, whose root is a DrawerLayout, to typed fields.
 * inflate creates the tree and calls bind. bind looks up each required child by ID and binds the
 * included toolbar through ToolbarBinding. It uses the root itself as the drawer, then builds the
 * immutable holder. Any missing child ends binding with a NullPointerException naming that child's
 * resource.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * bind casts the given view to DrawerLayout, so this layout must have a drawer at its top.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final CardView cvHackActionmode;

  /**
   * Same object as rootView; the layout's root is the drawer, so both fields point at one view.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final LinearLayout llHackActionmode;

  /**
   * Wrapped in a ToolbarBinding so the included toolbar's children are reached through it.
   */
  @NonNull
  public final ToolbarBinding toolbarContainer;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout bannerContainer, @NonNull CardView cvHackActionmode,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout flContent,
      @NonNull LinearLayout llHackActionmode, @NonNull ToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.bannerContainer = bannerContainer;
    this.cvHackActionmode = cvHackActionmode;
    this.drawerLayout = drawerLayout;
    this.flContent = flContent;
    this.llHackActionmode = llHackActionmode;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and adds the view by hand when asked, so a null parent
    // with attachToParent true is not allowed.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    // id is assigned before every lookup, so after a break it names the first child not found; for
    // example, a missing fl_content leaves id at R.id.fl_content.
    missingId: {
      id = R.id.bannerContainer;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      id = R.id.cv_hack_actionmode;
      CardView cvHackActionmode = ViewBindings.findChildViewById(rootView, id);
      if (cvHackActionmode == null) {
        break missingId;
      }

      // No lookup here: findChildViewById searches only the root's descendants, so the root drawer
      // is taken from rootView by a cast.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fl_content;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.ll_hack_actionmode;
      LinearLayout llHackActionmode = ViewBindings.findChildViewById(rootView, id);
      if (llHackActionmode == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      // Bound right after the lookup succeeds, the last step before construction.
      ToolbarBinding binding_toolbarContainer = ToolbarBinding.bind(toolbarContainer);

      return new ActivityMainBinding((DrawerLayout) rootView, bannerContainer, cvHackActionmode,
          drawerLayout, flContent, llHackActionmode, binding_toolbarContainer);
    }
    // Only reached after a break; the message carries the resource name, not the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
