/*
 * A CoordinatorLayout behavior for a FloatingActionButton that declares no dependency on any
 * sibling, so no other view moves the button.
 */
package com.gardeza.countit.ui.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NoActionFabBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    /**
     * The (Context, AttributeSet) signature lets CoordinatorLayout create this behavior when a
     * layout attribute names it.
     */
    public NoActionFabBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton fab, View dependency) {
        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton fab, View dependency) {
        return true;
    }

}
