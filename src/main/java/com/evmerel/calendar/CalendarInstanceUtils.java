/*
 * Queries the calendar provider for event instances over a range of Julian days, and turns the
 * rows into a fixed array of per-day flags. queryInstancesByDay asks for visible instances that
 * the user has not declined. The rows are sorted by start day, then all-day first, then by begin
 * time. markDaysWithEvents takes that cursor and marks each of the 31 days from a given first
 * Julian day that an instance touches. Both depend on EVENT_PROJECTION's order, because the day
 * columns are read by position.
 */
package com.evmerel.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

public abstract class CalendarInstanceUtils {
    /**
     * Length of every array markDaysWithEvents returns; days at index 31 or later from
     * firstJulianDay are dropped.
     */
    private final static int MAX_DAYS = 31;

    /**
     * markDaysWithEvents reads START_DAY and END_DAY as columns 9 and 10, so reordering or
     * inserting entries here shifts those reads.
     */
    private static final String[] EVENT_PROJECTION = {
            CalendarContract.Instances.ALL_DAY, // 0 boolean
            CalendarContract.Instances.BEGIN, // 1 long
            CalendarContract.Instances.END, // 2 long
            CalendarContract.Instances.TITLE, // 3 title
            CalendarContract.Instances.RRULE, // 4 rrule
            CalendarContract.Instances.HAS_ALARM,  // 5 bool
            CalendarContract.Instances.EVENT_LOCATION, // 6 eventLocation
            CalendarContract.Instances.CALENDAR_ID, // 7 calendarId
            CalendarContract.Instances.EVENT_ID, // 8 eventId
            CalendarContract.Instances.START_DAY, // 9
            CalendarContract.Instances.END_DAY // 10
    };
    private static final String QUERY_SELECTION = CalendarContract.Instances.VISIBLE
            + "=? AND " + CalendarContract.Instances.SELF_ATTENDEE_STATUS + "!=?";
    private static final String[] QUERY_SELECTION_ARGS = new String[]{
            "1",
            // Never include declined events.
            String.valueOf(CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED)
    };

    /**
     * DESC on ALL_DAY puts all-day instances (1) ahead of timed ones (0) within the same start
     * day.
     */
    private static final String QUERY_SORT_ORDER
            = CalendarContract.Instances.START_DAY + " ASC, "
            + CalendarContract.Instances.ALL_DAY + " DESC, "
            + CalendarContract.Instances.BEGIN + " ASC";

    /**
     * Always returns a MAX_DAYS-long array; a null or empty cursor gives all false. The cursor is
     * only read, never closed, so the caller keeps it.
     */
    public static boolean[] markDaysWithEvents(Cursor cursor, int firstJulianDay) {
        if (cursor == null) {
            return new boolean[MAX_DAYS];
        }
        if (cursor.moveToFirst()) {  // 将光标移动到第一行
            boolean[] daysWithEvents = new boolean[MAX_DAYS]; // 初始化为 false
            do {
                // Example: firstJulianDay 2460000, a row spanning 2459998 to 2460001 gives
                // startIndex -2 and endIndex 2 (exclusive), clamped to mark days 0 and 1.
                int startIndex = cursor.getInt(9) - firstJulianDay;
                int endIndex = (cursor.getInt(10) - firstJulianDay) + 1;
                // An instance ending the day before the window gets endIndex 0, passes this test,
                // and marks nothing because the loop then runs from 0 to 0.
                if (startIndex < MAX_DAYS && endIndex >= 0) {  // 事件与 [0, MAX_DAYS) 范围有交集
                    if (startIndex < 0) {  // 确保起始日期不小于 0
                        startIndex = 0;
                    }
                    if (endIndex >= MAX_DAYS) {  // 确保结束日期不大于 MAX_DAYS
                        endIndex = MAX_DAYS;
                    }
                    for (; startIndex < endIndex; startIndex++) {
                        daysWithEvents[startIndex] = true;
                    }
                }
            } while (cursor.moveToNext());
            return daysWithEvents;
        }
        return new boolean[MAX_DAYS];
    }

    /**
     * Returns null without WRITE_CALENDAR permission or when dayCount is below 1; otherwise the
     * caller owns and must close the cursor.
     */
    public static Cursor queryInstancesByDay(Context context, int startJulianDay, int dayCount) {
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CALENDAR") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if (dayCount < 1) {
            return null;
        }
        Uri.Builder builder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon();
        ContentUris.appendId(builder, startJulianDay);
        // The by-day URI takes an inclusive last day, hence the -1: start 2460000 with dayCount 7
        // ends at 2460006.
        ContentUris.appendId(builder, (startJulianDay + dayCount) - 1);
        return context.getContentResolver().query(builder.build(), EVENT_PROJECTION, QUERY_SELECTION, QUERY_SELECTION_ARGS, QUERY_SORT_ORDER);
    }
}
