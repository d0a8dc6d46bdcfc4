/*
 * Stand-in for the chart library's Entry (its old 1.x API, as this app calls it): the library is
 * not served by any registry here, so stubs/com/github/mikephil/charting is a plain replacement
 * written from this app's callers. An Entry is one value at one x index, with an optional data
 * object (the app passes the x label).
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;
    private final Object data;

    public Entry(float val, int xIndex, Object data) {
        this.val = val;
        this.xIndex = xIndex;
        this.data = data;
    }

    /** The y value. */
    public float getVal() {
        return val;
    }

    /** The x position, an index into the chart data's x values. */
    public int getXIndex() {
        return xIndex;
    }

    /** The object given to the constructor, or null. */
    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Entry(x=" + xIndex + ", val=" + val + ", data=" + data + ")";
    }
}
