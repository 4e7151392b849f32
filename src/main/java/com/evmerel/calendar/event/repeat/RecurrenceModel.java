/*
 * Converts between an EventRecurrence and the fields the custom repeat screen edits.
 * fromRecurrence fills the model from a rule's frequency, interval and day parts. hasChanges
 * writes the model back into the same rule object and compares the rule's text before and after.
 */
package com.evmerel.calendar.event.repeat;

import android.util.SparseBooleanArray;

import com.evmerel.calendar.event.EventRecurrence;

/**
 * The custom repeat screen's view of a rule: daily (0), weekly (1), monthly (2) or yearly (3),
 * every interval units, on the chosen weekdays or month days.
 */
public class RecurrenceModel {
    public int repeatType;
    public int interval = 1;
    /**
     * Weekly days, index 0 Sunday to 6 Saturday.
     */
    public boolean[] weekDays = new boolean[7];
    /**
     * Monthly: 0 on the days set in monthDays (1 to 31), 1 on the weekOfMonth-th weekday (-1 the
     * last one), weekday counting 1 Sunday to 7 Saturday.
     */
    public int monthlyType;
    public SparseBooleanArray monthDays = new SparseBooleanArray();
    public int weekday;
    public int weekOfMonth;

    /**
     * Fills model from the rule; false when the rule has a frequency the screen does not offer.
     */
    public static boolean fromRecurrence(EventRecurrence recurrence, RecurrenceModel model) {
        // Other frequencies return false before the interval is set, so the model's interval stays
        // as it was.
        switch (recurrence.freq) {
            case EventRecurrence.DAILY:
                model.repeatType = 0;
                break;
            case EventRecurrence.WEEKLY:
                model.repeatType = 1;
                for (int i = 0; i < recurrence.bydayCount; i++) {
                    // dayToTimeDay gives the 0 (Sunday) to 6 index that weekDays uses.
                    model.weekDays[EventRecurrence.dayToTimeDay(recurrence.byday[i])] = true;
                }
                break;
            case EventRecurrence.MONTHLY:
                model.repeatType = 2;
                // Only a single BYDAY entry with an ordinal counts as an nth weekday; any other
                // monthly rule is read as month days.
                if (recurrence.bydayCount == 1 && recurrence.bydayNum != null && recurrence.bydayNum[0] != 0) {
                    model.monthlyType = 1;
                    // Shifted to 1 for Sunday through 7 for Saturday.
                    model.weekday = EventRecurrence.dayToTimeDay(recurrence.byday[0]) + 1;
                    model.weekOfMonth = recurrence.bydayNum[0];
                } else {
                    model.monthlyType = 0;
                    model.monthDays.clear();
                    for (int i = 0; i < recurrence.bymonthdayCount; i++) {
                        model.monthDays.put(recurrence.bymonthday[i], true);
                    }
                    // With no BYMONTHDAY, the start's day of the month becomes the chosen day.
                    if (recurrence.bymonthdayCount == 0 && recurrence.startDate != null) {
                        model.monthDays.put(recurrence.startDate.getMonthDay(), true);
                    }
                }
                break;
            case EventRecurrence.YEARLY:
                model.repeatType = 3;
                break;
            default:
                return false;
        }
        // An unset interval of 0 reads as 1.
        model.interval = Math.max(1, recurrence.interval);
        return true;
    }

    /**
     * Writes model into recurrence and tells whether the rule's text changed.
     */
    public static boolean hasChanges(RecurrenceModel model, EventRecurrence recurrence) {
        String before = recurrence.toString();
        // The sum picks the right frequency only when DAILY, WEEKLY, MONTHLY and YEARLY are
        // consecutive constants in that order, matching repeatType 0 to 3.
        recurrence.freq = EventRecurrence.DAILY + model.repeatType;
        // An interval of 1 is written as 0, which fromRecurrence reads back as 1.
        recurrence.interval = model.interval <= 1 ? 0 : model.interval;
        // Old day parts are cleared so that switching type leaves none behind; parts such as COUNT
        // and UNTIL keep their values.
        recurrence.byday = null;
        recurrence.bydayNum = null;
        recurrence.bydayCount = 0;
        recurrence.bymonthday = null;
        recurrence.bymonthdayCount = 0;
        if (model.repeatType == 1) {
            int count = 0;
            // Only the first count entries are used, and the days are written Sunday first.
            int[] days = new int[7];
            for (int i = 0; i < 7; i++) {
                if (model.weekDays[i]) {
                    days[count++] = EventRecurrence.timeDayToDay(i);
                }
            }
            recurrence.byday = days;
            // All-zero ordinals make these plain weekdays.
            recurrence.bydayNum = new int[7];
            recurrence.bydayCount = count;
        } else if (model.repeatType == 2) {
            if (model.monthlyType == 1) {
                // weekday is 1-based, while timeDayToDay takes a 0-based day.
                recurrence.byday = new int[]{EventRecurrence.timeDayToDay(model.weekday - 1)};
                recurrence.bydayNum = new int[]{model.weekOfMonth};
                recurrence.bydayCount = 1;
            } else if (model.monthDays != null) {
                int[] days = new int[31];
                int count = 0;
                for (int day = 1; day <= 31; day++) {
                    // get returns false for days that are not in the array.
                    if (model.monthDays.get(day)) {
                        days[count++] = day;
                    }
                }
                recurrence.bymonthday = days;
                recurrence.bymonthdayCount = count;
            }
        }
        // The rule has already been changed in place, whatever this returns.
        return !before.equals(recurrence.toString());
    }
}
