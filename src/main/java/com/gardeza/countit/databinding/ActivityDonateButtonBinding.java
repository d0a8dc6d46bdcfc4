/*
 * Binds the activity_donate_button layout, whose root is itself a Button, so the binding needs no
 * child lookups: bind casts the root and stores it both as the root and as btAction.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.gardeza.countit.R;

public final class ActivityDonateButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button btAction;

  private ActivityDonateButtonBinding(@NonNull Button rootView, @NonNull Button btAction) {
    this.rootView = rootView;
    this.btAction = btAction;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDonateButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDonateButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_donate_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDonateButtonBinding bind(@NonNull View rootView) {
    // With no child lookup to fail first, a null root is rejected here explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // btAction and the root are the same object; a root that is not a Button fails this cast with
    // ClassCastException.
    Button btAction = (Button) rootView;

    return new ActivityDonateButtonBinding((Button) rootView, btAction);
  }
}
