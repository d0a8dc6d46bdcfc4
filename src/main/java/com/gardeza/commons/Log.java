package com.gardeza.commons;

/**
 * Debug logging that takes either a tag or the calling object. An object is logged under its class
 * simple name, so Log.d(this, "...") needs no TAG constant.
 */
public class Log {

    public static void d(Object source, String message) {
        android.util.Log.d(getTag(source), message);
    }

    /**
     * A String is used as the tag itself. Anonymous classes have an empty simple name and log with
     * an empty tag.
     */
    private static String getTag(Object source) {
        if (source instanceof String) {
            return (String) source;
        }
        return source.getClass().getSimpleName();
    }
}
