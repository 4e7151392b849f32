/*
 * Loads, formats and saves one default reminder per event category in SharedPreferences, and opens
 * a selection page to change it. A static key is picked from the account type and the all-day
 * flag. The constructor reads option lists from resources, then reads the stored reminder for its
 * key into the shared fields reminders, reminderTime, currentValues and currentLabels.
 * getReminderText and isEmptyReminder read those fields, and openReminderPicker passes them to
 * ReminderSelectionFragment through the host's NavigationCallback. saveReminderResult takes the
 * picked entries back and writes them under the same key, as an int value plus an int time of day
 * for every key but the minute-based one.
 */
package com.evmerel.calendar.event;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evmerel.calendar.CalendarEventModel.ReminderEntry;
import com.evmerel.calendar.DefaultRemindersFragment;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;

import app.listener.NavigationCallback;
import app.util.CalLog;

import java.util.ArrayList;

public class DefaultReminder {

    private static final String TAG = "DefaultReminder";

    /**
     * Key of the minute-based reminder; unlike the other keys, its value is stored as a String
     * rather than an int.
     */
    private static final String DEFAULT_REMINDER_SETTINGS_PREFERENCE = "preferences_default_reminder";
    /**
     * Each category has a value key and a matching _TIME key holding the time of day in minutes;
     * loadCurrentReminder and saveReminderResult must read and write the same pair.
     */
    private static final String ALLDAY_REMINDER = "preferences_default_reminder_allday";
    private static final String ALLDAY_REMINDER_TIME = "preferences_default_reminder_allday_time";
    private static final String BIRTH_REMINDER = "preferences_default_reminder_birth";
    private static final String BIRTH_REMINDER_TIME = "preferences_default_reminder_birth_time";
    private static final String ANNIVERSARY_REMINDER = "preferences_default_reminder_anniversary";
    private static final String ANNIVERSARY_REMINDER_TIME = "preferences_default_reminder_anniversary_time";
    private static final String DAYS_MATTER_REMINDER = "preferences_default_reminder_days_matter";
    private static final String DAYS_MATTER_REMINDER_TIME = "preferences_default_reminder_days_matter_time";
    private static final String OTHERS_REMINDER = "preferences_default_reminder_others";
    private static final String OTHERS_REMINDER_TIME = "preferences_default_reminder_others_time";

    /**
     * Default reminder key
     */
    private String preferenceKey;
    /**
     * Current reminder list
     */
    private ArrayList<ReminderEntry> reminders;
    /**
     * Labels of the preset reminder list
     */
    private ArrayList<String> presetLabels;
    /**
     * Fragment that hosts the default reminder settings
     */
    private Fragment fragment;
    /**
     * Stores the default reminder values
     */
    private SharedPreferences preferences;
    /**
     * Time of day in minutes for preset reminders, -1 for minute based reminders
     */
    private int reminderTime;

    /**
     * Last result passed to saveReminderResult, kept even when it is null.
     */
    private Intent intent;

    /**
     * Raw Integer lists read from resources; minuteValues or presetValues is handed to
     * currentValues, which openReminderPicker sends with putIntegerArrayList.
     */
    private ArrayList minuteValues;
    private ArrayList<String> minuteLabels;

    private ArrayList presetValues;
    private ArrayList currentValues;
    private ArrayList currentLabels;

    /**
     * The fragment must be attached, because loadResources reads its Resources at once and then
     * loads the stored reminder for the key.
     */
    public DefaultReminder(Fragment fragment, SharedPreferences preferences, String key) {
        this.fragment = fragment;
        this.preferences = preferences;
        this.preferenceKey = key;
        loadResources();
    }

    /**
     * Get the key string of the default reminder value in the SharedPreferences
     *
     * @param accountType account type of the calendar
     * @param isAllday    whether the event lasts all day
     */
    public static String getPreferenceKey(String accountType, boolean isAllday) {
        // A null accountType throws NullPointerException in the switch. Example: ("Birthday",
        // true) still returns BIRTH_REMINDER, because the all-day flag is only consulted for
        // account types without a case of their own.
        switch (accountType) {
            case "Birthday":
                return BIRTH_REMINDER;
            case "Vivo Anniversary":
                return ANNIVERSARY_REMINDER;
            case "Vivo Days Matter":
                return DAYS_MATTER_REMINDER;
            case "Vivo Others":
                return OTHERS_REMINDER;
            default:
                return isAllday ? ALLDAY_REMINDER : DEFAULT_REMINDER_SETTINGS_PREFERENCE;
        }
    }

    /**
     * Get default title
     *
     * @param context     context to read the strings
     * @param accountType account type of the calendar
     * @param isAllday    whether the event lasts all day
     */
    public static String getDefaultTitle(Context context, String accountType, boolean isAllday) {
        // Account types without a case here get the all-day or the general title, depending on
        // isAllday.
        switch (accountType) {
            case "Birthday":
                return context.getString(R.string.birth_reminder_title);
            case "Vivo Anniversary":
                return context.getString(R.string.anniversary_reminder_title);
            case "Vivo Days Matter":
                return context.getString(R.string.days_matter_reminder_title);
            default:
                if (isAllday) {
                    return context.getString(R.string.all_day_default_reminder);
                }
                return context.getString(R.string.default_reminder);
        }
    }

    /**
     * Resets the shared state before reading, so a key change never leaves the old entry or time
     * behind. Preset keys read an int value and a time of day, with the time defaulting to 9 * 60
     * = 540. The minute key switches to the minute option lists and sets no time. An unknown key
     * leaves reminders empty, reminderTime at -1 and both option lists null, and
     * openReminderPicker then leaves them out of its bundle.
     */
    private void loadCurrentReminder() {
        reminderTime = -1;
        currentValues = presetValues;
        currentLabels = presetLabels;
        reminders.clear();
        switch (preferenceKey) {
            case BIRTH_REMINDER:
                reminderTime = preferences.getInt(BIRTH_REMINDER_TIME, 9 * 60);
                reminders.add(ReminderEntry.valueOf(preferences.getInt(BIRTH_REMINDER, 39 * 60)));
                break;
            case ANNIVERSARY_REMINDER:
                reminderTime = preferences.getInt(ANNIVERSARY_REMINDER_TIME, 9 * 60);
                reminders.add(ReminderEntry.valueOf(preferences.getInt(ANNIVERSARY_REMINDER, 39 * 60)));
                break;
            case DAYS_MATTER_REMINDER:
                reminderTime = preferences.getInt(DAYS_MATTER_REMINDER_TIME, 9 * 60);
                reminders.add(ReminderEntry.valueOf(preferences.getInt(DAYS_MATTER_REMINDER, 39 * 60)));
                break;
            case ALLDAY_REMINDER:
                reminderTime = preferences.getInt(ALLDAY_REMINDER_TIME, 9 * 60);
                reminders.add(ReminderEntry.valueOf(preferences.getInt(ALLDAY_REMINDER, -9 * 60)));
                break;
            case OTHERS_REMINDER:
                reminderTime = preferences.getInt(OTHERS_REMINDER_TIME, 9 * 60);
                reminders.add(ReminderEntry.valueOf(preferences.getInt(OTHERS_REMINDER, -9 * 60)));
                break;
            case DEFAULT_REMINDER_SETTINGS_PREFERENCE:
                currentValues = minuteValues;
                currentLabels = minuteLabels;
                // This key holds a String, so it goes through readMinutes rather than getInt.
                int minute = readMinutes(preferences, preferenceKey);
                reminders.add(ReminderEntry.valueOf(minute));
                break;
            default:
                currentValues = null;
                currentLabels = null;
                CalLog.debug(TAG, "key is wrong: " + preferenceKey);
                break;
        }
    }

    /**
     * Parses the stored String, using "5" when the key is absent. A value that does not parse
     * yields Integer.MIN_VALUE, which is not in minuteValues, so getReminderText then returns an
     * empty string.
     */
    private int readMinutes(SharedPreferences prefs, String key) {
        String str = prefs.getString(key, "5");
        int minutes;
        try {
            minutes = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            CalLog.error(TAG, "fail to load default reminder minute, exception is ", e);
            minutes = Integer.MIN_VALUE;
        }
        return minutes;
    }

    /**
     * reminders must exist before loadCurrentReminder runs, since that method clears and refills
     * it.
     */
    private void loadResources() {
        Resources res = fragment.getResources();

        minuteValues = DefaultRemindersFragment.toIntList(res, R.array.minute_reminder_values);
        minuteLabels = DefaultRemindersFragment.toStringList(res, R.array.minute_reminder_labels);
        presetValues = DefaultRemindersFragment.toIntList(res, R.array.preset_reminder_values);
        presetLabels = DefaultRemindersFragment.toStringList(res, R.array.preset_reminder_labels);
        reminders = new ArrayList<ReminderEntry>();
        loadCurrentReminder();
    }

    public ArrayList<String> getPresetLabels() {
        return presetLabels;
    }

    public ArrayList getReminders() {
        return reminders;
    }

    public ArrayList<String> getMinuteLabels() {
        return minuteLabels;
    }

    /**
     * Builds the text from the first entry only. When a time of day is set, the label comes from
     * the preset lists and is used only if the matched time equals reminderTime. Otherwise the
     * minutes are looked up in minuteValues. Any miss gives an empty string.
     */
    public String getReminderText() {
        // If reminders is null, return empty
        String text = "";
        if (reminders == null || reminders.size() == 0) {
            CalLog.debug(TAG, "getReminderText no reminder? " + (reminders == null));
            return text;
        }
        // Reminders only contain 1 reminder currently, so extract validate minute first
        ReminderEntry reminderEntry = reminders.get(0);
        int position = -1;
        if (reminderTime >= 0) {
            // If is preset item, get the position and set the label in last line
            // or get the position of minutes, and set the label
            // if the position wrong, do not record
            int[] result = ReminderUtils.findPresetMatch(presetValues, reminderEntry.getMinutes());
            // A match at a different time of day leaves position at -1, so no label is produced.
            if (result[1] == reminderTime) {
                position = result[0];
            }
            if (presetLabels != null && position < presetLabels.size() && position >= 0) {
                StringBuilder builder = new StringBuilder(presetLabels.get(position));
                // Example: with reminderTime 540 and a matched preset value of 0 or more, the text
                // is the preset label, then the at_time string, then the label formatReminderLabel
                // gives for 540.
                if ((int) presetValues.get(position) >= 0) {
                    // Only non-negative preset values get the time appended
                    builder.append(fragment.getString(R.string.at_time));
                    builder.append(ReminderUtils.formatReminderLabel(fragment.getContext(), reminderTime));
                }
                text = builder.toString();
            }
        } else {
            // Just set the label
            position = minuteValues.indexOf(reminderEntry.getMinutes());
            CalLog.debug(TAG, "getReminderText getMinutes " + reminderEntry.getMinutes() + ",position = " + position);
            if (minuteLabels != null && position < minuteLabels.size() && position >= 0) {
                text = minuteLabels.get(position);
            }
        }
        CalLog.debug(TAG, "getReminderText text " + text);
        return text;
    }

    public int getReminderTime() {
        return reminderTime;
    }

    /**
     * True when there is no entry, or when the entry matches the preset at position 0. The
     * minute-based key is also checked against presetValues.
     */
    public boolean isEmptyReminder() {
        if (reminders == null || reminders.size() == 0) {
            return true;
        }
        ReminderEntry reminderEntry = reminders.get(0);
        int[] result = ReminderUtils.findPresetMatch(presetValues, reminderEntry.getMinutes());
        if (result[0] == 0) {
            return true;
        }
        return false;
    }

    /**
     * Persists the first entry of the selection page's result. A null intent, a missing or empty
     * list, or a failed read leaves both the fields and the stored values unchanged.
     */
    public void saveReminderResult(Intent data) {
        intent = data;
        if (intent == null) {
            return;
        }
        ArrayList<ReminderEntry> rs = new ArrayList<>();
        try {
            // A failed cast or read is caught and leaves rs as the empty list, so the check below
            // returns.
            rs = (ArrayList<ReminderEntry>) intent.getSerializableExtra("reminder_selected");
        } catch (Exception e) {
            CalLog.error(TAG, "error");
        }
        if (rs == null || rs.size() == 0) {
            return;
        }
        // The fields are updated before the write, so later getReminderText calls already see the
        // new choice.
        reminders = rs;
        // Get the first Entry
        int minutes = rs.get(0).getMinutes();
        int time;
        if (TextUtils.equals(DEFAULT_REMINDER_SETTINGS_PREFERENCE, preferenceKey)) {
            // Minute based reminder has no time of day, the time is not saved
            reminderTime = -1;
            time = 0;
        } else {
            // The saved time of day is the one findPresetMatch reports for the picked value; it
            // also becomes reminderTime.
            int[] result = ReminderUtils.findPresetMatch(presetValues, minutes);
            time = result[1];
            reminderTime = time;
        }
        SharedPreferences.Editor editor = preferences.edit();
        switch (preferenceKey) {
            case ALLDAY_REMINDER:
                editor.putInt(ALLDAY_REMINDER, minutes);
                editor.putInt(ALLDAY_REMINDER_TIME, time);
                break;
            case BIRTH_REMINDER:
                editor.putInt(BIRTH_REMINDER, minutes);
                editor.putInt(BIRTH_REMINDER_TIME, time);
                break;
            case ANNIVERSARY_REMINDER:
                editor.putInt(ANNIVERSARY_REMINDER, minutes);
                editor.putInt(ANNIVERSARY_REMINDER_TIME, time);
                break;
            case DAYS_MATTER_REMINDER:
                editor.putInt(DAYS_MATTER_REMINDER, minutes);
                editor.putInt(DAYS_MATTER_REMINDER_TIME, time);
                break;
            case OTHERS_REMINDER:
                editor.putInt(OTHERS_REMINDER, minutes);
                editor.putInt(OTHERS_REMINDER_TIME, time);
                break;
            case DEFAULT_REMINDER_SETTINGS_PREFERENCE:
                // Must stay a String, since loadCurrentReminder reads this key with getString
                // through readMinutes, and getString on a stored int throws ClassCastException.
                editor.putString(DEFAULT_REMINDER_SETTINGS_PREFERENCE, String.valueOf(minutes));
                break;
            default:
                CalLog.debug(TAG, "requestCode is wrong");
                break;
        }
        // apply writes in the background, but the in-memory preferences already return the new
        // values to later reads.
        editor.apply();
    }

    /**
     * Open the picker to set the default reminder
     *
     * @param key   preference key
     * @param title is ReminderPickerActivity title
     */
    public void openReminderPicker(String key, CharSequence title) {
        // Allows a single selection and sends the current entries, option lists and time of day to
        // the selection page.
        CalLog.debug(TAG, "startActivityForResult: " + key);
        Bundle bundle = new Bundle();
        bundle.putInt("reminder_max_num", 1);
        bundle.putCharSequence("reminder_title", title);
        bundle.putSerializable("reminder_selected", reminders);
        bundle.putString("reminder_opt", "reminder_opt_set");
        bundle.putInt("requestCode", 21);
        // If the key changed, mark the key and load its reminder
        if (!TextUtils.equals(preferenceKey, key)) {
            preferenceKey = key;
            loadCurrentReminder();
        }
        if (currentValues != null) {
            bundle.putIntegerArrayList("reminder_values", currentValues);
        }
        if (currentLabels != null) {
            bundle.putStringArrayList("reminder_labels", currentLabels);
        }
        // This is -1 for the minute key or an unknown key; otherwise it is the stored time of day
        // in minutes.
        bundle.putInt("reminder_time_minute", reminderTime);
        FragmentActivity activity = fragment.getActivity();
        // The host activity must implement NavigationCallback, or the cast throws
        // ClassCastException.
        if (Utils.isActivityAlive(activity)) {
            ((NavigationCallback) activity).startPage(bundle, ReminderSelectionFragment.class);
        }
    }

}
