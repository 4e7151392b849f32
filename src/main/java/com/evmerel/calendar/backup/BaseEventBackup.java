package com.evmerel.calendar.backup;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.MultiValuedMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the backups of one calendar account's events.
 */
public abstract class BaseEventBackup extends BackupTask {
    public static final String[] CALENDAR_PROJECTION = {"_id", "account_name", "account_type", "name",
            "calendar_displayName", "calendar_color_index", "calendar_access_level", "maxReminders", "cal_sync1",
            "visible", "cal_sync3"};
    public static final String[] REMINDER_PROJECTION = {"_id", "minutes", "method", "event_id"};
    public static final String[] EXTENDED_PROPERTY_PROJECTION = {"_id", "event_id", "name", "value"};
    public static final String[] EVENT_SYNC_ID_PROJECTION = {"_id", "_sync_id"};
    /**
     * The event columns a backup reads, by index: 0 id, 1 title, 2 rule, 5 start, 6 sync id,
     * 8 description, 9 location, 14 has alarm, 19 end, 22 birthday state (2 lunar), 24 leap month,
     * 25 February days, 29 sync_data10, 30 last date, 33 original id, 37 vivo_insert.
     */
    public static final String[] EVENT_PROJECTION = {"_id", "title", "rrule", "calendar_id", "allDay", "dtstart",
            "_sync_id", "eventTimezone", "description", "eventLocation", "accessLevel", "calendar_color",
            "hasAttendeeData", "organizer", "hasAlarm", "maxReminders", "allowedReminders", "customAppPackage",
            "customAppUri", "dtend", "duration", "original_sync_id", "BirthdayState", "Bir_phoneid",
            "BirthLunarLeapMonth", "BirthFebaddDays", "eventEndTimezone", "sync_data9", "GDeventstate", "sync_data10",
            "lastDate", "eventStatus", "dirty", "original_id", "sync_data8", "createTime", "eventType", "vivo_insert",
            "eventColor_index", "uid2445"};
    /**
     * 30 days: a do-not-disturb check older than this counts as checked.
     */
    private static final long DISTURB_CHECK_EXPIRY = 2592000000L;
    protected ContentResolver contentResolver;

    public BaseEventBackup(Context context, EventBackupListener listener, JSONObject jsonData) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.listener = listener;
        this.jsonData = jsonData;
    }

    public abstract String getAccountName();

    @Override
    public String getBackupName() {
        return getAccountName();
    }

    /**
     * The bytes the operations take in a binder transaction, which restore keeps each batch under.
     */
    protected int estimateSize(List<ContentProviderOperation> operations) {
        int size = 0;
        for (ContentProviderOperation operation : operations) {
            Parcel parcel = Parcel.obtain();
            operation.writeToParcel(parcel, 0);
            size += parcel.dataSize();
            parcel.recycle();
        }
        return size;
    }

    /**
     * One event row of EVENT_PROJECTION as restore reads it. The start and end of a lunar event
     * are moved to their next lunar date, keeping the time of day; start and end are scratch
     * times (both null skips that). The maps, any of which may be null, hold the extended
     * properties by event id, and reminders as "minutes_method".
     */
    protected JSONObject buildEventJson(Cursor cursor, CalendarTime start, CalendarTime end, HashMap<Long, String> alertTypeMap,
                                        MultiValuedMap<Long, String> meetingStatusMap, MultiValuedMap<Long, String> bpmMap,
                                        MultiValuedMap<Long, String> onlineMeetingUrlMap, MultiValuedMap<Long, String> disturbCheckedMap,
                                        MultiValuedMap<Long, String> birthdaySpecialYearMap, MultiValuedMap<Long, String> reminderMap)
            throws JSONException {
        JSONObject event = new JSONObject();
        long eventId = cursor.getLong(0);
        event.put("title", cursor.getString(1));
        String location = cursor.getString(9);
        if (!TextUtils.isEmpty(location)) {
            event.put("location", location);
        }
        event.put("description", cursor.getString(8));
        event.put("vivo_insert", cursor.getString(37));
        boolean lunarEvent = cursor.getInt(22) == 2;
        int febAddDays = cursor.getInt(25);
        int leapMonth = cursor.getInt(24);
        event.put("lunarEvent", lunarEvent);
        event.put("birthFebAddDays", febAddDays);
        event.put("birthLeapMonth", leapMonth);
        event.put("isShowLunar", cursor.getInt(28));
        String timezone = cursor.getString(7);
        event.put("timezone", timezone);
        boolean allDay = cursor.getInt(4) != 0;
        event.put("allDay", allDay);
        event.put("rule", cursor.getString(2));
        event.put("duration", cursor.getString(20));
        event.put("uid2445", cursor.getString(39));
        event.put("syncId", cursor.getString(6));
        event.put("sync_data10", cursor.getString(29));
        Object alertType = alertTypeMap != null && alertTypeMap.containsKey(eventId) ? alertTypeMap.get(eventId) : 0;
        event.put("reminderAlertType", alertType);
        long dtStart = cursor.getLong(5);
        long dtEnd = cursor.getLong(19);
        event.put("originalDtStart", dtStart);
        event.put("originalDtEnd", dtEnd);
        event.put("dtStart", lunarEvent ? toNextLunarDate(dtStart, timezone, leapMonth, febAddDays, allDay, start, end) : dtStart);
        event.put("dtEnd", lunarEvent ? toNextLunarDate(dtEnd, timezone, leapMonth, febAddDays, allDay, start, end) : dtEnd);
        putLast(event, "vivoMeetingStatus", meetingStatusMap, eventId);
        putLast(event, "bpmEventId", bpmMap, eventId);
        putLast(event, "onlineMeetingUrl", onlineMeetingUrlMap, eventId);
        putLast(event, "birthday_special_year", birthdaySpecialYearMap, eventId);
        if (disturbCheckedMap != null) {
            for (String checked : disturbCheckedMap.get(eventId)) {
                if ("1".equals(checked) || System.currentTimeMillis() - cursor.getLong(30) > DISTURB_CHECK_EXPIRY) {
                    event.put("disturb_checked", "1");
                }
            }
        }
        int hasAlarm = cursor.getInt(14);
        event.put("hasAlarm", hasAlarm);
        if (hasAlarm == 1) {
            JSONArray reminders = new JSONArray();
            if (reminderMap != null) {
                for (String reminder : reminderMap.get(eventId)) {
                    String[] parts = reminder.split("_");
                    if (parts.length != 2) {
                        continue;
                    }
                    JSONObject entry = new JSONObject();
                    entry.put("minutes", parseOr(parts[0], 0));
                    entry.put("method", parseOr(parts[1], 1));
                    reminders.put(entry);
                }
            }
            // Restore reads reminderList whenever hasAlarm is 1.
            if (reminders.length() == 0) {
                event.put("hasAlarm", 0);
            } else {
                event.put("reminderList", reminders);
            }
        }
        return event;
    }

    private long toNextLunarDate(long millis, String timezone, int leapMonth, int febAddDays, boolean allDay,
                                 CalendarTime day, CalendarTime time) {
        if (day == null || time == null) {
            return millis;
        }
        // The solar day of the stored lunar month and day in the lunar year of millis (read in
        // UTC for all-day events), as the event detail page computes it.
        CalendarTime stored = allDay ? new CalendarTime(CalendarTime.UTC_ID) : new CalendarTime();
        stored.set(millis);
        CalendarManager manager = CalendarManager.getInstance(context);
        LunarCalendarBase.LunarDate lunarDate = manager.toLunar(stored);
        int julianDay = lunarDate == null ? -1 : manager.lunarToDayNumber(lunarDate.year, leapMonth, febAddDays, false);
        if (julianDay < 0) {
            return millis;
        }
        day.setTimezone(timezone);
        time.setTimezone(timezone);
        day.setJulianDay(julianDay);
        time.set(millis);
        day.setHour(time.getHour());
        day.setMinute(time.getMinute());
        day.setSecond(time.getSecond());
        return day.toMillis();
    }

    private static void putLast(JSONObject event, String key, MultiValuedMap<Long, String> map, long eventId)
            throws JSONException {
        if (map != null) {
            for (String value : map.get(eventId)) {
                event.put(key, value);
            }
        }
    }

    private static int parseOr(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Told of every backed up or restored event, and asked whether the user has cancelled.
     */
    public interface EventBackupListener {
        void onEventBackup(int num);

        boolean isCanceled();
    }
}
