/*
 * Stand-in for the chart library's CandleEntry (old 1.x API; the library is not served here). The
 * app only tests for it (instanceof) and reads getHigh() in its marker view; it is an entry whose
 * value is its high, with the low kept beside it.
 */
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;
    private final float low;

    public CandleEntry(int xIndex, float high, float low) {
        super(high, xIndex, null);
        this.high = high;
        this.low = low;
    }

    /** The highest value of this x index. */
    public float getHigh() {
        return high;
    }

    @Override
    public String toString() {
        return "CandleEntry(x=" + getXIndex() + ", high=" + high + ", low=" + low + ")";
    }
}
