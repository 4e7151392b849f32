/*
 * Turns an event's recurrence into sorted instance start times from rangeStart up to, not
 * including, rangeEnd. expand runs expandRule for each RRULE and EXRULE, adds the RDATEs that fall
 * in range and all EXDATEs, then takes the excluded times out of a sorted set. expandRule walks a
 * rule period by period from the first start. periodDays lists a period's days, matches and
 * inWeekYear filter them, setPositions applies BYSETPOS, and nextPeriod moves on. Rules finer than
 * a day instead step the first start's wall time by the interval.
 */
package com.evmerel.calendar.event;

import com.evmerel.calendar.CalendarTime;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Expands a recurrence into the start times of its instances, in the zone of the first start.
 * The rules' BY parts limit the days of each FREQ period (BYWEEKNO also limits a weekly rule);
 * BYSETPOS picks among the days left; COUNT and UNTIL end the series.
 */
public class RecurrenceExpander {

    /** Periods in a row with no instance after which a rule is taken to have no more. */
    private static final int MAX_EMPTY_PERIODS = 2000;

    /**
     * @return the sorted instance starts from rangeStart up to, not including, rangeEnd
     */
    public long[] expand(CalendarTime dtstart, RecurrenceParams params, long rangeStart, long rangeEnd) {
        long start = dtstart.getMillisTruncated();
        // A sorted set, so times from several rules and RDATEs come out in ascending order with
        // duplicates merged.
        TreeSet<Long> instances = new TreeSet<>();
        for (EventRecurrence r : params.rrules) {
            expandRule(dtstart, r, rangeStart, rangeEnd, instances);
        }
        for (long d : params.rdates) {
            if (d >= rangeStart && d < rangeEnd) {
                instances.add(d);
            }
        }
        TreeSet<Long> excluded = new TreeSet<>();
        for (EventRecurrence r : params.exrules) {
            expandRule(dtstart, r, rangeStart, rangeEnd, excluded);
        }
        // EXDATEs need no range check: removing a time that is not in the set does nothing.
        for (long d : params.exdates) {
            excluded.add(d);
        }
        // Times are compared to the millisecond, so an exclusion removes only an instance with
        // exactly the same start.
        instances.removeAll(excluded);
        long[] out = new long[instances.size()];
        int i = 0;
        for (long d : instances) {
            out[i++] = d;
        }
        return out;
    }

    /**
     * Instances before rangeStart still count toward COUNT, so the walk always begins at the first
     * start, not at rangeStart.
     */
    private void expandRule(CalendarTime dtstart, EventRecurrence r, long rangeStart, long rangeEnd, TreeSet<Long> out) {
        ZoneId zone = ZoneId.of(dtstart.getTimeZoneId());
        long startMillis = dtstart.getMillisTruncated();
        ZonedDateTime first = Instant.ofEpochMilli(startMillis).atZone(zone);
        long untilMillis = Long.MAX_VALUE;
        // UNTIL is read in the first start's zone; without it, untilMillis never stops the walk.
        if (r.until != null && !r.until.isEmpty()) {
            CalendarTime u = new CalendarTime(dtstart.getTimeZoneId());
            u.parse(r.until);
            untilMillis = u.getMillisTruncated();
        }
        int interval = r.interval > 0 ? r.interval : 1;
        DayOfWeek weekStart = r.wkst != 0 ? dayOfWeek(r.wkst) : DayOfWeek.MONDAY;
        // Weeks begin on WKST, or Monday if it is unset, and week 1 is the first week with at
        // least four days in the year; BYWEEKNO numbers weeks this way.
        WeekFields weeks = WeekFields.of(weekStart, 4);
        // Day-level rules give every instance the first start's wall-clock time, resolved in the
        // zone for each day.
        LocalTime timeOfDay = first.toLocalTime();
        LocalDate period = first.toLocalDate();
        int found = 0;
        int empty = 0;
        long step = 0;
        LocalDate lastDay = null;
        // The walk stops after 2000 periods in a row with no instance, such as a rule with
        // BYMONTHDAY=31 and BYMONTH=2, unless an earlier check ends it.
        while (empty < MAX_EMPTY_PERIODS) {
            List<LocalDateTime> candidates = new ArrayList<>();
            if (r.freq <= EventRecurrence.HOURLY) {
                LocalDateTime t = first.toLocalDateTime();
                // Step 3 of an hourly rule with interval 2 lands six hours after the first start's
                // local time.
                long steps = step++ * interval;
                t = r.freq == EventRecurrence.HOURLY ? t.plusHours(steps)
                        : r.freq == EventRecurrence.MINUTELY ? t.plusMinutes(steps) : t.plusSeconds(steps);
                if (matches(r, t.toLocalDate(), weeks, first.toLocalDate(), false)) {
                    candidates.add(t);
                }
                // period follows the step's day, so empty counts days rather than steps.
                period = t.toLocalDate();
            } else {
                for (LocalDate d : periodDays(r.freq, period, weekStart, r.byweeknoCount > 0)) {
                    if (matches(r, d, weeks, first.toLocalDate(), true) && inWeekYear(r, d, period, weeks)) {
                        candidates.add(LocalDateTime.of(d, timeOfDay));
                    }
                }
                // BYSETPOS chooses among the period's days after every other filter, and the days
                // are in date order.
                candidates = setPositions(r, candidates);
            }
            boolean any = false;
            for (LocalDateTime c : candidates) {
                long millis = ZonedDateTime.of(c, zone).toInstant().toEpochMilli();
                // Days in the first period that come before the first start are not instances and
                // do not count.
                if (millis < startMillis) {
                    continue;
                }
                // Candidates rise within a period and periods rise, so the first candidate past
                // UNTIL, or past COUNT, ends the rule.
                if (millis > untilMillis || (r.count > 0 && found >= r.count)) {
                    return;
                }
                found++;
                any = true;
                if (millis >= rangeEnd) {
                    return;
                }
                if (millis >= rangeStart) {
                    out.add(millis);
                }
            }
            // For sub-daily rules, empty changes only when an instance is found or the day
            // changes, so an empty day of hourly steps adds one, not 24.
            if (any || r.freq > EventRecurrence.HOURLY || !period.equals(lastDay)) {
                empty = any ? 0 : empty + 1;
            }
            lastDay = period;
            period = nextPeriod(r.freq, period, interval, weekStart);
            // A period's days start no earlier than seven days before its first day, because of
            // the BYWEEKNO widening. Once that point reaches rangeEnd or UNTIL, no later day can
            // be added.
            if (r.freq > EventRecurrence.HOURLY && ZonedDateTime.of(period.minusDays(7), LocalTime.MIN, zone).toInstant().toEpochMilli() >= Math.min(rangeEnd, untilMillis)) {
                return;
            }
        }
    }

    /**
     * A yearly BYWEEKNO rule takes seven extra days on each side, so weeks that cross the year's
     * edges are tested; inWeekYear then keeps those of this week-based year.
     */
    private static List<LocalDate> periodDays(int freq, LocalDate period, DayOfWeek weekStart, boolean byWeekNo) {
        List<LocalDate> days = new ArrayList<>();
        LocalDate from;
        LocalDate to;
        switch (freq) {
        case EventRecurrence.YEARLY:
            from = period.withDayOfYear(1);
            to = from.plusYears(1);
            if (byWeekNo) {
                from = from.minusDays(7);
                to = to.plusDays(7);
            }
            break;
        case EventRecurrence.MONTHLY:
            from = period.withDayOfMonth(1);
            to = from.plusMonths(1);
            break;
        case EventRecurrence.WEEKLY:
            from = period.with(TemporalAdjusters.previousOrSame(weekStart));
            to = from.plusDays(7);
            break;
        default:
            from = period;
            to = period.plusDays(1);
        }
        for (LocalDate d = from; d.isBefore(to); d = d.plusDays(1)) {
            days.add(d);
        }
        return days;
    }

    /**
     * Jumps from the start of the current period, so a monthly rule begun on day 31 still visits
     * every month; matches decides which days count.
     */
    private static LocalDate nextPeriod(int freq, LocalDate period, int interval, DayOfWeek weekStart) {
        switch (freq) {
        case EventRecurrence.YEARLY:
            return period.withDayOfYear(1).plusYears(interval);
        case EventRecurrence.MONTHLY:
            return period.withDayOfMonth(1).plusMonths(interval);
        case EventRecurrence.WEEKLY:
            return period.with(TemporalAdjusters.previousOrSame(weekStart)).plusWeeks(interval);
        default:
            return period.plusDays(interval);
        }
    }

    /** A yearly rule by week number keeps the days of the weeks that belong to its year. */
    private static boolean inWeekYear(EventRecurrence r, LocalDate d, LocalDate period, WeekFields weeks) {
        if (r.freq == EventRecurrence.YEARLY && r.byweeknoCount > 0) {
            // The last days of a year can fall in week 1 of the next week-based year, and then
            // they belong to that year.
            return d.get(weeks.weekBasedYear()) == period.getYear();
        }
        return r.freq != EventRecurrence.YEARLY || d.getYear() == period.getYear();
    }

    private static boolean matches(EventRecurrence r, LocalDate d, WeekFields weeks, LocalDate first, boolean dayRules) {
        if (r.bymonthCount > 0 && !contains(r.bymonth, r.bymonthCount, d.getMonthValue(), 0)) {
            return false;
        }
        if (r.byweeknoCount > 0) {
            int week = d.get(weeks.weekOfWeekBasedYear());
            // last is the number of weeks in the week-based year, so week 52 of a 52-week year
            // also matches -1 (52 - 52 - 1).
            int last = (int) d.range(weeks.weekOfWeekBasedYear()).getMaximum();
            if (!contains(r.byweekno, r.byweeknoCount, week, week - last - 1)) {
                return false;
            }
        }
        if (r.byyeardayCount > 0 && !contains(r.byyearday, r.byyeardayCount, d.getDayOfYear(), d.getDayOfYear() - d.lengthOfYear() - 1)) {
            return false;
        }
        if (r.bymonthdayCount > 0 && !contains(r.bymonthday, r.bymonthdayCount, d.getDayOfMonth(), d.getDayOfMonth() - d.lengthOfMonth() - 1)) {
            return false;
        }
        if (r.bydayCount > 0 && !matchesDay(r, d)) {
            return false;
        }
        // Sub-daily rules, and rules with BYDAY, BYMONTHDAY or BYYEARDAY, need no default day.
        if (!dayRules || r.bydayCount > 0 || r.bymonthdayCount > 0 || r.byyeardayCount > 0) {
            return true;
        }
        // With no day rule, the days follow the first start.
        switch (r.freq) {
        case EventRecurrence.YEARLY:
            if (r.byweeknoCount > 0) {
                return d.getDayOfWeek() == first.getDayOfWeek();
            }
            return d.getDayOfMonth() == first.getDayOfMonth() && (r.bymonthCount > 0 || d.getMonth() == first.getMonth());
        case EventRecurrence.MONTHLY:
            // A month that lacks the first start's day, such as day 31 in a 30-day month, has no
            // instance.
            return d.getDayOfMonth() == first.getDayOfMonth();
        case EventRecurrence.WEEKLY:
            return d.getDayOfWeek() == first.getDayOfWeek();
        default:
            return true;
        }
    }

    /**
     * A BYDAY entry with an ordinal (2MO, -1FR) counts within the month for a monthly rule or a
     * yearly one with BYMONTH, else within the year; weekly and daily rules ignore the ordinal.
     */
    private static boolean matchesDay(EventRecurrence r, LocalDate d) {
        for (int i = 0; i < r.bydayCount; i++) {
            if (dayOfWeek(r.byday[i]) != d.getDayOfWeek()) {
                continue;
            }
            int n = r.bydayNum != null ? r.bydayNum[i] : 0;
            // An entry with no ordinal, or a weekly or finer rule, matches on the weekday alone.
            if (n == 0 || r.freq < EventRecurrence.MONTHLY) {
                return true;
            }
            boolean inMonth = r.freq == EventRecurrence.MONTHLY || r.bymonthCount > 0;
            int index = ((inMonth ? d.getDayOfMonth() : d.getDayOfYear()) - 1) / 7 + 1;
            int length = inMonth ? d.lengthOfMonth() : d.lengthOfYear();
            // Day 15 has index (15 - 1) / 7 + 1 = 3; day 29 of a 31-day month has fromEnd -((31 -
            // 29) / 7 + 1) = -1, the last.
            int fromEnd = -((length - (inMonth ? d.getDayOfMonth() : d.getDayOfYear())) / 7 + 1);
            if (n == index || n == fromEnd) {
                return true;
            }
        }
        return false;
    }

    private static List<LocalDateTime> setPositions(EventRecurrence r, List<LocalDateTime> days) {
        if (r.bysetposCount == 0 || days.isEmpty()) {
            return days;
        }
        List<LocalDateTime> picked = new ArrayList<>();
        for (int i = 0; i < days.size(); i++) {
            // With five days, the last day is position 5 and also -1 (4 - 5).
            if (contains(r.bysetpos, r.bysetposCount, i + 1, i - days.size())) {
                picked.add(days.get(i));
            }
        }
        return picked;
    }

    /**
     * A fromEnd of 0 means no counting from the end is allowed.
     */
    private static boolean contains(int[] list, int count, int value, int fromEnd) {
        for (int i = 0; i < count; i++) {
            if (list[i] == value || (fromEnd != 0 && list[i] == fromEnd)) {
                return true;
            }
        }
        return false;
    }

    private static DayOfWeek dayOfWeek(int day) {
        // SU is day 7 in java.time, MO day 1.
        int timeDay = EventRecurrence.dayToTimeDay(day);
        return DayOfWeek.of(timeDay == 0 ? 7 : timeDay);
    }
}
