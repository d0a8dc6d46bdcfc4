/*
 * Stand-in for the chart library's BarDataSet (old 1.x API, as this app calls it; the library is
 * not served here): a labelled, coloured list of bar entries.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
