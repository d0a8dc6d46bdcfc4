/*
 * Stand-in for the chart library's LineData (old 1.x API, as this app calls it; the library is
 * not served here): x labels plus one line data set.
 */
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData(List<String> xVals, LineDataSet dataSet) {
        super(xVals, dataSet == null ? null : Collections.singletonList(dataSet));
    }
}
