package com.evmerel.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store and the month view's settings in it.
 */
public class PreferenceHelper {

    public static final String PREFS_NAME = "com.evmerel.calendar_preferences";

    /** Bits of "preference_calendar_add_info": lunar dates and holidays shown in the month view. */
    public static final int LUNAR_INFO_FLAG = 1;
    public static final int HOLIDAY_INFO_FLAG = 2;

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The month view's extra information; unset means all of it.
     */
    public static int getAddInfoFlags(Context context) {
        return getPreferences(context).getInt("preference_calendar_add_info", -1);
    }

    public static int getMonthViewType(Context context) {
        return getPreferences(context).getInt("preference_month_view_type", 0);
    }

    /**
     * After the alternate calendar changes from oldType to newType, the month view's first extra
     * line shows the new calendar's dates, or nothing when newType is "1" (none).
     */
    public static void syncMonthViewDefault(Activity activity, String oldType, String newType) {
        int flags = getAddInfoFlags(activity);
        flags = "1".equals(newType) ? flags & ~LUNAR_INFO_FLAG : flags | LUNAR_INFO_FLAG;
        getPreferences(activity).edit().putInt("preference_calendar_add_info", flags).apply();
    }
}
