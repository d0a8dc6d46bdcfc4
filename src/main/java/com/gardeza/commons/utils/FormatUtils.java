/*
 * Text helpers for counter values and signed numbers.
 */
package com.gardeza.commons.utils;

import com.gardeza.commons.objects.Counter;

public class FormatUtils {

    public static String formatCounterValue(Counter counter, String template) {
        // With a limit, the template gets two string arguments, e.g. "%s / %s" with current 3 and
        // limit 10 gives "3 / 10".
        return counter.getHasLimit() ?
                String.format(template, Utils.formatNumber(counter.getCurrent()), Utils.formatNumber(counter.getLimit()))
                : Utils.formatNumber(counter.getCurrent());
    }

    public static String formatNumberWithSign(double val) {
        // Zero counts as positive here: 0.0 becomes "+0.0", 2 becomes "+2.0" and -1.5 stays
        // "-1.5".
        if (val >= 0) {
            return "+" + val;
        } else {
            return val + "";
        }
    }
}
