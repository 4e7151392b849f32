package com.evmerel.calendar.event;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.evmerel.calendar.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reminder values and their labels. A timed event's reminder is minutes before its start. An
 * all-day event's reminder is chosen as a day preset (the values of reminder_minutes_values_allday:
 * a negative "none", then 0 for the day itself, 1440 for a day before, ...) and a time of day, and
 * saved as minutes before the day's midnight: preset - timeOfDay (a day before at 9:00 is 900).
 */
public class ReminderUtils {

    private static final int MINUTES_PER_DAY = 1440;
    private static final int MINUTES_PER_HOUR = 60;

    /**
     * Splits saved all-day minutes into {index of the day preset, minutes of the time of day}. A
     * negative preset matches only its own value, with time 0; no match gives {-1, 0}.
     */
    public static int[] findPresetMatch(List<Integer> presets, int minutes) {
        for (int i = 0; i < presets.size(); i++) {
            int preset = presets.get(i);
            if (preset < 0) {
                if (preset == minutes) {
                    return new int[] { i, 0 };
                }
                continue;
            }
            int time = preset - minutes;
            if (time >= 0 && time < MINUTES_PER_DAY) {
                return new int[] { i, time };
            }
        }
        return new int[] { -1, 0 };
    }

    /** A time of day, given in minutes after midnight, in the user's 12/24-hour format; none (-1) gives "". */
    public static String formatReminderLabel(Context context, int minuteOfDay) {
        if (minuteOfDay < 0) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000, Calendar.JANUARY, 1, minuteOfDay / MINUTES_PER_HOUR, minuteOfDay % MINUTES_PER_HOUR);
        return DateFormat.getTimeFormat(context).format(c.getTime());
    }

    /**
     * The label of saved all-day minutes: the day preset's label and the time of day ("1 day
     * before, 9:00"); null for "none" or minutes that match no preset.
     */
    public static String getAllDayLabel(Context context, int minutes) {
        Resources res = context.getResources();
        ArrayList<Integer> presets = new ArrayList<>();
        for (int v : res.getIntArray(R.array.reminder_minutes_values_allday)) {
            presets.add(v);
        }
        int[] match = findPresetMatch(presets, minutes);
        if (match[0] <= 0) {
            return null;
        }
        String[] labels = res.getStringArray(R.array.default_allday_reminders_labels);
        return labels[match[0]] + context.getString(R.string.douhao) + formatReminderLabel(context, match[1]);
    }

    /** Minutes before a timed event as the largest whole unit: "2 hours before", "90 minutes before". */
    public static String formatMinutes(Context context, int minutes) {
        Resources res = context.getResources();
        if (minutes % MINUTES_PER_DAY == 0 && minutes != 0) {
            int days = minutes / MINUTES_PER_DAY;
            return res.getQuantityString(R.plurals.reminder_days_before, days, days);
        }
        if (minutes % MINUTES_PER_HOUR == 0 && minutes != 0) {
            int hours = minutes / MINUTES_PER_HOUR;
            return res.getQuantityString(R.plurals.reminder_hours_before, hours, hours);
        }
        return res.getQuantityString(R.plurals.reminder_minutes_before, minutes, minutes);
    }

    /**
     * Adds a timed reminder that the option lists lack, with its label, keeping the values in
     * ascending order.
     */
    public static void addMinutesToList(Context context, List<Integer> values, List<String> labels, int minutes) {
        if (values.indexOf(minutes) != -1) {
            return;
        }
        int i = 0;
        while (i < values.size() && values.get(i) < minutes) {
            i++;
        }
        values.add(i, minutes);
        labels.add(i, formatMinutes(context, minutes));
    }

    /**
     * Adds an all-day reminder that the all-day option lists lack, with its all-day label, keeping
     * the values in ascending order.
     */
    public static void addCustomReminder(Context context, List<Integer> values, List<String> labels, Integer minutes) {
        if (values.indexOf(minutes) != -1) {
            return;
        }
        int i = 0;
        while (i < values.size() && values.get(i) < minutes) {
            i++;
        }
        values.add(i, minutes);
        labels.add(i, getAllDayLabel(context, minutes));
    }

    /**
     * Keeps only the reminder methods the calendar allows (a comma-separated list of method
     * numbers, such as "0,1,2"), with their labels.
     */
    public static void filterReminderMethods(List<Integer> values, List<String> labels, String allowedMethods) {
        ArrayList<Integer> allowed = new ArrayList<>();
        for (String method : TextUtils.split(allowedMethods, ",")) {
            try {
                allowed.add(Integer.parseInt(method.trim()));
            } catch (NumberFormatException e) {
                // not a method number: ignored
            }
        }
        for (int i = values.size() - 1; i >= 0; i--) {
            if (!allowed.contains(values.get(i))) {
                values.remove(i);
                labels.remove(i);
            }
        }
    }
}
