/*
 * Stand-in for the chart library's Legend (old 1.x API, as this app calls it; the library is not
 * served here): where the legend (a colour square and the label of each data set) is drawn, the
 * square's size and the space between entries, both in dp.
 */
package com.github.mikephil.charting.utils;

public class Legend {
    /** Under the chart, starting at its left or right edge. */
    public enum LegendPosition {
        BELOW_CHART_LEFT, BELOW_CHART_RIGHT
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private float formSize = 8f;
    private float xEntrySpace = 6f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    /** Size of the colour square, in dp. */
    public void setFormSize(float size) {
        this.formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /** Space between two legend entries, in dp. */
    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }
}
