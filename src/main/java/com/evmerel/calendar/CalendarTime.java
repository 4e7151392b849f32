/*
 * Wraps one mutable GregorianCalendar with setters, getters and formatting over it, plus static
 * Julian day number arithmetic that needs no instance. Setters only change calendar fields;
 * getters and getMillisTruncated make the calendar compute its instant from those fields, so field
 * edits take effect on the next read. Strings in the compact form yyyyMMdd[THHmmss[Z]] are read by
 * parseAndSetTime and written by formatTimeFull, with the trailing Z tied to the UTC zone id. Many
 * public methods are thin aliases that forward to one implementing method, so behaviour belongs in
 * the forwarded-to method.
 */
package com.evmerel.calendar;

import app.util.CalLog;
import app.util.TimeZoneUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time holder backed by a GregorianCalendar, with static helpers
 * for Julian day arithmetic.
 */
public class CalendarTime {

    /**
     * Resolved through TimeZone rather than written as a literal; formatTime compares zone ids
     * against it to decide on the trailing Z, and the next three constants share its value.
     */
    public static final String UTC_ID = TimeZone.getTimeZone("UTC").getID();

    public static final String UTC = UTC_ID;

    public static final String TIMEZONE_UTC = UTC_ID;

    public static final String VTIME_UTC_ID = UTC_ID;

    /**
     * Month lengths indexed by zero-based month, used by setMonth to clamp the day; the leap table
     * differs only at index 1.
     */
    private static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    private static final int[] DAYS_IN_MONTH_LEAP = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    /**
     * Holds every field and the instant; copyFrom replaces this object, so a reference taken
     * earlier from getCalendar stops tracking this instance after a copy.
     */
    private GregorianCalendar calendar;

    /**
     * Starts in the JVM default zone at the moment of construction, then tries the zone id from
     * TimeZoneUtils; if that lookup throws, the exception is logged and the default zone stays.
     */
    public CalendarTime() {
        this(TimeZone.getDefault().getID());
        try {
            final String userTimeZone = TimeZoneUtils.getTimeZoneId(null, null);
            setTimeZoneById(userTimeZone);
        } catch (Exception e) {
            CalLog.info("CalendarTime", "getTimeZone exception, user the default. " + e.getMessage());
        }

    }

    public CalendarTime(TimeZone tz, Locale l) {
        if (l == null) {
            calendar = new GregorianCalendar(tz);
        } else {
            calendar = new GregorianCalendar(tz, l);
        }
    }

    public CalendarTime(String timezoneId) {
        this(TimeZone.getTimeZone(timezoneId), null);
    }

    /**
     * Divisible by 4, except centuries, which must also be divisible by 400; a year divisible by
     * 100 but not by 400 returns false.
     */
    public static boolean isLeapYear(int year) {
        return (year % 4 == 0) && (year % 100 != 0 || year % 400 == 0);
    }

    /**
     * Reads yyyyMMdd, optionally followed by THHmmss and a Z, setting fields in place and
     * returning true only when the Z is present. Lengths below 8 and from 9 to 14 throw;
     * characters after position 15 are not examined. Each digit is weighted by its place, e.g.
     * month digits 0 and 2 give 0*10 + 2*1 - 1 = 1, the zero-based month index.
     */
    private boolean parseTimeString(String s) {
        int len = s.length();
        if (len < 8) {
            throw new IllegalArgumentException("String is too short: \"" + s + "\" Expected at least 8 characters.");
        }
        boolean inUtc = false;

        int n;
        int n2;

        n = parseDigit(s, 0, 1000);
        n += parseDigit(s, 1, 100);
        n += parseDigit(s, 2, 10);
        n += parseDigit(s, 3, 1);
        // The year is set before the month because setMonth reads the year to pick the leap or
        // common month table.
        setYear(n);

        n = parseDigit(s, 4, 10);
        n += parseDigit(s, 5, 1);
        n -= 1;
        // 2月修复
        setMonth(n);

        n2 = parseDigit(s, 6, 10);
        n2 += parseDigit(s, 7, 1);
        setDay(n2);

        if (len != 8) { // we expect [time]
            if (len < 15) {
                throw new IllegalArgumentException(
                        "String is too short: \"" + s + "\" If there are more than 8 characters there must be at least 15.");
            }
            checkChar(s, 8, 'T');

            n2 = parseDigit(s, 9, 10);
            n2 += parseDigit(s, 10, 1);
            setHour(n2);

            n2 = parseDigit(s, 11, 10);
            n2 += parseDigit(s, 12, 1);
            setMinute(n2);

            n2 = parseDigit(s, 13, 10);
            n2 += parseDigit(s, 14, 1);
            setSecond(n2);

            if (len > 15) { // we expect the 'Z'
                checkChar(s, 15, 'Z');
                inUtc = true;
            }
        } else {
            // Date-only input zeroes hour, minute and second; the millisecond field is left as it
            // was.
            clearTime(true);
        }
        return inUtc;
    }

    private void checkChar(String s, int spos, char expected) {
        char c = s.charAt(spos);
        if (c != expected) {
            throw new IllegalArgumentException(String.format("Unexpected character 0x%02d at pos=%d.  Expected 0x%02d (\'%c\').", (int) c,
                    spos, (int) expected, expected));
        }
    }

    /**
     * Reading the millis first fixes the current instant, including pending field edits, in the
     * old zone; setting them back after the zone change keeps that instant, truncated to whole
     * seconds, while the fields move to the new zone.
     */
    private void resetTimeZone(TimeZone tz) {
        long old = getMillisTruncated();
        calendar.setTimeZone(tz);
        calendar.setTimeInMillis(old);
    }

    /**
     * Maps 0..9 to its ASCII digit and anything else to a space, so a year of 10000 or more yields
     * a blank in the first position.
     */
    private char digitChar(int n) {
        char c;
        if (n < 0 || n > 9) {
            c = ' ';
        } else {
            c = (char) (n + '0');
        }
        return c;
    }

    @SuppressWarnings({ "UnusedDeclaration" })
    public static int compareTime(CalendarTime time1, CalendarTime time2) {
        return time1.calendar.compareTo(time2.calendar);
    }

    /**
     * Sunday 0 through Saturday 6; any value outside Calendar's seven day constants throws.
     */
    public static int toWeekdayIndex(int weekDay) {
        switch (weekDay) {
        case Calendar.SUNDAY:
            return 0;
        case Calendar.MONDAY:
            return 1;
        case Calendar.TUESDAY:
            return 2;
        case Calendar.WEDNESDAY:
            return 3;
        case Calendar.THURSDAY:
            return 4;
        case Calendar.FRIDAY:
            return 5;
        case Calendar.SATURDAY:
            return 6;
        default:
            throw new RuntimeException("bad day of week: " + weekDay);
        }
    }

    /**
     * Writes each field digit by digit with division and remainder, e.g. the year gives n/1000,
     * then (n%1000)/100 and so on, and the month is shifted to 1-based. The date form has 8
     * characters; the full form adds T and the time for 15, plus Z only when the zone id equals
     * UTC_ID, so another zero-offset zone gets no Z.
     */
    private String formatTime(boolean withTime) {
        int n;
        char[] chars = new char[withTime ? 16 : 8];

        n = getYear();
        chars[0] = digitChar(n / 1000);
        n %= 1000;
        chars[1] = digitChar(n / 100);
        n %= 100;
        chars[2] = digitChar(n / 10);
        n %= 10;
        chars[3] = digitChar(n);

        n = getMonth();
        n += 1;

        chars[4] = digitChar(n / 10);
        n %= 10;
        chars[5] = digitChar(n);

        n = getDayOfMonth();

        chars[6] = digitChar(n / 10);
        n %= 10;
        chars[7] = digitChar(n);

        if (!withTime) {
            return new String(chars, 0, 8);
        } else {
            chars[8] = 'T';

            n = getHourOfDay();
            chars[9] = digitChar(n / 10);
            n %= 10;
            chars[10] = digitChar(n);

            n = getMinuteOfHour();
            chars[11] = digitChar(n / 10);
            n %= 10;
            chars[12] = digitChar(n);

            n = getSecond();
            chars[13] = digitChar(n / 10);
            n %= 10;
            chars[14] = digitChar(n);

            if (UTC_ID.equals(getTimeZoneId())) {
                chars[15] = 'Z';
                return new String(chars, 0, 16);
            } else {
                return new String(chars, 0, 15);
            }
        }
    }

    /**
     * Returns the digit value times its place weight; Character.isDigit also accepts non-ASCII
     * digits, whose numeric value is used the same way.
     */
    private static int parseDigit(String s, int spos, int factor) {
        char c = s.charAt(spos);
        if (!Character.isDigit(c)) {
            throw new IllegalArgumentException("Parse error at pos=" + spos + ", char=" + c + ", string=\"" + s + "\"");
        }
        int n = Character.getNumericValue(c);
        return factor * n;
    }

    /**
     * 获取系统默认时区（zoneid）
     */
    public static String getDefaultTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    /**
     * @return the difference in days
     */
    public static int daysBetween(long startMillis, long endMillis) {
        // The default constructor settles the zone both days are read in; the second instant
        // reuses the same object once the first day number is taken.
        CalendarTime start = new CalendarTime();
        start.setMillis(startMillis);
        int startDay = julianDay(start.getYear(), start.getMonth() + 1, start.getDayOfMonth());

        CalendarTime end = start;
        end.setMillis(endMillis);
        int endDay = julianDay(end.getYear(), end.getMonth() + 1, end.getDayOfMonth());

        // Start minus end, so an end one day after the start gives -1.
        return startDay - endDay;
    }

    /**
     * Gregorian date to Julian day number with a 1-based month. a is 1 for January and February
     * and 0 otherwise, so those months become months 10 and 11 of the previous year (month 1 gives
     * m = 1 + 12 - 3 = 10) and the leap day ends the shifted year; (153m+2)/5 counts days in the
     * earlier shifted months.
     */
    public static int julianDay(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + (12 * a) - 3;
        return day + ((153 * m + 2) / 5) + (365 * y) + (y / 4) - (y / 100) + (y / 400) - 32045;
    }

    /**
     * Turns an instant plus zone offset into days since the Unix epoch by floor division, then
     * adds 2440588, the Julian day number of the epoch day. Plain division rounds negatives toward
     * zero, so a day is subtracted unless the value is an exact multiple: -1 ms gives -(0 + 1) =
     * -1, and -86400000 ms gives -(1 + 0) = -1.
     */
    public static int julianDayOffset(long millis, long offsetMillis) {
        long shiftedMillis = millis + offsetMillis;
        long julianDays;

        if (shiftedMillis < 0) {
            long falsePositiveDaysFix = 1;
            long millisPositive = -shiftedMillis;

            if (millisPositive % 86400000L == 0) {
                falsePositiveDaysFix = 0;
            }
            julianDays = -(millisPositive / 86400000L + falsePositiveDaysFix);
        } else {
            julianDays = (shiftedMillis / 86400000L);
        }

        return (int) julianDays + 2440588;
    }

    public String getTimeZoneId() {
        TimeZone tz = getTimeZone();
        return tz.getID();
    }

    public int getDayOfWeek() {
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getMondayBasedDayOfWeek() {
        int day = getDayOfWeek();
        switch (day) {
        case Calendar.MONDAY:
            return 0;
        case Calendar.TUESDAY:
            return 1;
        case Calendar.WEDNESDAY:
            return 2;
        case Calendar.THURSDAY:
            return 3;
        case Calendar.FRIDAY:
            return 4;
        case Calendar.SATURDAY:
            return 5;
        case Calendar.SUNDAY:
            return 6;
        default:
            throw new RuntimeException("bad day of week: " + getDayOfWeek());
        }
    }

    public long getMillis(boolean b) {
        return getMillisTruncated();
    }

    /**
     * The UTC zone is set after the fields, so the parsed clock reading is taken as UTC when the
     * instant is next computed; without a Z the fields are read in the current zone.
     */
    public boolean parseAndSetTime(String s) {
        if (s == null) {
            throw new NullPointerException("time string is null");
        }
        boolean inUtc = parseTimeString(s);
        if (inUtc) {
            setTimeZoneById(UTC_ID);
        }
        return inUtc;
    }

    /**
     * Parameters run day, month, year while Calendar.set takes year, month, day; the month is
     * zero-based.
     */
    public void setDate(int day, int month, int year) {
        calendar.set(year, month, day);
    }

    /**
     * Changes all of the fields at once.
     * 
     * @param second the second of the time
     * @param minute the minute of the time
     * @param hour the hour of the time
     * @param day the day of the month
     * @param month zero-based month (January=0)
     * @param year the year
     */
    public void setDateTime(int second, int minute, int hour, int day, int month, int year) {
        calendar.set(year, month, day, hour, minute, second);
    }

    /**
     * -1 is the unset marker and leaves the calendar unchanged; every other value, including other
     * negatives, is applied, and setMillisExact applies -1 too.
     */
    public void setMillis(long millis) {
        if (millis == -1) {
            return;
        }
        calendar.setTimeInMillis(millis);
    }

    /**
     * Replaces the calendar with a clone of b's, zone and week settings included, so later edits
     * to either instance do not reach the other.
     */
    public void copyFrom(CalendarTime b) {
        calendar = (GregorianCalendar) b.calendar.clone();
        if (calendar == null) {
            calendar = new GregorianCalendar(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        }
    }

    public void clearTime(boolean isAllDay) {
        if (isAllDay) {
            setHour(0);
            setMinute(0);
            setSecond(0);
        }
    }

    public void setFirstDayOfWeek(int day) {
        calendar.setFirstDayOfWeek(day);
    }

    public void setHour(int hour) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
    }

    /**
     * Sets the calendar to midnight of the date with the given Julian day number.
     */
    public long setJulianDay(int julianDay) {
        // Julian day number to Gregorian date, month is zero-based
        int e = (julianDay + 1401 + (julianDay * 4 + 274277) / 146097 * 3 / 4 - 38) * 4 + 3;
        int h = e % 1461 / 4 * 5 + 2;

        int day = h % 153 / 5 + 1;
        int month = (h / 153 + 2) % 12;
        // The last term adds one year when month is 0 or 1, undoing the March-based year the day
        // count uses; month 2 gives 11/12 = 0.
        int year = e / 1461 - 4716 + (14 - (month + 1)) / 12;

        // The millisecond field is not reset by this call; the returned value is truncated to
        // whole seconds.
        calendar.set(year, month, day, 0, 0, 0);
        return getMillisChecked(false);
    }

    public void setMinimalDaysInFirstWeek(int minimalDaysInFirstWeek) {
        calendar.setMinimalDaysInFirstWeek(minimalDaysInFirstWeek);
    }

    public void setMinute(int minute) {
        calendar.set(Calendar.MINUTE, minute);
    }

    /**
     * Clamps the current day to the target month before moving, because the lenient calendar would
     * otherwise roll over: day 31 moved to month index 1 in a common year becomes 28. Months
     * outside 0..11 skip the clamp and roll into another year, e.g. 12 becomes January of the next
     * year.
     */
    public void setMonth(int month) {
        int[] days_in_month = calendar.isLeapYear(getYear()) ? DAYS_IN_MONTH_LEAP : DAYS_IN_MONTH;
        // 对2月修复
        if (month >= 0 && month <= 11) {
            int day = getDayOfMonth();
            int maxDaysOfMonth = days_in_month[month];
            if (day > maxDaysOfMonth) {
                setDay(maxDaysOfMonth);
            }
        }
        calendar.set(Calendar.MONTH, month);
    }

    public void setDay(int day) {
        calendar.set(Calendar.DAY_OF_MONTH, day);
    }

    public void setSecond(int second) {
        calendar.set(Calendar.SECOND, second);
    }

    public void setFromDate(Date date) {
        calendar.setTime(date);
    }

    public void setMillisExact(long millis) {
        calendar.setTimeInMillis(millis);
    }

    public void addField(int field, int amount) {
        calendar.add(field, amount);
    }

    /**
     * TimeZone.getTimeZone returns GMT for an unknown id instead of failing; any exception from
     * the lookup is logged and the zone stays unchanged.
     */
    public void setTimeZoneById(String id) {
        try {
            calendar.setTimeZone(TimeZone.getTimeZone(id));
        } catch (Exception e) {
            CalLog.debug("CalendarTime", "setTimeZone exception: " + e.getMessage());
        }
    }

    public boolean isAfter(CalendarTime t) {
        return calendar.after(t.calendar);
    }

    public void setNow() {
        Date startDate = new Date();
        calendar.setTime(startDate);
    }

    public boolean isBefore(CalendarTime t) {
        return calendar.before(t.calendar);
    }

    public void setYear(int year) {
        calendar.set(Calendar.YEAR, year);
    }

    public void setTimeZoneKeepingInstant(String id) {
        TimeZone tz = TimeZone.getTimeZone(id);
        resetTimeZone(tz);
    }

    /**
     * Each side reads its fields in its own zone, so instants on different UTC days can still
     * match.
     */
    public boolean isSameDate(CalendarTime anotherTime) {
        return this.getYear() == anotherTime.getYear() && this.getMonth() == anotherTime.getMonth()
                && this.getDayOfMonth() == anotherTime.getDayOfMonth();
    }

    /**
     * With every field cleared, the calendar resolves to midnight at the start of the epoch day,
     * read in the zone set here.
     */
    public void reset(String tz) {
        calendar.clear();
        this.setTimeZoneById(tz);
    }

    public String formatTimeFull() {
        return formatTime(true);
    }

    public long getMillisChecked(boolean b) {
        return getMillisTruncated();
    }

    public int getActualMaximum(int field) {
        return calendar.getActualMaximum(field);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public long getGmtOffset() {
        long gmtOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return gmtOffset;
    }

    public int getHourOfDay() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinuteOfHour() {
        return calendar.get(Calendar.MINUTE);
    }

    @Override
    public String toString() {
        return (getTimeZone().getID()) + "," + getMillisTruncated() + "," + getYear() + "-" + (getMonth() + 1) + "-"
                + getDayOfMonth() + " " + getHourOfDay() + ":" + getMinuteOfHour() + ":" + getSecond();
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getSecond() {
        return calendar.get(Calendar.SECOND);
    }

    /**
     * Integer division truncates toward zero: 1500 gives 1000, while -1500 gives -1000, a later
     * instant, before the epoch.
     */
    public long getMillisTruncated() {
        final long millis = calendar.getTimeInMillis();
        return millis / 1000L * 1000L;
    }

    public int getDayOfYear() {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public int getWeekdayIndex() {
        int weekday = getDayOfWeek();
        return toWeekdayIndex(weekday);
    }

    public int getWeekOfYear() {
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * Any year in era 0 (BC) comes back as 0, so formatting writes 0000.
     */
    public int getYear() {
        if (calendar.get(Calendar.ERA) == 0) {
            return 0;
        }
        return calendar.get(Calendar.YEAR);
    }

    public TimeZone getTimeZone() {
        return calendar.getTimeZone();
    }

    public int getDayOfYearNumber() {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public boolean isDaylightSavings() {
        return calendar.get(Calendar.DST_OFFSET) != 0;
    }

    public static String getDefaultTimeZone() {
        return getDefaultTimeZoneId();
    }

    /**
     * Julian day of an instant, given the zone's offset from GMT in milliseconds.
     */
    public static int getJulianDay(long millis, long gmtOffset) {
        return julianDayOffset(millis, gmtOffset);
    }

    public int getHour() {
        return getHourOfDay();
    }

    public int getMinute() {
        return getMinuteOfHour();
    }

    public int getMonthDay() {
        return getDayOfMonth();
    }

    public void setMonthDay(int monthDay) {
        setDay(monthDay);
    }

    public void setHourOfDay(int hour) {
        setHour(hour);
    }

    /**
     * 0 for Sunday through 6 for Saturday.
     */
    public int getWeekDay() {
        return getWeekdayIndex();
    }

    /**
     * ISO 8601 week number: weeks start on Monday and week 1 holds the year's first Thursday.
     */
    public int getWeekNumber() {
        // The copy replaces the calendar with a clone of this one, zone included; the shift lands
        // on the Thursday of the same Monday-based week, e.g. Monday (0) adds 3 days and Sunday
        // (6) subtracts 3.
        CalendarTime thursday = new CalendarTime(getTimeZoneId());
        thursday.copyFrom(this);
        thursday.add(Calendar.DAY_OF_MONTH, 3 - getMondayBasedDayOfWeek());
        // Days 1..7 of that Thursday give week 1 and day 10 gives 9/7 + 1 = 2; a Thursday in the
        // neighbouring year yields that year's week.
        return (thursday.getDayOfYear() - 1) / 7 + 1;
    }

    public void add(int field, int amount) {
        addField(field, amount);
    }

    public long toMillis() {
        return getMillisTruncated();
    }

    public long toMillis(boolean ignoreDst) {
        return getMillisTruncated();
    }

    /**
     * Carries overflowed fields into the larger ones and recomputes the week and year days.
     *
     * @return the normalized time in milliseconds
     */
    public long normalize(boolean ignoreDst) {
        // getMillisTruncated already turns pending field edits into an instant, carrying overflow;
        // the DAY_OF_WEEK read then makes the calendar recompute every field, weekday and day of
        // year included, from that instant.
        long millis = getMillisTruncated();
        getCalendar().get(Calendar.DAY_OF_WEEK);
        return millis;
    }

    public void set(long millis) {
        setMillisExact(millis);
    }

    public void setTimeInMillis(long millis) {
        setMillisExact(millis);
    }

    public void set(CalendarTime other) {
        copyFrom(other);
    }

    public void setTime(CalendarTime other) {
        copyFrom(other);
    }

    public void setToNow() {
        setNow();
    }

    public String getTimezone() {
        return getTimeZoneId();
    }

    /**
     * Changes the zone and keeps the wall-clock fields, so the instant moves.
     */
    public void setTimezone(String timezone) {
        // All fields are read before the zone change so the same clock reading can be written
        // back; milliseconds are left as they were.
        Calendar c = getCalendar();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        setTimeZoneById(timezone);
        c.set(year, month, day, hour, minute, second);
    }

    /**
     * Changes the zone and keeps the instant, so the wall-clock fields move.
     */
    public void switchTimezone(String timezone) {
        setTimeZoneKeepingInstant(timezone);
    }

    /**
     * RFC 2445 form: yyyyMMddTHHmmss, with a trailing Z in UTC.
     */
    public String format2445() {
        return formatTimeFull();
    }

    public long getGmtoff() {
        return getGmtOffset();
    }

    public int get(int field) {
        return getCalendar().get(field);
    }

    public void set(int field, int value) {
        getCalendar().set(field, value);
    }

    public void set(int second, int minute, int hour, int monthDay, int month, int year) {
        setDateTime(second, minute, hour, monthDay, month, year);
    }

    public boolean after(CalendarTime t) {
        return isAfter(t);
    }

    public boolean parse(String s) {
        return parseAndSetTime(s);
    }

    public void setAllDay(boolean allDay) {
        clearTime(allDay);
    }

    /**
     * Clears every field finer than the given Calendar field's unit (6, a day, clears the time of
     * day).
     */
    public void setUnit(int field) {
        // Cases fall through with no break, each clearing the next finer field: YEAR resets month,
        // day, hour, minute, second and millisecond, MINUTE clears seconds and milliseconds, and
        // any unlisted field such as SECOND clears only milliseconds.
        Calendar c = getCalendar();
        switch (field) {
        case Calendar.YEAR:
            c.set(Calendar.MONTH, 0);
        case Calendar.MONTH:
            c.set(Calendar.DAY_OF_MONTH, 1);
        case Calendar.DAY_OF_MONTH:
        case Calendar.DAY_OF_YEAR:
        case Calendar.DAY_OF_WEEK:
            c.set(Calendar.HOUR_OF_DAY, 0);
        case Calendar.HOUR_OF_DAY:
        case Calendar.HOUR:
            c.set(Calendar.MINUTE, 0);
        case Calendar.MINUTE:
            c.set(Calendar.SECOND, 0);
        default:
            c.set(Calendar.MILLISECOND, 0);
        }
    }

    public long recompute(boolean ignoreDst) {
        return normalize(ignoreDst);
    }

    public long getMillis() {
        return getMillisTruncated();
    }

    /**
     * Clears all fields and keeps the zone.
     */
    public void reset() {
        reset(getTimeZoneId());
    }

    public int getDay() {
        return getDayOfMonth();
    }

    public int getFirstDayOfWeek() {
        return getCalendar().getFirstDayOfWeek();
    }

    /**
     * Julian day number of a date with a 1-based month.
     */
    public static int getDayNumber(int year, int month, int day) {
        return julianDay(year, month, day);
    }

    /**
     * Days from the given first day of the week (Calendar.SUNDAY..SATURDAY) to the weekday of the
     * instant in the default zone, 0..6.
     */
    public static int getWeekDayOffset(long millis, int firstDayOfWeek) {
        // Uses the default zone, not an instance's. A Wednesday (4) with Monday (2) first gives (4
        // - 2 + 7) % 7 = 2; a Sunday (1) gives 6.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return (c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
    }

    /**
     * Julian day of an instant in the named zone.
     */
    public static int dayNumber(long millis, String timezoneId) {
        // The offset is taken at that instant, so daylight saving time then in force is included.
        return julianDayOffset(millis, TimeZone.getTimeZone(timezoneId).getOffset(millis));
    }
}
