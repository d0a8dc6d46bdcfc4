/*
 * Feeds the watch grid pager one row per id in the counters list, each row a single page.
 * getFragment wraps the id at that row in a CounterFragment, which keeps it in its arguments and,
 * when its view is created, reads the counter from the CounterStore for its activity and fills in
 * the title and formatted value.
 */
package com.gardeza.countit.ui.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardeza.commons.objects.Counter;
import com.gardeza.commons.utils.FormatUtils;
import com.gardeza.countit.R;

import java.util.ArrayList;
import java.util.List;

import com.gardeza.countit.wear.CounterStore;

/**
 * Pages of the watch screen: one row per counter id, each a page with the counter's title and
 * value as CounterStore holds it.
 */
@SuppressWarnings("deprecation")
public class CountersPagerAdapter extends FragmentGridPagerAdapter {

  /**
   * Counter ids in row order; a null list yields zero rows.
   */
  public List<Integer> counters = new ArrayList<>();

  public CountersPagerAdapter(FragmentManager fragmentManager) {
    super(fragmentManager);
  }

  @Override
  public int getRowCount() {
    return counters == null ? 0 : counters.size();
  }

  @Override
  public int getColumnCount(int row) {
    return 1;
  }

  @Override
  public Fragment getFragment(int row, int column) {
    // The row indexes the list directly: row 2 shows the counter whose id is counters.get(2).
    return CounterFragment.newInstance(counters.get(row));
  }

  /**
   * One counter page. An id whose counter was not read shows an empty page.
   */
  public static class CounterFragment extends Fragment {

    private static final String ARG_COUNTER_ID = "counter_id";

    public static CounterFragment newInstance(int counterId) {
      CounterFragment fragment = new CounterFragment();
      Bundle args = new Bundle();
      // The id goes in the arguments rather than a field so it survives when the framework
      // recreates the fragment.
      args.putInt(ARG_COUNTER_ID, counterId);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_counter_page, container, false);
      // The store is read when the view is created, so the page shows the value held at that
      // moment.
      Counter counter = CounterStore.getInstance(getActivity()).counters
          .get(getArguments().getInt(ARG_COUNTER_ID));
      if (counter != null) {
        ((TextView) view.findViewById(R.id.tv_title)).setText(counter.getTitle());
        ((TextView) view.findViewById(R.id.tv_value)).setText(
            FormatUtils.formatCounterValue(counter, getString(R.string.max_of_no_space)));
      }
      return view;
    }
  }
}
