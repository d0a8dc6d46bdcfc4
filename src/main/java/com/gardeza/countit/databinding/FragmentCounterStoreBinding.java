/*
 * Gives typed access to fragment_counter_store: a FrameLayout root holding the ListView
 * lv_products. Each inflate overload ends in bind. bind performs the one lookup, and either
 * returns the populated binding or throws a NullPointerException carrying the missing id's
 * resource name.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.gardeza.countit.R;

public final class FragmentCounterStoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ListView lvProducts;

  private FragmentCounterStoreBinding(@NonNull FrameLayout rootView, @NonNull ListView lvProducts) {
    this.rootView = rootView;
    this.lvProducts = lvProducts;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCounterStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCounterStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the layout root for bind. Manual attachment follows
    // only when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_counter_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCounterStoreBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.lv_products;
      // Only descendants of the root are searched; an lv_products id placed on the root itself is
      // not found.
      ListView lvProducts = ViewBindings.findChildViewById(rootView, id);
      if (lvProducts == null) {
        break missingId;
      }

      return new FragmentCounterStoreBinding((FrameLayout) rootView, lvProducts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
