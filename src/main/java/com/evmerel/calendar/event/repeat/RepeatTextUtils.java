/*
 * Builds human-readable repeat descriptions from three inputs: a RecurrenceModel edited in the
 * repeat screen, a parsed EventRecurrence, or a preset repeat type from RepeatRules together with
 * the event start. Texts for daily, weekly, monthly and yearly rules share one shape: a plain
 * string for an interval of one or less, and a format string with the interval otherwise. Weekly
 * and monthly lists are joined with R.string.check_separator, and the trailing separator is cut
 * off. The two public rule methods fall back to R.string.custom_repeat_text when no text can be
 * built, while getEventRepeatText and getRepeatDescription may return null.
 */
package com.evmerel.calendar.event.repeat;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.event.EventRecurrence;

import app.util.CalLog;

import calendar.repeat.RepeatRules;

import restday.RestDayManager;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class RepeatTextUtils {
    /**
     * An interval of 0 or 1 gives the plain daily string; for example 3 fills repeat_daily_format
     * with 3.
     */
    private static String getDailyText(Context context, int interval) {
        return interval <= 1 ? context.getString(R.string.repeat_simple_daily) : String.format
                (context.getString(R.string.repeat_daily_format), interval);
    }

    /**
     * Returns null for an empty rule; otherwise the start and end are placed in the event zone and
     * the rule is parsed with the start attached.
     */
    public static String getEventRepeatText(Context context, String eventRule,
                                            long dtstart, long dtend, String eventTimezone, boolean isAllday) {
        if (TextUtils.isEmpty(eventRule)) {
            return null;
        } else {
            CalendarTime startTime = new CalendarTime();
            startTime.setMillis(dtstart);
            startTime.setTimeZoneById(eventTimezone);

            CalendarTime endTime = new CalendarTime();
            endTime.setMillis(dtend);
            endTime.setTimeZoneById(eventTimezone);
            EventRecurrence recurrence = new EventRecurrence();
            recurrence.parse(eventRule);
            recurrence.setStart(startTime);
            // An end on a later calendar day than the start (daysBetween above 0) makes the event
            // multi-day, which changes several preset descriptions.
            int daysBetween = Utils.daysBetween(startTime, endTime);
            boolean hasMultiDays = daysBetween > 0;
            int repeatType = RepeatRules.getRepeatType(recurrence, isAllday);
            String text = null;
            // Type 7 from RepeatRules means the rule is described from its own fields; every other
            // type uses the preset text with the lunar flag false, so type 0 yields null here.
            if (7 == repeatType) {
                text = getRuleDescription(context, recurrence);
            } else {
                text = RepeatTextUtils.getRepeatDescription(context, repeatType, startTime,
                        false, hasMultiDays);
            }
            return text;
        }
    }

    /**
     * Yearly counterpart of getDailyText: plain repeat_yearly for an interval of 0 or 1,
     * repeat_yearly_format with the interval otherwise.
     */
    private static String getIntervalText(Context context, int interval) {
        return interval <= 1 ? context.getString(R.string.repeat_yearly) : String.format
                (context.getString(R.string.repeat_yearly_format), interval);
    }

    private static String getMonthlyText(Context context, RecurrenceModel model) {
        StringBuilder sb = new StringBuilder();
        // Mode 1 names the nth weekday. weekOfMonth is 1-based, and -1 maps to the last entry of
        // the nth-day array; for example 2 gives index 1, and -1 with five entries gives index 4.
        // weekday is 1-based and is lowered by one.
        if (1 == model.monthlyType) {
            int index = model.weekOfMonth;
            int weekday = model.weekday - 1;
            Resources res = context.getResources();
            String[] nthDayName = res.getStringArray(R.array.vivo_full_nth_day_of_week);
            String[] dayName = res.getStringArray(R.array.vivo_full_day_of_week);
            index = (-1 == index ? nthDayName.length : index) - 1;
            // Any index outside either string array returns null instead of throwing.
            if (index >= 0 && index < nthDayName.length && weekday >= 0 && weekday < dayName.length) {
                // fr_FR puts a space between the ordinal and the day name; other locales join them
                // directly.
                String space = "fr_FR".equals(Locale.getDefault().toString()) ? " " : "";
                sb.append(nthDayName[index]);
                sb.append(space);
                sb.append(dayName[weekday]);
            } else {
                return null;
            }
        } else if (0 == model.monthlyType) {
            if (model.monthDays == null || model.monthDays.size() == 0) {
                return null;
            }

            // Mode 0 lists chosen days 1 to 31 in ascending order; for days 1 and 15 the builder
            // holds both day texts, each followed by a separator, before the last separator is
            // removed.
            for (int i = 1; i <= 31; i++) {
                if (model.monthDays.get(i)) {
                    sb.append(String.format(context.getString(R.string.m_day_of_month), String.valueOf(i)));
                    sb.append(context.getString(R.string.check_separator));
                }
            }

            int lastIndex = sb.lastIndexOf(context.getString(R.string.check_separator));
            if (-1 != lastIndex) {
                sb.delete(lastIndex, sb.length());
            }
        }
        // An empty builder, also reached for a monthlyType other than 0 or 1, gives null.
        if (sb.length() <= 0) {
            return null;
        } else {
            return model.interval <= 1 ? String.format(context.getString(R.string.repeat_monthly),
                    sb) : String.format(context.getString(R.string.repeat_monthly_format), model
                    .interval, sb);
        }
    }

    /**
     * Maps a preset repeat type to fixed text; types 3, 4, 5, 6 and 8 need startTime and give null
     * without it, and type 7 or any unknown type gives null.
     */
    public static String getRepeatDescription(Context context, int repeatType, CalendarTime startTime,
                                              boolean isLunarCalenarShow, boolean isMultiDay) {
        String desc = null;
        switch (repeatType) {
            case 0:
                // Daily text is produced only when the lunar calendar flag is set.
                if (isLunarCalenarShow) {
                    desc = context.getString(R.string.repeat_everyday);
                }
                break;
            case 1:
                desc = context.getString(R.string.repeat_simple_weekly);
                break;
            case 2:
                Object[] args = {RestDayManager.getInstance().getWorkdayName(context), RestDayManager.getInstance
                        ().getRestDayName(context)};
                desc = String.format(context.getString(R.string.repeat_workday_restday_format), args);
                break;
            case 3:
                if (startTime != null) {
                    if (isMultiDay) {
                        desc = context.getString(R.string.repeat_last_day_of_month);
                    } else {
                        Resources res = context.getResources();
                        String[] weekArray = res.getStringArray(R.array.weekday_names);
                        // getDayOfWeek is used 1-based to index the weekday names; for es_ES the
                        // name is lowercased.
                        desc = String.format(context.getString(R.string.repeat_weekly),
                                "es_ES".equals(Locale.getDefault().toString()) ? weekArray[startTime.getDayOfWeek() - 1].toLowerCase
                                        (Locale.getDefault()) : weekArray[startTime.getDayOfWeek() - 1]);
                    }
                }
                break;
            case 4:
                if (startTime != null) {
                    Resources res = context.getResources();
                    String[] week = res.getStringArray(R.array.weekday_names_monthly);
                    int monthday = startTime.getDayOfMonth();
                    // Zero-based week of the month from the day number: day 15 gives (15-1)/7 = 2,
                    // the third entry, and day 29 gives 4.
                    int weekOfMonth = (monthday - 1) / 7;
                    String weekDesc = context.getString(R.string.day_of_week_day_repeat);
                    desc = String.format(weekDesc, context.getResources().getStringArray
                            (R.array.nth_week_of_month)[weekOfMonth].toLowerCase(Locale.getDefault()), week[startTime.getDayOfWeek() - 1]);
                }
                break;
            case 5:
                if (startTime != null) {
                    if (isMultiDay) {
                        desc = context.getString(R.string.repeat_last_day_of_year);
                    } else {
                        String yearDay = context.getString(R.string.repeat_monthly);
                        String day = context.getString(R.string.m_day_of_month);
                        // For ar_EG the day number goes through NumberFormat so that it uses the
                        // locale's digits; other locales format the plain integer.
                        day = "ar_EG".equals(Locale.getDefault().toString()) ? String.format(day, NumberFormat
                                .getInstance().format(startTime.getDayOfMonth())) : String.format(day,
                                startTime.getDayOfMonth());
                        desc = String.format(yearDay, day);
                    }
                }
                break;
            case 6:
                if (startTime != null) {
                    if (isMultiDay) {
                        desc = context.getString(R.string.repeat_yearly);
                    } else {
                        String lunarDate = Utils.formatDateTime(context, startTime
                                .getMillisTruncated(), 8);
                        desc = String.format(context.getString(R.string.repeat_lunar_yearly_date_format), lunarDate);
                    }
                }
                break;
            case 7:
            default:
                break;
            case 8:
                if (startTime != null) {
                    if (isMultiDay) {
                        desc = context.getString(R.string.repeat_lunar_last);
                    } else {
                        String lunarDay = CalendarManager.getInstance(context).getLunarDayText(startTime);
                        desc = String.format(context.getString(R.string.repeat_lunar_monthly_format), lunarDay);
                    }
                }
                break;
            case 9:
                desc = context.getString(R.string.standard_repeat_every_month);
        }
        return desc;
    }

    /**
     * Returns null only for a null model; for any other model, failure to build text logs the
     * model and returns the custom repeat label, so callers get non-empty text.
     */
    public static String getRecurrenceText(Context context, RecurrenceModel model) {
        if (model == null) {
            return null;
        }

        String text = null;
        switch (model.repeatType) {
            case 0:
                text = getDailyText(context, model.interval);
                break;
            case 1:
                if (model.weekDays == null) {
                    return null;
                }

                // The boolean array is turned into a sparse array holding only the selected
                // indexes, which getWeeklyText reads.
                SparseBooleanArray weekDays = new SparseBooleanArray();
                for (int i = 0; i < model.weekDays.length; i++) {
                    if (model.weekDays[i]) {
                        weekDays.put(i, true);
                    }
                }
                text = getWeeklyText(context, model.interval, weekDays);
                break;
            case 2:
                text = getMonthlyText(context, model);
                break;
            case 3:
                text = getIntervalText(context, model.interval);
                break;
        }

        if (TextUtils.isEmpty(text)) {
            CalLog.log("parse error for " + model);
            return context.getString(R.string.custom_repeat_text);
        }
        return text;
    }

    /**
     * Works from recurrence.freq: 4 is daily, 5 weekly, 6 monthly by way of a temporary
     * RecurrenceModel, and 7 yearly; any other frequency falls through to the custom repeat label.
     */
    public static String getRuleDescription(Context context, EventRecurrence recurrence) {
        if (recurrence == null) {
            return null;
        }
        String text = null;
        switch (recurrence.freq) {
            case 6:
                RecurrenceModel model = new RecurrenceModel();
                if (RecurrenceModel.fromRecurrence(recurrence, model)) {
                    text = getMonthlyText(context, model);
                }
                break;
            case 5:
                // Weekly text is built only when bydayCount matches the byday array length;
                // otherwise the custom repeat label is returned.
                if (recurrence.byday != null && recurrence.bydayCount == recurrence.byday.length) {
                    SparseBooleanArray weekDays = new SparseBooleanArray();
                    for (int i = 0; i < recurrence.bydayCount; i++) {
                        // Each BYDAY entry is turned into the weekday index used as a key in the
                        // sparse array.
                        int day = EventRecurrence.byDayToWeekday(recurrence.byday[i]);
                        weekDays.put(day, true);
                    }

                    text = getWeeklyText(context, recurrence.interval, weekDays);
                }
                break;
            case 4:
                text = getDailyText(context, recurrence.interval);
                break;
            case 7:
                text = getIntervalText(context, recurrence.interval);
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(text)) {
            CalLog.log("parse error for " + recurrence);
            return context.getString(R.string.custom_repeat_text);
        }
        return text;
    }

    /**
     * Indexes 0 to 6 are read in order, so names appear in that order whatever order the days were
     * selected in; keys outside 0 to 6 are ignored, and a set with no selected day gives null.
     */
    private static String getWeeklyText(Context context, int interval, SparseBooleanArray weekDays) {
        if (weekDays == null) {
            return null;
        }
        StringBuilder weekDayString = new StringBuilder();
        Resources res = context.getResources();
        for (int i = 0; i < 7; i++) {
            if (weekDays.get(i)) {
                weekDayString.append(WeekDayNames.getWeekDayName(res, i));
                weekDayString.append(res.getString(R.string.check_separator));
            }
        }
        if (weekDayString.length() <= 0) {
            return null;
        }

        // Only the last separator is cut, which is the one appended after the final day name.
        int lastIndex = weekDayString.lastIndexOf(context.getString(R.string.check_separator));
        if (-1 != lastIndex) {
            weekDayString.delete(lastIndex, weekDayString.length());
        }

        return interval <= 1 ? String.format(context.getString(R.string.repeat_weekly),
                weekDayString) : String.format(context.getString(R.string.repeat_weekly_format), interval, weekDayString);
    }
}
