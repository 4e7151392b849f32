package app.util;

import android.content.Context;

import java.util.Locale;

public class DateTimeUtils {
    /** True for a Julian day outside the years the calendar shows. */
    public static boolean isOutOfRange(int julianDay) {
        return julianDay < TimeRangeUtil.getMinJulianDay() || julianDay > TimeRangeUtil.getMaxJulianDay();
    }

    /** A 24-hour time such as "09:05". */
    public static String formatTime(Context context, int hour, int minute) {
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }
}
