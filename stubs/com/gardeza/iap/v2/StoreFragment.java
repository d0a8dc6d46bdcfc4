/*
 * Part of the stand-in for the maker's billing module (com.gardeza.iap.v2), which is not to be
 * had: the store as a fragment (InAppPurchaseModule.createStoreFragment). It lists the products
 * given to init, each with a Buy button that answers "not bought".
 */
package com.gardeza.iap.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class StoreFragment extends Fragment {
    static final String ARG_PRODUCT_ID = "product_id";

    public StoreFragment() {
    }

    static StoreFragment newInstance(String productId) {
        StoreFragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PRODUCT_ID, productId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        String productId = getArguments() == null ? null : getArguments().getString(ARG_PRODUCT_ID);
        return InAppPurchaseModule.buildScrollingStoreView(requireContext(), productId);
    }
}
