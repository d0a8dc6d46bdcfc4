/*
 * Part of the stand-in for the maker's billing module (com.gardeza.iap.v2), which is not to be
 * had: whether any product is owned, as LiveData (getHasAnyProduct(), read from Kotlin as
 * hasAnyProduct). Its value is set at once from the store's record (OwnedProducts:
 * SharedPreferences "iap_v2_owned", string set "owned"; FALSE while that set is empty, so the
 * app's ads paths run) and follows changes to that record while the ViewModel lives.
 */
package com.gardeza.iap.v2.viewmodel;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.gardeza.iap.v2.OwnedProducts;

public class ProductsStateViewModel extends ViewModel {
    private final MutableLiveData<Boolean> hasAnyProduct;
    private final SharedPreferences prefs;
    /** Held here: SharedPreferences keeps its listeners only weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener listener =
            (sharedPreferences, key) -> update();

    public ProductsStateViewModel() {
        hasAnyProduct = new MutableLiveData<>(Boolean.valueOf(!OwnedProducts.owned().isEmpty()));
        prefs = OwnedProducts.prefs();
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    /** TRUE when at least one product is owned, FALSE otherwise. */
    public LiveData<Boolean> getHasAnyProduct() {
        return hasAnyProduct;
    }

    private void update() {
        Boolean value = Boolean.valueOf(!OwnedProducts.owned().isEmpty());
        if (value.equals(hasAnyProduct.getValue())) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hasAnyProduct.setValue(value);
        } else {
            hasAnyProduct.postValue(value);
        }
    }

    @Override
    protected void onCleared() {
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }
}
