/*
 * Helpers for reading and writing text through content URIs and for building export and backup
 * file names. Reads and writes go through the context's content resolver. Failures are logged and
 * return an empty string rather than throwing. Names use two static date formats, one down to the
 * minute and one down to the day.
 */
package com.gardeza.countit.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class FileUtils {

    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyyMMdd_HHmm");
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyyMMdd");

    public static String readFile(Uri source, Context context) {
        String data = "";
        try {
            InputStream input = context.getContentResolver().openInputStream(source);
            BufferedReader r = new BufferedReader(new InputStreamReader(input));
            StringBuilder total = new StringBuilder();
            String line;
            // readLine drops line terminators, so lines are joined with no separator. Any failure
            // yields an empty string.
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            input.close();
            data = total.toString();
        } catch (Exception e) {
            Timber.w(e, "Problem reading file");
        }
        return data;
    }

    /**
     * Builds "<name>_<dates>.csv" with spaces in the name turned into underscores, so "My counts"
     * becomes "My_counts". A single-day range gets one day stamp. A longer range puts the end date
     * before the start date, giving "My_counts_<end>_<start>.csv".
     */
    public static String formatFileName(String fileName, Calendar startCal, Calendar endCal) {
        fileName = fileName.replaceAll(" ", "_");
        String dateRange;
        if (DateUtils.isSameDay(startCal, endCal)) {
            dateRange = DATE_FORMATTER.format(startCal.getTime());
            return String.format("%1$s_%2$s.csv", fileName, dateRange);
        } else {
            dateRange = DATE_FORMATTER.format(endCal.getTime()) +
                    "_" +
                    DATE_FORMATTER.format(startCal.getTime());
            return String.format("%1$s_%2$s.csv", fileName, dateRange);
        }
    }

    /**
     * Writes the whole string to the destination, then asks the resolver for the destination's
     * display name and returns it. The result is "" if the write fails with an IOException or no
     * cursor comes back.
     */
    public static String writeToStorage(String data, Context context, Uri destination) {
        String fileName = "";
        try {
            OutputStream output = context.getContentResolver().openOutputStream(destination);
            PrintWriter out = new PrintWriter(output);
            out.write(data);
            out.close();
            output.close();
            Cursor cursor = context.getContentResolver().query(destination, null, null, null, null, null);
            if (cursor != null) {
                // Only the first row of the query is read for the display name.
                cursor.moveToFirst();
                fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                cursor.close();
            }
        } catch (IOException e) {
            Timber.w(e, "Problem writing to file destination=%s", destination);
        }
        return fileName;
    }

    public static String formatFileNameForCounterList() {
        // The stamp has minute precision, so two exports within the same minute get the same name.
        String timestamp = FORMATTER.format(new Date());
        return String.format("counters_%1$s.csv", timestamp);
    }

    public static String formatFileNameBackup() {
        String timestamp = FORMATTER.format(new Date());
        return "backup_" + timestamp + ".count";
    }
}
