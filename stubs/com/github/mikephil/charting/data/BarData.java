/*
 * Stand-in for the chart library's BarData (old 1.x API, as this app calls it; the library is not
 * served here): x labels plus the bar data sets, drawn side by side per x index in list order.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
