/*
 * Stand-in for the chart library's MarkerView (old 1.x API, as this app calls it; the library is
 * not served here): a view inflated from the given layout that a chart draws over a tapped entry.
 * The chart calls refreshContent with the entry, then draws the marker at the entry's point moved
 * by getXOffset()/getYOffset().
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Updates the marker's views for the entry of the data set at dataSetIndex. */
    public abstract void refreshContent(Entry e, int dataSetIndex);

    /** Horizontal shift of the marker from the entry's point, in pixels. */
    public abstract float getXOffset();

    /** Vertical shift of the marker from the entry's point, in pixels. */
    public abstract float getYOffset();
}
