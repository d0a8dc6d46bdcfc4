package com.gardeza.countit.ui.adapters;

import com.gardeza.commons.objects.Category;

/**
 * Tells the adapter that a category row's checkbox changed, with its new checked state.
 */
public interface Callback {
    void onCheckedChanged(Category category, boolean value);
}
