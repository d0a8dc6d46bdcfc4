/*
 * Feeds a two-page pager: page 0 is a LogEventListFragmentV2 and page 1 is a
 * LogEventChartsFragmentV2. Both page titles are read once from string resources in the
 * constructor.
 */
package com.gardeza.countit.ui.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gardeza.commons.components.SmartFragmentStatePagerAdapter;
import com.gardeza.countit.R;
import com.gardeza.countit.ui.fragments.LogEventChartsFragmentV2;
import com.gardeza.countit.ui.fragments.LogEventListFragmentV2;

public class CounterDetailsAdapter extends SmartFragmentStatePagerAdapter {

    /**
     * The array's length sets the page count, so a new page needs a title here and a branch in
     * getItem.
     */
    private String[] mTitles = new String[2];

    public CounterDetailsAdapter(FragmentManager fm, Context context) {
        super(fm);
        mTitles[0] = context.getString(R.string.counter_details_list);
        mTitles[1] = context.getString(R.string.counter_details_charts);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 return null; getCount keeps the pager within those two
        // pages.
        Fragment fragment = null;

        if (position == 0) {
            fragment = LogEventListFragmentV2.newInstance();
        } else if (position == 1) {
            fragment = LogEventChartsFragmentV2.newInstance();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

}
