/*
 * Shared base for the event detail fragments: it binds a reminder row and an alert-type row, opens
 * picker activities for them, and writes the choices back to the calendar provider in batches.
 * Three reminder lists share state: reminders holds the loaded rows with supported methods,
 * unsupportedReminders the loaded rows with other methods, and selectedReminders the user's
 * current choice; saving combines unsupported rows with both sides so they are kept. The required
 * order is onAttach setting eventActivity, the subclass's onCreateView setting rootView, then
 * onActivityCreated binding views. While resumed, a minute-tick receiver refreshes a countdown to
 * the event's start.
 */
package com.evmerel.calendar.infos;

import com.evmerel.calendar.Utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarEventModel.ReminderEntry;
import com.evmerel.calendar.CalendarSettingsActivity;
import com.evmerel.calendar.CalendarUtils;
import com.evmerel.calendar.ContentBatchHelper;
import com.evmerel.calendar.EventInfoActivity;
import com.evmerel.calendar.R;
import com.evmerel.calendar.VivoCalendarBaseFragment;
import com.evmerel.calendar.event.AlertTypeActivity;
import com.evmerel.calendar.event.ReminderSelectionActivity;
import com.evmerel.calendar.event.ReminderUpdater;
import com.evmerel.calendar.event.ReminderUtils;
import com.evmerel.calendar.location.LocationInfo;
import com.evmerel.calendar.util.LogUtil;
import app.util.DrawableUtils;
import com.evmerel.calendar.util.UriBuilderUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseInfoFragment extends VivoCalendarBaseFragment {
    /**
     * Set in onAttach and cleared in onDetach; loadReminders is the only method here that checks
     * it for null, so the others must run while attached.
     */
    EventInfoActivity eventActivity;
    View rootView;

    private TextView remindersPrompt;
    public View remindersValueGroup;
    /**
     * Becomes true once the user's selection has changed the summary text; after that,
     * loadReminders stops overwriting selectedReminders from the provider.
     */
    private boolean reminderDirty = false;
    /**
     * Minute values and labels are parallel lists, matched by index in refreshReminderSummary;
     * timed events can get extra entries from loadReminders.
     */
    private ArrayList<Integer> reminderMinuteValues;
    private ArrayList<String> reminderLabels;
    private int defaultAllDayReminderMinute;
    private ArrayList<Integer> reminderMethodValues;
    private ArrayList<String> reminderMethodLabels;
    private ArrayList<ReminderEntry> reminders = new ArrayList<ReminderEntry>();
    private ArrayList<ReminderEntry> selectedReminders = new ArrayList<ReminderEntry>();
    private ArrayList<ReminderEntry> unsupportedReminders = new ArrayList<ReminderEntry>();

    private View alertTypeGroup;
    private View alertTypeDivider;
    private TextView alertTypePrompt;
    /**
     * -1 until updateAlertTypeView stores a value; only 1 selects the alarm label, and any other
     * value shows the status-bar label.
     */
    private int alertType = -1;
    private String alertTypeAccount = "LOCAL";

    /**
     * Registered in onResume and unregistered in onPause; the system sends ACTION_TIME_TICK once a
     * minute, which keeps the countdown current.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                LogUtil.log("BaseInfoFragment", (Object) "Countdown");
                updateCountdown();
            }
        }
    };

    public abstract void onEventLoaded(Cursor event, Cursor calendar);

    public void onLocationInfo(LocationInfo locationInfo) {

    }


    public abstract void logEvent(String path);

    public void onDataChanged(String table, int id, int what, int arg, int calendarId) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        eventActivity = (EventInfoActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupViews runs here, after the subclass's onCreateView has set rootView and filled
        // allDay and canModifyEvent on the activity; the activity is notified only after the views
        // are bound.
        super.onActivityCreated(savedInstanceState);
        setupViews();
        eventActivity.onFragmentCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        getActivity().registerReceiver(timeTickReceiver, filter);
        updateCountdown();
    }

    @Override
    public void onPause() {
        super.onPause();
        Activity activity = getActivity();
        activity.unregisterReceiver(timeTickReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        eventActivity = null;
    }

    /**
     * Returns true only when a change was queued. Both new and old lists include
     * unsupportedReminders and are sorted the same way, so those rows compare equal and are not
     * deleted by the diff.
     */
    private boolean saveReminders() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(3);
        ArrayList<CalendarEventModel.ReminderEntry> reminders = new ArrayList<CalendarEventModel.ReminderEntry>();
        reminders.addAll(selectedReminders);
        reminders.addAll(unsupportedReminders);
        Collections.sort(reminders);
        ArrayList<ReminderEntry> oldReminders = new ArrayList<ReminderEntry>(this.reminders);
        oldReminders.addAll(unsupportedReminders);
        Collections.sort(oldReminders);
        boolean changed = ReminderUpdater.updateReminders(ops, eventActivity.eventId, reminders, oldReminders, false);
        // ReminderUpdater fills ops and reports whether the two lists differ; no change means
        // nothing is written.
        if (!changed) return false;
        boolean calendarExist = false;
        Cursor cursor = null;
        try {
            // The event row is queried first so that no batch is sent for an event that no longer
            // exists; a failed query counts as missing.
            cursor = eventActivity.getContentResolver().query(eventActivity.eventUri, new String[]{"_id"},
                    null, null, null);
            calendarExist = cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!calendarExist)
            return false;
        ContentBatchHelper cbhelper = new ContentBatchHelper(eventActivity);
        cbhelper.startBatch(0, null, Calendars.CONTENT_URI.getAuthority(), ops, 0L);
        // The cache is updated to the selection only after the batch is started, so the next save
        // diffs against what was just written.
        this.reminders.clear();
        this.reminders.addAll(selectedReminders);
        Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventActivity.eventId);
        // hasAlarm counts unsupported rows too, and HAS_ALARM is written only when it differs from
        // the activity's current flag.
        boolean hasAlarm = reminders.size() > 0;
        if (hasAlarm != eventActivity.hasAlarm) {
            ContentValues values = new ContentValues();
            values.put(Events.HAS_ALARM, hasAlarm ? 1 : 0);
            cbhelper.startUpdate(0, null, uri, values, null, null, 0L);
            eventActivity.hasAlarm = hasAlarm;
        }
        return true;
    }

    /**
     * Replaces the event's reminder_alert_type extended property by queueing a delete before an
     * insert in one batch, so at most one such row remains for the event.
     */
    private void saveAlertType() {
        ContentBatchHelper cbhelper = new ContentBatchHelper(eventActivity);
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(2);
        String[] args = new String[]{Long.toString(eventActivity.eventId), "reminder_alert_type"};
        Uri extProUri = UriBuilderUtils.appendParameters(ExtendedProperties.CONTENT_URI.buildUpon()).build();
        ops.add(ContentProviderOperation.newDelete(extProUri).withSelection(ExtendedProperties.EVENT_ID + "=? AND "
                + ExtendedProperties.NAME + "=?", args).build());

        ops.add(ContentProviderOperation.newInsert(extProUri).withValue(ExtendedProperties.EVENT_ID, eventActivity.eventId)
                .withValue(ExtendedProperties.NAME, "reminder_alert_type")
                .withValue(ExtendedProperties.VALUE, alertType).build());
        cbhelper.startBatch(0, null, Calendars.CONTENT_URI.getAuthority(), ops, 0L);
    }

    protected void setupViews() {
        if (eventActivity.allDay) {
            SharedPreferences prefs = CalendarSettingsActivity.getCalendarPreferences(eventActivity);
            // The preference is read only for all-day events; 540 is used when it is unset.
            defaultAllDayReminderMinute = prefs.getInt("preferences_default_reminder_allday_time", 540);
        }
        // Options are loaded before binding because the click handler copies reminderMinuteValues
        // and reminderLabels.
        loadReminderOptions();
        bindViews(rootView);
    }


    protected void bindViews(View root) {
        remindersPrompt = (TextView) root.findViewById(R.id.reminders_prompt);
        remindersValueGroup = root.findViewById(R.id.reminders_value_group);
        remindersValueGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(eventActivity, ReminderSelectionActivity.class);
                ArrayList<Integer> minuteValues;
                ArrayList<String> reminderlabels;
                // For all-day events the picker gets a default time: the stored preference when
                // nothing is selected, otherwise the preset matched from the first selected
                // reminder.
                if (eventActivity.allDay) {
                    Resources r = eventActivity.getResources();
                    int defaultTime = -1;
                    if (selectedReminders.size() == 0)
                        defaultTime = defaultAllDayReminderMinute;
                    else {
                        // Index 1 of findPresetMatch's result seeds the picker from the
                        // first selected reminder.
                        int time = selectedReminders.get(0).getMinutes();
                        defaultTime = ReminderUtils.findPresetMatch(
                                DrawableUtils.loadIntArray(r, R.array.reminder_minutes_values_allday), time)[1];
                    }
                    intent.putExtra("reminder_time_minute", defaultTime);
                    minuteValues = DrawableUtils.loadIntArray(r,
                            R.array.reminder_minutes_values_allday);
                    reminderlabels = DrawableUtils.loadStringArray(r,
                            R.array.default_allday_reminders_labels);
                } else {
                    // Timed lists are copied so the removal below does not shorten the fields used
                    // by refreshReminderSummary.
                    minuteValues = new ArrayList<Integer>(reminderMinuteValues);
                    reminderlabels = new ArrayList<String>(reminderLabels);
                }
                // The first entry of both value and label lists is dropped before they are passed,
                // keeping the two lists aligned.
                minuteValues.remove(0);
                reminderlabels.remove(0);
                intent.putExtra("reminder_selected", selectedReminders);
                intent.putIntegerArrayListExtra("reminder_values", minuteValues);
                intent.putStringArrayListExtra("reminder_labels", reminderlabels);
                intent.putExtra("reminder_max_num", eventActivity.maxReminders);
                // Request code 1001 is matched in onActivityResult, which passes the returned list
                // to setReminders.
                startActivityForResult(intent, 1001);
            }
        });

        alertTypePrompt = (TextView) root.findViewById(R.id.alert_type_prompt);
        alertTypeGroup = rootView.findViewById(R.id.alert_type_group);
        alertTypeDivider = rootView.findViewById(R.id.alert_type_divider);
        alertTypeGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(eventActivity, AlertTypeActivity.class);
                intent.putExtra("alert_type", alertType);
                startActivityForResult(intent, 1002);

            }
        });
        // Only the reminder row is disabled for read-only events; the alert-type row stays
        // clickable.
        if (!eventActivity.canModifyEvent) {
            remindersValueGroup.setEnabled(false);
        }
    }

    /**
     * Loads reminder rows from a cursor whose column 1 is minutes and column 2 the method,
     * iterating from its current position with moveToNext. Null cursors, a detached fragment or a
     * missing activity end the call before anything changes.
     */
    public void loadReminders(Cursor reminder) {
        if (reminder == null) {
            LogUtil.d("BaseInfoFragment", "init reminders, cursor is null .. ");
            return;
        }

        if (isDetached()) {
            // 自身已经detach，函数作废
            LogUtil.d("BaseInfoFragment", "init reminders, fragment is detached .. ");
            return;
        }
        if (eventActivity == null) {
            LogUtil.d("BaseInfoFragment", "init reminders, activity is null .. ");
            return;
        }
        loadReminderOptions();
        reminders.clear();
        unsupportedReminders.clear();
        while (reminder.moveToNext()) {
            int minutes = reminder.getInt(1);
            int method = reminder.getInt(2);
            // Rows whose method is METHOD_DEFAULT or in the filtered method list go to reminders;
            // all others go to unsupportedReminders so that saving preserves them.
            if (method == Reminders.METHOD_DEFAULT || reminderMethodValues.contains(method)) {
                reminders.add(ReminderEntry.valueOf(minutes, method));
            } else {
                unsupportedReminders.add(ReminderEntry.valueOf(minutes, method));
            }
        }
        // Once the user has changed the selection, reloads refresh only the cached lists and leave
        // selectedReminders and the summary alone.
        if (reminderDirty)
            return;
        selectedReminders.clear();
        selectedReminders.addAll(reminders);

        // For timed events, each loaded minute value is added to the option lists so the summary
        // can find a label for values outside the preset array.
        if (eventActivity.hasAlarm) {
            ArrayList<ReminderEntry> defaultReminders = reminders;
            if (!eventActivity.allDay) {
                for (ReminderEntry re : defaultReminders) {
                    ReminderUtils.addMinutesToList(eventActivity, reminderMinuteValues, reminderLabels,
                            re.getMinutes());
                }
            }
        }
        refreshReminderSummary();
    }

    /**
     * Picks a label from fixed calendar names, falling back to the agenda label for any other
     * name, and shows it in the saved message.
     */
    private void showSavedToast() {
        String title;
        if ("Birthday".equals(eventActivity.calendarName))
            title = getString(R.string.BirthDay);
        else if ("Vivo Anniversary".equals(eventActivity.calendarName))
            title = getString(R.string.anniversary);
        else if ("Vivo Days Matter".equals(eventActivity.calendarName))
            title = getString(R.string.days_matter);
        else if ("Vivo Others".equals(eventActivity.calendarName))
            title = getString(R.string.others);
        else
            title = getString(R.string.agenda_string);
        String toast = getString(R.string.format_saved, title);
        Context mContext = getActivity();
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null result clears the selection and returns without saving or refreshing. Otherwise the
     * summary is refreshed before updateAlertTypeView, which reads the summary text to decide
     * visibility, and the toast is shown only when saveReminders queued a change.
     */
    public void setReminders(ArrayList<ReminderEntry> result) {
        selectedReminders.clear();
        if (result == null)
            return;
        selectedReminders.addAll(result);
        reminderDirty = refreshReminderSummary();
        updateAlertTypeView(alertType, alertTypeAccount);
        if (saveReminders())
            showSavedToast();
    }

    /**
     * Unlike setReminders, this always writes and shows the toast, even if the chosen type equals
     * the current one.
     */
    public void setAlertType(int result) {
        updateAlertTypeView(result, alertTypeAccount);
        saveAlertType();
        showSavedToast();
    }

    /**
     * The early return caches the lists only while allowedReminders is null; when it is set, every
     * call reloads and re-filters the method lists.
     */
    private synchronized void loadReminderOptions() {
        if (reminderMinuteValues != null && reminderLabels != null
                && reminderMethodValues != null && reminderMethodLabels != null
                && eventActivity.allowedReminders == null)
            return;
        Resources r = eventActivity.getResources();
        if (eventActivity.allDay) {
            reminderMinuteValues = DrawableUtils.loadIntArray(r,
                    R.array.reminder_minutes_values_allday);
            reminderLabels = DrawableUtils.loadStringArray(r,
                    R.array.default_allday_reminders_labels);
        } else {
            reminderMinuteValues = DrawableUtils.loadIntArray(r,
                    R.array.reminder_minutes_values);
            reminderLabels = DrawableUtils.loadStringArray(r,
                    R.array.reminder_minutes_labels);
        }

        reminderMethodValues = DrawableUtils.loadIntArray(r,
                R.array.reminder_methods_values);
        reminderMethodLabels = DrawableUtils.loadStringArray(r,
                R.array.reminder_methods_labels);

        if (eventActivity.allowedReminders != null) {
            ReminderUtils.filterReminderMethods(reminderMethodValues, reminderMethodLabels,
                    eventActivity.allowedReminders);
        }
    }

    /**
     * Sorts the selection in place and joins each found label with the separator string; timed
     * values with no matching entry in reminderMinuteValues are skipped. The trailing separator is
     * removed by deleting the final character.
     */
    private boolean refreshReminderSummary() {
        Collections.sort(selectedReminders);
        StringBuilder str = new StringBuilder();
        String minutesLabel = null;
        for (ReminderEntry re : selectedReminders) {
            minutesLabel = null;
            if (eventActivity.allDay) {
                minutesLabel = ReminderUtils.getAllDayLabel(eventActivity, re.getMinutes());
            } else {
                int i = reminderMinuteValues.indexOf(re.getMinutes());
                if (i >= 0) {
                    minutesLabel = reminderLabels.get(i);
                }
            }
            if (minutesLabel != null) {
                str.append(minutesLabel).append(eventActivity.getString(R.string.dunhao));
            }
        }
        if (str.length() > 0) {
            str.deleteCharAt(str.length() - 1);
        }
        return setReminderText(str.toString());
    }

    /**
     * Returns whether the shown text changed; an empty summary is replaced by the no-reminder
     * string before the comparison, and false is returned when the view is missing.
     */
    private boolean setReminderText(String text) {
        // 如果findViewById返回空,remindersPrompt为空
        if (remindersPrompt == null)
            return false;
        boolean changed;
        if (TextUtils.isEmpty(text)) {
            text = eventActivity.getString(R.string.no_reminder);
        }
        changed = !text.contentEquals(remindersPrompt.getText());
        remindersPrompt.setText(text);
        remindersPrompt.setVisibility(View.VISIBLE);
        return changed;
    }

    public void updateAlertTypeView(int alertType, String account) {
        // The values are stored before the view check so a later call or save still uses them when
        // the views are missing.
        this.alertType = alertType;
        this.alertTypeAccount = account;

        // 如果findViewById返回空,remindersPrompt为空
        if (remindersPrompt == null || alertTypeGroup == null || alertTypePrompt == null)
            return;
        // 只有本地日历才显示提醒类型
        if (!"LOCAL".equals(account)
                || eventActivity.getString(R.string.no_reminder).contentEquals(remindersPrompt.getText())) {
            alertTypeGroup.setVisibility(View.GONE);
            alertTypeDivider.setVisibility(View.GONE);
        } else {
            alertTypeGroup.setVisibility(View.VISIBLE);
            alertTypeDivider.setVisibility(View.VISIBLE);
            // Reached only for the LOCAL account with at least one reminder shown.
            if (this.alertType == 1)
                alertTypePrompt.setText(R.string.alarm_notify);
            else
                alertTypePrompt.setText(R.string.status_bar_notify);
        }
    }

    /**
     * Silently skips when rootView or the target view is missing, so subclasses can call it for
     * ids their layout may not contain.
     */
    protected void setTextById(int id, CharSequence text) {
        if (rootView == null)
            return;
        TextView textView = (TextView) rootView.findViewById(id);
        if (textView == null)
            return;
        textView.setText(text);
    }

    protected void setVisibilityById(int id, int visibility) {
        if (rootView == null)
            return;
        View v = rootView.findViewById(id);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    public void disableReminders() {
        remindersValueGroup.setEnabled(false);
        return;
    }

    public void enableReminders() {
        remindersValueGroup.setEnabled(true);
    }

    /**
     * Times are floored to whole minutes, while the end is rounded up to the next minute boundary:
     * an end at 10:05:30 gives 10:06:00, and so does one at exactly 10:05:00. With now 09:00:40
     * floored to 09:00 and a start at 10:30:15 floored to 10:30, the 90-minute gap shows a
     * relative duration; during the event the now label is shown, otherwise the countdown is
     * hidden.
     */
    public void updateCountdown() {
        long currentTime = System.currentTimeMillis() / 60000 * 60000;
        long startTime = eventActivity.startMillis / 60000 * 60000;
        long endTime = (eventActivity.endMillis / 60000 + 1) * 60000;

        // show a countdown when the event starts within the next 12 hours
        if (currentTime < startTime && startTime - currentTime <= 43200000L) {
            setVisibilityById(R.id.countdown, View.VISIBLE);
            setTextById(R.id.countdown, Utils.formatRelativeDuration(eventActivity, startTime, currentTime));
        } else if (currentTime >= startTime && currentTime < endTime) {
            setVisibilityById(R.id.countdown, View.VISIBLE);
            setTextById(R.id.countdown, eventActivity.getString(R.string.now));
        } else {
            setVisibilityById(R.id.countdown, View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing; a missing alert_type extra becomes -1, which shows the
        // status-bar label.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1001:
                ArrayList<ReminderEntry> result = (ArrayList<ReminderEntry>) data
                        .getSerializableExtra("reminder_selected");
                setReminders(result);
                break;
            case 1002:
                int resultType = data.getIntExtra("alert_type", -1);
                setAlertType(resultType);
                break;
            default:
                break;
        }
    }

    /**
     * Grouping is off so a count such as 1234 is formatted as "1234" rather than with a locale
     * separator.
     */
    protected NumberFormat createNumberFormat() {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        return numberFormat;
    }
}
