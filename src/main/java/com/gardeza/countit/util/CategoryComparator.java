package com.gardeza.countit.util;

import com.gardeza.commons.objects.Category;

import java.util.Comparator;

/**
 * Sorts categories by their order value, lowest first, which is the order of the side menu.
 */
public class CategoryComparator implements Comparator<Category> {

    @Override
    public int compare(Category lhs, Category rhs) {
        return Integer.compare(lhs.getOrder(), rhs.getOrder());
    }
}
