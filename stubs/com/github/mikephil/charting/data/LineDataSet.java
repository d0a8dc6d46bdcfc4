/*
 * Stand-in for the chart library's LineDataSet (old 1.x API, as this app calls it; the library is
 * not served here): a labelled list of entries drawn as a polyline. Line width, dash, circle
 * colour and size are used when drawing; the fill settings are only kept.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;
    private float circleSize = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private DashPathEffect dashPathEffect;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Radius of the circle drawn at each entry, in dp. */
    public void setCircleSize(float size) {
        this.circleSize = size;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    /** Draws the line dashed: dash length, gap length and phase, in dp. */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        this.dashPathEffect = new DashPathEffect(new float[] {lineLength, spaceLength}, phase);
    }

    /** The dash set by enableDashedLine, or null for a solid line. */
    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }
}
