package com.gardeza.commons.objects;

/**
 * An object that can be written as one line of a CSV export. BackupUtils.getCSVString writes only
 * the objects whose shouldLogToCSV returns true.
 */
public interface ICSVConvertible {

    boolean shouldLogToCSV();

    /**
     * One CSV row without the line break; the caller appends it.
     */
    String toCSVString();
}
