/*
 * Binds the activity_privacy_policy layout to typed fields: the included toolbar, wrapped in a
 * ToolbarBinding, and a RecyclerView. inflate builds the tree and calls bind. bind checks each
 * child in turn and throws a NullPointerException naming the first one absent. It then builds the
 * holder with references that stay fixed.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class ActivityPrivacyPolicyBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout; another root type fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included toolbar, reached by the includedToolbar ID rather than
   * toolbarContainer.
   */
  @NonNull
  public final ToolbarBinding includedToolbar;

  @NonNull
  public final RecyclerView privacyPolicy;

  private ActivityPrivacyPolicyBinding(@NonNull LinearLayout rootView,
      @NonNull ToolbarBinding includedToolbar, @NonNull RecyclerView privacyPolicy) {
    this.rootView = rootView;
    this.includedToolbar = includedToolbar;
    this.privacyPolicy = privacyPolicy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view to parent only when requested, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.activity_privacy_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacyPolicyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.includedToolbar;
      View includedToolbar = ViewBindings.findChildViewById(rootView, id);
      if (includedToolbar == null) {
        break missingId;
      }
      // ToolbarBinding.bind runs before privacyPolicy is looked up, so anything it throws surfaces
      // ahead of a missing list.
      ToolbarBinding binding_includedToolbar = ToolbarBinding.bind(includedToolbar);

      // If includedToolbar is found but this view is not, id holds R.id.privacyPolicy at the break
      // and the message names it.
      id = R.id.privacyPolicy;
      RecyclerView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      return new ActivityPrivacyPolicyBinding((LinearLayout) rootView, binding_includedToolbar,
          privacyPolicy);
    }
    // Reached only through a break out of the labeled block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
