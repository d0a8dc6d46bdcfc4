/*
 * Binds the activity_create_counter layout, rooted in a CoordinatorLayout, to 24 typed child
 * views. These are an app bar and collapsing toolbar, four EditText fields with four
 * TextInputLayout wrappers, a floating action button, two RelativeLayouts, a GridSpinner, two
 * StatefullSwitchCompat switches, a toolbar, three TextViews and four PremiumLayout views. inflate
 * creates the tree and passes its root to bind, which resolves every child by id in a fixed order.
 * Only when all 24 are found does bind call the private constructor; the first missing id ends
 * binding with a NullPointerException that names it.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.gardeza.countit.R;
import com.gardeza.countit.ui.components.GridSpinner;
import com.gardeza.countit.ui.components.StatefullSwitchCompat;
import com.gardeza.iap.v2.view.PremiumLayout;

public final class ActivityCreateCounterBinding implements ViewBinding {
  /**
   * The root is kept privately and exposed through getRoot, typed as the CoordinatorLayout the
   * layout is expected to start with.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * The four EditText fields and their TextInputLayout wrappers below are bound as separate
   * fields, so code can reach either the text field or its wrapper directly.
   */
  @NonNull
  public final EditText etCurrentValue;

  @NonNull
  public final EditText etIncrementValue;

  @NonNull
  public final EditText etInitialValue;

  @NonNull
  public final EditText etName;

  @NonNull
  public final FloatingActionButton fabAction;

  @NonNull
  public final RelativeLayout focusCatcher;

  @NonNull
  public final RelativeLayout rvCurrentValue;

  @NonNull
  public final GridSpinner spColors;

  @NonNull
  public final StatefullSwitchCompat swMaxValue;

  @NonNull
  public final StatefullSwitchCompat swRequestDescription;

  @NonNull
  public final TextInputLayout tilCurrentValue;

  @NonNull
  public final TextInputLayout tilIncrementValue;

  @NonNull
  public final TextInputLayout tilInitialValue;

  @NonNull
  public final TextInputLayout tilName;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCategoryValue;

  @NonNull
  public final TextView tvMaxLimitSubtitle;

  @NonNull
  public final TextView tvRecurrenceValue;

  @NonNull
  public final PremiumLayout unlockCategories;

  @NonNull
  public final PremiumLayout unlockColors;

  @NonNull
  public final PremiumLayout unlockMaxValue;

  @NonNull
  public final PremiumLayout unlockRecurrence;

  /**
   * Private so every instance comes from bind, which passes only views it has already checked for
   * null. Several parameters share a type, so a swapped argument at the call at the end of bind
   * would still compile; keep that call in this parameter order.
   */
  private ActivityCreateCounterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull EditText etCurrentValue, @NonNull EditText etIncrementValue,
      @NonNull EditText etInitialValue, @NonNull EditText etName,
      @NonNull FloatingActionButton fabAction, @NonNull RelativeLayout focusCatcher,
      @NonNull RelativeLayout rvCurrentValue, @NonNull GridSpinner spColors,
      @NonNull StatefullSwitchCompat swMaxValue, @NonNull StatefullSwitchCompat swRequestDescription,
      @NonNull TextInputLayout tilCurrentValue, @NonNull TextInputLayout tilIncrementValue,
      @NonNull TextInputLayout tilInitialValue, @NonNull TextInputLayout tilName,
      @NonNull Toolbar toolbar, @NonNull TextView tvCategoryValue,
      @NonNull TextView tvMaxLimitSubtitle, @NonNull TextView tvRecurrenceValue,
      @NonNull PremiumLayout unlockCategories, @NonNull PremiumLayout unlockColors,
      @NonNull PremiumLayout unlockMaxValue, @NonNull PremiumLayout unlockRecurrence) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.etCurrentValue = etCurrentValue;
    this.etIncrementValue = etIncrementValue;
    this.etInitialValue = etInitialValue;
    this.etName = etName;
    this.fabAction = fabAction;
    this.focusCatcher = focusCatcher;
    this.rvCurrentValue = rvCurrentValue;
    this.spColors = spColors;
    this.swMaxValue = swMaxValue;
    this.swRequestDescription = swRequestDescription;
    this.tilCurrentValue = tilCurrentValue;
    this.tilIncrementValue = tilIncrementValue;
    this.tilInitialValue = tilInitialValue;
    this.tilName = tilName;
    this.toolbar = toolbar;
    this.tvCategoryValue = tvCategoryValue;
    this.tvMaxLimitSubtitle = tvMaxLimitSubtitle;
    this.tvRecurrenceValue = tvRecurrenceValue;
    this.unlockCategories = unlockCategories;
    this.unlockColors = unlockColors;
    this.unlockMaxValue = unlockMaxValue;
    this.unlockRecurrence = unlockRecurrence;
  }

  /**
   * Returns the root passed to bind, unchanged and typed as CoordinatorLayout.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateCounterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the return value is the layout root, which bind casts to
    // CoordinatorLayout. Attaching then happens through addView, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_create_counter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the fresh layout root whether or not it was attached, so both paths produce
    // the same binding.
    return bind(root);
  }

  @NonNull
  public static ActivityCreateCounterBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, and a null result breaks out of this labeled block, leaving id
    // on the view that was not found. Later lookups are skipped, so if several views are absent
    // only the first in this order is named.
    missingId: {
      id = R.id.appbar;
      // findChildViewById infers its return type from the variable, so a view carrying this id but
      // of another class fails with ClassCastException rather than with the missing-view message.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.et_current_value;
      EditText etCurrentValue = ViewBindings.findChildViewById(rootView, id);
      if (etCurrentValue == null) {
        break missingId;
      }

      id = R.id.et_increment_value;
      EditText etIncrementValue = ViewBindings.findChildViewById(rootView, id);
      if (etIncrementValue == null) {
        break missingId;
      }

      id = R.id.et_initial_value;
      EditText etInitialValue = ViewBindings.findChildViewById(rootView, id);
      if (etInitialValue == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.fab_action;
      FloatingActionButton fabAction = ViewBindings.findChildViewById(rootView, id);
      if (fabAction == null) {
        break missingId;
      }

      id = R.id.focus_catcher;
      RelativeLayout focusCatcher = ViewBindings.findChildViewById(rootView, id);
      if (focusCatcher == null) {
        break missingId;
      }

      id = R.id.rv_current_value;
      RelativeLayout rvCurrentValue = ViewBindings.findChildViewById(rootView, id);
      if (rvCurrentValue == null) {
        break missingId;
      }

      id = R.id.sp_colors;
      GridSpinner spColors = ViewBindings.findChildViewById(rootView, id);
      if (spColors == null) {
        break missingId;
      }

      id = R.id.sw_max_value;
      // The StatefullSwitchCompat, GridSpinner and PremiumLayout lookups rely on the same inferred
      // cast, so for these ids the layout must declare these exact custom classes or subclasses of
      // them.
      StatefullSwitchCompat swMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (swMaxValue == null) {
        break missingId;
      }

      id = R.id.sw_request_description;
      StatefullSwitchCompat swRequestDescription = ViewBindings.findChildViewById(rootView, id);
      if (swRequestDescription == null) {
        break missingId;
      }

      // The TextInputLayout wrappers are checked on their own after the EditText fields, so a
      // layout that keeps the fields but drops a wrapper still fails here.
      id = R.id.til_current_value;
      TextInputLayout tilCurrentValue = ViewBindings.findChildViewById(rootView, id);
      if (tilCurrentValue == null) {
        break missingId;
      }

      id = R.id.til_increment_value;
      TextInputLayout tilIncrementValue = ViewBindings.findChildViewById(rootView, id);
      if (tilIncrementValue == null) {
        break missingId;
      }

      id = R.id.til_initial_value;
      TextInputLayout tilInitialValue = ViewBindings.findChildViewById(rootView, id);
      if (tilInitialValue == null) {
        break missingId;
      }

      id = R.id.til_name;
      TextInputLayout tilName = ViewBindings.findChildViewById(rootView, id);
      if (tilName == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_category_value;
      TextView tvCategoryValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryValue == null) {
        break missingId;
      }

      id = R.id.tv_max_limit_subtitle;
      TextView tvMaxLimitSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxLimitSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_recurrence_value;
      TextView tvRecurrenceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvRecurrenceValue == null) {
        break missingId;
      }

      // The four PremiumLayout views are checked last; a missing one is reported only when every
      // earlier view was found.
      id = R.id.unlock_categories;
      PremiumLayout unlockCategories = ViewBindings.findChildViewById(rootView, id);
      if (unlockCategories == null) {
        break missingId;
      }

      id = R.id.unlock_colors;
      PremiumLayout unlockColors = ViewBindings.findChildViewById(rootView, id);
      if (unlockColors == null) {
        break missingId;
      }

      id = R.id.unlock_max_value;
      PremiumLayout unlockMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (unlockMaxValue == null) {
        break missingId;
      }

      id = R.id.unlock_recurrence;
      PremiumLayout unlockRecurrence = ViewBindings.findChildViewById(rootView, id);
      if (unlockRecurrence == null) {
        break missingId;
      }

      // Every local passed here has passed its null check, matching the @NonNull fields; a root
      // that is not a CoordinatorLayout throws ClassCastException at this cast.
      return new ActivityCreateCounterBinding((CoordinatorLayout) rootView, appbar,
          collapsingToolbar, etCurrentValue, etIncrementValue, etInitialValue, etName, fabAction,
          focusCatcher, rvCurrentValue, spColors, swMaxValue, swRequestDescription, tilCurrentValue,
          tilIncrementValue, tilInitialValue, tilName, toolbar, tvCategoryValue, tvMaxLimitSubtitle,
          tvRecurrenceValue, unlockCategories, unlockColors, unlockMaxValue, unlockRecurrence);
    }
    // getResourceName expands the stored numeric id to its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
