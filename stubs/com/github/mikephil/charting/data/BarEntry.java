/*
 * Stand-in for the chart library's BarEntry (old 1.x API, as this app calls it; the library is not
 * served here): one bar's height at an x index, with an optional data object.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex, Object data) {
        super(val, xIndex, data);
    }
}
