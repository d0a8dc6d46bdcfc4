/*
 * Stand-in for the chart library's BarChart (old 1.x API, as this app calls it; the library is not
 * served here): draws the bar data sets side by side at each x index, from 0 to each value, in
 * each set's colour. 3D, bar shadow and highlight arrow are stored only.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {
    private boolean threeD = true;
    private boolean drawBarShadow = true;
    private boolean drawHighlightArrow = false;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stored only: bars are drawn flat. */
    public void set3DEnabled(boolean enabled) {
        this.threeD = enabled;
    }

    /** Stored only: no shadow is drawn behind the bars. */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    /** Stored only: a tapped bar shows the marker view, without an arrow. */
    public void setDrawHighlightArrow(boolean enabled) {
        this.drawHighlightArrow = enabled;
    }

    @Override
    protected float computeAxisMin(float yMin) {
        return Math.min(0f, yMin);
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = data.getDataSets();
        int setCount = Math.max(1, sets.size());
        float slot = content.width() / Math.max(1, xCount());
        float groupWidth = slot * 0.8f;
        float barWidth = groupWidth / setCount;
        float zero = yPos(Math.max(axisMin, Math.min(0f, axisMax)));
        boolean values = shouldDrawValues();
        dataPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            dataPaint.setColor(set.getColor());
            for (BarEntry e : set.getYVals()) {
                float left = xCenter(e.getXIndex()) - groupWidth / 2f + barWidth * s;
                float top = yPos(e.getVal());
                canvas.drawRect(left, Math.min(top, zero), left + barWidth, Math.max(top, zero),
                        dataPaint);
                if (values) {
                    canvas.drawText(formatValue(e.getVal()), left + barWidth / 2f,
                            Math.min(top, zero) - dp(2), textPaint);
                }
            }
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }
}
