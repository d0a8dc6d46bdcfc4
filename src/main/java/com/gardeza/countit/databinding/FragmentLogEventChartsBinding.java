/*
 * Binds fragment_log_event_charts, a NestedScrollView root holding a TextView bt_more_charts, a
 * BarChart clicks_chart and a LineChart daily_chart. The chart types come from the imported
 * charting library. inflate produces the tree and hands its root to bind. bind resolves the three
 * children in order and constructs the binding only when all three are present.
 */
package com.gardeza.countit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.gardeza.countit.R;

public final class FragmentLogEventChartsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView btMoreCharts;

  @NonNull
  public final BarChart clicksChart;

  @NonNull
  public final LineChart dailyChart;

  private FragmentLogEventChartsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView btMoreCharts, @NonNull BarChart clicksChart,
      @NonNull LineChart dailyChart) {
    this.rootView = rootView;
    this.btMoreCharts = btMoreCharts;
    this.clicksChart = clicksChart;
    this.dailyChart = dailyChart;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogEventChartsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogEventChartsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the inflater returns this layout's root rather than the
    // parent. addView attaches it only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_log_event_charts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogEventChartsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      // Order is bt_more_charts, clicks_chart, daily_chart. For example, with only the two charts
      // missing, the break happens at clicks_chart and the message names that id.
      id = R.id.bt_more_charts;
      TextView btMoreCharts = ViewBindings.findChildViewById(rootView, id);
      if (btMoreCharts == null) {
        break missingId;
      }

      id = R.id.clicks_chart;
      BarChart clicksChart = ViewBindings.findChildViewById(rootView, id);
      if (clicksChart == null) {
        break missingId;
      }

      id = R.id.daily_chart;
      LineChart dailyChart = ViewBindings.findChildViewById(rootView, id);
      if (dailyChart == null) {
        break missingId;
      }

      // The cast requires a NestedScrollView root; a different root type throws
      // ClassCastException.
      return new FragmentLogEventChartsBinding((NestedScrollView) rootView, btMoreCharts,
          clicksChart, dailyChart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
