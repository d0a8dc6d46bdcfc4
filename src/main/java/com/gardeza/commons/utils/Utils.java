package com.gardeza.commons.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class Utils {
    /**
     * Up to three decimals, trailing zeros dropped: 2.0 gives "2", 1.23456 gives "1.235".
     */
    private static final NumberFormat NUMBER_FORMAT = new DecimalFormat("##.###");

    public static String formatNumber(double value) {
        return NUMBER_FORMAT.format(value);
    }

    /**
     * One CSV field: quoted, with its quotes doubled, when it holds a comma, a quote or a line
     * break, so that it stays one column; otherwise as it is. For example, a,b is written "a,b".
     */
    public static String toCSVField(String value) {
        if (value == null || !value.matches("(?s).*[,\"\r\n].*")) return value;
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }
}
