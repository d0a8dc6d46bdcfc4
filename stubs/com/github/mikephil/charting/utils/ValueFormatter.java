/*
 * Stand-in for the chart library's ValueFormatter (old 1.x API, as this app calls it; the library
 * is not served here): turns a value into the text drawn for it. A single-method interface, so
 * Kotlin callers can pass a lambda.
 */
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
