/*
 * Pins a RelativeLayout to the bottom of an AppBarLayout inside a CoordinatorLayout, so the layout
 * rides up and down as the app bar scrolls. The constructor reads the bar heights from dimension
 * resources.
 */
package com.gardeza.countit.ui.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.gardeza.countit.R;
import com.gardeza.countit.util.Utils;

public class ToolbarInputLayoutBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {

    private float originalTextSize;

    private int collapsedHeight;
    private int expandedHeight;
    private int scrollRange;
    private int statusBarHeight;

    public ToolbarInputLayoutBehavior(Context context, AttributeSet attrs) {
        statusBarHeight = Utils.getStatusBarHeight(context);
        collapsedHeight = (int) context.getResources().getDimension(R.dimen.create_counter_collapsed_toolbar_height);
        expandedHeight = (int) context.getResources().getDimension(R.dimen.create_counter_expanded_toolbar_height);
        // The difference between the expanded and collapsed heights; for example, 200 and 56
        // pixels give 144.
        scrollRange = expandedHeight - collapsedHeight;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout layout, View dependency) {
        // Any AppBarLayout sibling counts, so the position is recomputed whenever that bar moves
        // or resizes.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout layout, View dependency) {
        // Keep the layout's bottom edge aligned with the app bar's bottom edge
        ViewCompat.setY(layout, dependency.getHeight() + ViewCompat.getY(dependency) + (-layout.getHeight()));
        return true;
    }

    private void maybeInitProperties(RelativeLayout child, View dependency) {
    }
}
