/*
 * Turns Gregorian dates into Islamic month/day labels using the islamic_calendar table. There,
 * calendar holds a Gregorian date as year*10000+month*100+day, and islamic_calendar holds an
 * Islamic date read the same way: year /10000, month %10000/100, day %100. Each lookup finds the
 * first row on or after the requested date and subtracts the Julian-day gap from that row's
 * Islamic day. The code treats a row's Islamic day as the last day of its month: later days wrap
 * into the next month. Each method logs and swallows exceptions and returns what it had built.
 */
package app.islamiccalendar;

import android.content.Context;
import android.database.Cursor;
import android.util.MonthDisplayHelper;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.db.IslamicCalendarDBOpenHelper;

import app.util.CalLog;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class IslamicCalendarUtil {
    /**
     * Returns the label for one date, or an empty string when no row lies on or after it or the
     * query fails. Example: a request for 2024-03-10 whose first later row is calendar 20240315
     * with Islamic month 8 and day 29 gives 29 - 5 = 24, so the resource pattern is filled with 8
     * and 24.
     */
    public static String getIslamicDayText(Context context, int year, int month, int day) {
        String islamicSpecialHolidayPattern = context.getResources().getString(R.string.islamic_special_holiday_pattern);
        String islamicDayText = "";
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);

        Cursor cursor = null;
        try {
            cursor = IslamicCalendarDBOpenHelper.getInstance(context).getReadableDatabase().query(
                    "islamic_calendar", new String[]{"calendar", "islamic_calendar"},
                    "calendar >= ? order by  calendar  LIMIT 1",
                    new String[]{String.valueOf(year * 10000 + month * 100 + day)},
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                int date = cursor.getInt(0);
                int islamicDate = cursor.getInt(1);

                int requestDate = CalendarTime.julianDay(year, month, day);
                int firstDate = CalendarTime.julianDay(date / 10000, date % 10000 / 100, date % 100);

                int islamicDay = islamicDate % 100 - (firstDate - requestDate);
                int month1 = islamicDate % 10000 / 100;
                islamicDayText = String.format(islamicSpecialHolidayPattern, nf.format(month1), nf.format(islamicDay));

            }
        } catch (Exception e) {
            CalLog.error("IslamicCalendarCalUtil", "fail to get islamic day, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return islamicDayText;
    }

    /**
     * Returns a map from Julian day to "(month/day)" for weeksPerMonth*7 consecutive days starting
     * at currentJulianDay. The map is empty when no row lies on or after the start date or the
     * query fails.
     */
    public static HashMap getIslamicMonthDays(Context context, int currentJulianDay, int weeksPerMonth) {

        final HashMap days = new HashMap();
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        String islamicSpecialHolidayPattern = "(%s/%s)";


        Cursor cursor = null;
        CalendarTime time = new CalendarTime();
        time.setJulianDay(currentJulianDay);
        int currentYear = time.getYear();
        // CalendarTime months are zero-based here, so one is added to build the yyyymmdd key and
        // the Julian day.
        int currentMonth = time.getMonth() + 1;
        int currentDay = time.getDayOfMonth();
        try {
            cursor = IslamicCalendarDBOpenHelper.getInstance(context).getReadableDatabase().query(
                    "islamic_calendar", new String[]{"calendar", "islamic_calendar"},
                    "calendar >= ? order by  calendar  LIMIT 2",
                    new String[]{String.valueOf(currentYear * 10000 + currentMonth * 100 + currentDay)},
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                int date = cursor.getInt(0);
                int islamicDate = cursor.getInt(1);

                int requestDate = CalendarTime.julianDay(currentYear, currentMonth, currentDay);
                int firstDate = CalendarTime.julianDay(date / 10000, date % 10000 / 100, date % 100);


                int islamicDay = islamicDate % 100 - (firstDate - requestDate);
                int month = islamicDate % 10000 / 100;

                int islamicNextDay = 0;
                // The second row's Islamic day serves below as the length of the month after the
                // first row's. It stays 0 when there is no second row.
                if (cursor.moveToNext()) {
                    islamicNextDay = cursor.getInt(1) % 100;
                }

                int julianDay = currentJulianDay;

                for (int week = 0; week < weeksPerMonth; week++) {

                    for (int day = 0; day < 7; day++) {

                        int tempDay = islamicDay;
                        int month1 = month;

                        // Example with a first-row day of 29 and a next-row day of 30: islamicDay
                        // 30 becomes day 1 of month+1, and islamicDay 60 exceeds 29+30 and becomes
                        // day 1 of month+2. With no second row, every later day is placed in
                        // month+1.
                        if (islamicDay > islamicDate % 100) {
                            if (islamicDay > islamicDate % 100 + islamicNextDay && islamicNextDay > 0) {
                                tempDay = islamicDay - (islamicDate % 100) - islamicNextDay;
                                month1 = month + 2;

                            } else {
                                tempDay = islamicDay - (islamicDate % 100);
                                month1 = month + 1;
                            }
                        }

                        // Wraps past the year end, so 12+1 becomes 1; the Islamic year is not part
                        // of the label.
                        if (month1 > 12) {
                            month1 = month1 - 12;
                        }

                        days.put(julianDay, String.format(islamicSpecialHolidayPattern, nf.format(month1), nf.format(tempDay)));
                        islamicDay++;
                        julianDay++;
                    }
                }

            }
        } catch (Exception e) {
            CalLog.error("IslamicCalendarCalUtil", "fail to get month islamic days, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return days;
    }


    /**
     * 获取某个月份的伊斯兰历数据
     *
     * @param context        Context
     * @param helper         MonthDisplayHelper
     * @param days           String[][]
     * @param isFestivalDays boolean[][]
     */
    public static void fillIslamicDays(Context context, MonthDisplayHelper helper, String[][] days, final boolean isFestivalDays[][]) {

        context.getResources().getStringArray(R.array.holidays);

        // A null grid is left alone. Otherwise the grid needs at least one row, because the column
        // count is read from days[0].
        if (days == null) {
            return;
        }

        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);

        int rows = days.length;
        int columns = days[0].length;
        Cursor cursor = null;
        int year = helper.getYear();
        int month = helper.getMonth();
        // The lookup starts at cell (0,0), which may hold a trailing day of the previous month.
        int currentDay = helper.getDayAt(0, 0);
        // MonthDisplayHelper months are zero-based. For a cell in the current month, one is added.
        // For a previous-month cell, the zero-based value already equals the previous month's
        // one-based number: helper month 4 with cell (0,0) in the prior month gives month 4.
        // January steps back to month 12 of the year before.
        if (!helper.isWithinCurrentMonth(0, 0)) {
            if (month == 0) {
                year -= 1;
                month = 12;
            }
        } else {
            month += 1;
        }

        try {

            cursor = IslamicCalendarDBOpenHelper.getInstance(context).getReadableDatabase().query(
                    "islamic_calendar", new String[]{"calendar", "islamic_calendar"},
                    "calendar >= ? order by  calendar  LIMIT 2",
                    new String[]{String.valueOf(year * 10000 + month * 100 + currentDay)},
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                int date = cursor.getInt(0);
                int islamicDate = cursor.getInt(1);
                int requestDate = CalendarTime.julianDay(year, month, currentDay);
                int firstDate = CalendarTime.julianDay(date / 10000, date % 10000 / 100, date % 100);

                int islamicDay = islamicDate % 100 - (firstDate - requestDate);

                int islamicMonth = islamicDate % 10000 / 100;

                int islamicNextDay = 0;
                if (cursor.moveToNext()) {
                    islamicNextDay = cursor.getInt(1) % 100;
                }

                // Cells are filled row by row with consecutive Islamic days from cell (0,0), using
                // the same two-step wrap as getIslamicMonthDays.
                for (int row = 0; row < rows; row++) {
                    for (int column = 0; column < columns; column++) {
                        int tempDay = islamicDay;
                        int tempMonth = islamicMonth;

                        if (islamicDay > islamicDate % 100) {
                            if (islamicDay > islamicDate % 100 + islamicNextDay && islamicNextDay > 0) {
                                tempDay = islamicDay - (islamicDate % 100) - islamicNextDay;
                                tempMonth = islamicMonth + 2;

                            } else {
                                tempDay = islamicDay - (islamicDate % 100);
                                tempMonth = islamicMonth + 1;
                            }
                        }

                        if (tempMonth <= 12) {
                            days[row][column] = String.format("(%s/%s)", nf.format(tempMonth), nf.format(tempDay));
                        } else {
                            tempMonth = tempMonth - 12;
                            days[row][column] = String.format("(%s/%s)", nf.format(tempMonth), nf.format(tempDay));
                        }

                        islamicDay++;
                    }
                }
            }
        } catch (Exception e) {
            CalLog.error("IslamicCalendarCalUtil", "fail to get month islamic days, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Scans every row in table order. Each row's Julian day plus one goes into hasIslamicDataDays.
     * When the row's Islamic month is 12, that day also goes into specialDays, and dhuHijjahDays
     * maps that day's Gregorian year to the row's Islamic year plus one; a later row in the same
     * Gregorian year overwrites the entry.
     */
    public static void collectSpecialDays(Context context, Set specialDays, Set hasIslamicDataDays, Map dhuHijjahDays) {
        Cursor cursor = null;
        CalendarTime vTime = new CalendarTime();
        try {
            cursor = IslamicCalendarDBOpenHelper.getInstance(context).getReadableDatabase().query(
                    "islamic_calendar", new String[]{"calendar", "islamic_calendar"},
                    null, null,
                    null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int date = cursor.getInt(0);
                    int islamicDate = cursor.getInt(1);

                    int currentMonth = (islamicDate / 100) % 100;
                    int currentDay = CalendarTime.julianDay(date / 10000, date % 10000 / 100, date % 100) + 1;
                    hasIslamicDataDays.add(currentDay);
                    if (currentMonth == 12) {
                        specialDays.add(currentDay);
                        vTime.setJulianDay(currentDay);
                        dhuHijjahDays.put(vTime.getYear(), (islamicDate / 10000) + 1);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CalLog.error("IslamicCalendarCalUtil", "fail to get special day of year, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
