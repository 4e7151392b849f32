package app.util;

import android.content.Context;

import java.time.LocalDate;

/** The years the calendar shows, 1901 to 2099, as years and as Julian day numbers. */
public class TimeRangeUtil {
    private static final int MIN_YEAR = 1901;
    private static final int MAX_YEAR = 2099;
    /** The Julian day number of 1970-01-01. */
    private static final int EPOCH_JULIAN_DAY = 2440588;
    private static int minJulianDay = julianDay(LocalDate.of(MIN_YEAR, 1, 1));
    private static int maxJulianDay = julianDay(LocalDate.of(MAX_YEAR, 12, 31));

    private static int julianDay(LocalDate date) {
        return (int) date.toEpochDay() + EPOCH_JULIAN_DAY;
    }

    /** Computes the bounds at start, so that the views read them without work. */
    public static void loadTimeRangeLevel(Context context) {
        minJulianDay = julianDay(LocalDate.of(MIN_YEAR, 1, 1));
        maxJulianDay = julianDay(LocalDate.of(MAX_YEAR, 12, 31));
    }

    public static int getMinYear() {
        return MIN_YEAR;
    }

    public static int getMaxYear() {
        return MAX_YEAR;
    }

    public static int getMinJulianDay() {
        return minJulianDay;
    }

    public static int getMaxJulianDay() {
        return maxJulianDay;
    }
}
