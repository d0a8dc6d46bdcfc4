/*
 * Small replacement for the wearable support library's FragmentGridPagerAdapter, written for this
 * app's watch screen, whose pager adapter is built with the activity's (platform)
 * FragmentManager: the wearable support library is not served by any registry here. Each page is
 * the Fragment that getFragment(row, column) returns; it is added to the pager (by the pager's id)
 * when the page is shown and removed when it is left or the data changes.
 */
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("deprecation")
public abstract class FragmentGridPagerAdapter extends GridPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The page at (row, column), a new Fragment each time it is asked for. */
    public abstract Fragment getFragment(int row, int column);

    @Override
    public Object instantiateItem(ViewGroup container, int row, int column) {
        String tag = tag(container, row, column);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && !fragment.isRemoving()) {
            // Kept by the FragmentManager across a configuration change: shown again as it is.
            if (fragment.isDetached()) {
                fragmentManager.beginTransaction().attach(fragment).commitNowAllowingStateLoss();
            }
            return fragment;
        }
        fragment = getFragment(row, column);
        fragmentManager.beginTransaction()
                .add(container.getId(), fragment, tag)
                .commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int row, int column, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment.isAdded()) {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    private static String tag(ViewGroup container, int row, int column) {
        return "grid_pager:" + container.getId() + ":" + row + ":" + column;
    }
}
