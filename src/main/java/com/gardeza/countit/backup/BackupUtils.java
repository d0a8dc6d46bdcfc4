/*
 * Writes counters to backup strings and reads them back in three formats, plus one CSV export. V1
 * is plain JSON of a CounterList, V2 is V1 encoded in Base64, and V3 is Base64 JSON of a
 * CounterWithBackupList. Each reader first tries Base64, and if decoding or parsing fails it logs
 * and reads the input as raw JSON, so older plain-JSON files still load. All JSON passes through
 * one Gson setup so that dates written by this code can be read back by DateDeserializer.
 */
package com.gardeza.countit.backup;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.gardeza.commons.objects.Counter;
import com.gardeza.commons.objects.ICSVConvertible;
import com.gardeza.countit.database.CounterWithBackupData;
import com.gardeza.countit.managers.CounterManager;
import com.gardeza.countit.util.Utils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class BackupUtils {
    /**
     * A new Gson is built on each call because its date reader is tied to the given context's
     * locale.
     */
    private static Gson getGson(Context context) {

        GsonBuilder builder = new GsonBuilder();
        // Dates are written in the 24-hour pattern that DateDeserializer parses back.
        builder.setDateFormat(DateDeserializer.DATE_FORMATS[1]);
        // Only reading is replaced; writing still uses the date format set above.
        builder.registerTypeAdapter(Date.class, new DateDeserializer(context));

        return builder.create();
    }

    public static String getBackupStringV1(List<Counter> counters, Context context) {
        // The wrapper also records the app version and the time the backup was made.
        return getGson(context).toJson(new CounterList(counters, Utils.getVersionCode(context)));
    }

    public static List<Counter> loadBackupV1(String backup, Context context) {
        CounterList list = getGson(context).fromJson(backup, CounterList.class);
        return list.getCounters();
    }

    public static String getBackupStringV2(List<Counter> counters, Context context) {
        String jsonString = getBackupStringV1(counters, context);
        // Base64.DEFAULT wraps lines, which decoding accepts.
        return Base64.encodeToString(jsonString.getBytes(), Base64.DEFAULT);
    }

    public static String getBackupStringV3(List<CounterWithBackupData> counters, Context context) {
        String jsonString = getGson(context).toJson(
                new CounterWithBackupList(counters, Utils.getVersionCode(context)));
        return Base64.encodeToString(jsonString.getBytes(), Base64.DEFAULT);
    }

    /**
     * Any failure in decoding or parsing sends the raw string to the V1 reader; if that fails too,
     * its exception reaches the caller.
     */
    public static List<Counter> loadBackupV2(String backup, Context context) {
        try {
            String jsonString = new String(Base64.decode(backup, Base64.DEFAULT));
            return loadBackupV1(jsonString, context);
        } catch (Exception ex) {
            Timber.w(ex, "Problem parsing json from file.");
        }

        // Return v1 for old files
        return loadBackupV1(backup, context);
    }

    public static List<CounterWithBackupData> loadBackupV3(String backup, Context context) {
        try {
            String jsonString = new String(Base64.decode(backup, Base64.DEFAULT));
            return getGson(context).fromJson(jsonString, CounterWithBackupList.class)
                    .getCounters();
        } catch (Exception ex) {
            Timber.w(ex, "Problem parsing json from file v3.");
        }

        // A failure here is not caught and reaches the caller.
        return getGson(context).fromJson(backup, CounterWithBackupList.class).getCounters();
    }

    /**
     * Returns null rather than an empty string when no object passes shouldLogToCSV. Counters get
     * their categories reloaded first so their CSV line includes them.
     */
    public static String getCSVString(List<? extends ICSVConvertible> objects) {
        StringBuilder builder = new StringBuilder();

        int size = 0;
        for (ICSVConvertible object : objects) {
            if (object.shouldLogToCSV()) {
                if (object instanceof Counter) {
                    Counter c = (Counter) object;
                    // The categories are set on the caller's own counter object.
                    c.setCategories(CounterManager.getInstance(null).getCounterCategories(c.getId()));
                }
                // Every line, including the last, ends with a newline.
                builder.append(object.toCSVString()).append("\n");
                size++;
            }
        }

        // size counts only the objects that were written.
        return size > 0 ? builder.toString() : null;
    }

    private static class DateDeserializer implements JsonDeserializer<Date> {
        /**
         * "MMM" is a locale-dependent month abbreviation, which is why parsing retries under
         * several locales. The 12-hour pattern with its AM/PM marker, Gson's default output in
         * older backups, is tried first: the 24-hour one would read its hour and stop before the
         * marker, so 3 PM would come back as 3 AM.
         */
        private static final String[] DATE_FORMATS = {"MMM dd, yyyy hh:mm:ss a", "MMM dd, yyyy HH:mm:ss"};
        private static final Locale[] LOCALE =
                {Locale.ENGLISH, Locale.KOREA, Locale.ITALY, Locale.FRANCE, Locale.GERMAN,
                        Locale.US};
        /**
         * Read once at construction and tried before the fixed locales.
         */
        private final Locale currentLocale;

        public DateDeserializer(Context context) {
            currentLocale = context.getResources().getConfiguration().locale;
        }

        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Each pattern is tried in the device locale, then in the six fixed locales, and the
            // first success wins, so a date may take up to 14 attempts.
            for (String format : DATE_FORMATS) {
                try {
                    return new SimpleDateFormat(format, currentLocale)
                            .parse(json.getAsString());
                } catch (ParseException e) {
                    Timber.w(e, "Parse failed");
                    for (Locale locale : LOCALE) {
                        try {
                            return new SimpleDateFormat(format, locale)
                                    .parse(json.getAsString());
                        } catch (ParseException e2) {
                            Timber.w(e2, "Parse failed");
                        }
                    }
                }
            }

            // Reached only after every pattern and locale fails; in a Base64 attempt this is
            // caught and the raw-string fallback runs.
            throw new JsonParseException("Unparseable date: \"" + json.getAsString()
                    + "\". Supported formats: " + Arrays.toString(DATE_FORMATS));
        }
    }
}
