/*
 * Part of the stand-in for the maker's billing module (com.gardeza.iap.v2), which is not to be
 * had: whether one product is owned. hasProductNow() reads the store's record (OwnedProducts:
 * SharedPreferences "iap_v2_owned", string set "owned") at every call; nothing in the app writes
 * it, so the answer is false unless a test wrote the product id there.
 */
package com.gardeza.iap.v2.viewmodel;

import androidx.lifecycle.ViewModel;

import com.gardeza.iap.v2.OwnedProducts;

public class ProductStateViewModel extends ViewModel {
    private final String productId;

    public ProductStateViewModel(String productId) {
        this.productId = productId;
    }

    /** Whether the product is owned now. */
    public boolean hasProductNow() {
        return OwnedProducts.isOwned(productId);
    }
}
