/*
 * Stores the app's preferences in one private SharedPreferences file: a rate-me prompt gate, an
 * interstitial ad countdown, user-added colours, the date format and a set of boolean settings.
 * Boolean settings are addressed by string resource id and translated to storage keys by
 * getSettingById, with defaults taken from DEFAULT_SETTINGS. Every writer commits synchronously,
 * so a value written by one static method is visible to the next read.
 */
package com.gardeza.countit.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gardeza.countit.commons.R;
import com.gardeza.countit.config.constants.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Class for managing the app preferences.
 */
public class PreferencesManager {

    /**
     * Name of the SharedPreferences file that every method in this class opens.
     */
    private static final String PRO_TAG = "countit_free_preferences";
    private static final String EXTRA_DONT_SHOW_AGAIN = "dontshowagain";
    private static final String EXTRA_LAUNCH_COUNT = "launch_count";
    private static final String EXTRA_DATE_FIRST_LAUNCH = "date_first_launch";
    private static final String EXTRA_INTERSTITIAL_COUNT = "interstitial_count";
    private static final String COLOR_PREF = "colors";
    private static final String EXTRA_DATE_FORMAT = "date_format";
    private static final String SETTING_VIBRATE = "vibrate";
    private static final String SETTING_KEEP_SCREEN_ON = "keep_screen_on";
    private static final String SETTING_SORT_ALPHABETICALLY = "sort_alphabetically";
    private static final String SETTING_START_AT_ZERO = "start_at_zero";
    private static final String SETTING_INSERT_ON_TOP = "insert_counters_on_top";
    /**
     * Together with DAYS_UNTIL_PROMPT, the rate-me prompt needs both this many counted launches
     * and this many days since the first launch.
     */
    private static final long LAUNCHES_UNTIL_PROMPT = 7;
    private static final long DAYS_UNTIL_PROMPT = 3;

    /**
     * Fallback values for getPreferenceValue, keyed by the same string resource ids that
     * getSettingById maps to storage keys.
     */
    private static Map<Integer, Boolean> DEFAULT_SETTINGS = new HashMap<>();

    static {
        DEFAULT_SETTINGS.put(R.string.settings_vibrate, true);
        DEFAULT_SETTINGS.put(R.string.settings_keep_screen_on, false);
        DEFAULT_SETTINGS.put(R.string.settings_start_at_zero, false);
        DEFAULT_SETTINGS.put(R.string.settings_sort_alphabetically, false);
        DEFAULT_SETTINGS.put(R.string.settings_insert_counters_on_top, true);
        DEFAULT_SETTINGS.put(R.string.settings_material_animations_title, true);
    }

    //PREFERENCES
    public static boolean shouldShowRateMe(Context context) {
        // Each call counts as one launch, so calling this more than once per launch advances the
        // count faster.
        SharedPreferences sharedPrefs = context.getSharedPreferences(PRO_TAG, Context.MODE_PRIVATE);
        // Once neverShowRateMe has set this flag, the method returns early and the launch count
        // and first-launch date are no longer updated.
        if (sharedPrefs.getBoolean(EXTRA_DONT_SHOW_AGAIN, false)) {
            return false;
        }

        SharedPreferences.Editor editor = sharedPrefs.edit();

        // Increment launch counter
        long launchCount = sharedPrefs.getLong(EXTRA_LAUNCH_COUNT, 0) + 1;
        editor.putLong(EXTRA_LAUNCH_COUNT, launchCount);
        Timber.d("launchCount=%s", launchCount);
        // Get date of first launch
        Long dateFirstLaunch = sharedPrefs.getLong(EXTRA_DATE_FIRST_LAUNCH, 0);
        // A stored 0 means no launch has been recorded yet, so the current time becomes the
        // first-launch date.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong(EXTRA_DATE_FIRST_LAUNCH, dateFirstLaunch);
        }
        // Commits before the checks below so the count and date persist whether or not the prompt
        // is shown.
        editor.commit();

        // Wait at least n days before opening
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            // Example: on the 7th call, with the first launch recorded 3 days and 1 hour earlier,
            // both conditions hold and true is returned; on the 7th call after only 2 days it
            // returns false.
            if (System.currentTimeMillis() >= dateFirstLaunch + (DAYS_UNTIL_PROMPT * TimeUnit.DAYS.toMillis(1))) {
                return true;
            }
        }

        return false;
    }

    public static void neverShowRateMe(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PRO_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(EXTRA_DONT_SHOW_AGAIN, true);
        editor.commit();
    }


    public static boolean shouldShowAd(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PRO_TAG, Context.MODE_PRIVATE);
        // An ad is due only when the stored counter sits at 0; incrementShowAd moves it through
        // the cycle.
        return sharedPrefs.getInt(EXTRA_INTERSTITIAL_COUNT, 0) % Constants.INTERSTITIAL_AD_WAIT_TIMES == 0;
    }

    public static void incrementShowAd(Context context, boolean show) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PRO_TAG, Context.MODE_PRIVATE);
        int value = sharedPrefs.getInt(EXTRA_INTERSTITIAL_COUNT, 0);
        // When an ad was shown the counter always advances; when none was shown it advances only
        // if it is already past 0, so it waits at 0 until an ad is actually shown. With a wait of
        // 3, a shown ad moves 0 to 1, the next two calls move it to 2 and back to 0, and calls
        // without an ad then leave it at 0.
        if (show) {
            value = (value + 1) % Constants.INTERSTITIAL_AD_WAIT_TIMES;
        } else if (value != 0) {
            value = (value + 1) % Constants.INTERSTITIAL_AD_WAIT_TIMES;
        }
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(EXTRA_INTERSTITIAL_COUNT, value);
        editor.commit();
    }

    private static void setBooleanPref(String pref, boolean enable, Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PRO_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(pref, enable);
        editor.commit();
    }

    public static List<Integer> getColors(Context context) {
        // The result always begins with the built-in colours from the resource array, followed by
        // the user-added ones in the order they were stored.
        int[] colorsId = context.getResources().getIntArray(R.array.base_colors);
        List<Integer> colors = new ArrayList<>();
        for (int color : colorsId) {
            colors.add(color);
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences(PRO_TAG, Context.MODE_PRIVATE);
        String colosString = sharedPrefs.getString(COLOR_PREF, "");
        // The stored string has the form "c1,c2,"; an empty stored string splits into a single
        // empty token, which the isEmpty check skips.
        String[] singleColors = colosString.split(",");
        for (String singleColor : singleColors) {
            if (!TextUtils.isEmpty(singleColor)) {
                try {
                    colors.add(Integer.parseInt(singleColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return colors;
    }

    public static void addColor(int color, Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PRO_TAG, Context.MODE_PRIVATE);
        String colosString = sharedPrefs.getString(COLOR_PREF, "");
        // Every colour is written with a trailing comma, so the list can be appended to without
        // reading it apart; duplicates are appended as well.
        colosString += color + ",";
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(COLOR_PREF, colosString);
        editor.commit();
    }

    public static DateFormatType getDateFormatType(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PRO_TAG, Context.MODE_PRIVATE);
        int format = sharedPrefs.getInt(EXTRA_DATE_FORMAT, 0);
        Timber.d("getDateFormat %s", format);
        // The stored ordinal must be a valid index into DateFormatType.values(); the default 0
        // picks the first constant.
        return DateFormatType.values()[format];
    }

    public static void setDateFormat(DateFormatType dateFormatType, Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PRO_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Stored by ordinal, so reordering the DateFormatType constants changes which format a
        // saved value selects.
        editor.putInt(EXTRA_DATE_FORMAT, dateFormatType.ordinal());
        Timber.d("setDateFormat %s", dateFormatType.ordinal());
        editor.commit();
    }

    public static boolean getPreferenceValue(int preferenceId, Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PRO_TAG, Context.MODE_PRIVATE);
        // The resource id picks both the storage key, through getSettingById, and the default,
        // from DEFAULT_SETTINGS.
        return sharedPrefs.getBoolean(getSettingById(preferenceId), DEFAULT_SETTINGS.get(preferenceId));
    }

    public static void setPreferenceValue(int preferenceId, boolean value, Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PRO_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(getSettingById(preferenceId), value);
        editor.commit();
    }

    /**
     * Maps a settings string resource id to the key it is stored under; any id not listed here is
     * logged and null is returned.
     */
    private static String getSettingById(int preferenceId) {
        if (preferenceId == R.string.settings_vibrate) {
            return SETTING_VIBRATE;
        } else if (preferenceId == R.string.settings_keep_screen_on) {
            return SETTING_KEEP_SCREEN_ON;
        } else if (preferenceId == R.string.settings_sort_alphabetically) {
            return SETTING_SORT_ALPHABETICALLY;
        } else if (preferenceId == R.string.settings_start_at_zero) {
            return SETTING_START_AT_ZERO;
        } else if (preferenceId == R.string.settings_insert_counters_on_top) {
            return SETTING_INSERT_ON_TOP;
        }
        Timber.w("Preference not found %s", preferenceId);
        return null;

    }

    public static boolean isMaterialAnimationEnabled(Context context) {
        // Returns true without reading any stored value.
        return true;
    }
}
