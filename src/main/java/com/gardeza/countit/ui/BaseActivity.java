/*
 * Base activity that tints the status and navigation bars when created and logs a view_item
 * analytics event, with the subclass's getActivityName, on every resume. Subclasses call
 * afterSetContentView after setting their layout. That call installs the toolbar as the action bar
 * and, through the overridable applyElevation and isApplyInset hooks, adds elevation and pushes
 * the toolbar below the status bar.
 */
package com.gardeza.countit.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gardeza.countit.R;
import com.gardeza.countit.util.Utils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import timber.log.Timber;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate, which runs before onResume, so the logging in onResume always has an
     * instance.
     */
    FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(Color.parseColor("#20000000"));

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getActivityName());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    public abstract String getActivityName();

    /**
     * Must run after setContentView, because it looks up R.id.toolbar in the inflated layout.
     */
    void afterSetContentView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        afterSetContentView(toolbar);
    }

    void afterSetContentView(final Toolbar toolbar) {
        Timber.v("afterSetContentView %s", toolbar);

        // A layout without a toolbar only logs a warning; no action bar, elevation or inset is
        // applied.
        if (toolbar == null) {
            Timber.w("There is no toolbar, are you sure?");
            return;
        }

        setSupportActionBar(toolbar);

        if (applyElevation()) {
            // 10 dp is converted to pixels for the current display density.
            ViewCompat.setElevation(toolbar, Utils.convertDpToPixel(10, this));
        }

        if (isApplyInset()) {
            ViewTreeObserver observer = toolbar.getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes the inset apply once. Each call grows the
                    // height again, so a repeat on every pre-draw would keep enlarging the
                    // toolbar.
                    toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                    applyWindowInset(Utils.getStatusBarHeight(getApplicationContext()), toolbar);
                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        }
    }

    public boolean applyElevation() {
        return true;
    }

    public boolean isApplyInset() {
        return true;
    }

    public void applyWindowInset(final int inset) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        BaseActivity.this.applyWindowInset(inset, toolbar);
    }

    /**
     * The top padding moves toolbar content below the status bar. Raising the height by the same
     * amount keeps the content area at its original size. For example, a 56 px toolbar with a 24
     * px inset becomes 80 px tall with 24 px padding.
     */
    private void applyWindowInset(final int inset, Toolbar toolbar) {
        toolbar.setPadding(0, inset, 0, 0);
        toolbar.getLayoutParams().height += inset;
    }
}
