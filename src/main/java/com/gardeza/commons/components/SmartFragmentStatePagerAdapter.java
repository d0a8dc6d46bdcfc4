/*
 * Fragment pager adapter that remembers which fragment lives at each position, adding it when the
 * pager creates the page and dropping it when the page is destroyed. This lets callers reach live
 * fragments through getRegisteredFragment and refresh them all at once. Subclasses still supply
 * getCount and getItem as FragmentStatePagerAdapter requires.
 */
package com.gardeza.commons.components;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.gardeza.countit.ui.fragments.IRefreshableFragment;

public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public SmartFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    // Register the fragment when the item is instantiated
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Overwrites any earlier entry for the same position, so the map holds one fragment per
        // page.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    // Unregister when the item is inactive
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass destroys the page, so a lookup never returns a fragment
        // that is being torn down.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    // Returns the fragment for the position (if instantiated)
    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    /**
     * Refresh every registered fragment that supports refreshing
     */
    public void refreshFragments() {
        // Positions whose page is not instantiated give null, which fails the instanceof test and
        // is skipped.
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = getRegisteredFragment(i);
            if (fragment instanceof IRefreshableFragment)
                ((IRefreshableFragment) fragment).refresh();
        }
    }
}
