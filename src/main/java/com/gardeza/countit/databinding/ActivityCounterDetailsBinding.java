/*
 * Binds the activity_counter_details layout, rooted in a CoordinatorLayout, to six typed child
 * views: an app bar, a MySpinner, tabs, a toolbar, a title TextView and a ViewPager. inflate
 * creates the tree and hands its root to bind, which looks each child up by id. The binding is
 * built only when all six are present; otherwise bind throws a NullPointerException naming the
 * first missing id.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gardeza.countit.R;
import com.gardeza.countit.ui.components.MySpinner;

public final class ActivityCounterDetailsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout ablToolbar;

  @NonNull
  public final MySpinner spPeriod;

  @NonNull
  public final TabLayout tlTabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewPager vpContent;

  private ActivityCounterDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout ablToolbar, @NonNull MySpinner spPeriod, @NonNull TabLayout tlTabs,
      @NonNull Toolbar toolbar, @NonNull TextView tvTitle, @NonNull ViewPager vpContent) {
    this.rootView = rootView;
    this.ablToolbar = ablToolbar;
    this.spPeriod = spPeriod;
    this.tlTabs = tlTabs;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.vpContent = vpContent;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCounterDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCounterDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root itself. Attaching is done
    // afterwards with addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_counter_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCounterDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so breaking out of this labeled block leaves id
    // holding the view that was missing. Lookups run in the order listed, so only the first
    // missing one is reported.
    missingId: {
      id = R.id.abl_toolbar;
      // findChildViewById is generic, so a view with this id but a different class throws
      // ClassCastException here instead of reaching the missing-id path.
      AppBarLayout ablToolbar = ViewBindings.findChildViewById(rootView, id);
      if (ablToolbar == null) {
        break missingId;
      }

      id = R.id.sp_period;
      MySpinner spPeriod = ViewBindings.findChildViewById(rootView, id);
      if (spPeriod == null) {
        break missingId;
      }

      id = R.id.tl_tabs;
      TabLayout tlTabs = ViewBindings.findChildViewById(rootView, id);
      if (tlTabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vp_content;
      ViewPager vpContent = ViewBindings.findChildViewById(rootView, id);
      if (vpContent == null) {
        break missingId;
      }

      // All six locals are non-null at this point, which is what the @NonNull fields promise; the
      // root must be a CoordinatorLayout for the cast.
      return new ActivityCounterDetailsBinding((CoordinatorLayout) rootView, ablToolbar, spPeriod,
          tlTabs, toolbar, tvTitle, vpContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
