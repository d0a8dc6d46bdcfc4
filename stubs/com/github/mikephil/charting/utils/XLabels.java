/*
 * Stand-in for the chart library's XLabels (old 1.x API, as this app calls it; the library is not
 * served here): where the x labels are drawn and whether they are centred under their x index.
 */
package com.github.mikephil.charting.utils;

public class XLabels {
    /** Above or below the plot. */
    public enum XLabelPosition {
        TOP, BOTTOM
    }

    private XLabelPosition position = XLabelPosition.TOP;
    private boolean centerXLabelText = false;

    public void setPosition(XLabelPosition position) {
        this.position = position;
    }

    public XLabelPosition getPosition() {
        return position;
    }

    /** True centres each label under its x index; false starts it there. */
    public void setCenterXLabelText(boolean center) {
        this.centerXLabelText = center;
    }

    public boolean isCenterXLabelTextEnabled() {
        return centerXLabelText;
    }
}
