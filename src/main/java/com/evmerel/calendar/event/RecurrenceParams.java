/*
 * Parses one event's recurrence text into rule objects and lists of epoch-millisecond dates, which
 * RecurrenceExpander reads through the public fields.
 */
package com.evmerel.calendar.event;

import android.text.TextUtils;

import com.evmerel.calendar.CalendarTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The recurrence of one event: its RRULEs and EXRULEs (several separated by new lines) and its
 * RDATE and EXDATE lists (comma separated, an optional "TZID;" prefix).
 */
public class RecurrenceParams {

    public EventRecurrence[] rrules;
    public EventRecurrence[] exrules;
    /**
     * Dates keep the order they were parsed in, and duplicates are kept.
     */
    public long[] rdates;
    public long[] exdates;

    public RecurrenceParams(String rrule, String rdate, String exrule, String exdate) {
        rrules = parseRules(rrule);
        exrules = parseRules(exrule);
        rdates = parseDates(rdate);
        exdates = parseDates(exdate);
    }

    /**
     * Only RRULEs and RDATEs produce instances; exclusions alone do not.
     */
    public boolean hasRecurrence() {
        return rrules.length > 0 || rdates.length > 0;
    }

    private static EventRecurrence[] parseRules(String text) {
        List<EventRecurrence> rules = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // Each non-blank line, once trimmed, is parsed as its own rule.
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    EventRecurrence r = new EventRecurrence();
                    r.parse(line.trim());
                    rules.add(r);
                }
            }
        }
        return rules.toArray(new EventRecurrence[0]);
    }

    /**
     * Parses "[TZID;]date,date,..." lines; each date is read in the zone named by TZID, or UTC.
     */
    static long[] parseDates(String text) {
        List<Long> dates = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            for (String line : text.split("\n")) {
                // The zone resets to UTC for each line, so a TZID applies only to the dates on its
                // own line.
                String tz = CalendarTime.UTC_ID;
                int semi = line.indexOf(';');
                // Everything before the first semicolon is taken as the zone id.
                if (semi >= 0) {
                    tz = line.substring(0, semi);
                    line = line.substring(semi + 1);
                }
                for (String d : line.split(",")) {
                    // Empty entries left by doubled or trailing commas are skipped.
                    if (!d.trim().isEmpty()) {
                        CalendarTime t = new CalendarTime(tz);
                        t.parse(d.trim());
                        dates.add(t.getMillisTruncated());
                    }
                }
            }
        }
        long[] out = new long[dates.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = dates.get(i);
        }
        return out;
    }
}
