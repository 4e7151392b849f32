package com.evmerel.calendar;

import android.content.Context;
import android.graphics.Paint;

import app.calendar.firstdayofweek.FirstDayOfWeekManager;

import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Drawing and date helpers of the month, week and year grids: event titles wrapped and cut to a
 * cell, text centred on a line, colours blended during the selection animation, and the weekday
 * position within the displayed week.
 */
public class CalendarUtils {
    private static final String ELLIPSIS = "\u2026";

    /**
     * Wraps text into lines no wider than maxWidth, at most maxLines of them; the last line is
     * ellipsized when text remains. Returns null when there is nothing to draw.
     */
    public static ArrayList<String> splitLines(Paint paint, String text, float maxWidth, int maxLines) {
        if (text == null || text.isEmpty() || maxWidth <= 0 || maxLines <= 0) {
            return null;
        }
        ArrayList<String> lines = new ArrayList<>();
        int start = 0;
        while (start < text.length() && lines.size() < maxLines) {
            if (lines.size() == maxLines - 1) {
                lines.add(ellipsize(paint, text.substring(start), maxWidth));
                break;
            }
            int count = paint.breakText(text, start, text.length(), true, maxWidth, null);
            if (count <= 0) {
                count = 1;
            }
            lines.add(text.substring(start, start + count));
            start += count;
        }
        return lines;
    }

    /** The text, cut and ended with an ellipsis where it is wider than maxWidth. */
    public static String ellipsize(Paint paint, String text, float maxWidth) {
        if (text == null || paint.measureText(text) <= maxWidth) {
            return text;
        }
        float room = maxWidth - paint.measureText(ELLIPSIS);
        int count = room > 0 ? paint.breakText(text, true, room, null) : 0;
        return text.substring(0, count) + ELLIPSIS;
    }

    /** The baseline that centres text drawn with these metrics on centerY. */
    public static float getBaseline(Paint.FontMetrics metrics, float centerY) {
        return centerY - (metrics.ascent + metrics.descent) / 2F;
    }

    /** The colour fraction of the way from one colour to the other, channel by channel. */
    public static int blendColor(int from, int to, float fraction) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xff;
            int b = (to >>> shift) & 0xff;
            result |= (Math.round(a + (b - a) * fraction) & 0xff) << shift;
        }
        return result;
    }

    /** Days from the start of the displayed week to a weekday given as 0 (Sunday) to 6. */
    public static int getWeekDayOffset(int weekDay) {
        return Utils.weekdayIndex(weekDay + 1);
    }

    /** The grid row of a cell position counted from the first cell, seven cells a row. */
    public static int getRowOfPosition(int position) {
        return position / 7;
    }

    /** Today's date as a key; a grid reloads its day texts when the key changes. */
    public static String getDateKey() {
        Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
    }

    /** The lunar date of the day as text, empty where the day has none. */
    public static String getLunarDateText(Context context, CalendarTime time, boolean withYear) {
        CalendarManager manager = CalendarManager.getInstance(context);
        LunarCalendarBase.LunarDate lunarDate = manager.toLunar(time);
        return lunarDate == null ? "" : manager.formatLunarDate(lunarDate, withYear);
    }

    /** Reloads the week start after the settings changed under the app, and tells the views. */
    public static void refreshWeekStart(Context context, boolean sendToWidget) {
        FirstDayOfWeekManager manager = FirstDayOfWeekManager.getInstance(context);
        manager.loadFirstDayOnStart();
        manager.sendWeekStartBroadcast(sendToWidget, true);
    }
}
