/*
 * Shows a counter's log events as two charts: a bar chart of increment, decrement and restart
 * counts per interval, and a dashed line of the counter's value per interval. Both are built by
 * setCharts from the host CounterDetailsActivity's eventData. setCharts runs once from setEventsUi
 * when the view is created and again on each refresh. Intervals are days, or hours when the
 * activity's day range is 1. They are walked backwards from the end of today, and the newest-first
 * events are consumed in one pass.
 */
package com.gardeza.countit.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.utils.Legend
import com.github.mikephil.charting.utils.XLabels
import com.github.mikephil.charting.utils.YLabels
import com.gardeza.commons.utils.Utils
import com.gardeza.countit.ActivityUtils
import com.gardeza.countit.IntentCreator
import com.gardeza.countit.R
import com.gardeza.countit.database.LogEvent.EventType
import com.gardeza.countit.databinding.FragmentLogEventChartsBinding
import com.gardeza.countit.managers.DateFormatManager
import com.gardeza.countit.managers.PreferencesManager
import com.gardeza.countit.ui.CounterDetailsActivity
import com.gardeza.countit.ui.components.MyMarkerView
import com.gardeza.countit.util.DateUtils
import java.util.ArrayList
import java.util.Calendar

class LogEventChartsFragmentV2 : BaseFragment<FragmentLogEventChartsBinding>(), IRefreshableFragment {

    override fun provideViewBinding(): FragmentLogEventChartsBinding =
        FragmentLogEventChartsBinding.inflate(
            layoutInflater
        )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUiComponents()
    }

    private fun setupUiComponents() {
        // The button's click goes to onClick, which starts an email intent.
        binding.btMoreCharts.setOnClickListener(this::onClick)
        setEventsUi()
    }

    /**
     * Only the charts' data is replaced here; the chart settings made in setEventsUi are not
     * reapplied.
     */
    override fun refresh() {
        setCharts()
    }

    /**
     * Applies the fixed look of both charts, loads their data through setCharts, then styles their
     * legends; the legend setup comes after setCharts, so both charts already hold data at that
     * point.
     */
    private fun setEventsUi() {
        // clicksChart is the bar chart of event counts; values are not drawn on the bars but shown
        // through the marker view, formatted with Utils.formatNumber.
        binding.clicksChart.setMaxVisibleValueCount(20)
        binding.clicksChart.set3DEnabled(false)
        binding.clicksChart.setDrawYValues(false)
        binding.clicksChart.setPinchZoom(false)
        binding.clicksChart.setDrawLegend(true)
        binding.clicksChart.setDrawHorizontalGrid(true)
        binding.clicksChart.setDrawVerticalGrid(false)
        binding.clicksChart.setDrawGridBackground(false)
        binding.clicksChart.setDrawBarShadow(false)
        binding.clicksChart.setDescription("")
        binding.clicksChart.setNoDataTextDescription(getString(R.string.chart_no_data))
        binding.clicksChart.setDrawHighlightArrow(false)
        val mv: MyMarkerView = MyMarkerView(activity, R.layout.marker_view)
        binding.clicksChart.setMarkerView(mv)
        binding.clicksChart.animateY(1000)
        binding.clicksChart.setValueFormatter { value -> Utils.formatNumber(value.toDouble()) }

        val xl: XLabels = binding.clicksChart.xLabels
        xl.setPosition(XLabels.XLabelPosition.BOTTOM)
        xl.setCenterXLabelText(true)

        // Counts are whole numbers, so the bar chart's y labels never use decimals; dailyChart's
        // setting is changed per data in setCharts.
        val leftAxis: YLabels = binding.clicksChart.yLabels
        leftAxis.setUseDecimalLabels(false)
        leftAxis.setPosition(YLabels.YLabelPosition.LEFT)

        // dailyChart is the value line chart; unlike clicksChart it can be dragged and scaled,
        // with pinch zoom still off.
        binding.dailyChart.setMaxVisibleValueCount(20)
        binding.dailyChart.setDrawUnitsInChart(false)
        binding.dailyChart.setDrawYValues(false)
        binding.dailyChart.setDescription("")
        binding.dailyChart.setDrawHorizontalGrid(true)
        binding.dailyChart.setDrawVerticalGrid(false)
        binding.dailyChart.setDrawGridBackground(false)
        binding.dailyChart.setNoDataTextDescription(getString(R.string.chart_no_data))
        binding.dailyChart.setPinchZoom(false)
        binding.dailyChart.setDragEnabled(true)
        binding.dailyChart.setScaleEnabled(true)

        binding.dailyChart.animateY(1000)
        val mv1: MyMarkerView = MyMarkerView(activity, R.layout.marker_view)
        binding.dailyChart.setMarkerView(mv1)
        binding.dailyChart.setValueFormatter { value -> Utils.formatNumber(value.toDouble()) }

        val xl1: XLabels = binding.dailyChart.xLabels
        xl1.setPosition(XLabels.XLabelPosition.BOTTOM)
        xl1.setCenterXLabelText(true)

        val leftAxis1: YLabels = binding.dailyChart.yLabels
        leftAxis1.setPosition(YLabels.YLabelPosition.LEFT)
        leftAxis1.setUseDecimalLabels(false)

        setCharts()
        val l = binding.clicksChart.legend
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT)
        l.setFormSize(10f)
        l.setXEntrySpace(10f)

        val l1 = binding.dailyChart.legend
        l1.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT)
        l1.setFormSize(10f)
        l1.setXEntrySpace(10f)
    }

    /**
     * Groups eventData into intervalCount buckets, counts events by type in each bucket and keeps
     * one value per bucket. For intervalCount = 3 days, iteration i = 2 reads today, i = 1
     * yesterday and i = 0 the day before. Each label and entry is inserted at index 0, so the
     * lists end up oldest-first with x-index equal to position: days = [day-2, day-1, today].
     */
    private fun setCharts() {
        // The host must be a CounterDetailsActivity; otherwise this cast throws
        // ClassCastException.
        val activity = activity as CounterDetailsActivity
        val eventData = activity.eventData ?: emptyList()
        val days = ArrayList<String>()
        val calendar = Calendar.getInstance()
        // Starting at 23:59 today makes the first bucket today, or its 23:00 hour in hourly mode;
        // each later bucket is one day or hour earlier.
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        var intervalCount = activity.getDaysRange()
        // A one-day range switches to hourly buckets, with the bucket count taken from
        // getHoursRange instead.
        val isHourlyChart = intervalCount == 1L
        if (isHourlyChart) {
            intervalCount = activity.getHoursRange()
        }
        val valueSeries = ArrayList<Entry>()
        val incrementSeries = ArrayList<BarEntry>()
        val decrementSeries = ArrayList<BarEntry>()
        val restartSeries = ArrayList<BarEntry>()
        // eventIndex is shared by all buckets, so events are consumed in a single pass, which
        // relies on eventData being sorted newest first. An event outside the current bucket stops
        // the inner loop and is tested again against each earlier bucket.
        var eventIndex = 0
        var containsDecimals = false
        var containsNegativeValues = false
        for (i in intervalCount.toInt() - 1 downTo 0) {
            var incrementCount = 0
            var decrementCount = 0
            var restartCount = 0
            var isEmpty = true
            var lastKnownValue = 0.0
            // Read all the events for this time interval

            while (eventIndex < eventData.size && ((isHourlyChart && DateUtils.isSameHour(
                    calendar, eventData[eventIndex].timestamp
                )) || (!isHourlyChart && DateUtils.isSameDay(
                    calendar, eventData[eventIndex].timestamp
                )))
            ) {
                // isEmpty stays true until the interval's first event is read. Only that event's
                // value is kept, which with newest-first ordering is the latest value in the
                // interval.
                if (isEmpty) {
                    val value = eventData[eventIndex].value
                    lastKnownValue = value.toDouble()
                    isEmpty = false
                }
                when (eventData[eventIndex].eventType) {
                    EventType.INCREMENT -> incrementCount++
                    EventType.DECREMENT -> decrementCount++
                    EventType.RESTART -> restartCount++
                    else -> {}
                }

                eventIndex++
            }
            val label: String
            if (isHourlyChart) {
                label = DateFormatManager.formatHour(calendar.time)
                // The label is taken before the calendar steps back, so it names the bucket just
                // read.
                calendar.add(Calendar.HOUR_OF_DAY, -1)
            } else {
                label = DateFormatManager.formatDay(calendar.time)
                calendar.add(Calendar.DAY_OF_YEAR, -1)
            }
            days.add(0, label)
            incrementSeries.add(0, BarEntry(incrementCount.toFloat(), i, label))
            decrementSeries.add(0, BarEntry(decrementCount.toFloat(), i, label))
            restartSeries.add(0, BarEntry(restartCount.toFloat(), i, label))

            // Save the value for today if available
            if (!isEmpty) {
                // A non-zero remainder marks a fractional value, e.g. 2.5 % 1 = 0.5, which turns
                // on decimal labels for dailyChart.
                containsDecimals = containsDecimals || lastKnownValue % 1 != 0.0 // Check if value is decimal
                // Buckets without events get no line point, so the line skips them; the x-index i
                // keeps each point under its own label.
                valueSeries.add(0, Entry(lastKnownValue.toFloat(), i, label))

                containsNegativeValues = containsNegativeValues || lastKnownValue < 0
            }
        }

        //****** Events chart

        val incrementedSet = BarDataSet(incrementSeries, getString(R.string.incremented))
        // requireContext throws if the fragment is not attached when the colours are resolved.
        incrementedSet.setColor(ContextCompat.getColor(requireContext(), R.color.increment))

        val decrementedSet = BarDataSet(decrementSeries, getString(R.string.decremented))
        decrementedSet.setColor(ContextCompat.getColor(requireContext(), R.color.decrement))

        val restartedSet = BarDataSet(restartSeries, getString(R.string.restarted))
        restartedSet.setColor(ContextCompat.getColor(requireContext(), R.color.restart))


        //****** Value chart
        val valueSet = LineDataSet(valueSeries, getString(R.string.value))
        // Dashes of length 10 with gaps of 5, starting at phase 0.
        valueSet.enableDashedLine(10f, 5f, 0f)
        valueSet.setColor(Color.BLACK)
        valueSet.setCircleColor(Color.BLACK)
        valueSet.setLineWidth(1f)
        valueSet.setCircleSize(4f)
        valueSet.setFillAlpha(65)
        valueSet.setFillColor(Color.BLACK)

        val chartDataSets = ArrayList<BarDataSet>()
        chartDataSets.add(incrementedSet)
        chartDataSets.add(decrementedSet)
        chartDataSets.add(restartedSet)
        // All three bar sets share the days labels, so their entries line up by x-index.
        val clicksData = BarData(days, chartDataSets)

        binding.dailyChart.getYLabels().setUseDecimalLabels(containsDecimals)

        val dailyData = LineData(days, valueSet)

        // notifyDataSetChanged makes the chart recompute from the new data, and postInvalidate
        // schedules the redraw.
        binding.clicksChart.setData(clicksData)
        binding.clicksChart.notifyDataSetChanged()
        binding.clicksChart.postInvalidate()

        binding.dailyChart.setData(dailyData)

        // Any negative value keeps the axis from starting at zero; otherwise the
        // settings_start_at_zero preference decides.
        if (containsNegativeValues) {
            binding.dailyChart.setStartAtZero(false)
        } else {
            binding.dailyChart.setStartAtZero(
                PreferencesManager.getPreferenceValue(
                    R.string.settings_start_at_zero, activity
                )
            )
        }
        binding.dailyChart.notifyDataSetChanged()
        binding.dailyChart.postInvalidate()
    }

    /**
     * Starts the intent from IntentCreator.createEmailIntent through
     * ActivityUtils.startActivityOrWarn, passing email_not_available as the warning text.
     */
    private fun onClick(v: View) {
        val activity = requireActivity()
        ActivityUtils.startActivityOrWarn(
            activity, IntentCreator.createEmailIntent(), R.string.email_not_available
        )
    }

    /**
     * newInstance takes no arguments because the fragment reads all its data from the host
     * activity.
     */
    companion object {
        @JvmStatic
        fun newInstance(): LogEventChartsFragmentV2 = LogEventChartsFragmentV2()
    }

}
