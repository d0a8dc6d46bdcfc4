/*
 * Part of the stand-in for the maker's billing module (com.gardeza.iap.v2), which is not to be
 * had: written from this app's callers. Where a real billing client records a purchase, this
 * stand-in keeps the owned products: its own SharedPreferences file "iap_v2_owned", string set
 * "owned" of product ids. Nothing in the app writes it and no purchase here adds to it (every
 * purchase answers "not bought"), so nothing is owned unless a test writes that set, e.g.
 *   context.getSharedPreferences("iap_v2_owned", MODE_PRIVATE).edit()
 *       .putStringSet("owned", Set.of("counter_limits")).commit();
 * Every ownership query of the module reads it afresh.
 */
package com.gardeza.iap.v2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class OwnedProducts {
    /** The SharedPreferences file holding the owned product ids. */
    public static final String PREFS_NAME = "iap_v2_owned";
    /** The string set of owned product ids in PREFS_NAME. */
    public static final String KEY_OWNED = "owned";

    private static Context appContext;

    private OwnedProducts() {
    }

    static void setContext(Context context) {
        appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** The store's preferences, through the context given to InAppPurchaseModule.init. */
    public static SharedPreferences prefs() {
        return appContext == null ? null : prefs(appContext);
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The owned product ids; empty before InAppPurchaseModule.init. */
    public static Set<String> owned() {
        SharedPreferences prefs = prefs();
        return prefs == null ? Collections.emptySet() : read(prefs);
    }

    public static boolean isOwned(String productId) {
        return productId != null && owned().contains(productId);
    }

    public static boolean isOwned(Context context, String productId) {
        return productId != null && read(prefs(context)).contains(productId);
    }

    private static Set<String> read(SharedPreferences prefs) {
        Set<String> set = prefs.getStringSet(KEY_OWNED, null);
        return set == null ? Collections.emptySet() : new HashSet<>(set);
    }
}
