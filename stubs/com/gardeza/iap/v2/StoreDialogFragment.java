/*
 * Part of the stand-in for the maker's billing module (com.gardeza.iap.v2), which is not to be
 * had: the store as a dialog (InAppPurchaseModule.showStoreDialog), an AndroidX AlertDialog listing
 * the products given to init, each with a Buy button that answers "not bought".
 */
package com.gardeza.iap.v2;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class StoreDialogFragment extends DialogFragment {

    public StoreDialogFragment() {
    }

    static StoreDialogFragment newInstance(String productId) {
        StoreDialogFragment fragment = new StoreDialogFragment();
        Bundle args = new Bundle();
        args.putString(StoreFragment.ARG_PRODUCT_ID, productId);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String productId = getArguments() == null
                ? null : getArguments().getString(StoreFragment.ARG_PRODUCT_ID);
        return new AlertDialog.Builder(requireContext())
                .setTitle("Store")
                .setView(InAppPurchaseModule.buildScrollingStoreView(requireContext(), productId))
                .setNegativeButton("Close", null)
                .create();
    }
}
