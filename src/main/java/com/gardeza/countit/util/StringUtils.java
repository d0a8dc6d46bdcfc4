package com.gardeza.countit.util;

import java.util.Arrays;

public class StringUtils {

    /**
     * Convert int[] to comma separated String without braces
     */
    public static String toArray(int[] ints) {
        if (ints == null || ints.length == 0) {
            return "";
        }
        String intString = Arrays.toString(ints);
        // Strips the brackets of Arrays.toString: {1,2} becomes "1, 2", with a space after the
        // comma.
        return intString.substring(1, intString.length() - 1);
    }
}
