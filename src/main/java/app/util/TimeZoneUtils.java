package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The calendar's time zone: the device zone, or the home zone the user fixed in the settings
 * ("preferences_home_tz_enabled", "preferences_home_tz"). Dates are formatted in that zone.
 */
public class TimeZoneUtils {
    private static final String PREFS = "com.evmerel.calendar_preferences";
    private static final String KEY_HOME_TZ_ENABLED = "preferences_home_tz_enabled";
    private static final String KEY_HOME_TZ = "preferences_home_tz";

    private static SharedPreferences prefs(Context context) {
        return context == null ? MMKVUtils.getPreferencesByScope(PREFS, true)
                : MMKVUtils.getSharedPreferences(context, PREFS);
    }

    /**
     * The zone id to show times in. The settings are read at once, so the callback, which runs when
     * a zone loaded later arrives, is never needed.
     */
    public static String getTimeZone(Context context, Runnable callback) {
        SharedPreferences prefs = prefs(context);
        String deviceTz = TimeZone.getDefault().getID();
        if (prefs.getBoolean(KEY_HOME_TZ_ENABLED, false)) {
            return prefs.getString(KEY_HOME_TZ, deviceTz);
        }
        return deviceTz;
    }

    public static String getTimeZoneId(Context context, Runnable callback) {
        return getTimeZone(context, callback);
    }

    public static String getHomeTimeZone(Context context, Runnable callback) {
        return getTimeZone(context, callback);
    }

    public static String getTimeZoneName(Context context, Runnable callback) {
        return getTimeZone(context, callback);
    }

    /** "auto" follows the device zone again; any other id becomes the home zone. */
    public static void setTimeZone(Context context, String timeZone) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if ("auto".equals(timeZone)) {
            editor.putBoolean(KEY_HOME_TZ_ENABLED, false);
        } else {
            editor.putBoolean(KEY_HOME_TZ_ENABLED, true).putString(KEY_HOME_TZ, timeZone);
        }
        editor.apply();
    }

    public static void setHomeTimeZone(Context context, String timeZone) {
        setTimeZone(context, timeZone);
    }

    /** Formats a range like DateUtils.formatDateRange, in the calendar's zone (or UTC with FORMAT_UTC). */
    public static String formatDateRange(Context context, long startMillis, long endMillis, int flags) {
        String tz = (flags & DateUtils.FORMAT_UTC) != 0 ? "UTC" : getTimeZone(context, null);
        Formatter formatter = new Formatter(new StringBuilder(50), Locale.getDefault());
        return DateUtils.formatDateRange(context, formatter, startMillis, endMillis, flags, tz).toString();
    }

    public static String formatTimeRange(Context context, long startMillis, long endMillis, int flags) {
        return formatDateRange(context, startMillis, endMillis, flags);
    }

    public static String formatRange(Context context, long startMillis, long endMillis, int flags) {
        return formatDateRange(context, startMillis, endMillis, flags);
    }

    public static String formatDateTime(Context context, long startMillis, long endMillis, int flags) {
        return formatDateRange(context, startMillis, endMillis, flags);
    }

    public static String formatTimeText(Context context, long startMillis, long endMillis, int flags) {
        return formatDateRange(context, startMillis, endMillis, flags);
    }

    public static String formatDateLabel(Context context, long startMillis, long endMillis, int flags) {
        return formatDateRange(context, startMillis, endMillis, flags);
    }

    public static String formatDateSpan(Context context, long startMillis, long endMillis, int flags) {
        return formatDateRange(context, startMillis, endMillis, flags);
    }
}
