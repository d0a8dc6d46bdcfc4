/*
 * Stand-in for the chart library's YLabels (old 1.x API, as this app calls it; the library is not
 * served here): the side of the y axis labels and whether they show decimals.
 */
package com.github.mikephil.charting.utils;

import java.util.Locale;

public class YLabels {
    /** Left or right of the plot. */
    public enum YLabelPosition {
        LEFT, RIGHT
    }

    private YLabelPosition position = YLabelPosition.LEFT;
    private boolean useDecimalLabels = true;

    public void setPosition(YLabelPosition position) {
        this.position = position;
    }

    public YLabelPosition getPosition() {
        return position;
    }

    /** False rounds the axis labels to whole numbers. */
    public void setUseDecimalLabels(boolean useDecimalLabels) {
        this.useDecimalLabels = useDecimalLabels;
    }

    public boolean isUseDecimalLabels() {
        return useDecimalLabels;
    }

    /** The text of an axis label for value. */
    public String format(float value) {
        if (useDecimalLabels) {
            return String.format(Locale.getDefault(), "%.1f", value);
        }
        return String.valueOf(Math.round(value));
    }
}
