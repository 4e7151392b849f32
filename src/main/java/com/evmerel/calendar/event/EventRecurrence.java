/*
 * Holds one recurrence rule as public fields and converts between rule text and those fields.
 * parse clears every field, then splits the text on semicolons into NAME=VALUE parts. It routes
 * each part to a scalar field or, for the BY lists, to an int array with a matching count.
 * toString walks the same fields in a fixed order to rebuild the text. Weekdays are stored as
 * single bits made by shifting SU left by a Sunday-based index, so the static converters, parse
 * and toString all rely on the DAY_NAMES order. Arrays are read only up to their count fields, so
 * code that sets fields directly must keep each array and its count in step.
 */
package com.evmerel.calendar.event;

import com.evmerel.calendar.CalendarTime;

/**
 * An RFC 2445 recurrence rule (RRULE): parse reads one into the fields, toString writes them
 * back. Weekdays are the bit values SU..SA; frequencies are SECONDLY (1) through YEARLY (7).
 */
public class EventRecurrence {

    /**
     * Each frequency code is one more than its index in FREQ_NAMES, which parse and toString both
     * rely on; 0 means no frequency is set.
     */
    public static final int SECONDLY = 1;
    public static final int MINUTELY = 2;
    public static final int HOURLY = 3;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    /**
     * Each day is SU shifted left by its Sunday-based index, so MO is 0x10000 << 1 and SA is
     * 0x10000 << 6; being distinct bits, they can be ORed into a mask, as repeatsOnWeekdays does.
     */
    public static final int SU = 0x10000;
    public static final int MO = 0x20000;
    public static final int TU = 0x40000;
    public static final int WE = 0x80000;
    public static final int TH = 0x100000;
    public static final int FR = 0x200000;
    public static final int SA = 0x400000;

    private static final String[] FREQ_NAMES = { "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY" };

    /**
     * DAY_NAMES[i] names the day bit SU << i, so one index serves both text and bits.
     */
    private static final String[] DAY_NAMES = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

    /**
     * Neither parse nor toString reads or writes startDate.
     */
    public CalendarTime startDate;
    public int freq;
    /**
     * Kept as raw text, upper-cased by parse, and never checked as a date.
     */
    public String until;
    /**
     * A count or interval of 0 means the part was absent, and toString then leaves it out.
     */
    public int count;
    public int interval;
    public int wkst;

    public int[] bysecond;
    public int bysecondCount;
    public int[] byminute;
    public int byminuteCount;
    public int[] byhour;
    public int byhourCount;
    /**
     * byday and bydayNum run in parallel: "-1FR" gives byday[i] = FR and bydayNum[i] = -1, while a
     * plain "FR" gives an ordinal of 0.
     */
    public int[] byday;
    public int[] bydayNum;
    public int bydayCount;
    public int[] bymonthday;
    public int bymonthdayCount;
    public int[] byyearday;
    public int byyeardayCount;
    public int[] byweekno;
    public int byweeknoCount;
    public int[] bymonth;
    public int bymonthCount;
    public int[] bysetpos;
    public int bysetposCount;

    public void setStartDate(CalendarTime date) {
        startDate = date;
    }

    public void setStart(CalendarTime date) {
        setStartDate(date);
    }

    /**
     * Time weekday (0 Sunday .. 6 Saturday) to its bit value.
     */
    public static int timeDayToDay(int day) {
        // Guards the shift below, which would otherwise yield a bit that no day constant has.
        if (day < 0 || day > 6) {
            throw new RuntimeException("bad day of week: " + day);
        }
        // For example, day 3 gives 0x10000 << 3 = 0x80000, which is WE.
        return SU << day;
    }

    public static int toRecurrenceDay(int day) {
        return timeDayToDay(day);
    }

    /**
     * Calendar weekday (Calendar.SUNDAY 1 .. SATURDAY 7) to its bit value.
     */
    public static int weekdayToByDay(int calendarDay) {
        // Calendar numbers start at 1 for Sunday, so FRIDAY (6) becomes index 5 and then FR.
        return timeDayToDay(calendarDay - 1);
    }

    /**
     * Bit value to the Time weekday, 0 Sunday .. 6 Saturday.
     */
    public static int dayToTimeDay(int day) {
        // Accepts only a single day bit, so a combined mask such as MO | TU throws.
        for (int i = 0; i < 7; i++) {
            if (day == SU << i) {
                return i;
            }
        }
        throw new RuntimeException("bad day of week: " + day);
    }

    public static int byDayToWeekday(int day) {
        return dayToTimeDay(day);
    }

    /**
     * True for a weekly rule on exactly Monday to Friday.
     */
    public boolean repeatsOnWeekdays() {
        // An interval of 0 passes because parse stores 0 when INTERVAL is absent. Five entries
        // with a duplicate, such as MO,MO,TU,WE,TH, pass this check but fail the mask test below.
        if (freq != WEEKLY || bydayCount != 5 || interval > 1) {
            return false;
        }
        int mask = 0;
        for (int i = 0; i < bydayCount; i++) {
            // An ordinal such as 1MO rules the rule out; a null bydayNum is read as having no
            // ordinals.
            if (bydayNum != null && bydayNum[i] != 0) {
                return false;
            }
            mask |= byday[i];
        }
        return mask == (MO | TU | WE | TH | FR);
    }

    /**
     * Reads a rule such as "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;UNTIL=20260101T000000Z". Parts not
     * named in RFC 2445 (X- names) are skipped; a bad value throws IllegalArgumentException.
     */
    public void parse(String recur) {
        // Every field is reset first, so a reused object holds only the new rule; null input
        // returns with all fields cleared and no exception.
        freq = 0;
        until = null;
        count = 0;
        interval = 0;
        wkst = 0;
        bysecond = byminute = byhour = byday = bydayNum = bymonthday = byyearday = byweekno = bymonth = bysetpos = null;
        bysecondCount = byminuteCount = byhourCount = bydayCount = bymonthdayCount = 0;
        byyeardayCount = byweeknoCount = bymonthCount = bysetposCount = 0;
        if (recur == null) {
            return;
        }
        if (recur.toUpperCase().startsWith("RRULE:")) {
            recur = recur.substring(6);
        }
        // The whole text is upper-cased, so names and values are case-insensitive. Empty parts
        // from ";;" or a trailing ";" are skipped.
        for (String part : recur.toUpperCase().split(";")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            // This rejects a part with no '=' and one that starts with it, such as "=WEEKLY".
            if (eq <= 0) {
                throw new IllegalArgumentException("Missing LHS in " + part);
            }
            String name = part.substring(0, eq);
            String value = part.substring(eq + 1);
            // If a name appears twice, the later value replaces the earlier one.
            switch (name) {
            case "FREQ":
                // For example, WEEKLY sits at index 4, so freq becomes 5.
                freq = indexOf(FREQ_NAMES, value) + 1;
                break;
            case "UNTIL":
                until = value;
                break;
            case "COUNT":
                count = parseInt(value);
                break;
            case "INTERVAL":
                interval = parseInt(value);
                break;
            case "WKST":
                // WKST=MO finds index 1 and stores 0x20000.
                wkst = SU << indexOf(DAY_NAMES, value);
                break;
            case "BYSECOND":
                bysecond = parseList(value);
                bysecondCount = bysecond.length;
                break;
            case "BYMINUTE":
                byminute = parseList(value);
                byminuteCount = byminute.length;
                break;
            case "BYHOUR":
                byhour = parseList(value);
                byhourCount = byhour.length;
                break;
            case "BYDAY":
                parseByDay(value);
                break;
            case "BYMONTHDAY":
                bymonthday = parseList(value);
                bymonthdayCount = bymonthday.length;
                break;
            case "BYYEARDAY":
                byyearday = parseList(value);
                byyeardayCount = byyearday.length;
                break;
            case "BYWEEKNO":
                byweekno = parseList(value);
                byweeknoCount = byweekno.length;
                break;
            case "BYMONTH":
                bymonth = parseList(value);
                bymonthCount = bymonth.length;
                break;
            case "BYSETPOS":
                bysetpos = parseList(value);
                bysetposCount = bysetpos.length;
                break;
            default:
                // X- parts are skipped without any check of their value.
                if (!name.startsWith("X-")) {
                    throw new IllegalArgumentException("Unknown part " + name);
                }
            }
        }
        // The check runs after the loop, so FREQ may appear anywhere in the text.
        if (freq == 0) {
            throw new IllegalArgumentException("FREQ is required in " + recur);
        }
        // Only a positive count clashes with UNTIL, so COUNT=0 together with UNTIL is accepted.
        if (until != null && count > 0) {
            throw new IllegalArgumentException("UNTIL and COUNT both set in " + recur);
        }
    }

    /**
     * The last two characters name the day and anything before them is the ordinal: "2TU" gives TU
     * and 2, and "-1SU" gives SU and -1. An empty value splits to one empty entry, which fails the
     * length check.
     */
    private void parseByDay(String value) {
        String[] days = value.split(",");
        byday = new int[days.length];
        bydayNum = new int[days.length];
        bydayCount = days.length;
        for (int i = 0; i < days.length; i++) {
            String d = days[i];
            int len = d.length();
            if (len < 2) {
                throw new IllegalArgumentException("Bad BYDAY " + value);
            }
            byday[i] = SU << indexOf(DAY_NAMES, d.substring(len - 2));
            bydayNum[i] = len > 2 ? parseInt(d.substring(0, len - 2)) : 0;
        }
    }

    /**
     * Throws instead of returning -1, so callers can shift by or add to the index without a
     * sentinel check.
     */
    private static int indexOf(String[] names, String value) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(value)) {
                return i;
            }
        }
        throw new IllegalArgumentException("Bad value " + value);
    }

    private static int parseInt(String s) {
        try {
            // "+3" and "3" both give 3. An empty string or a value beyond int range becomes an
            // IllegalArgumentException.
            return Integer.parseInt(s.startsWith("+") ? s.substring(1) : s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad number " + s);
        }
    }

    private static int[] parseList(String value) {
        // split drops trailing empty strings, so "1,2," gives [1, 2], but "1,,2" keeps an empty
        // entry that fails to parse.
        String[] parts = value.split(",");
        int[] list = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            list[i] = parseInt(parts[i]);
        }
        return list;
    }

    private static void appendList(StringBuilder s, String name, int[] list, int count) {
        // A count of 0 writes nothing, so the list may then be null; a count larger than the array
        // throws.
        if (count > 0) {
            s.append(';').append(name).append('=');
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    s.append(',');
                }
                s.append(list[i]);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("FREQ=");
        // A freq outside 1..7 writes "FREQ=" with no name.
        s.append(freq >= SECONDLY && freq <= YEARLY ? FREQ_NAMES[freq - 1] : "");
        if (until != null && !until.isEmpty()) {
            s.append(";UNTIL=").append(until);
        }
        if (count != 0) {
            s.append(";COUNT=").append(count);
        }
        if (interval != 0) {
            s.append(";INTERVAL=").append(interval);
        }
        if (wkst != 0) {
            // wkst must hold exactly one day bit, or dayToTimeDay throws.
            s.append(";WKST=").append(DAY_NAMES[dayToTimeDay(wkst)]);
        }
        appendList(s, "BYSECOND", bysecond, bysecondCount);
        appendList(s, "BYMINUTE", byminute, byminuteCount);
        appendList(s, "BYHOUR", byhour, byhourCount);
        if (bydayCount > 0) {
            s.append(";BYDAY=");
            for (int i = 0; i < bydayCount; i++) {
                if (i > 0) {
                    s.append(',');
                }
                // The ordinal goes in front of the day name, so -1 and FR give "-1FR"; a positive
                // ordinal is written without a '+'.
                if (bydayNum != null && bydayNum[i] != 0) {
                    s.append(bydayNum[i]);
                }
                s.append(DAY_NAMES[dayToTimeDay(byday[i])]);
            }
        }
        // The parts always come out in this fixed order: parsing
        // "freq=weekly;byday=mo,we;interval=2" gives back "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE".
        appendList(s, "BYMONTHDAY", bymonthday, bymonthdayCount);
        appendList(s, "BYYEARDAY", byyearday, byyeardayCount);
        appendList(s, "BYWEEKNO", byweekno, byweeknoCount);
        appendList(s, "BYMONTH", bymonth, bymonthCount);
        appendList(s, "BYSETPOS", bysetpos, bysetposCount);
        return s.toString();
    }
}
