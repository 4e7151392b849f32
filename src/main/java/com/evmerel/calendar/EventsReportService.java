/*
 * Gathers the calendar app's settings, view choices, event instances, provider call records,
 * widget states, local calendar visibility and course-schedule figures, and passes each to tracker
 * report methods as strings. onHandleIntent first sets the shared ContentResolver, because every
 * upload method queries through it. It then asks DataLoader for a switch whose callback may report
 * all events of the year once per day. The other uploads run only when
 * "sp_analysis_last_upload_date" is not today, and that timestamp is written after they finish.
 * Card extras are stored in fields for uploadViewSettings, and uploadSettings fills the reminder
 * lists that getReminderLabel reads.
 */
package com.evmerel.calendar;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.CalendarAlerts;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.provider.CalendarContract.Instances;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.analytics.DataLoader;
import app.analytics.VcdTracker;
import app.calendar.firstdayofweek.FirstDayOfWeekManager;
import app.calendar.settings.AdsPreferenceFragment;
import app.ringtone.RingtoneHelper;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.ProductUtils;
import app.util.ReportHelper;
import app.util.SystemSettings;
import widget.WidgetReporter;

import com.evmerel.calendar.course.CourseSettings;
import com.evmerel.calendar.event.ReminderUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As an IntentService, each delivered intent is handled in turn by onHandleIntent on a worker
 * thread, so the instance fields below are not touched by two intents at once.
 */
public class EventsReportService extends IntentService {

    private static final String TAG = "EventsReportService";
    /**
     * Assigned at the start of onHandleIntent and null before it; every query method in this class
     * dereferences it, so none may run earlier.
     */
    private ContentResolver mResolver;
    /**
     * Both card values come from intent extras and stay null when the extra is absent;
     * uploadViewSettings then reports "0" for the count and "" for the name.
     */
    private String mCardCount = null;
    private String mCardName = null;
    /**
     * Four raw lists filled in uploadSettings: mAlertTimes pairs with mAlertTimeNames and
     * mAlertOffsets pairs with mAlertOffsetNames, index for index, so a value found at index i is
     * shown with the label at index i.
     */
    private ArrayList mAlertTimes;
    private ArrayList mAlertTimeNames;
    private ArrayList mAlertOffsets;
    private ArrayList mAlertOffsetNames;
    /**
     * Projection for uploadSettings, which reads only account_name from it; the last entry is a
     * computed column that is true when a calendar's account name equals its owner account.
     */
    private static final String[] calendarQueryColumns = new String[]{
            Calendars._ID,             // 0
            Calendars.ACCOUNT_NAME,    // 1
            Calendars.ACCOUNT_TYPE,    // 2
            Calendars.OWNER_ACCOUNT,   // 3
            Calendars.CALENDAR_DISPLAY_NAME,   // 4
            Calendars.CALENDAR_COLOR,   // 5
            Calendars.VISIBLE,          // 6
            Calendars.SYNC_EVENTS,      // 7
            "(" + Calendars.ACCOUNT_NAME
                    + "=" + Calendars.OWNER_ACCOUNT
                    + ") AS \"primary\""
    };

    /**
     * 日历中需要过滤的账户名，这类日历账户不需要上传数据
     */
    private static final String[] calendarExcludedAccountNames = new String[]{
            "Subscribe account",
            "bbknotes",
            "Assistant"
    };


    /**
     * TAG becomes the name of the IntentService worker thread as well as the log tag.
     */
    public EventsReportService() {
        super(TAG);
    }

    /**
     * 日历设置
     */
    private void uploadSettings() {
        // Every value below is turned into a string code or label and passed, in one call at the
        // end, to reportSettingsStatus.
        SharedPreferences sp = PreferenceHelper.getPreferences(this);
        StringBuilder sb = new StringBuilder();
        List<String> accountNames = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // The selection has exactly three placeholders, one per entry of
            // calendarExcludedAccountNames, so adding a name to that array needs another "?".
            // Sorting by _ID keeps the account order stable between runs.
            cursor = mResolver.query(Calendars.CONTENT_URI, calendarQueryColumns,
                    "account_name NOT IN (?,?,?) ",
                    calendarExcludedAccountNames, Calendars._ID);

            if (cursor != null && cursor.getCount() > 0) {
                // A missing column throws here; the catch below logs it and accountNames stays
                // empty, so accounts is reported as null.
                int accountColunm = cursor.getColumnIndexOrThrow("account_name");
                while (cursor.moveToNext()) {
                    accountNames.add(cursor.getString(accountColunm));
                }
            }
        } catch (Exception e) {
            CalLog.e(TAG, "fail to calendar settins status, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // 包含@的账号只按@之后的部分上报，相同部分只上报一次
        for (int i = 0; i < accountNames.size(); i++) {
            String tmp = accountNames.get(i);
            if (tmp.contains("@")) {
                int index = tmp.indexOf("@");
                if (sb.indexOf(tmp.substring(index)) < 0) {
                    sb.append(tmp.substring(index)).append("|");
                }

            } else {
                sb.append(tmp).append("|");
            }

        }

        // Drops the trailing "|" separator; with no accounts the value is null rather than an
        // empty string.
        String accounts = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : null;

        //默认提醒
        String defReminderTypePram = "1";
        // Stored codes "2", "0" and "3" select their own labels; "1", the default, and any other
        // value fall through to the flash label.
        String typeTmp = sp.getString("preferences_alerts_type", "1");
        if ("2".equals(typeTmp)) {
            defReminderTypePram = getString(R.string.preferences_alerts_type_none);

        } else if ("0".equals(typeTmp)) {
            defReminderTypePram = getString(R.string.preferences_alerts_type_notification);

        } else if ("3".equals(typeTmp)) {
            defReminderTypePram = getString(R.string.preferences_alerts_type_take_turns);

        } else {
            defReminderTypePram = getString(R.string.preferences_alerts_type_notification_flash);
        }

        Resources resources = getResources();
        // These lists must be set before the getReminderLabel calls below, which index into them.
        mAlertTimes = DefaultRemindersFragment.toIntList(resources, R.array.reminder_minutes_values);
        mAlertTimeNames = DefaultRemindersFragment.toStringList(resources, R.array.reminder_minutes_labels);
        // The minute value is stored as a string; a non-numeric value leaves Integer.MIN_VALUE,
        // which gives an empty label unless the values array happens to contain it.
        String defReminderTmp = sp.getString("preferences_default_reminder", "5");
        int defTime = Integer.MIN_VALUE;
        try {
            defTime = Integer.valueOf(defReminderTmp);
        } catch (NumberFormatException e) {
            CalLog.e(TAG, "fail to calendar settins status, exception is ", e);
        }

        String defReminderParam = getReminderLabel("preferences_default_reminder",
                defTime, 0);

        //全天默认提醒时间
        mAlertOffsets = DefaultRemindersFragment.toIntList(resources, R.array.reminder_days_values);
        mAlertOffsetNames = DefaultRemindersFragment.toStringList(
                resources, R.array.reminder_alldays_labels);

        // The pair is summed in getReminderLabel: with the defaults, -540 + 540 = 0 is the value
        // searched for in reminder_days_values, and 540 also becomes the time suffix of a
        // non-first label.
        int timeAllDay = sp.getInt("preferences_default_reminder_allday"
                , -540);
        int timeAllDayOffset = sp.getInt("preferences_default_reminder_allday_time", 540);
        String defAllDayParam = getReminderLabel("preferences_default_reminder_allday",
                timeAllDay, timeAllDayOffset);

        // With these defaults the searched value is 2340 + 540 = 2880; the same pair of defaults
        // is used for days-matter and anniversary below.
        int timeBirth = sp.getInt("preferences_default_reminder_birth"
                , 2340);
        int timeBirthOffset = sp.getInt("preferences_default_reminder_birth_time"
                , 540);
        String defBirthParam = getReminderLabel("preferences_default_reminder_birth",
                timeBirth, timeBirthOffset);

        int timeMatter = sp.getInt("preferences_default_reminder_days_matter"
                , 2340);
        int timeMatterOffset = sp.getInt("preferences_default_reminder_days_matter_time"
                , 540);
        String defMatterParam = getReminderLabel("preferences_default_reminder_days_matter"
                , timeMatter, timeMatterOffset);

        int timeAnniversary = sp.getInt("preferences_default_reminder_anniversary"
                , 2340);
        int timeAnniversaryOffset = sp.getInt("preferences_default_reminder_anniversary_time"
                , 540);
        String defAnniversaryParam = getReminderLabel("preferences_default_reminder_anniversary"
                , timeAnniversary, timeAnniversaryOffset);

        int timeOthers = sp.getInt("preferences_default_reminder_others"
                , -540);
        int timeOthersOffset = sp.getInt("preferences_default_reminder_others_time"
                , 540);
        String defOthersParam = getReminderLabel("preferences_default_reminder_others", timeOthers, timeOthersOffset);


        // Week-start values 1 to 7 pick entries 0 to 6 of the string array; anything outside that
        // range leaves the parameter null.
        int firstDayOfWeek = FirstDayOfWeekManager.getInstance(this).getFirstDayOfWeek();
        String weekStartParam = null;
        if (firstDayOfWeek > 0 && firstDayOfWeek <= 7) {
            weekStartParam = getResources().getStringArray(R.array.preferences_week_start_entries)[firstDayOfWeek - 1];
        }


        boolean assistantBoolean = sp.getBoolean("preferences_show_assistant_event", false);
        String assistantParam = assistantBoolean ? "1" : "0";
        boolean isHomeTimeZone = sp.getBoolean("preferences_home_tz_enabled", false);
        String homeTimeZoneParam = isHomeTimeZone ? "1" : "0";
        // Both switches on give "1|2", one gives "1" or "2", and both off leave newFuncParam null.
        boolean allowNewFunc = sp.getBoolean("preferences_show_new_func", true);
        boolean allowSubs = sp.getBoolean("preferences_show_subs", true);
        String newFuncParam = null;
        if (allowNewFunc && allowSubs) {
            newFuncParam = "1|2";

        } else if (allowNewFunc) {
            newFuncParam = "1";

        } else if (allowSubs) {
            newFuncParam = "2";
        }
        // Any non-zero system value, not only 1, reports "1"; the default 0 applies when the
        // setting is missing.
        String lightParam = SystemSettings.getSystemInt(mResolver, "flash_light_remind", 0) == 0 ? "0" : "1";

        String metribasFlagParam = AdsPreferenceFragment.isAdsEnabled(this) ? "1" : "0";
        // Reports "0" exactly when the alert type is "2", the same code that selected the "none"
        // label above, and "1" otherwise.
        String metribasTimeParam = TextUtils.equals(sp.getString("preferences_alerts_type",
                "1"), "2") ? "0" : "1";

        // Each ringtone is looked up by a type code passed to RingtoneHelper and reported by its
        // song name.
        String remindRingleParam = RingtoneHelper.getSongName(this, RingtoneHelper.getRingtoneUri(this,
                2), 2);
        String calcRingleParam = RingtoneHelper.getSongName(this,
                RingtoneHelper.getRingtoneUri(this, 4),
                4);

        String intellectParam = null;
        String suggestParam = null;
        String dedEventParam = null;
        String meetingParam = null;
        boolean intellectEnabled = sp.getBoolean("preferences_intellect", false);

        intellectParam = intellectEnabled ? "1" : "0";

        dedEventParam = sp.getBoolean("preferences_deduplication", true) ? "1" : "0";

        meetingParam = sp.getBoolean("preferences_meeting_alarm", false) ? "1" : "0";

        // Only pad products fill suggestParam; on other products it is passed as null.
        if (ProductUtils.isPadProduct()) {
            suggestParam = sp.getBoolean("preferences_smart_event_suggestions", false) ? "1" : "0";
        }
        // The default -1 has every bit set, so with no stored value both flag tests below pass and
        // the report is "3".
        int value = sp.getInt("preference_calendar_add_info", -1);

        boolean lunarInfo = (value & PreferenceHelper.LUNAR_INFO_FLAG) == PreferenceHelper.LUNAR_INFO_FLAG;
        boolean holidayInfo = (value & PreferenceHelper.HOLIDAY_INFO_FLAG) == PreferenceHelper.HOLIDAY_INFO_FLAG;
        String addInfoParam = null;
        if (lunarInfo && holidayInfo) {
            addInfoParam = "3";
        } else if (holidayInfo) {
            addInfoParam = "2";
        } else if (lunarInfo) {
            addInfoParam = "1";
        } else {
            addInfoParam = "0";
        }

        ((CalendarApplication) getApplicationContext()).getLazyHelper().getVcdTracker()
                .reportSettingsStatus(accounts, defReminderTypePram, defReminderParam,
                defAllDayParam, defBirthParam, defMatterParam, defAnniversaryParam,
                defOthersParam, weekStartParam, assistantParam, homeTimeZoneParam, newFuncParam,
                lightParam, metribasFlagParam, metribasTimeParam, remindRingleParam,
                calcRingleParam, intellectParam, suggestParam, addInfoParam, dedEventParam,
                meetingParam);

    }

    /**
     * 日历视图
     */
    private void uploadViewSettings() {
        // Collects view choices and passes them to reportCalendarView; the stored month-view flag
        // is sent as its decimal string.
        SharedPreferences sp = PreferenceHelper.getPreferences(this);
        int viewFlag = sp.getInt("preference_default_month_view", 0);

        String defMonthViewParam = "" + viewFlag;

        String weeksParam = "" + Utils.getFirstDayOfWeek();

        String viewWeekNumberBoolean = Utils.isWeekNumberShown(this) ? "1" : "0";

        CalendarTime today = new CalendarTime();
        today.setMillis(System.currentTimeMillis());
        today.getMillis(true);

        // Subtracting 1 makes this the Julian day before today, so noEventWeekBoolean is "1" when
        // that single day has no events.
        int julianDay = CalendarTime.julianDayOffset(today.getMillis(true), today.getGmtOffset()) - 1;
        int numEvents = Event.countEventsOnDay(this, julianDay);
        String noEventWeekBoolean = numEvents > 0 ? "0" : "1";

        String cardNameParam = mCardName == null ? "" : mCardName;
        String cardCountParam = mCardCount == null ? "0" : mCardCount;
        // Stored view types 6 to 9 map to "1", "3", "4" and "5"; every other type, including the
        // default 0, reports "2".
        String calendarViewParam = getCalendarViewCode(sp.getInt("preference_calendar_view_type", 0));
        int calendarViewType = sp.getInt("preference_month_view_type", 0);
        String monthDualViewPram = null;
        // Types 0, 4 and 5 and any unlisted type report "1"; only 1 and 2 give "2" and "3".
        if (calendarViewType == 4
                || (calendarViewType == 0) || (calendarViewType == 5)) {
            monthDualViewPram = "1";
        } else if (calendarViewType == 1) {
            monthDualViewPram = "2";
        } else if (calendarViewType == 2) {
            monthDualViewPram = "3";
        } else {
            monthDualViewPram = "1";
        }

        ((CalendarApplication) getApplicationContext()).getLazyHelper().getVcdTracker().reportCalendarView(cardNameParam,
                defMonthViewParam, noEventWeekBoolean, viewWeekNumberBoolean,
                weeksParam, cardCountParam, calendarViewParam, monthDualViewPram);
    }

    /**
     * 返回提醒标签
     *
     * @param key  提醒KEY
     * @param time 绝对时间
     * @param day  相对时间
     */
    private String getReminderLabel(String key, int time, int day) {
        // For "preferences_default_reminder" the time alone is searched in the minute values; any
        // other key searches time + day in the offset values. Both lookups bound-check against the
        // label list, since the two arrays come from separate resources. A miss returns "".
        String label = "";
        if ("preferences_default_reminder".equals(key)) {
            int index = mAlertTimes.indexOf(time);
            if (index >= 0 && index < mAlertTimeNames.size()) {
                label = (String) mAlertTimeNames.get(index);

            }
        } else {
            int totalOffset = time;
            // The Integer.MIN_VALUE marker is left unshifted so it stays a value that is searched
            // as it is rather than being moved to some other number by adding day.
            if (time != Integer.MIN_VALUE) {
                totalOffset += day;
            }
            int index = mAlertOffsets.indexOf(totalOffset);
            if (index >= 0 && index < mAlertOffsetNames.size()) {
                label = (String) mAlertOffsetNames.get(index);
                // The first offset label is returned alone; later ones get the time of day
                // formatted from day, e.g. the 540 default.
                if (index > 0) {
                    label += ReminderUtils.formatReminderLabel(this, day);
                }
            }
        }
        return label;
    }

    /**
     * 上传所有事件
     */
    private void uploadAllEvents() {
        // Reports every visible event instance over one whole year, one reportSyncSchedule call
        // per instance; it runs only from the DataLoader callback in requestBuryPointSwitch.
        CalLog.d(TAG, "GetAllEventTask run!");
        CalendarTime today = new CalendarTime();
        // Month 0 day 1 through month 11 day 31 span the full year the new CalendarTime holds;
        // each end is turned into a Julian day for the by-day instances URI.
        today.setMonth(0);
        today.setDay(1);
        long begin = today.getMillis(true);
        int start = CalendarTime.julianDayOffset(begin, today.getGmtOffset());
        today.setMonth(11);
        today.setDay(31);
        long end = today.getMillis(true);
        int finish = CalendarTime.julianDayOffset(end, today.getGmtOffset());
        // Bound to "visible=? AND Bir_privacy <>?", so hidden calendars and rows whose Bir_privacy
        // equals 2 are left out.
        String visible = "1";
        String noTravel = "2";
        String[] selectionArgs = new String[]{
                visible, noTravel
        };


        String[] alertColumn = new String[]{
                CalendarAlerts._ID,
                CalendarAlerts.EVENT_ID,
                CalendarAlerts.STATE
        };
        Uri.Builder builder1 = Instances.CONTENT_BY_DAY_URI.buildUpon();
        ContentUris.appendId(builder1, start);
        ContentUris.appendId(builder1, finish);


        Cursor cursor = null;
        Cursor alertCursor = null;
        // Providers at version 4020 or later add two columns, at indexes 15 and 16; they are read
        // only under this flag, so the shorter projection is never indexed past its end.
        boolean birthdayFlag = AppUtils.getVersionCode(this, "com.android.providers.calendar") >= 4020;
        String[] columns;
        if (birthdayFlag) {
            columns = new String[]{
                    Instances.EVENT_ID,
                    Instances.DTSTART,
                    Instances.DTEND,
                    Instances.HAS_ALARM,
                    Instances.RRULE,
                    Instances.EVENT_TIMEZONE,
                    Instances.EVENT_END_TIMEZONE,
                    Instances.ALL_DAY,
                    Instances.OWNER_ACCOUNT,
                    "Bir_privacy",
                    "Bir_phoneid",
                    "BirthdayState",
                    "BirthLunarLeapMonth",
                    "BirthdayAlertState",
                    "BirthFebaddDays",
                    "vivo_insert",
                    "vivo_update"
            };
        } else {
            columns = new String[]{
                    Instances.EVENT_ID,
                    Instances.DTSTART,
                    Instances.DTEND,
                    Instances.HAS_ALARM,
                    Instances.RRULE,
                    Instances.EVENT_TIMEZONE,
                    Instances.EVENT_END_TIMEZONE,
                    Instances.ALL_DAY,
                    Instances.OWNER_ACCOUNT,
                    "Bir_privacy",
                    "Bir_phoneid",
                    "BirthdayState",
                    "BirthLunarLeapMonth",
                    "BirthdayAlertState",
                    "BirthFebaddDays",
            };
        }
        StringBuilder alarmBuilder = new StringBuilder();
        String eventId = null;
        String beginTime = null;
        String endTime = null;
        String hasAlarm = null;
        String eventName = null;
        String timeZone = null;
        String launcher = null;
        String insertFlag = null;
        String updateFlag = null;
        String birthdayInfo = null;
        String WHERE_CALENDARS_VISIBLE = "visible=? AND Bir_privacy <>?";
        try {
            cursor = mResolver.query(builder1.build(),
                    columns,
                    WHERE_CALENDARS_VISIBLE,
                    selectionArgs,
                    "begin ASC");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (birthdayFlag) {
                        // With the older provider these stay null and are reported as "".
                        insertFlag = cursor.getString(15);
                        updateFlag = cursor.getString(16);
                    }
                    eventId = String.valueOf(cursor.getInt(0));
                    beginTime = String.valueOf(cursor.getLong(1));
                    endTime = String.valueOf(cursor.getLong(2));
                    hasAlarm = String.valueOf(cursor.getInt(3));
                    // eventName holds the RRULE column at index 4, not a title.
                    eventName = cursor.getString(4);
                    // Joins start zone, end zone and the all-day flag, e.g. "UTC,UTC,1"; a null
                    // zone appears as the text "null".
                    timeZone = cursor.getString(5) + ","
                            + cursor.getString(6) + ","
                            + cursor.getInt(7);
                    launcher = cursor.getString(8);
                    int birthdayAlertState = cursor.getInt(13);
                    int birthdayCalendarState = cursor.getInt(11);
                    int birthdayFebAddDays = cursor.getInt(14);
                    int birthdayPrivacy = cursor.getInt(9);
                    int birthdayLunarLeapMonth = cursor.getInt(12);
                    long birthdayPhoneId = cursor.getLong(10);
                    // Order differs from the projection: state, alert state, lunar leap month,
                    // February added days, privacy, phone id.
                    birthdayInfo = birthdayCalendarState + "," + birthdayAlertState + "," + birthdayLunarLeapMonth + "," + birthdayFebAddDays + "," + birthdayPrivacy + "," + birthdayPhoneId;

                    // One alerts query per instance; the STATE values are joined by commas, e.g.
                    // "1,2". A failure is only logged and the instance is still reported with an
                    // empty alarm string.
                    try {
                        alertCursor = mResolver.query(CalendarAlerts.CONTENT_URI, alertColumn,
                                CalendarAlerts.EVENT_ID + "=" + eventId, null, null);
                        if (alertCursor != null && alertCursor.getCount() > 0) {
                            alertCursor.moveToFirst();
                            alarmBuilder.append(alertCursor.getInt(2));
                            while (alertCursor.moveToNext()) {
                                alarmBuilder.append(",").append(alertCursor.getInt(2));
                            }
                        }
                    } catch (Exception e) {
                        CalLog.w(TAG, "getAllEventTask alertCursor exception: " + e.getMessage());
                    } finally {
                        if (alertCursor != null) {
                            alertCursor.close();
                            // Setting the cursor to null keeps a later finally from closing an
                            // earlier cursor again.
                            alertCursor = null;
                        }
                    }
                    String insert = insertFlag;
                    String update = updateFlag;
                    String name = eventName;
                    String shared = launcher;
                    if (insert == null) {
                        insert = "";
                    }

                    if (update == null) {
                        update = "";
                    }

                    if (name == null) {
                        name = "";
                    }

                    if (shared == null) {
                        shared = "";
                    }
                    ((CalendarApplication) getApplicationContext()).getLazyHelper().getVcdTracker().reportSyncSchedule(insert, update, alarmBuilder.toString(), eventId, beginTime, endTime, hasAlarm, name, timeZone, shared, birthdayInfo);
                    // Clearing the builder keeps one event's alert states from leaking into the
                    // next report.
                    alarmBuilder.setLength(0);
                }
            }
        } catch (Exception e) {
            // Any exception here ends the whole loop; instances already reported stay reported.
            CalLog.e(TAG, "fail to get all event task, exception is ", e);
        } finally {

            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * A non-zero date covers the Julian days from that date through yesterday, e.g. a last upload
     * three days ago covers three days; zero covers only yesterday. onHandleIntent returns early
     * when the date is today, so begin is not after end in that path.
     */
    private void uploadEvents(long date) {
        CalendarTime today = new CalendarTime();
        int day;
        int begin = 0;
        int end = 0;
        if (date != 0) {
            today.setMillis(date);
            begin = CalendarTime.julianDayOffset(today.getMillis(true), today.getGmtOffset());
            today.setMillis(System.currentTimeMillis());
            end = CalendarTime.julianDayOffset(today.getMillis(true), today.getGmtOffset()) - 1;

        } else {
            day = CalendarTime.julianDayOffset(today.getMillis(true), today.getGmtOffset()) - 1;
            begin = day;
            end = day;
        }

        String visible = "1";
        String noTravel = "2";
        String[] selectionArgs = new String[]{
                visible, noTravel
        };


        String[] alertColumn = new String[]{
                CalendarAlerts._ID,
                CalendarAlerts.EVENT_ID,
                CalendarAlerts.STATE
        };

        // Projection for the ExtendedProperties lookup that turns an event with an alarm into
        // alarm-setting code "1" or "2".
        String[] valueColumn = new String[]{
                ExtendedProperties.VALUE
        };
        Uri.Builder builder1 = Instances.CONTENT_BY_DAY_URI.buildUpon();
        ContentUris.appendId(builder1, begin);
        ContentUris.appendId(builder1, end);
        String WHERE_CALENDARS_VISIBLE = "visible=? AND Bir_privacy <>?";

        Cursor cursor = null;
        Cursor alertCursor = null;
        Cursor setCursor = null;
        // Same provider version gate as uploadAllEvents; here the two extra columns sit at indexes
        // 19 and 20.
        boolean birthdayFlag = AppUtils.getVersionCode(this, "com.android.providers.calendar") >= 4020;
        String[] columns = null;
        if (birthdayFlag) {
            // The two subselects return the event's online_meeting_url and online_meeting_scheme
            // extended properties as columns 16 and 17, null when absent.
            columns = new String[]{
                    Instances.EVENT_ID,
                    Instances.DTSTART,
                    Instances.DTEND,
                    Instances.HAS_ALARM,
                    Instances.RRULE,
                    Instances.EVENT_TIMEZONE,
                    Instances.EVENT_END_TIMEZONE,
                    Instances.ALL_DAY,
                    Instances.OWNER_ACCOUNT,
                    Instances.EVENT_LOCATION,
                    "Bir_privacy",
                    "Bir_phoneid",
                    "BirthdayState",
                    "BirthLunarLeapMonth",
                    "BirthdayAlertState",
                    "BirthFebaddDays",
                    "(select b.value from ExtendedProperties b where"
                            + " Events._id = b.event_id and b.name = 'online_meeting_url') as online_meeting_url",
                    "(select b.value from ExtendedProperties b where"
                            + " Events._id = b.event_id and b.name = 'online_meeting_scheme') as online_meeting_scheme",
                    "createTime",
                    "vivo_insert",
                    "vivo_update"
            };
        } else {
            columns = new String[]{
                    Instances.EVENT_ID,
                    Instances.DTSTART,
                    Instances.DTEND,
                    Instances.HAS_ALARM,
                    Instances.RRULE,
                    Instances.EVENT_TIMEZONE,
                    Instances.EVENT_END_TIMEZONE,
                    Instances.ALL_DAY,
                    Instances.OWNER_ACCOUNT,
                    Instances.EVENT_LOCATION,
                    "Bir_privacy",
                    "Bir_phoneid",
                    "BirthdayState",
                    "BirthLunarLeapMonth",
                    "BirthdayAlertState",
                    "BirthFebaddDays",
                    "(select b.value from ExtendedProperties b where"
                            + " Events._id = b.event_id and b.name = 'online_meeting_url') as online_meeting_url",
                    "(select b.value from ExtendedProperties b where"
                            + " Events._id = b.event_id and b.name = 'online_meeting_scheme') as online_meeting_scheme",
                    "createTime"
            };
        }
        StringBuilder alarmBuilder = new StringBuilder();
        {
            String eventId;
            String beginTime;
            String endTime;
            String hasAlarm;
            String eventName;
            String timeZone;
            String address;
            String allDay;
            String launcher;
            String insertFlag = null;
            String updateFlag = null;
            String birthdayInfo = null;
            // 上一条事件的提醒设置结果，查询失败时沿用
            String alarmSetting = null;

            try {
                cursor = mResolver.query(builder1.build(),
                        columns,
                        WHERE_CALENDARS_VISIBLE,
                        selectionArgs,
                        "begin ASC");
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        if (birthdayFlag) {
                            insertFlag = cursor.getString(19);
                            updateFlag = cursor.getString(20);
                        }
                        eventId = String.valueOf(cursor.getInt(0));
                        beginTime = String.valueOf(cursor.getLong(1));
                        endTime = String.valueOf(cursor.getLong(2));
                        hasAlarm = String.valueOf(cursor.getInt(3));
                        eventName = cursor.getString(4);
                        timeZone = cursor.getString(5) + ","
                                + cursor.getString(6) + ","
                                + cursor.getInt(7);
                        // The all-day flag is reported twice: raw inside timeZone and here as "1"
                        // for all-day or "2" otherwise.
                        allDay = cursor.getInt(7) == 1 ? "1" : "2";
                        launcher = cursor.getString(8);
                        // Only a null location reports "2"; an empty string counts as present and
                        // reports "1".
                        address = cursor.getString(9) == null ? "2" : "1";
                        String meetingUrlString = cursor.getString(16);
                        String meetingSchemeString = cursor.getString(17);
                        // A non-empty scheme wins over the URL; ReportHelper turns the chosen link
                        // into the report type.
                        String webLinkString = !TextUtils.isEmpty(meetingSchemeString) ? meetingSchemeString : meetingUrlString;
                        String createTime = cursor.getString(18);


                        int birthdayAlertState = cursor.getInt(14);
                        int birthdayCalendarState = cursor.getInt(12);
                        int birthdayFebAddDays = cursor.getInt(15);
                        int birthdayPrivacy = cursor.getInt(10);
                        // Same field order as birthdayInfo in uploadAllEvents, with the leap month
                        // and phone id read directly from columns 13 and 11.
                        birthdayInfo = birthdayCalendarState + "," + birthdayAlertState + "," + cursor.getInt(13) + "," + birthdayFebAddDays + "," + birthdayPrivacy + "," + cursor.getLong(11);


                        try {
                            alertCursor = mResolver.query(CalendarAlerts.CONTENT_URI, alertColumn,
                                    CalendarAlerts.EVENT_ID + "=" + eventId, null, null);

                            // "3" is kept when the event has no alarm or ExtendedProperties
                            // returns no row; otherwise the first row's VALUE decides, 0 giving
                            // "1" and any other number "2".
                            String alertResult = "3";
                            if ("1".equals(hasAlarm)) {
                                setCursor = mResolver.query(ExtendedProperties.CONTENT_URI, valueColumn,
                                        ExtendedProperties.EVENT_ID + "=" + eventId, null, null);
                                if (setCursor != null && setCursor.getCount() > 0) {
                                    setCursor.moveToFirst();
                                    boolean isAlarmSettingOn = "0".equals(String.valueOf(setCursor.getInt(0))) ? true : false;
                                    if (isAlarmSettingOn) {
                                        alertResult = "1";
                                    } else {
                                        alertResult = "2";
                                    }
                                }
                            }
                            // Set before the alerts loop, so an error while reading alert states
                            // still keeps this event's code; only a failed query above leaves the
                            // previous event's value.
                            alarmSetting = alertResult;
                            if (alertCursor != null && alertCursor.getCount() > 0) {
                                alertCursor.moveToFirst();
                                alarmBuilder.append(alertCursor.getInt(2));
                                while (alertCursor.moveToNext()) {
                                    alarmBuilder.append(",").append(alertCursor.getInt(2));
                                }
                            }
                        } catch (Exception e) {
                            CalLog.w(TAG, "getEventTask query alerts exception=" + e);

                        } finally {
                            Utils.closeCursor(alertCursor);
                            Utils.closeCursor(setCursor);

                        }
                        // The insert and update flags stay "" on older providers because nothing
                        // overwrites them there; eventName and launcher can be null straight from
                        // the cursor.
                        if (insertFlag == null) {
                            insertFlag = "";
                        }

                        if (updateFlag == null) {
                            updateFlag = "";
                        }

                        if (eventId == null) {
                            eventId = "";
                        }

                        if (beginTime == null) {
                            beginTime = "";
                        }

                        if (endTime == null) {
                            endTime = "";
                        }

                        if (hasAlarm == null) {
                            hasAlarm = "";
                        }

                        if (eventName == null) {
                            eventName = "";
                        }
                        if (launcher == null) {
                            launcher = "";
                        }


                        ((CalendarApplication) getApplicationContext()).getLazyHelper().getVcdTracker()
                                .reportEventCreate(insertFlag, updateFlag, alarmBuilder.toString(), eventId, beginTime, endTime, hasAlarm, eventName, timeZone, launcher, birthdayInfo, alarmSetting, allDay, address, ReportHelper.getReportType(webLinkString), createTime);
                        // Cleared so the next instance starts with an empty alert-state string.
                        alarmBuilder.setLength(0);
                    }
                }


            } catch (Exception e) {
                // An exception here stops reporting for the remaining instances of the range.
                CalLog.e(TAG, "fail to get event task, exception is ", e);

            } finally {
                Utils.closeCursor(cursor);
            }
        }

    }

    /**
     * Maps fixed calendar display names to numeric codes for uploadCalendarAccounts; empty, null
     * and unknown names all give "0", and matching is exact and case-sensitive.
     */
    private String getCalendarTypeCode(String name) {
        if (TextUtils.isEmpty(name)) {
            return "0";
        }
        switch (name) {
            case "vivo life":
                return "7";
            case "vivo work":
                return "8";
            case "Assistant":
                return "6";
            case "Birthday":
                return "2";
            case "Vivo Anniversary":
                return "3";
            case "Vivo Days Matter":
                return "4";
            case "Vivo Others":
                return "5";
            case "Local calendar":
                return "1";
            case "Notes":
                return "9";
            default:
                return "0";

        }
    }

    /**
     * Call records exist only on providers at version 4020 or later; older ones report nothing.
     */
    private void uploadVisitInfo() {
        if (AppUtils.getVersionCode(this, "com.android.providers.calendar") < 4020)
            return;
        CalendarTime today = new CalendarTime();
        // 86,400,000 ms is 24 hours, so the date fields below come from this time yesterday.
        today.setMillis(System.currentTimeMillis() - 86400000L);
        // Builds one number as year * 10000 + (month index + 1) * 100 + day of month + 1; month
        // index 2 and day 5 add 306 to the year part.
        int year = today.getYear() * 10000 + (today.getMonth() + 1) * 100 + today.getDayOfMonth() + 1;
        // The number is appended as the last path segment of the call_records/when URI.
        Uri.Builder builder1 = Uri.parse("content://com.android.calendar/call_records/when").buildUpon();
        ContentUris.appendId(builder1, year);
        String[] columns = new String[]{
                "_id",//0
                "package_name",
                "call_day",
                "call_number",
        };
        Cursor cursor = null;
        try {
            // Each returned row becomes one reportVersionInfo call with the package name, call
            // count and call day as strings.
            cursor = mResolver.query(builder1.build(), columns, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String packagename = cursor.getString(1);
                    String calldays = String.valueOf(cursor.getInt(2));
                    String callnums = String.valueOf(cursor.getInt(3));
                    ((CalendarApplication) getApplicationContext()).getLazyHelper().getVcdTracker().reportVersionInfo(packagename, callnums, calldays);
                }
            }
        } catch (Exception e) {
            CalLog.e(TAG, "fail to get visit info task, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * The switch result arrives through the callback; only a non-empty list whose first element is
     * true leads on to the all-events upload.
     */
    private void requestBuryPointSwitch() {
        DataLoader dataLoader = DataLoader.getInstance(this);
        if (dataLoader == null) {
            return;
        }
        dataLoader.loadBuryPointSwitch(new DataLoader.LoadCallback() {
            @Override
            public void onResult(int code, ArrayList result) {
                if (result == null || result.size() <= 0) {
                    return;
                }
                Context context = getApplicationContext();
                boolean isUpload = (Boolean) result.get(0);
                if (!isUpload) {
                    return;
                }
                // A missing preference yields 0; when the last all-events upload was not today,
                // the whole year is reported again.
                if (!Utils.isSameDayAsMillis(context, Long.valueOf(Utils.getPreferenceString(context, "sp_all_events_last_upload_date", "0")))) {
                    uploadAllEvents();
                }
                // Written whenever the switch is on, including runs where the upload was skipped
                // because it already ran today.
                Utils.putStringPreference(context, "sp_all_events_last_upload_date", String.valueOf(System.currentTimeMillis()));

            }

            @Override
            public void onError() {
                CalLog.d(TAG, "getBuryPointSwitch onNetUnAvailable!");
            }
        });

    }

    /**
     * Counts events whose organizer is "Course account"; an empty result reports "0" and returns,
     * and a failed query also reports "0" after the finally block.
     */
    private void uploadCourseCount(Context context) {
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = mResolver.query(Events.CONTENT_URI,
                    new String[]{Events._ID, Events.ORGANIZER},
                    "organizer = ? ",
                    new String[]{"Course account"},
                    null);
            // moveToFirst is false for an empty cursor, so that case takes the early-return
            // branch.
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            } else {
                //if 课表日历为空，课程数为0
                VcdTracker.getInstance(context).reportNumClick(0 + "");
                return;
            }
        } catch (Exception e) {
            CalLog.e(TAG, "fail to query course, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        VcdTracker.getInstance(context).reportNumClick(count + "");
    }

    private void uploadCourseCalendarCount() {
        Cursor cursor = null;

        try {
            // The count(*) projection yields one row, and its value is reported as the provider's
            // string form of the number.
            cursor = mResolver.query(Calendars.CONTENT_URI,
                    new String[]{"count(*) as value"},
                    "account_name = ? AND account_type = ? ",
                    new String[]{"Course account", CalendarContract.ACCOUNT_TYPE_LOCAL},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                String result = cursor.getString(0);
                VcdTracker vcdTracker = VcdTracker.getInstance(getApplicationContext());
                vcdTracker.reportNumClick10016(result);
            }
        } catch (Exception e) {
            CalLog.e(TAG, "getEventCountError, exception is ", e);
        } finally {
            Utils.closeCursor(cursor);
        }
    }

    /**
     * Reports course statistics for the calendar id stored for the course tab, -1 when none is
     * stored.
     */
    private void uploadCourseTabStats() {
        SharedPreferences preferences = PreferenceHelper.getPreferences(this);
        long calendarId = preferences.getLong("preference_current_course_tab_calendar_id", -1L);
        String courseCount = "0";
        Cursor cursor = null;
        try {
            // Rows marked deleted and events with status 2, CalendarContract's canceled status,
            // are not counted; a failure leaves the count at "0".
            cursor = mResolver.query(Events.CONTENT_URI,
                    new String[]{"count(*) as value"},
                    "calendar_id = ? AND deleted <> 1 AND eventStatus <> 2 ",
                    new String[]{String.valueOf(calendarId)},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                courseCount = cursor.getString(0);
            }
        } catch (Exception e) {
            CalLog.e(TAG, "getEventCountError, exception is ", e);
        } finally {
            Utils.closeCursor(cursor);
        }

        CourseSettings settings = new CourseSettings(this, calendarId);
        int startJulianDay = settings.getSemesterStartDay();

        CalendarTime calendarTime = new CalendarTime();
        // The semester's first Julian day is shown as an abbreviated weekday and date through
        // DateUtils.
        calendarTime.setJulianDay(startJulianDay);
        String firstWeekDay = Utils.localizeDate(this, DateUtils.formatDateTime(
                this, calendarTime.getMillisTruncated(),
                DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));

        // Taken from calendarTime, which still holds the semester start day, so it is that day's
        // week of year.
        int currentWeekOfYear = calendarTime.getWeekOfYear();
        int totalWeeks = settings.getWeekSum();
        boolean hasSaturday = settings.hasWeekendCourse();
        boolean showNonCourseDays = settings.showNonWeekCourse();
        int reminderMinute = settings.getDefaultReminder();
        String alertsType = settings.getAlertsType();
        boolean showAgenda = settings.showAgenda();

        // 课程设置详细报点数据
        int eachClassTime = settings.getSessionDuration();
        int restTime = settings.getBreakTime();
        int otherRestTime1 = 0;
        int otherRestTime2 = 0;
        int otherRestTime3 = 0;
        // The three extra break durations stay 0 unless other breaks are allowed.
        if (settings.isOtherBreakAllowed()) {
            otherRestTime1 = settings.getBreakDuration(1);//上午
            otherRestTime2 = settings.getBreakDuration(2);//下午
            otherRestTime3 = settings.getBreakDuration(3);//晚上
        }
        int amNum = settings.getSessionCount("course_session_num_shangwu");
        // Total minutes per part of day are sessions times session length, e.g. 4 * 45 = 180.
        int amTime = amNum * eachClassTime;
        int pmNum = settings.getSessionCount("course_session_num_xiawu");
        int pmTime = pmNum * eachClassTime;
        int nightNum = settings.getSessionCount("course_session_num_wanshang");
        int nightTime = nightNum * eachClassTime;
        Map<String, Object> map = new HashMap<>();
        map.put("eachclass_time", eachClassTime);
        map.put("rest_time", restTime);
        map.put("other_rest_time1", otherRestTime1);
        map.put("other_rest_time2", otherRestTime2);
        map.put("other_rest_time3", otherRestTime3);
        map.put("am_num", amNum);
        map.put("am_time", amTime);
        map.put("pm_num", pmNum);
        map.put("pm_time", pmTime);
        map.put("night_num", nightNum);
        map.put("night_time", nightTime);

        // Gson turns the map into one JSON object string such as {"am_num":4,...}; HashMap gives
        // no fixed key order.
        Gson gson = new Gson();
        String extpara = gson.toJson(map);


        VcdTracker vcdTracker = VcdTracker.getInstance(getApplicationContext());
        vcdTracker.reportCoursesCount(
                courseCount,
                firstWeekDay,
                String.valueOf(currentWeekOfYear),
                String.valueOf(totalWeeks),
                hasSaturday ? "1" : "0",
                showNonCourseDays ? "1" : "0",
                String.valueOf(reminderMinute),
                alertsType,
                showAgenda ? "1" : "0",
                extpara
        );
    }

    /**
     * 上传本地日历的显示账户信息
     */
    private void uploadCalendarAccounts() {
        Cursor cursor = null;
        try {
            // Only LOCAL-type calendars with the listed account names are selected; the names are
            // quoted literals in the selection, not bound arguments.
            cursor = mResolver.query(Calendars.CONTENT_URI,
                    new String[]{Calendars._ID, Calendars.ACCOUNT_NAME, Calendars.CALENDAR_DISPLAY_NAME, Calendars.VISIBLE},
                    "account_type =\"LOCAL\"  and account_name in (\"Local account\",\"Birthday\",\"Vivo Anniversary\",\"Vivo Days Matter\",\"Vivo Others\",\"Assistant\",\"vivo Default\",\"bbknotes\")",
                    null,
                    null);

            List<String> accountArray = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                String displayName = cursor.getString(2);
                String sync = cursor.getString(3);
                // Each item is the type code of the display name plus the visible flag, e.g. "1_1"
                // for a visible local calendar.
                String item = String.format("%s_%s", getCalendarTypeCode(displayName), sync);
                accountArray.add(item);
            }

            VcdTracker vcdTracker = VcdTracker.getInstance(getApplicationContext());
            // Items are joined with "&", e.g. "1_1&2_0"; the report is sent even when no rows
            // matched.
            vcdTracker.reportTypeSelected(Utils.joinStrings(accountArray, "&"));
        } catch (Exception e) {
            CalLog.e(TAG, "getEventCountError, exception is ", e);
        } finally {
            Utils.closeCursor(cursor);
        }

    }

    /**
     * Only a stored status of exactly 1 reports a widget: "1" for the calendar widget and "2" for
     * the agenda widget, each as its own call.
     */
    private void uploadWidgetStatus(Context context) {
        CalLog.d("EventsReportService", "Widget data");
        SharedPreferences sp = PreferenceHelper.getPreferences(context);
        int calendarStatus = sp.getInt("widget_calendar_status", 0);
        int agendaStatus = sp.getInt("widget_agenda_status", 0);
        if (calendarStatus == 1) {
            WidgetReporter.getInstance(context).reportPackage("1");
        }
        if (agendaStatus == 1) {
            WidgetReporter.getInstance(context).reportPackage("2");
        }

    }


    public String getCalendarViewCode(int viewType) {
        String result = "2";
        switch (viewType) {
            case 6:
                result = "1";
                break;
            case 7:
                result = "3";
                break;
            case 8:
                result = "4";
                break;
            case 9:
                result = "5";
                break;
        }
        return result;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing, not even the switch request.
        if (intent == null)
            return;

        mResolver = getContentResolver();
        // Placed before the daily gate, so the switch request is made on every handled intent.
        requestBuryPointSwitch();

        long lastDate = Long.valueOf(Utils.getPreferenceString(this, "sp_analysis_last_upload_date", "0"));
        // If the previous full upload was today, nothing else is sent or stored for this intent.
        if (Utils.isSameDayAsMillis(this, lastDate)) return;

        // Stored in fields because uploadViewSettings reads them instead of taking parameters.
        mCardCount = intent.getStringExtra("card_count");
        mCardName = intent.getStringExtra("card_name");

        // Must run before anything that calls getReminderLabel, since it fills the lists that
        // method reads.
        uploadSettings();

        uploadViewSettings();

        // On the first run lastDate is 0, so only yesterday's instances are reported.
        uploadEvents(lastDate);

        uploadVisitInfo();

        uploadWidgetStatus(this);

        uploadCalendarAccounts();

        uploadCourseCount(this);

        uploadCourseCalendarCount();

        uploadCourseTabStats();

        // Written after every upload step, so the next intent on the same day returns at the gate
        // above.
        Utils.putStringPreference(this, "sp_analysis_last_upload_date", String.valueOf(System.currentTimeMillis()));

    }
}
