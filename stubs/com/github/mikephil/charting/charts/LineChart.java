/*
 * Stand-in for the chart library's LineChart (old 1.x API, as this app calls it; the library is
 * not served here): draws each line data set as a polyline through its entries (in x order) with a
 * circle at each entry, using the set's colour, width, dash and circle settings. With
 * setStartAtZero(true) (the default) the y axis starts at 0, or lower for negative values;
 * otherwise at the smallest value. Units, drag and scale settings are stored only.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LineChart extends Chart<LineData> {
    private boolean startAtZero = true;
    private boolean drawUnitsInChart = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True starts the y axis at 0 (or below for negative values). */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
        invalidate();
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    /** Stored only: no units are drawn. */
    public void setDrawUnitsInChart(boolean enabled) {
        this.drawUnitsInChart = enabled;
    }

    /** Stored only: this chart does not drag. */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** Stored only: this chart does not scale. */
    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    @Override
    protected float computeAxisMin(float yMin) {
        return startAtZero ? Math.min(0f, yMin) : yMin;
    }

    @Override
    protected void drawData(Canvas canvas) {
        boolean values = shouldDrawValues();
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = new ArrayList<>(set.getYVals());
            entries.sort(Comparator.comparingInt(Entry::getXIndex));
            if (entries.isEmpty()) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = xCenter(e.getXIndex());
                float y = yPos(e.getVal());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            dataPaint.setStyle(Paint.Style.STROKE);
            dataPaint.setColor(set.getColor());
            dataPaint.setStrokeWidth(dp(set.getLineWidth()));
            dataPaint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, dataPaint);
            dataPaint.setPathEffect(null);

            dataPaint.setStyle(Paint.Style.FILL);
            dataPaint.setColor(set.getCircleColor());
            float radius = dp(set.getCircleSize()) / 2f;
            for (Entry e : entries) {
                float x = xCenter(e.getXIndex());
                float y = yPos(e.getVal());
                canvas.drawCircle(x, y, radius, dataPaint);
                if (values) {
                    canvas.drawText(formatValue(e.getVal()), x, y - radius - dp(3), textPaint);
                }
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }
}
