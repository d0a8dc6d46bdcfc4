/*
 * Stand-in for the maker's billing module (com.gardeza.iap.v2), which is not to be had: written
 * from this app's callers, not from the module. It answers unpaid: it lists the products given to
 * init, each with a Buy button, and every purchase answers "not bought" (a toast, and the row says
 * so). Ownership is read from the stand-in's own record (see OwnedProducts: SharedPreferences
 * "iap_v2_owned", string set "owned"), which nothing in the app writes, so nothing is owned unless
 * a test writes it.
 *
 * Members, as the app calls them: init(context, productIds, donationProductId, noAdsProductId,
 * testMode), createStoreFragment(productId), showStoreDialog(fragmentManager, productId),
 * createProductViewModel(productId), createProductsViewModel(owner).
 */
package com.gardeza.iap.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.gardeza.iap.v2.viewmodel.ProductStateViewModel;
import com.gardeza.iap.v2.viewmodel.ProductsStateViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class InAppPurchaseModule {
    private static final String TAG = "InAppPurchaseModule";
    static final String STORE_DIALOG_TAG = "iap_v2_store";

    private static List<String> productIds = Collections.emptyList();
    private static String donationProductId;
    private static String noAdsProductId;
    private static boolean testMode;

    private InAppPurchaseModule() {
    }

    /**
     * Sets up the store: the products it lists, which of them is the donation and which removes
     * ads, and testMode (which logs every store action).
     */
    public static void init(Context context, List<String> productIds, String donationProductId,
            String noAdsProductId, boolean testMode) {
        OwnedProducts.setContext(context);
        InAppPurchaseModule.productIds = productIds == null
                ? Collections.emptyList() : new ArrayList<>(productIds);
        InAppPurchaseModule.donationProductId = donationProductId;
        InAppPurchaseModule.noAdsProductId = noAdsProductId;
        InAppPurchaseModule.testMode = testMode;
        log("init products=" + InAppPurchaseModule.productIds + " owned=" + OwnedProducts.owned());
    }

    /** A fragment showing the store, with productId marked (null marks none). */
    public static Fragment createStoreFragment(String productId) {
        return StoreFragment.newInstance(productId);
    }

    /** Shows the store in a dialog, with productId marked. */
    public static void showStoreDialog(FragmentManager fragmentManager, String productId) {
        if (fragmentManager.isStateSaved()) {
            log("showStoreDialog ignored: state already saved");
            return;
        }
        StoreDialogFragment.newInstance(productId).show(fragmentManager, STORE_DIALOG_TAG);
    }

    /** Whether productId is owned, read from the store's record at every call. */
    public static ProductStateViewModel createProductViewModel(String productId) {
        return new ProductStateViewModel(productId);
    }

    /** Whether any product is owned, as LiveData, kept in owner's ViewModelStore. */
    public static ProductsStateViewModel createProductsViewModel(ViewModelStoreOwner owner) {
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new ProductsStateViewModel();
            }
        };
        return new ViewModelProvider(owner, factory).get(ProductsStateViewModel.class);
    }

    /** Buying: there is no billing here, so the answer is always "not bought". */
    static boolean purchase(Context context, String productId) {
        log("purchase " + productId + ": not bought");
        Toast.makeText(context, "Not bought: " + displayName(productId)
                + ". Purchases are not available.", Toast.LENGTH_LONG).show();
        return false;
    }

    /** The store's content: one row per product, each with a Buy button. */
    static View buildStoreView(Context context, String markedProductId) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);

        List<String> ids = new ArrayList<>(productIds);
        if (markedProductId != null && !ids.contains(markedProductId)) {
            ids.add(0, markedProductId);
        }
        if (ids.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("No products.");
            list.addView(empty);
        }
        for (String id : ids) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, pad / 2, 0, pad / 2);
            if (id.equals(markedProductId)) {
                row.setBackgroundColor(Color.argb(0x22, 0x80, 0x80, 0x80));
            }

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView name = new TextView(context);
            name.setText(displayName(id));
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            texts.addView(name);
            TextView status = new TextView(context);
            boolean owned = OwnedProducts.isOwned(context, id);
            status.setText(describe(id, owned));
            texts.addView(status);
            row.addView(texts, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

            Button buy = new Button(context);
            buy.setText(owned ? "Owned" : "Buy");
            buy.setEnabled(!owned);
            buy.setOnClickListener(v -> {
                if (!purchase(v.getContext(), id)) {
                    status.setText("Not bought");
                }
            });
            row.addView(buy);
            list.addView(row);
        }
        return list;
    }

    static View buildScrollingStoreView(Context context, String markedProductId) {
        ScrollView scroll = new ScrollView(context);
        scroll.addView(buildStoreView(context, markedProductId));
        return scroll;
    }

    private static String describe(String id, boolean owned) {
        String kind = id.equals(donationProductId) ? "Donation · "
                : id.equals(noAdsProductId) ? "Removes ads · " : "";
        return kind + id + (owned ? " · owned" : "");
    }

    /** "counter_no_ads" → "Counter no ads". */
    static String displayName(String id) {
        if (id == null || id.isEmpty()) {
            return String.valueOf(id);
        }
        String text = id.replace('_', ' ');
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }

    private static void log(String message) {
        if (testMode) {
            Log.d(TAG, message);
        }
    }
}
