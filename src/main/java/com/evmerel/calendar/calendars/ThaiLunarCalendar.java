/*
 * Builds a Thai lunar calendar on LunarCalendarBase by supplying its own year table and bounds. It
 * formats a Gregorian date as phase, day and month names read from string-array resources. A
 * static configuration property, read once when the class loads, switches all three arrays to
 * their debug variants. Shared instances come from CalendarProvider, whose getThaiCalendar caches
 * one per provider.
 */
package com.evmerel.calendar.calendars;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.evmerel.calendar.common.R;

import app.util.ConfigUtils;

public class ThaiLunarCalendar extends LunarCalendarBase {
    /**
     * True only when the property's value is exactly "1"; a missing property defaults to "0".
     */
    private static final boolean debugEnabled = "1".equals(ConfigUtils.getPropertyOrDefault("com.evmerel.calendar.thai.debug", "0"));
    private final String[] dayNames;
    private final String[] monthNames;
    private final String[] phaseNames;
    private Resources resources;

    public ThaiLunarCalendar(Context context) {
        this.resources = context.getResources();
        if (debugEnabled) {
            dayNames = this.resources.getStringArray(R.array.thai_lunar_day_debug);
            monthNames = this.resources.getStringArray(R.array.thai_lunar_month_debug);
            phaseNames = this.resources.getStringArray(R.array.thai_lunar_phase_debug);
        } else {
            dayNames = this.resources.getStringArray(R.array.thai_lunar_day);
            monthNames = this.resources.getStringArray(R.array.thai_lunar_month);
            phaseNames = this.resources.getStringArray(R.array.thai_lunar_phase);
        }
    }

    @NonNull
    public static ThaiLunarCalendar getThaiCalendar(Context context) {
        // Goes through the shared provider, so callers reuse one cached instance instead of
        // reloading the arrays.
        return CalendarProvider.getInstance(context).getThaiCalendar();
    }

    /**
     * minBounds fixes the table's first lunar year at 1900, so a year's entry is yearTable[year -
     * 1900]. The codes in both bounds cap the lunar and solar inputs the base class accepts.
     */
    private static final CalendarBounds minBounds =
            new CalendarBounds(1900, 1, 1, 19000101, 1899, 12, 3, 18991203, 2414992);
    private static final CalendarBounds maxBounds =
            new CalendarBounds(2057, 12, 30, 20571230, 2057, 11, 26, 20571126, 2472694);

    @Override
    CalendarBounds getMaxBounds() {
        return maxBounds;
    }

    @Override
    long[] getYearTable() {
        return yearTable;
    }

    @Override
    CalendarBounds getMinBounds() {
        return minBounds;
    }

    // One entry per lunar year from 1900: bits 15..4 mark 30-day months, bit 16 a 30-day leap month,
    // bits 3..0 the leap month (0 if none)
    private static final long[] yearTable = new long[]{
            0x5550L, 0x15558L, 0x5550L, 0x5750L, 0x15558L, 0x5550L, 0x5550L, 0x15558L, 0x5750L, 0x15558L,
            0x5550L, 0x5550L, 0x15558L, 0x5550L, 0x5750L, 0x15558L, 0x5550L, 0x5750L, 0x15558L, 0x5550L, 0x15558L, 0x5550L, 0x5550L,
            0x15558L, 0x5550L, 0x5750L, 0x15558L, 0x5550L, 0x15558L, 0x5750L, 0x5550L, 0x15558L, 0x5550L, 0x5750L, 0x15558L, 0x5550L,
            0x5750L, 0x15558L, 0x5550L, 0x15558L, 0x5550L, 0x5550L, 0x15558L, 0x5550L, 0x15558L, 0x5750L, 0x5550L, 0x15558L, 0x5550L,
            0x5750L, 0x15558L, 0x5550L, 0x5750L, 0x15558L, 0x5550L, 0x5550L, 0x15558L, 0x5750L, 0x15558L, 0x5550L, 0x5550L, 0x15558L,
            0x5550L, 0x5750L, 0x15558L, 0x5550L, 0x15558L, 0x5550L, 0x5550L, 0x15558L, 0x5750L, 0x5550L, 0x15558L, 0x5750L, 0x5550L,
            0x15558L, 0x5550L, 0x15558L, 0x5550L, 0x5750L, 0x15558L, 0x5550L, 0x5550L, 0x15558L, 0x5550L, 0x15558L, 0x5550L, 0x5750L,
            0x15558L, 0x5550L, 0x5750L, 0x15558L, 0x5550L, 0x15558L, 0x5550L, 0x5550L, 0x15558L, 0x5750L, 0x5550L, 0x15558L, 0x5750L,
            0x5550L, 0x15558L, 0x5550L, 0x15558L, 0x5550L, 0x5750L, 0x15558L, 0x5550L, 0x5750L, 0x15558L, 0x5550L, 0x15558L, 0x5550L,
            0x5550L, 0x15558L, 0x5750L, 0x5550L, 0x15558L, 0x5550L, 0x5750L, 0x15558L, 0x5550L, 0x15558L, 0x5750L, 0x5750L, 0x15558L,
            0x5550L, 0x5550L, 0x15558L, 0x5550L, 0x15558L, 0x5750L, 0x5550L, 0x15558L, 0x5750L, 0x5550L, 0x15558L, 0x5550L, 0x5550L,
            0x15558L, 0x5550L, 0x15558L, 0x5750L, 0x5550L, 0x15558L, 0x5750L, 0x5550L, 0x15558L, 0x5550L, 0x15558L, 0x5550L, 0x5750L,
            0x15558L, 0x5550L, 0x5550L, 0x15558L, 0x5550L,
    };


    /**
     * monthOfYear is 1-based, as convertToLunar takes it.
     */
    public String formatLunarDate(int year, int monthOfYear, int dayOfMonth) {
        LunarDate lunarDate = this.convertToLunar(year, monthOfYear, dayOfMonth);
        // Null when the date is outside the bounds or the day falls outside 1..30.
        if (lunarDate == null || lunarDate.day < 1 || lunarDate.day > 30) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Both half months reuse dayNames: day 18 gives phaseNames[1] then dayNames[2], and day 3
        // gives phaseNames[0] then dayNames[2]. dayNames therefore needs at least 15 entries and
        // phaseNames 2.
        if (lunarDate.day <= 15) {
            sb.append(phaseNames[0]);
            sb.append(" ");
            sb.append(dayNames[lunarDate.day - 1]);
        } else {
            sb.append(phaseNames[1]);
            sb.append(" ");
            sb.append(dayNames[lunarDate.day - 16]);
        }

        sb.append(" ");
        // Every leap month uses the single extra name at index 12 rather than its regular month's
        // name, so monthNames needs 13 entries.
        if (lunarDate.isLeapMonth) {
            sb.append(monthNames[12]);
        } else {
            sb.append(monthNames[lunarDate.month - 1]);
        }
        // The result has three space-separated parts: phase, day and month.
        return sb.toString();
    }

}
