package com.gardeza.countit.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar comparisons in the default time zone, used to group log events by day or by hour.
 */
public class DateUtils {

    /**
     * Same era, year and day of the year; the time of day is ignored.
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDay(Calendar cal, Date date) {
        return isSameDay(cal, toCalendar(date));
    }

    /**
     * Same day and same hour of the day; minutes and seconds are ignored.
     */
    public static boolean isSameHour(Calendar cal, Date date) {
        Calendar other = toCalendar(date);
        return isSameDay(cal, other)
                && cal.get(Calendar.HOUR_OF_DAY) == other.get(Calendar.HOUR_OF_DAY);
    }

    private static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }
}
