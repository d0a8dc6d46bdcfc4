/*
 * Stand-in base of the chart library's chart views (old 1.x API, as this app calls it; the library
 * is not served by any registry here, so this is a plain replacement written from the app's
 * callers). A chart keeps the ChartData it is handed (getData() returns it, so tests can check it)
 * and draws it plainly: y axis labels, optional horizontal grid lines, the data (drawn by the
 * subclass), x labels, a legend and the description; without entries it draws a "no data" text
 * with the description given to setNoDataTextDescription. Tapping the plot highlights the nearest
 * x index and, with a MarkerView set, draws the marker there. Settings that only style (3D, pinch
 * zoom, drag, scale, animation, units) are stored and change nothing else.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    /** Drawn when the chart has no entries. */
    public static final String NO_DATA_TEXT = "No chart data available.";

    protected T data;
    private final XLabels xLabels = new XLabels();
    private final YLabels yLabels = new YLabels();
    private final Legend legend = new Legend();

    private String description = "Description";
    private String noDataTextDescription;
    private MarkerView markerView;
    private ValueFormatter valueFormatter;
    private int maxVisibleValueCount = 100;
    private boolean drawYValues = true;
    private boolean drawLegend = true;
    private boolean drawHorizontalGrid = true;
    private boolean drawVerticalGrid = true;
    private boolean drawGridBackground = true;
    private boolean pinchZoom = false;
    private int animationMillisY;

    /** Index of the tapped x position, or -1. */
    private int highlightedX = -1;

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridBackgroundPaint = new Paint();
    protected final RectF content = new RectF();
    protected float axisMin;
    protected float axisMax;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(11));
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(dp(1) / 2f);
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    /** Sets the data to draw and redraws. */
    public void setData(T data) {
        this.data = data;
        this.highlightedX = -1;
        notifyDataSetChanged();
    }

    /** The data last given to setData, or null. */
    public T getData() {
        return data;
    }

    /** Call after the data's content changed; recomputes the axis and redraws. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    /** Extra text drawn below NO_DATA_TEXT while there are no entries. */
    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
        invalidate();
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    /** Formats the values drawn on the entries (see setDrawYValues). */
    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
        invalidate();
    }

    /** Entry values are drawn only while the chart has at most this many entries. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
        invalidate();
    }

    /** Draws each entry's value next to it. */
    public void setDrawYValues(boolean enabled) {
        this.drawYValues = enabled;
        invalidate();
    }

    public void setDrawLegend(boolean enabled) {
        this.drawLegend = enabled;
        invalidate();
    }

    public void setDrawHorizontalGrid(boolean enabled) {
        this.drawHorizontalGrid = enabled;
        invalidate();
    }

    public void setDrawVerticalGrid(boolean enabled) {
        this.drawVerticalGrid = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    /** Stored only: this chart does not zoom. */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /** Stored only: this chart draws at once, without animation. */
    public void animateY(int durationMillis) {
        this.animationMillisY = durationMillis;
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public YLabels getYLabels() {
        return yLabels;
    }

    public Legend getLegend() {
        return legend;
    }

    /** The y value of the axis bottom: 0 or below for bars, see LineChart for lines. */
    protected abstract float computeAxisMin(float yMin);

    /** Draws the data sets inside content, scaled from axisMin..axisMax. */
    protected abstract void drawData(Canvas canvas);

    /** The x position (pixels) of the centre of x index. */
    protected float xCenter(int xIndex) {
        float slot = content.width() / Math.max(1, xCount());
        return content.left + slot * (xIndex + 0.5f);
    }

    /** The y position (pixels) of value. */
    protected float yPos(float value) {
        float range = axisMax - axisMin;
        return content.bottom - (value - axisMin) / range * content.height();
    }

    /** The number of x positions: the x labels, or more if an entry lies past them. */
    protected int xCount() {
        int count = data == null ? 0 : data.getXValCount();
        if (data != null) {
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                for (Entry e : set.getYVals()) {
                    count = Math.max(count, e.getXIndex() + 1);
                }
            }
        }
        return count;
    }

    /** The text drawn for an entry value. */
    protected String formatValue(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        return yLabels.format(value);
    }

    /** Whether entry values are drawn now. */
    protected boolean shouldDrawValues() {
        return drawYValues && data != null && data.getYValCount() <= maxVisibleValueCount;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getYValCount() == 0) {
            drawNoData(canvas);
            return;
        }

        float yMin = data.getYMin();
        float yMax = data.getYMax();
        axisMin = computeAxisMin(yMin);
        axisMax = Math.max(yMax, axisMin);
        if (axisMax - axisMin < 1e-6f) {
            axisMax = axisMin + 1f;
        }

        float textHeight = textPaint.getFontSpacing();
        float pad = dp(6);
        float labelWidth = Math.max(textPaint.measureText(yLabels.format(axisMax)),
                textPaint.measureText(yLabels.format(axisMin)));
        float legendHeight = drawLegend ? Math.max(textHeight, dp(legend.getFormSize())) + pad : 0f;
        float descriptionHeight = description != null && !description.isEmpty() ? textHeight : 0f;
        boolean xOnTop = xLabels.getPosition() == XLabels.XLabelPosition.TOP;
        boolean yOnLeft = yLabels.getPosition() == YLabels.YLabelPosition.LEFT;

        content.set(getPaddingLeft() + pad + (yOnLeft ? labelWidth + pad : 0f),
                getPaddingTop() + pad + (xOnTop ? textHeight : 0f) + textHeight / 2f,
                getWidth() - getPaddingRight() - pad - (yOnLeft ? 0f : labelWidth + pad),
                getHeight() - getPaddingBottom() - pad - legendHeight - descriptionHeight
                        - (xOnTop ? 0f : textHeight + pad));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            canvas.drawRect(content, gridBackgroundPaint);
        }
        drawYAxis(canvas, yOnLeft);
        drawXLabels(canvas, xOnTop, textHeight, pad);
        drawData(canvas);
        canvas.drawLine(content.left, yPos(Math.max(axisMin, Math.min(0f, axisMax))),
                content.right, yPos(Math.max(axisMin, Math.min(0f, axisMax))), gridPaint);
        if (drawLegend) {
            drawLegend(canvas, content.bottom + (xOnTop ? pad : textHeight + pad) + pad);
        }
        if (descriptionHeight > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - pad,
                    getHeight() - getPaddingBottom() - pad, textPaint);
            textPaint.setTextAlign(Paint.Align.LEFT);
        }
        drawMarker(canvas);
    }

    private void drawNoData(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        canvas.drawText(NO_DATA_TEXT, x, y, textPaint);
        if (noDataTextDescription != null && !noDataTextDescription.isEmpty()) {
            canvas.drawText(noDataTextDescription, x, y + textPaint.getFontSpacing(), textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawYAxis(Canvas canvas, boolean onLeft) {
        int steps = 4;
        float pad = dp(6);
        textPaint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        // Grid steps of whole label units (0.1 with decimal labels), so each label stands at its value
        float unit = yLabels.isUseDecimalLabels() ? 0.1f : 1f;
        float step = unit * (float) Math.ceil((axisMax - axisMin) / steps / unit);
        float first = unit * (float) Math.ceil(axisMin / unit);
        for (int i = 0; first + step * i <= axisMax; i++) {
            float value = first + step * i;
            float y = yPos(value);
            if (drawHorizontalGrid) {
                canvas.drawLine(content.left, y, content.right, y, gridPaint);
            }
            canvas.drawText(yLabels.format(value), onLeft ? content.left - pad : content.right + pad,
                    y + textPaint.getTextSize() / 3f, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawXLabels(Canvas canvas, boolean onTop, float textHeight, float pad) {
        List<String> labels = data.getXVals();
        if (labels.isEmpty()) {
            return;
        }
        float slot = content.width() / Math.max(1, xCount());
        float widest = 0f;
        for (String label : labels) {
            widest = Math.max(widest, textPaint.measureText(label == null ? "" : label));
        }
        // Every n-th label, so that neighbouring labels do not overlap.
        int every = Math.max(1, (int) Math.ceil((widest + pad) / Math.max(1f, slot)));
        boolean center = xLabels.isCenterXLabelTextEnabled();
        textPaint.setTextAlign(center ? Paint.Align.CENTER : Paint.Align.LEFT);
        float y = onTop ? content.top - pad : content.bottom + textHeight;
        for (int i = 0; i < labels.size(); i += every) {
            float x = center ? xCenter(i) : content.left + slot * i;
            if (drawVerticalGrid) {
                canvas.drawLine(xCenter(i), content.top, xCenter(i), content.bottom, gridPaint);
            }
            String label = labels.get(i);
            canvas.drawText(label == null ? "" : label, x, y, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawLegend(Canvas canvas, float top) {
        float form = dp(legend.getFormSize());
        float space = dp(legend.getXEntrySpace());
        float x = getPaddingLeft() + dp(6);
        float textHeight = textPaint.getFontSpacing();
        float width = 0f;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            width += form + dp(4) + textPaint.measureText(String.valueOf(set.getLabel())) + space;
        }
        if (legend.getPosition() == Legend.LegendPosition.BELOW_CHART_RIGHT) {
            x = getWidth() - getPaddingRight() - dp(6) - width;
        }
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            dataPaint.setStyle(Paint.Style.FILL);
            dataPaint.setColor(set.getColor());
            float formTop = top + (textHeight - form) / 2f;
            canvas.drawRect(x, formTop, x + form, formTop + form, dataPaint);
            x += form + dp(4);
            String label = String.valueOf(set.getLabel());
            canvas.drawText(label, x, top + textHeight * 0.75f, textPaint);
            x += textPaint.measureText(label) + space;
        }
    }

    private void drawMarker(Canvas canvas) {
        if (markerView == null || highlightedX < 0) {
            return;
        }
        List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
        for (int setIndex = 0; setIndex < sets.size(); setIndex++) {
            for (Entry e : sets.get(setIndex).getYVals()) {
                if (e.getXIndex() != highlightedX) {
                    continue;
                }
                markerView.refreshContent(e, setIndex);
                markerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                markerView.layout(0, 0, markerView.getMeasuredWidth(),
                        markerView.getMeasuredHeight());
                int saved = canvas.save();
                canvas.translate(xCenter(e.getXIndex()) + markerView.getXOffset(),
                        yPos(e.getVal()) + markerView.getYOffset());
                markerView.draw(canvas);
                canvas.restoreToCount(saved);
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.getYValCount() == 0 || content.width() <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float slot = content.width() / Math.max(1, xCount());
            int index = (int) ((event.getX() - content.left) / slot);
            highlightedX = index >= 0 && index < xCount() && index != highlightedX ? index : -1;
            invalidate();
            performClick();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
