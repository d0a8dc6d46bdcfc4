/*
 * Stand-in base of the chart library's data sets (old 1.x API, as this app calls it; the library
 * is not served here): a labelled list of entries drawn in one colour. The entries are kept as
 * given so tests can read them back (getYVals, getLabel, getColor).
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> yVals;
    private final String label;
    private int color = Color.rgb(140, 234, 255);

    protected DataSet(List<T> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<>() : yVals;
        this.label = label;
    }

    /** The entries, as given. */
    public List<T> getYVals() {
        return Collections.unmodifiableList(yVals);
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** The smallest value, 0 when empty. */
    public float getYMin() {
        if (yVals.isEmpty()) {
            return 0f;
        }
        float min = Float.MAX_VALUE;
        for (T e : yVals) {
            min = Math.min(min, e.getVal());
        }
        return min;
    }

    /** The largest value, 0 when empty. */
    public float getYMax() {
        if (yVals.isEmpty()) {
            return 0f;
        }
        float max = -Float.MAX_VALUE;
        for (T e : yVals) {
            max = Math.max(max, e.getVal());
        }
        return max;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + label + ", " + yVals.size() + " entries)";
    }
}
