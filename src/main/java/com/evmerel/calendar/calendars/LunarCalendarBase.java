/*
 * Converts between Gregorian dates and lunar dates using a per-year bit table and min/max bounds
 * that each subclass supplies. Every table lookup indexes by year minus the minimum bound's first
 * lunar year, so year arguments must lie inside the table. Gregorian-to-lunar conversion counts
 * days from the minimum bound's Julian day number and walks whole years, then months, with a leap
 * month placed right after its regular month. lunarToDayNumber sums the same lengths back to a
 * Julian day number.
 */
package com.evmerel.calendar.calendars;

import com.evmerel.calendar.CalendarTime;

import util.LogUtils2;

import java.util.Calendar;

public abstract class LunarCalendarBase {
    int getMonthDays(int year, int month) {
        long[] yd = getYearTable();
        // Month m tests bit 16 - m: month 1 reads bit 15 (0x8000) and month 12 reads bit 4 (0x10).
        // A set bit gives 30 days, a clear one 29.
        if ((yd[year - getMinBounds().firstLunarYear] & (0x10000 >> month)) != 0) {
            return 30;
        } else {
            return 29;
        }
    }

    int getLeapMonth(int year) {
        long[] yt = getYearTable();
        // Low four bits: 0 means no leap month, otherwise the number of the month that is repeated
        // as a leap month.
        return (int) (yt[year - getMinBounds().firstLunarYear] & 0xf);
    }

    int getYearDays(int year) {
        int yd = 12 * 29;
        // Visits masks 0x8000 down to 0x10, the twelve regular-month bits. Each set bit adds one
        // day to the 12 × 29 = 348 base, so six 30-day months and no leap month give 354 days.
        for (int i = 0x8000; i > 0x8; i >>= 1) {
            long[] yt = getYearTable();
            yd += (yt[year - getMinBounds().firstLunarYear] & i) != 0 ? 1 : 0;
        }
        return yd + getLeapMonthDays(year);
    }

    int getLeapMonthDays(int year) {
        if (getLeapMonth(year) != 0) {
            long[] yt = getYearTable();
            // Bit 16 sizes the leap month: set gives 30 days, clear gives 29.
            return ((yt[year - getMinBounds().firstLunarYear] & 0x10000) != 0 ? 30 : 29);
        } else {
            return 0;
        }
    }


    abstract long[] getYearTable();

    abstract CalendarBounds getMinBounds();

    abstract CalendarBounds getMaxBounds();


    static class CalendarBounds {
        final int firstLunarYear;
        final int firstLunarMonth;
        final int firstLunarDay;
        final int firstLunarCode;

        final int solarYear;
        final int solarMonth;
        final int solarDay;
        final int solarCode;

        final int julianDayNumber;

        CalendarBounds(int firstLunarYear, int firstLunarMonth, int firstLunarDay, int firstLunarCode,
                       int solarYear, int solarMonth, int solarDay, int solarCode, int julianDayNumber) {
            this.firstLunarYear = firstLunarYear;
            this.firstLunarMonth = firstLunarMonth;
            this.firstLunarDay = firstLunarDay;
            this.firstLunarCode = firstLunarCode;

            this.solarYear = solarYear;
            this.solarMonth = solarMonth;
            this.solarDay = solarDay;
            this.solarCode = solarCode;

            this.julianDayNumber = julianDayNumber;
        }
    }

    /**
     * Non-static inner class so its methods can read the enclosing calendar's table; month is
     * 1-based, and isLeapMonth marks the repeated copy of leapMonth.
     */
    public class LunarDate {
        public int year = 0;
        public int month = 0;
        public int day = 0;
        public int maxDaysOfMonth = 0;
        public int leapMonth = 0;
        public boolean isLeapMonth = false;

        public void nextDay() {
            // Example with leapMonth 4: after day 30 of a 30-day regular month 4 comes day 1 of
            // leap month 4. When that ends it moves to regular month 5, and after month 12 it
            // moves to month 1 of the next year.
            if (day < maxDaysOfMonth) {
                day++;
            } else {
                day = 1;
                if (!isLeapMonth && leapMonth == month) {
                    isLeapMonth = true;
                    maxDaysOfMonth = getLeapMonthDays(year);
                } else {
                    isLeapMonth = false;
                    if (12 == month) {
                        month = 1;
                        year++;
                        leapMonth = getLeapMonth(year);
                        maxDaysOfMonth = getMonthDays(year, month);
                    } else {
                        month++;
                        maxDaysOfMonth = getMonthDays(year, month);
                    }
                }
            }
        }

        public void clampDay(int inDay) {
            // Only caps the day at the month length; values below 1 pass through unchanged.
            day = inDay <= maxDaysOfMonth ? inDay : maxDaysOfMonth;
        }

        public void setMonthInfo(int inMonth, boolean inLeap) {
            this.month = inMonth;
            // The leap flag holds only when inMonth is this year's leap month, and the day is then
            // clamped to the new month's length.
            isLeapMonth = inLeap ? inMonth == leapMonth : false;
            maxDaysOfMonth = isLeapMonth ? getLeapMonthDays(year) : getMonthDays(year, month);
            day = day <= maxDaysOfMonth ? day : maxDaysOfMonth;
        }

        public void setYear(int inYear) {
            this.year = inYear;
            leapMonth = getLeapMonth(year);
            // Keeps the leap flag only if the current month is still the leap month in the new
            // year, then re-clamps the day, e.g. day 30 becomes 29 in a 29-day month.
            isLeapMonth = isLeapMonth ? month == leapMonth : false;
            maxDaysOfMonth = isLeapMonth ? getLeapMonthDays(year) : getMonthDays(year, month);
            day = day <= maxDaysOfMonth ? day : maxDaysOfMonth;
        }

        @Override
        public String toString() {
            return " year:" + year + " month:" + month + " day:" + day
                    + " maxDaysOfMonth:" + maxDaysOfMonth
                    + " leapMonth:" + leapMonth + " isLeapMonth:" + isLeapMonth;
        }
    }

    private int dayOffsetFromBase(int solarYear, int solarMonth, int solarDay) {
        int julianDayNumber = CalendarTime.julianDay(solarYear, solarMonth, solarDay);
        return julianDayNumber - getMinBounds().julianDayNumber;
    }

    boolean isLunarOutOfRange(int lunarYear, int lunarMonth, int lunarDay) {
        // Packs the date as a yyyymmdd integer, e.g. 2024, 3, 15 gives 20240315, so comparing
        // integers compares dates; the leap flag plays no part.
        int lunarCode = lunarYear * 10000 + lunarMonth * 100 + lunarDay;
        if (lunarCode < getMinBounds().firstLunarCode ||
                lunarCode > getMaxBounds().firstLunarCode) {
            LogUtils2.log("lunar out of range! " + lunarCode);
            return true;
        } else {
            return false;
        }
    }

    boolean isSolarOutOfRange(int year, int month, int day) {
        int solarCode = year * 10000 + month * 100 + day;
        if (solarCode < getMinBounds().solarCode ||
                solarCode > getMaxBounds().solarCode) {
            LogUtils2.log("solar out of range! " + solarCode);
            return true;
        } else {
            return false;
        }
    }

    public LunarDate convertToLunar(int sYear, int sMonth, int sDay) {
        if (isSolarOutOfRange(sYear, sMonth, sDay)) {
            return null;
        }

        LunarDate lunarDate = new LunarDate();
        int dayOffset = dayOffsetFromBase(sYear, sMonth, sDay);

        // Subtracts whole lunar years until the remaining offset fits inside one, leaving
        // lunarDate.year at the matching year.
        for (lunarDate.year = getMinBounds().firstLunarYear;
             lunarDate.year <= getMaxBounds().firstLunarYear; lunarDate.year++) {
            int yearDays = getYearDays(lunarDate.year);
            if (dayOffset < yearDays) {
                break;
            }
            dayOffset -= yearDays;
        }

        lunarDate.leapMonth = getLeapMonth(lunarDate.year); /* 计算该年闰哪个月 */
        for (lunarDate.month = 1, lunarDate.isLeapMonth = false; lunarDate.month <= 12; ) {
            int monthDays;
            // When the walk first reaches the month after the leap month, it steps back one and
            // measures the leap month instead, so with leapMonth 4 the order is 4, leap 4, 5.
            if (lunarDate.leapMonth > 0 && lunarDate.month == (lunarDate.leapMonth + 1) && !lunarDate.isLeapMonth) {
                --lunarDate.month;
                lunarDate.isLeapMonth = true;
                lunarDate.maxDaysOfMonth = monthDays = getLeapMonthDays(lunarDate.year);
            } else {
                lunarDate.maxDaysOfMonth = monthDays = getMonthDays(lunarDate.year, lunarDate.month);
                lunarDate.isLeapMonth = false;
            }

            if (dayOffset < monthDays) {
                break;
            }
            dayOffset -= monthDays;
            lunarDate.month++;
        }

        // The leftover offset is zero-based, so an offset of 0 is day 1.
        lunarDate.day = dayOffset + 1;
        return lunarDate;
    }

    public LunarDate convertToLunarByNewYear(int sYear, int sMonth, int sDay, int dayOfYear, int dayOffset, int preDayOffset) {
        if (isSolarOutOfRange(sYear, sMonth, sDay)) {
            return null;
        }
        // Example: dayOfYear 40 with dayOffset 30 starts 10 days into lunar year sYear, giving
        // month 1 day 11. A dayOfYear below dayOffset counts from preDayOffset in lunar year sYear
        // - 1 instead.
        LunarDate lunarDate = new LunarDate();
        //dayOfYear-dayOffset,如果小于0则从preDayOffset开始计数
        if (dayOfYear >= dayOffset) {
            lunarDate.year = sYear;
            dayOfYear = dayOfYear - dayOffset;
        } else {
            lunarDate.year = sYear - 1;
            dayOfYear = dayOfYear - preDayOffset;
        }
        lunarDate.leapMonth = getLeapMonth(lunarDate.year); /* 计算该年闰哪个月 */
        for (lunarDate.month = 1, lunarDate.isLeapMonth = false; lunarDate.month <= 12; ) {
            int monthDays;
            if (lunarDate.leapMonth > 0 && lunarDate.month == (lunarDate.leapMonth + 1) && !lunarDate.isLeapMonth) {
                --lunarDate.month;
                lunarDate.isLeapMonth = true;
                lunarDate.maxDaysOfMonth = monthDays = getLeapMonthDays(lunarDate.year);
            } else {
                lunarDate.maxDaysOfMonth = monthDays = getMonthDays(lunarDate.year, lunarDate.month);
                lunarDate.isLeapMonth = false;
            }

            if (dayOfYear < monthDays) {
                break;
            }
            dayOfYear -= monthDays;
            lunarDate.month++;
        }

        lunarDate.day = dayOfYear + 1;
        return lunarDate;
    }


    /**
     * Returns a Julian day number counted from the same base julianDayNumber that convertToLunar
     * uses, or -1 when the lunar date is out of range.
     */
    public int lunarToDayNumber(int year, int month, int day, boolean isLeapMonth) {
        if (isLunarOutOfRange(year, month, day)) {
            return -1;
        }
        int leapMonth = getLeapMonth(year);
        // A leap request takes effect only when month really is this year's leap month; otherwise
        // the regular month is used.
        boolean isLeap = (leapMonth == month) && isLeapMonth;

        int daysFromNewYear = day - 1;
        for (int yr = getMinBounds().firstLunarYear; yr < year; yr++) {
            daysFromNewYear += getYearDays(yr);
        }

        for (int mo = 1; mo < month; mo++) {
            daysFromNewYear += getMonthDays(year, mo);
            // A leap month counts once its regular month is passed: for month 5 with leapMonth 4,
            // both month 4 and leap 4 are added.
            if (leapMonth == mo) {
                daysFromNewYear += getLeapMonthDays(year);
            }
        }

        if (isLeap) {
            // The leap copy starts after its regular month, so that month's length is added as
            // well.
            daysFromNewYear += getMonthDays(year, month);
        }
        return getMinBounds().julianDayNumber + daysFromNewYear;
    }

    public LunarDate toLunar(CalendarTime time) {
        // CalendarTime's month is shifted by one to the 1-based month convertToLunar expects.
        return convertToLunar(time.getYear(), time.getMonth() + 1, time.getDayOfMonth());
    }


    public LunarDate getToday() {
        // Calendar.MONTH is 0-based, hence the + 1; the result is null when today lies outside the
        // bounds.
        Calendar calendar = Calendar.getInstance();
        return convertToLunar(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

}
