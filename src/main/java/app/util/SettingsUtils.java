package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.evmerel.calendar.R;

/**
 * The alternate calendar shown beside the Gregorian dates ("preferences_vivo_calendar_type"):
 * "1" none, "2" Chinese lunar, "3" Islamic, "4" Thai lunar. The month views, year view, agenda,
 * search and backup all read it through the getters below.
 */
public class SettingsUtils {
    private static final String PREFS = "com.evmerel.calendar_preferences";
    private static final String KEY_CALENDAR_TYPE = "preferences_vivo_calendar_type";
    private static final String[] TYPE_VALUES = {"1", "2", "3", "4"};
    /** Readers of the calendar type (widgets, other apps) watch this uri of CalendarTypeProvider. */
    private static final Uri CALENDAR_TYPE_URI = Uri.parse("content://com.vivo.calendar.CalendarTypeProvider/calendar_type");

    public static SharedPreferences getPreferences(Context context) {
        return MMKVUtils.getSharedPreferences(context, PREFS);
    }

    /** Chinese users see the lunar calendar until they choose otherwise; everyone else sees none. */
    public static String getVivoCalendarType(Context context) {
        return getPreferences(context).getString(KEY_CALENDAR_TYPE, LocaleUtils.isChineseLanguage() ? "2" : "1");
    }

    /** Stores a known type; returns whether it was written. */
    public static boolean canApplyValue(Context context, String value) {
        for (String known : TYPE_VALUES) {
            if (known.equals(value)) {
                return getPreferences(context).edit().putString(KEY_CALENDAR_TYPE, value).commit();
            }
        }
        return false;
    }

    public static void setCalendarType(Context context, String value) {
        canApplyValue(context, value);
    }

    public static String[] getOptionValues() {
        return TYPE_VALUES.clone();
    }

    public static String[] getOptionLabels(Context context) {
        return context.getResources().getStringArray(R.array.vivo_calendar_type_entries);
    }

    public static String getVivoCalendarSummary(Context context) {
        String type = getVivoCalendarType(context);
        String[] labels = getOptionLabels(context);
        for (int i = 0; i < TYPE_VALUES.length; i++) {
            if (TYPE_VALUES[i].equals(type)) {
                return labels[i];
            }
        }
        return labels[0];
    }

    /** Tells the views and widgets that read the calendar type to load it again. */
    public static void refreshAfterChange(Context context) {
        context.getContentResolver().notifyChange(CALENDAR_TYPE_URI, null);
    }

    public static void refreshAfterChangeOther(Context context) {
        refreshAfterChange(context);
    }

    public static String getCalendarType(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getAlternateCalendarType(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getStoredValue(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getDisplayStyle(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getViewMode(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getCalendarStyle(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getLunarSetting(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getPlatformType(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getDateStyle(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getWeekStartDay(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getCalendarMode(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getStyleFlag(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getWeekMode(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getAccessibilityMode(Context context) {
        return getVivoCalendarType(context);
    }

    public static String getLabelMode(Context context) {
        return getVivoCalendarType(context);
    }
}
