/*
 * Part of the stand-in for the maker's billing module (com.gardeza.iap.v2), which is not to be
 * had: written from this app's layouts and callers. A FrameLayout whose content is locked until
 * its product is owned: while locked, a veil with an "Unlock" button lies over the content and
 * takes its touches, and a tap on it (or performClick on the layout) runs the unlock listener, or
 * opens the store dialog when none is set. Once the product is owned (read from the store's record,
 * OwnedProducts, and followed while attached) the veil goes and the layout's own click listener
 * runs as usual. Without a product id nothing is locked. The product id comes from
 * setProductId, or from an optional "productId" attribute in the layout XML.
 */
package com.gardeza.iap.v2.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.gardeza.iap.v2.InAppPurchaseModule;
import com.gardeza.iap.v2.OwnedProducts;

public class PremiumLayout extends FrameLayout {
    /** Heights above this (dp) centre the Unlock button. */
    private static final int TALL_DP = 160;

    private final FrameLayout lockOverlay;
    private final Button unlockButton;
    private String productId;
    private View.OnClickListener unlockClickListener;
    private SharedPreferences prefs;
    /** Held here: SharedPreferences keeps its listeners only weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            (sharedPreferences, key) -> refresh();

    public PremiumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;

        lockOverlay = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                // On a tall area (a whole screen) the button sits in the middle, on a row at its
                // end.
                if (bottom - top > TALL_DP * density) {
                    int w = unlockButton.getMeasuredWidth();
                    int h = unlockButton.getMeasuredHeight();
                    int x = (right - left - w) / 2;
                    int y = (bottom - top - h) / 2;
                    unlockButton.layout(x, y, x + w, y + h);
                }
            }
        };
        lockOverlay.setBackgroundColor(Color.argb(0x66, 0x80, 0x80, 0x80));
        lockOverlay.setClickable(true);
        lockOverlay.setOnClickListener(v -> unlock());
        // Above children that have an elevation (a FAB, cards), without casting a shadow.
        lockOverlay.setOutlineProvider(null);
        lockOverlay.setElevation(24 * density);

        unlockButton = new Button(context);
        unlockButton.setText("Unlock");
        unlockButton.setOnClickListener(v -> unlock());
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        int margin = Math.round(8 * density);
        buttonParams.setMargins(margin, 0, margin, 0);
        lockOverlay.addView(unlockButton, buttonParams);
        addView(lockOverlay, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("productId".equals(attrs.getAttributeName(i))) {
                    productId = attrs.getAttributeValue(i);
                }
            }
        }
        refresh();
    }

    /** The product that unlocks the content; null locks nothing. */
    public void setProductId(String productId) {
        this.productId = productId;
        refresh();
    }

    /** Run when the locked content or its Unlock button is tapped, instead of the store dialog. */
    public void setUnlockClickListener(View.OnClickListener listener) {
        this.unlockClickListener = listener;
    }

    @Override
    public boolean performClick() {
        if (isLocked()) {
            unlock();
            return true;
        }
        return super.performClick();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children inflated from XML come after the veil; it stays the top child.
        if (lockOverlay != null && child != lockOverlay) {
            lockOverlay.bringToFront();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        prefs = OwnedProducts.prefs(getContext());
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
            prefs = null;
        }
        super.onDetachedFromWindow();
    }

    private boolean isLocked() {
        return productId != null && !OwnedProducts.isOwned(getContext(), productId);
    }

    private void refresh() {
        lockOverlay.setVisibility(isLocked() ? VISIBLE : GONE);
    }

    private void unlock() {
        if (unlockClickListener != null) {
            unlockClickListener.onClick(this);
            return;
        }
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof FragmentActivity) {
            InAppPurchaseModule.showStoreDialog(
                    ((FragmentActivity) context).getSupportFragmentManager(), productId);
        }
    }
}
