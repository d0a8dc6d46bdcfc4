/*
 * Draws two charts from the CounterDetailsActivity host's event list. A bar chart counts
 * increments, decrements and restarts per period, and a dashed line chart shows the counter value
 * per period. The view setup styles both charts once and calls setCharts, which refresh also calls
 * to rebuild the data. setCharts walks periods backward from the end of today, one per day, or one
 * per hour when the day range is 1. It consumes events in list order, so the list must run newest
 * first.
 */
package com.gardeza.countit.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.gardeza.commons.utils.Utils;
import com.gardeza.countit.ActivityUtils;
import com.gardeza.countit.IntentCreator;
import com.gardeza.countit.R;
import com.gardeza.countit.database.LogEvent;
import com.gardeza.countit.managers.DateFormatManager;
import com.gardeza.countit.managers.PreferencesManager;
import com.gardeza.countit.ui.CounterDetailsActivity;
import com.gardeza.countit.ui.components.MyMarkerView;
import com.gardeza.countit.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LogEventChartsFragment extends RefreshableFragment implements View.OnClickListener {
  private BarChart mBarChart;
  private LineChart mLineChart;

  public static RefreshableFragment create() {
    return new LogEventChartsFragment();
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_log_event_charts, container, false);
    setUiComponents(view);
    return view;
  }

  @Override
  public void refresh() {
    setCharts();
  }

  /**
   * Only the more-charts button is registered, so any click opens an email intent, or shows a
   * warning when none can be started.
   */
  @Override
  public void onClick(final View view) {
    ActivityUtils.INSTANCE.startActivityOrWarn(
        getActivity(), IntentCreator.INSTANCE.createEmailIntent(), R.string.email_not_available);
  }

  private void setUiComponents(final View view) {
    mBarChart = view.findViewById(R.id.clicks_chart);
    mLineChart = view.findViewById(R.id.daily_chart);
    view.findViewById(R.id.bt_more_charts).setOnClickListener(this);

    // setEventsUi styles both charts, loads their data through setCharts and then styles the
    // legends.
    setEventsUi();
  }

  private void setEventsUi() {
    mBarChart.setMaxVisibleValueCount(20);
    mBarChart.set3DEnabled(false);
    mBarChart.setDrawYValues(false);
    mBarChart.setPinchZoom(false);
    mBarChart.setDrawLegend(true);
    mBarChart.setDrawHorizontalGrid(true);
    mBarChart.setDrawVerticalGrid(false);
    mBarChart.setDrawGridBackground(false);
    mBarChart.setDrawBarShadow(false);
    mBarChart.setDescription("");
    mBarChart.setNoDataTextDescription(getString(R.string.chart_no_data));
    mBarChart.setDrawHighlightArrow(false);
    final MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.marker_view);
    mBarChart.setMarkerView(mv);
    mBarChart.animateY(1000);
    final ValueFormatter mBarFormater =
        new ValueFormatter() {
          @Override
          public String getFormattedValue(final float value) {
            return Utils.formatNumber(value);
          }
        };
    mBarChart.setValueFormatter(mBarFormater);

    XLabels xLabels = mBarChart.getXLabels();
    xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
    xLabels.setCenterXLabelText(true);

    YLabels yLabels = mBarChart.getYLabels();
    // Labels are integers by default; setCharts switches the line chart to decimal labels when a
    // value has a fraction.
    yLabels.setUseDecimalLabels(false);
    yLabels.setPosition(YLabels.YLabelPosition.LEFT);

    mLineChart.setMaxVisibleValueCount(20);
    mLineChart.setDrawUnitsInChart(false);
    mLineChart.setDrawYValues(false);
    mLineChart.setDescription("");
    mLineChart.setDrawHorizontalGrid(true);
    mLineChart.setDrawVerticalGrid(false);
    mLineChart.setDrawGridBackground(false);
    mLineChart.setNoDataTextDescription(getString(R.string.chart_no_data));
    mLineChart.setPinchZoom(false);
    mLineChart.setDragEnabled(true);
    mLineChart.setScaleEnabled(true);
    mLineChart.animateY(1000);
    mLineChart.setMarkerView(new MyMarkerView(getActivity(), R.layout.marker_view));
    final ValueFormatter mLineFormater =
        new ValueFormatter() {
          @Override
          public String getFormattedValue(final float value) {
            return Utils.formatNumber(value);
          }
        };
    mLineChart.setValueFormatter(mLineFormater);

    xLabels = mLineChart.getXLabels();
    xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
    xLabels.setCenterXLabelText(true);

    yLabels = mLineChart.getYLabels();
    yLabels.setPosition(YLabels.YLabelPosition.LEFT);
    yLabels.setUseDecimalLabels(false);

    setCharts();

    Legend l = mBarChart.getLegend();
    l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
    l.setFormSize(10f);
    l.setXEntrySpace(10f);

    l = mLineChart.getLegend();
    l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
    l.setFormSize(10f);
    l.setXEntrySpace(10f);
  }

  private void setCharts() {
    // A null list is treated as empty, which still yields one zero-height bar group per period and
    // no line points.
    List<LogEvent> events = ((CounterDetailsActivity) getActivity()).getEventData();
    if (events == null) {
      events = new ArrayList<>();
    }

    final ArrayList<String> xVals = new ArrayList<>();
    final Calendar cal = Calendar.getInstance();
    // Starting at 23:59 today makes the first period today, or today's last hour (23:00 to 23:59)
    // in hourly mode.
    cal.set(Calendar.HOUR_OF_DAY, 23);
    cal.set(Calendar.MINUTE, 59);

    boolean hourly = false;
    // A range of one day switches to hourly buckets, with the count taken from getHoursRange.
    long range = ((CounterDetailsActivity) getActivity()).getDaysRange();
    if (range == 1) {
      range = ((CounterDetailsActivity) getActivity()).getHoursRange();
      hourly = true;
    }

    final ArrayList<Entry> yLine = new ArrayList<>();
    final ArrayList<BarEntry> yIncs = new ArrayList<>();
    final ArrayList<BarEntry> yDecs = new ArrayList<>();
    final ArrayList<BarEntry> yRest = new ArrayList<>();
    int i = 0;
    String label;
    boolean empty, isPlainNumber = true, hasNegative = false;
    double val = 0.0;
    // k counts down from range - 1 to 0 and doubles as the x index. With range 3, k = 2 is the
    // current period, 1 the previous one and 0 the oldest.
    for (int k = (int) range - 1; k >= 0; k--) {
      int incs = 0, decs = 0, rests = 0;
      empty = true;

      // check for same hour or day period
      if (i < events.size()) {
        // Consumes consecutive events that fall in the current hour or day. An event that never
        // matches a period blocks every event after it, which is why the list must run newest
        // first.
        while (i < events.size()
            && (hourly && DateUtils.isSameHour(cal, events.get(i).getTimestamp())
                || !hourly && DateUtils.isSameDay(cal, events.get(i).getTimestamp()))) {
          // The first matched event sets val, so with newest-first order the line shows each
          // period's latest value.
          if (empty) {
            val = events.get(i).getValue();
            empty = false;
          }
          // Other event types fall through without being counted.
          switch (events.get(i).getEventType()) {
            case DECREMENT:
              decs++;
              break;
            case INCREMENT:
              incs++;
              break;
            case RESTART:
              rests++;
              break;
          }
          i++;
        }
      }

      // add the label and decrement the corresponding calendar field
      if (hourly) {
        label = DateFormatManager.INSTANCE.formatHour(cal.getTime());
        cal.add(Calendar.HOUR_OF_DAY, -1);
      } else {
        label = DateFormatManager.INSTANCE.formatDay(cal.getTime());
        cal.add(Calendar.DAY_OF_YEAR, -1);
      }

      // Prepending keeps the lists oldest first: in the range 3 example, xVals ends as two days
      // ago, yesterday, today, matching x indices 0, 1, 2.
      xVals.add(0, label);
      yIncs.add(0, new BarEntry(incs, k, label));
      yDecs.add(0, new BarEntry(decs, k, label));
      yRest.add(0, new BarEntry(rests, k, label));
      // Periods without events get zero bars but no line point, so the line skips them.
      if (!empty) {
        /* if any value has a decimal part assume we have decimal numbers and will
         * change
         * the label format of the plot */
        if (isPlainNumber) {
          // The flag is sticky: one value such as 2.5 gives 2.5 % 1 = 0.5, turning it false for
          // the rest of the loop.
          isPlainNumber = val % 1 == 0;
        }
        yLine.add(0, new Entry((float) val, k, label));
        if (!hasNegative) {
          // Also sticky: a single negative value is enough.
          hasNegative = val < 0;
        }
      }
    }

    final BarDataSet setInc = new BarDataSet(yIncs, getString(R.string.incremented));
    setInc.setColor(ContextCompat.getColor(getContext(), R.color.increment));
    final BarDataSet setDec = new BarDataSet(yDecs, getString(R.string.decremented));
    setDec.setColor(ContextCompat.getColor(getContext(), R.color.decrement));
    final BarDataSet setRes = new BarDataSet(yRest, getString(R.string.restarted));
    setRes.setColor(ContextCompat.getColor(getContext(), R.color.restart));

    /* Add line set */
    final LineDataSet setLine = new LineDataSet(yLine, getString(R.string.value));
    // Dashes are 10 long with gaps of 5, starting at phase 0.
    setLine.enableDashedLine(10f, 5f, 0.0f);
    setLine.setColor(Color.BLACK);
    setLine.setCircleColor(Color.BLACK);
    setLine.setLineWidth(1f);
    setLine.setCircleSize(4f);
    setLine.setFillAlpha(65);
    setLine.setFillColor(Color.BLACK);

    // Populate charts
    final ArrayList<BarDataSet> barDataSets = new ArrayList<>();
    barDataSets.add(setInc);
    barDataSets.add(setDec);
    barDataSets.add(setRes);

    final BarData barData = new BarData(xVals, barDataSets);
    // Decimal y labels are used only when some period value had a fractional part.
    mLineChart.getYLabels().setUseDecimalLabels(!isPlainNumber);
    mBarChart.setData(barData);
    // notifyDataSetChanged recomputes the chart for the new data, and postInvalidate schedules a
    // redraw.
    mBarChart.notifyDataSetChanged();
    mBarChart.postInvalidate();

    mLineChart.setData(new LineData(xVals, setLine));
    // A negative value forces the y axis away from zero; otherwise the user's start-at-zero
    // preference decides.
    if (hasNegative) {
      mLineChart.setStartAtZero(false);
    } else {
      mLineChart.setStartAtZero(
          PreferencesManager.getPreferenceValue(R.string.settings_start_at_zero, getActivity()));
    }
    mLineChart.notifyDataSetChanged();
    mLineChart.postInvalidate();
  }
}
