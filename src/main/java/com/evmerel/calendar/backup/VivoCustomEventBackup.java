/*
 * Copies the events of this account's local calendars into the shared backup JSON under
 * "customerList", and writes them back through the calendar provider on restore.
 * generateBackupJSONData first loads reminders and several extended properties for all events into
 * maps keyed by a long id. It then builds each calendar's events with the inherited buildEventJson
 * and nests exception rows under their master. restoreBackupJSONData makes sure the account's
 * colours exist, finds or creates each calendar by display name, and skips events whose sync id is
 * already present. It groups the built ContentProviderOperations into size-limited batches;
 * isEventExists is the field-by-field duplicate test used when DeduplicationHelper reports
 * deduplication off.
 */
package com.evmerel.calendar.backup;

import calendar.sync.CalendarDataHandler;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.text.TextUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.location.LocationInfo;

import app.analytics.FfpmReporter;
import util.LogUtils2;
import calendar.dedup.DeduplicationHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * vivo + 自定义日历类型
 *
 */
public class VivoCustomEventBackup extends BaseEventBackup {

    /**
     * Keys read from an event's JSON on restore; when one is absent, the snake_case name below is
     * tried instead, so backups written with either spelling restore the same fields.
     */
    private static final String ONLINE_MEETING_URL = "onlineMeetingUrl";
    private static final String VIVO_MEETING_STATUS = "vivoMeetingStatus";
    private static final String BPM_EVENT_ID = "bpmEventId";

    /**
     * Names of extended-property rows; backup queries ExtendedProperties with name equal to each
     * of these to fill its per-event caches.
     */
    private static final String ONLINE_MEETING_URL_DB = "online_meeting_url";
    private static final String VIVO_MEETING_STATUS_DB = "vivo_meeting_status";
    private static final String BPM_EVENT_ID_DB = "bpm_event_id";

    /**
     * The colours offered for a calendar, stored for this account under the keys "1" to "9".
     */
    private final int[] COLOR_VALUES;

    /**
     * Resolves the nine colour resources once, in the order listed, so index 0 holds the first
     * selectable colour and index 8 the ninth when restore writes the account's colour rows.
     */
    public VivoCustomEventBackup(Context context, EventBackupListener progressListener, JSONObject backupData) {
        super(context, progressListener, backupData);
        int[] ids = {R.color.calendar_color_select_first, R.color.calendar_color_select_second,
                R.color.calendar_color_select_third, R.color.calendar_color_select_fourth,
                R.color.calendar_color_select_fifth, R.color.calendar_color_select_sixth,
                R.color.calendar_color_select_seventh, R.color.calendar_color_select_eighth,
                R.color.calendar_color_select_ninth};
        COLOR_VALUES = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            COLOR_VALUES[i] = context.getColor(ids[i]);
        }
    }

    /**
     * Every provider query here filters on this name, and insertCalendar writes the same literal
     * into ACCOUNT_NAME, so the two must stay equal or restored calendars would not match later
     * queries.
     */
    @Override
    public String getAccountName() {
        return "Vivo custom";
    }

    /**
     * Creates a calendar row as a sync adapter, which CalendarContract requires for writing
     * account columns. It returns the new row id taken from the last segment of the returned URI,
     * or null when the insert yields no URI. Absent JSON keys fall back to owner access, five
     * reminders and colour key 0.
     */
    public String insertCalendar(JSONObject calendarJSON) {
        ContentValues values = new ContentValues();
        values.put(Calendars.ACCOUNT_NAME, "Vivo custom");
        values.put(Calendars.ACCOUNT_TYPE, "LOCAL");
        values.put(Calendars.CALENDAR_DISPLAY_NAME, calendarJSON.optString("displayName"));
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, calendarJSON.optInt("calendar_access_level", Calendars.CAL_ACCESS_OWNER));
        values.put(Calendars.SYNC_EVENTS, "1");
        values.put(Calendars.MAX_REMINDERS, calendarJSON.optInt("max_reminders", 5));
        values.put(Calendars.OWNER_ACCOUNT, "Local account");
        // The integer index saved by backup becomes the colour key; restore creates the account's
        // colour rows before any calendar is inserted, so the key can refer to one of them.
        values.put(Calendars.CALENDAR_COLOR_KEY, calendarJSON.optInt("colorIndex"));
        Uri result = contentResolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, getAccountName())
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        "LOCAL").build(), values);
        if (result == null) {
            return null;
        }
        return result.getLastPathSegment();
    }

    /**
     * Fills "customerList" with one object per calendar of this account, each holding its display
     * name, colour key, access level, reminder limit and an "eventList". Errors are logged and
     * reported, leaving jsonData unchanged; cancellation also returns before anything is written.
     */
    @Override
    public void generateBackupJSONData() {
        // Without a target object there is nowhere to write, so nothing is queried.
        if (jsonData == null) {
            return;
        }
        LogUtils2.debug("EventBackUp", "VivoCustomBackup generateBackupJSONData begin...");
        Cursor calendarCursor = null;
        Cursor singleEventCursor = null;
        Cursor recurringEvent = null;
        Cursor reminders = null;
        Cursor extendedProperties = null;
        Cursor meetingStatusCursor = null;
        Cursor bpmCursor = null;
        Cursor onlineMeetingUrlCursor = null;
        Cursor disturbCheckedCursor = null;
        Cursor birthdaySpecialYearCursor = null;
        // These maps live for the whole pass: each is filled once from a provider-wide query and
        // then read for every event of every calendar, so each table is read once and not per
        // event.
        final MultiValuedMap<Long, String> reminderNotification = new ArrayListValuedHashMap<>();
        final HashMap<Long, String> eventAlertType = new HashMap<>();
        final MultiValuedMap<Long, String> meetingStatusCache = new ArrayListValuedHashMap<>();
        final MultiValuedMap<Long, String> bpmEventIdCache = new ArrayListValuedHashMap<>();
        final MultiValuedMap<Long, String> onlineMeetingUrlCache = new ArrayListValuedHashMap<>();
        final MultiValuedMap<Long, String> disturbCheckedCache = new ArrayListValuedHashMap<>();
        MultiValuedMap<Long, String> birthdaySpecialYearCache = new ArrayListValuedHashMap<>();
        // Maps a master id to the JSON of its exception rows; it is not reset between calendars,
        // and a master picks up its children by looking up its own id.
        MultiValuedMap<Long, JSONObject> eventOriginalMap = new ArrayListValuedHashMap<>();
        try {
            LogUtils2.debug("EventBackUp", "VivoCustomBackup generateBackupJSONData start...");
            // Only calendars of type LOCAL owned by this account are backed up.
            calendarCursor = contentResolver.query(Calendars.CONTENT_URI,
                    CALENDAR_PROJECTION, Calendars.ACCOUNT_TYPE + " = ? and "
                            + Calendars.ACCOUNT_NAME + " = ?",
                    new String[]{"LOCAL", getAccountName()}, null);
            // Reminders for all events are read at once and ordered by minutes, so each id's
            // entries in reminderNotification run from the smallest value up; each entry joins two
            // columns with "_".
            reminders = contentResolver.query(CalendarContract.Reminders.CONTENT_URI,
                    REMINDER_PROJECTION, null, null, CalendarContract.Reminders.MINUTES + " ASC");
            while (reminders != null && reminders.moveToNext()) {
                reminderNotification.put(reminders.getLong(3), reminders.getString(1)
                        + "_" + reminders.getString(2));
            }
            //查询扩展属性中的响铃类型
            extendedProperties = contentResolver.query(
                    CalendarContract.ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROPERTY_PROJECTION, "name=?",
                    new String[]{"reminder_alert_type"}, null);
            while (extendedProperties != null && extendedProperties.moveToNext()) {
                long tempEventId = extendedProperties.getLong(1);
                // Only the first alert type seen for an id is kept, unlike the caches below, which
                // keep every value found for an id.
                if (!eventAlertType.containsKey(tempEventId)) {
                    eventAlertType.put(tempEventId, extendedProperties.getString(3));
                }
            }

            //查询扩展属性中会议的meeting_status字段
            meetingStatusCursor = contentResolver.query(
                    CalendarContract.ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROPERTY_PROJECTION, "name=?",
                    new String[]{VIVO_MEETING_STATUS_DB}, null);
            while (meetingStatusCursor != null && meetingStatusCursor.moveToNext()) {
                meetingStatusCache.put(meetingStatusCursor.getLong(1), meetingStatusCursor.getString(3));
            }

            //查询扩展属性中会议的bpm_event_id字段
            bpmCursor = contentResolver.query(
                    CalendarContract.ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROPERTY_PROJECTION, "name=?",
                    new String[]{BPM_EVENT_ID_DB}, null);
            while (bpmCursor != null && bpmCursor.moveToNext()) {
                bpmEventIdCache.put(bpmCursor.getLong(1), bpmCursor.getString(3));
            }

            //查询扩展属性中会议的online_meeting_url字段
            onlineMeetingUrlCursor = contentResolver.query(
                    CalendarContract.ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROPERTY_PROJECTION, "name=?",
                    new String[]{ONLINE_MEETING_URL_DB}, null);
            while (onlineMeetingUrlCursor != null && onlineMeetingUrlCursor.moveToNext()) {
                onlineMeetingUrlCache.put(onlineMeetingUrlCursor.getLong(1), onlineMeetingUrlCursor.getString(3));
            }
            //查询扩展属性中会议的disturb_checked字段
            disturbCheckedCursor = contentResolver.query(
                    CalendarContract.ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROPERTY_PROJECTION, "name=?",
                    new String[]{"disturb_checked"}, null);
            while (disturbCheckedCursor != null && disturbCheckedCursor.moveToNext()) {
                disturbCheckedCache.put(disturbCheckedCursor.getLong(1), disturbCheckedCursor.getString(3));
            }
            //查询扩展属性中生日年份变更字段
            birthdaySpecialYearCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROPERTY_PROJECTION, "name=?",
                    new String[]{"birthday_special_year"}, null);
            while (birthdaySpecialYearCursor != null && birthdaySpecialYearCursor.moveToNext()) {
                birthdaySpecialYearCache.put(birthdaySpecialYearCursor.getLong(1), birthdaySpecialYearCursor.getString(3));
            }

            // The same two CalendarTime objects are handed to every buildEventJson call in this
            // pass.
            JSONArray calendarList = new JSONArray();
            JSONArray eventList;
            CalendarTime startTime = new CalendarTime();
            CalendarTime endTime = new CalendarTime();
            while (calendarCursor != null && calendarCursor.moveToNext()) {
                String calendarId = calendarCursor.getString(0);
                // Exception rows are those whose original_id is lower than their own _id. Each is
                // built into JSON and filed under that original id, to be nested under its master
                // below.
                recurringEvent = contentResolver.query(CalendarContract.Events.CONTENT_URI,
                        EVENT_PROJECTION,
                        "calendar_id = ? and deleted <> 1 and original_id is not null and original_id < _id",
                        new String[]{calendarId}, null);
                // Every other non-deleted row, including one whose original_id is greater than its
                // own id, is treated as top-level. For example, row 12 with original_id 5 is filed
                // as an exception of 5, while row 5 with original_id 9 is listed on its own.
                singleEventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
                        EVENT_PROJECTION,
                        "calendar_id = ? and deleted <> 1 and (original_id is null or original_id > _id)",
                        new String[]{calendarId}, null);
                // 没有日程的日历不备份
                if (singleEventCursor == null || singleEventCursor.getCount() == 0) {
                    // Both cursors are closed here because continue skips the closes at the end of
                    // the loop body.
                    closeCursor(singleEventCursor);
                    closeCursor(recurringEvent);
                    continue;
                }
                // These keys mirror what insertCalendar reads on restore; CALENDAR_ACCESS_LEVEL's
                // value is the "calendar_access_level" key it uses.
                JSONObject calendar = new JSONObject();
                calendar.put("displayName", calendarCursor.getString(4));
                calendar.put("colorIndex", calendarCursor.getInt(5));
                calendar.put(Calendars.CALENDAR_ACCESS_LEVEL, calendarCursor.getInt(6));
                calendar.put("max_reminders", calendarCursor.getInt(7));
                eventList = new JSONArray();
                while (recurringEvent.moveToNext()) {
                    JSONObject eventJSON = buildEventJson(recurringEvent, startTime,
                            endTime, eventAlertType, meetingStatusCache, bpmEventIdCache,
                            onlineMeetingUrlCache, disturbCheckedCache,
                            birthdaySpecialYearCache, reminderNotification);
                    // The master id is parsed from column 33; an unparsable value is logged and
                    // leaves 0, and ids of 0 or less are not filed, so that exception row is left
                    // out of the backup.
                    long originalId = 0;
                    try {
                        originalId = Long.parseLong(recurringEvent.getString(33));
                    } catch (NumberFormatException e) {
                        LogUtils2.error("EventBackUp", "deduplicateCalendars parse Long calendarId ", e);
                    }
                    if (originalId > 0) {
                        eventOriginalMap.put(originalId, eventJSON);
                    }
                }

                while (singleEventCursor != null && singleEventCursor.moveToNext()) {
                    long singleEventId = singleEventCursor.getLong(0);
                    JSONObject eventJSON = buildEventJson(singleEventCursor, startTime,
                            endTime, eventAlertType, meetingStatusCache,
                            bpmEventIdCache, onlineMeetingUrlCache, disturbCheckedCache,
                            birthdaySpecialYearCache, reminderNotification);
                    // Exceptions filed earlier under this row's id become its "originalEvents"
                    // array; an exception whose master is not a top-level row of a backed-up
                    // calendar is never attached and so is not written.
                    Collection<JSONObject> childJSONArray = eventOriginalMap.get(singleEventId);
                    if (childJSONArray != null && !childJSONArray.isEmpty()) {
                        JSONArray originalEvents = new JSONArray();
                        for (JSONObject jsonObject : childJSONArray) {
                            originalEvents.put(jsonObject);
                        }
                        eventJSON.put("originalEvents", originalEvents);
                    }

                    eventList.put(eventJSON);
                    // Progress is reported once per top-level event; nested exceptions do not add
                    // to the count.
                    listener.onEventBackup(1);
                    // On cancel the method returns before "customerList" is set, so no partial
                    // backup reaches jsonData; finally still closes the cursors.
                    if (listener.isCanceled()) {
                        LogUtils2.info("EventBackUp", "backup onCancel called");
                        return;
                    }
                }
                // Closed per calendar because the next iteration reassigns these variables, which
                // would otherwise leave the earlier cursors open.
                closeCursor(singleEventCursor);
                closeCursor(recurringEvent);
                calendar.put("eventList", eventList);
                calendarList.put(calendar);
            }
            // An empty list is not written, so restore finds no "customerList" and returns at
            // once. The put is synchronized on jsonData itself.
            if (calendarList.length() != 0) {
                synchronized (jsonData) {
                    jsonData.put("customerList", calendarList);
                }
            }
            LogUtils2.debug("EventBackUp", "VivoCustomBackup generateBackupJSONData end...");
        } catch (Exception e) {
            LogUtils2.error("EventBackUp", "backUpOtherEventError", e);
            FfpmReporter.fromContext(context).reportAbnormal("10009_42_8");
        } finally {
            closeCursor(calendarCursor);
            closeCursor(singleEventCursor);
            closeCursor(recurringEvent);
            closeCursor(reminders);
            closeCursor(extendedProperties);
            closeCursor(meetingStatusCursor);
            closeCursor(bpmCursor);
            closeCursor(onlineMeetingUrlCursor);
            closeCursor(disturbCheckedCursor);
            closeCursor(birthdaySpecialYearCursor);
        }
        LogUtils2.debug("EventBackUp", "VivoCustomBackup generateBackupJSONData end...");
    }

    /**
     * Reads "customerList" back in order: ensures colours, then for each calendar finds or creates
     * the target, loads its sync ids, and turns each event into provider operations applied in
     * batches capped at 200000 of estimated size. Per-event errors skip only that event; other
     * errors end the restore with a crash report.
     */
    @Override
    public void restoreBackupJSONData() {
        if (jsonData == null || jsonData.has("customerList") == false) {
            LogUtils2.debug("EventBackUp", "VivoCustomBackup restoreBackupJSONData customerList is null");
            return;
        }
        LogUtils2.debug("EventBackUp", "VivoCustomBackup begin...");
        JSONArray calendarJSONArray = null;
        JSONArray eventJSONArray = null;
        Cursor colorCursor = null;
        Cursor calendarCursor = null;
        String calendarId = null;
        Cursor eventCursor = null;
        try {
            // getJSONArray throws if the value is not an array, and that lands in the outer catch.
            calendarJSONArray = jsonData.getJSONArray("customerList");
            if (calendarJSONArray.length() == 0) {
                return;
            }
            LogUtils2.debug("EventBackUp", "VivoCustomBackup restoreBackupJSONData start...");
            // Colour rows belong to the account; when none exist yet, all nine are inserted in one
            // sync-adapter batch with type 0, a calendar colour, before any calendar is created.
            colorCursor = contentResolver.query(CalendarContract.Colors.CONTENT_URI, null,
                    CalendarContract.Colors.ACCOUNT_TYPE + "=? AND " +
                            CalendarContract.Colors.ACCOUNT_NAME + "=?",
                    new String[]{"LOCAL", getAccountName()}, null);
            if (null == colorCursor || colorCursor.getCount() == 0) {
                LogUtils2.debug("EventBackUp", "restoreBackupJSONData create color!");
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                Uri color = CalendarContract.Colors.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, getAccountName())
                        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                                "LOCAL").build();
                for (int i = 0; i < COLOR_VALUES.length; i++) {
                    operations.add(ContentProviderOperation.newInsert(color)
                            .withValue(CalendarContract.Colors.COLOR_TYPE, 0)
                            .withValue(CalendarContract.Colors.COLOR_KEY, "" + (i + 1))
                            .withValue(CalendarContract.Colors.COLOR, COLOR_VALUES[i])
                            .build());
                }

                contentResolver.applyBatch(CalendarContract.AUTHORITY, operations);
            }

            // batchList holds operations waiting for applyBatch; singleDayList holds only the
            // current event's operations until they are known to fit.
            ArrayList<ContentProviderOperation> batchList = new ArrayList<>();
            ArrayList<ContentProviderOperation> singleDayList = new ArrayList<>();
            EventOperationBuilder operationBuilder = new EventOperationBuilder(context);
            // Between events batchOperationCount equals batchList.size() and is passed to the
            // builder as the index the event's first operation will take; batchListSize sums
            // estimateSize of queued events; batchEventCount is what the listener is told when the
            // batch is applied.
            int batchListSize = 0;
            int batchOperationCount = 0;
            int batchEventCount = 0;
            int i = 0;
            List<String> syncIds = null;
            for (; i < calendarJSONArray.length(); i++) {
                JSONObject calendarJSON = calendarJSONArray.getJSONObject(i);
                String calendarName = calendarJSON.optString("displayName");
                //如果该账户下的日历存在，则恢复到该账户中
                calendarCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                        Calendars.ACCOUNT_TYPE + " = ? and "
                                + Calendars.ACCOUNT_NAME + " = ? and "
                                + Calendars.CALENDAR_DISPLAY_NAME + " = ? ",
                        new String[]{"LOCAL", getAccountName(), calendarName}, null);
                // An existing calendar supplies column 1 of its row as owner and organizer for
                // restored events; a newly inserted one uses "Local account", the OWNER_ACCOUNT
                // insertCalendar sets.
                String accountName = "";
                if (calendarCursor != null && calendarCursor.moveToFirst()) {
                    calendarId = calendarCursor.getString(0);
                    accountName = calendarCursor.getString(1);
                    closeCursor(calendarCursor);
                } else {
                    calendarId = insertCalendar(calendarJSON);
                    accountName = "Local account";
                    closeCursor(calendarCursor);
                }

                // A failed insert leaves no id; the method then returns without applying
                // operations still queued in batchList and without restoring later calendars.
                if (TextUtils.isEmpty(calendarId)) {
                    LogUtils2.debug("EventBackUp", "VivoCustomBackup restoreBackupJSONData calendarId is null");
                    return;
                }

                //恢复去重，先查询该日历下已有日程的同步ID
                syncIds = new ArrayList<>();
                // Closes the previous calendar's cursor before the variable is reused; the last
                // one is closed in finally. Sync ids come only from this calendar, so an event
                // with the same sync id in another calendar is still restored.
                closeCursor(eventCursor);
                eventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_SYNC_ID_PROJECTION,
                        "calendar_id = ? AND deleted <> 1", new String[]{calendarId}, null);
                while (eventCursor != null && eventCursor.moveToNext()) {
                    String syncId = eventCursor.getString(1);
                    if (!TextUtils.isEmpty(syncId)) {
                        syncIds.add(syncId);
                    }
                }
                // A calendar without "eventList" makes getJSONArray throw outside the per-event
                // try, which ends the whole restore.
                eventJSONArray = calendarJSON.getJSONArray("eventList");
                for (int j = 0; j < eventJSONArray.length(); j++) {
                    // Set just before a flush's applyBatch, so the catch can tell an error during
                    // a flush, where the queued batch is dropped too, from one while building a
                    // single event.
                    boolean flushing = false;
                    // Labelled block so a duplicate found by isEventExists can leave the try with
                    // break and still reach the cancel check below.
                    restoreEvent:
                    try {
                        JSONObject eventJSON = eventJSONArray.getJSONObject(j);
                        String logSync = eventJSON.optString("syncId");
                        //日程恢复去重，根据syncId去重
                        if (!TextUtils.isEmpty(logSync) && syncIds.contains(logSync)) {
                            // A matched sync id skips the event entirely, including the progress
                            // callback and the cancel check at the end of this iteration.
                            continue;
                        }
                        CalendarEventModel event = new CalendarEventModel();
                        if (!TextUtils.isEmpty(logSync)) {
                            event.mSyncId = logSync;
                        }
                        String uid2445 = eventJSON.optString("uid2445");
                        if (!TextUtils.isEmpty(uid2445)) {
                            event.mUid2445 = uid2445;
                        }
                        String rrule = eventJSON.optString("rule");
                        if (!TextUtils.isEmpty(rrule)) {
                            event.mRrule = rrule;
                        }
                        String title = eventJSON.optString("title");
                        if (!TextUtils.isEmpty(title)) {
                            event.mTitle = title;
                        }
                        // Fields read with getBoolean, getInt or getLong here and below are
                        // required: a missing key throws JSONException, which the inner catch logs
                        // and uses to skip just this event. Fields read with opt* default to empty
                        // or 0.
                        event.mAllDay = eventJSON.getBoolean("allDay");
                        if (eventJSON.has("vivo_insert")) {
                            String vivoInsert = eventJSON.getString("vivo_insert");
                            if (!TextUtils.isEmpty(vivoInsert)) {
                                event.mVIVOInsert = vivoInsert;
                            }
                        }
                        String description = eventJSON.optString("description");
                        if (!TextUtils.isEmpty(description)) {
                            event.mDescription = description;
                        }
                        String location = eventJSON.optString("location");
                        if (!TextUtils.isEmpty(location)) {
                            event.mLocation = location;
                        }
                        // Owner and organizer come from the target calendar's account, never from
                        // the backup.
                        event.mOwnerAccount = accountName;
                        event.mOrganizer = accountName;
                        event.mCalendarId = Long.parseLong(calendarId);
                        event.mLunarEvent = eventJSON.getBoolean("lunarEvent");
                        event.mBirthFebaddDays = eventJSON.getInt("birthFebAddDays");
                        // Start and end first take the original times only for the isEventExists
                        // comparison; they are overwritten with dtStart and dtEnd before any
                        // operation is built.
                        event.mStart = eventJSON.getLong("originalDtStart");
                        event.mEnd = eventJSON.getLong("originalDtEnd");
                        // Access level and availability are not taken from the backup; each
                        // restored event gets the default access level and busy.
                        event.mAccessLevel = CalendarContract.Events.ACCESS_DEFAULT;
                        event.mEventType = eventJSON.optInt("eventType");
                        event.mAvailability = CalendarContract.Events.AVAILABILITY_BUSY;
                        event.mGDEventState = eventJSON.getInt("isShowLunar");
                        event.mTimezone = eventJSON.optString("timezone");
                        String duration = eventJSON.optString("duration");
                        if (!TextUtils.isEmpty(duration)) {
                            event.mDuration = duration;
                        }
                        String locationDetail = eventJSON.optString("locationDetail");
                        if (!TextUtils.isEmpty(locationDetail)) {
                            LocationInfo info = CalendarDataHandler.parseLocationInfo(locationDetail);
                            if (info != null && info.hasLbsInfo()) {
                                event.mLBSInfo = info;
                            }
                        }
                        event.mAlertType = eventJSON.getInt("reminderAlertType");
                        // Each meeting field prefers the camelCase key and falls back to the
                        // extended-property name, so an absent field becomes "" or 0 rather than
                        // an error.
                        String onlineMeetingUrl = eventJSON.has(ONLINE_MEETING_URL) ?
                                eventJSON.getString(ONLINE_MEETING_URL) : eventJSON.optString(ONLINE_MEETING_URL_DB);
                        event.mMeetingUrl = onlineMeetingUrl;
                        int status = eventJSON.has(VIVO_MEETING_STATUS) ?
                                eventJSON.getInt(VIVO_MEETING_STATUS) : eventJSON.optInt(VIVO_MEETING_STATUS_DB);
                        event.mMeetingStatus = status;
                        String bpmEventId = eventJSON.has(BPM_EVENT_ID) ? eventJSON.getString(BPM_EVENT_ID)
                                : eventJSON.optString(BPM_EVENT_ID_DB);
                        event.mBpmEventId = bpmEventId;
                        event.mDisturbChecked = eventJSON.optInt("disturb_checked");
                        // Reminders are rebuilt only when hasAlarm is 1; then "reminderList" must
                        // exist or the catch skips the event. Missing minutes or method in an
                        // entry default to 0.
                        if (eventJSON.getInt(CalendarContract.Events.HAS_ALARM) == 1) {
                            JSONArray reminderJSONArray = eventJSON.getJSONArray("reminderList");
                            ArrayList<CalendarEventModel.ReminderEntry> reminders = new ArrayList<>();
                            for (int k = 0; k < reminderJSONArray.length(); k++) {
                                JSONObject reminderJSON = reminderJSONArray.getJSONObject(k);
                                reminders.add(CalendarEventModel.ReminderEntry.valueOf(
                                        reminderJSON.optInt(CalendarContract.Reminders.MINUTES),
                                        reminderJSON.optInt(CalendarContract.Reminders.METHOD)));
                            }
                            event.mReminders = reminders;
                            event.normalizeReminders();
                        }
                        //判断是否走去重，如果不走，逻辑保持走查询是否重复逻辑
                        if (!DeduplicationHelper.isDedupOn()) {
                            // With deduplication off, a field-by-field match against existing rows
                            // counts as progress but creates nothing.
                            if (isEventExists(event)) {
                                LogUtils2.debug("EventBackUp", "event is exits!");
                                listener.onEventBackup(1);
                                break restoreEvent;
                            }
                        }
                        event.mStart = eventJSON.getLong("dtStart");
                        event.mEnd = eventJSON.getLong("dtEnd");
                        // A master with nested exceptions is built together with them through
                        // buildEventOperationsWithOriginals, which also receives this calendar's
                        // sync ids; the remaining arguments are the same on both paths.
                        boolean hasOriginalEvent = eventJSON.has("originalEvents");
                        if (hasOriginalEvent) {
                            JSONArray childEvents = eventJSON.getJSONArray("originalEvents");
                            // The start index is batchOperationCount plus the current list size,
                            // the position these operations will take once appended to batchList.
                            singleDayList.addAll(operationBuilder.buildEventOperationsWithOriginals(
                                    event, null, 3,
                                    batchOperationCount + singleDayList.size(), false,
                                    childEvents, syncIds, -1));
                        } else {
                            singleDayList.addAll(operationBuilder.buildEventOperations(
                                    event, null, 3,
                                    batchOperationCount + singleDayList.size(), false));
                        }
                        // The event's estimated size decides whether it still fits. With 195000
                        // queued and an event of 8000, the total 203000 exceeds 200000, so the
                        // queue is applied first and the event starts a new batch.
                        int tempSize = estimateSize(singleDayList);
                        if ((batchListSize + tempSize) > 200000) {
                            flushing = true;
                            // Applies only the operations queued before this event; the current
                            // event's operations were built for a start index past the old batch,
                            // so they are dropped and rebuilt below with start index 0.
                            contentResolver.applyBatch(CalendarContract.AUTHORITY, batchList);
                            listener.onEventBackup(batchEventCount);
                            batchList = new ArrayList<>();
                            singleDayList = new ArrayList<>();
                            batchOperationCount = 0;
                            if (hasOriginalEvent) {
                                JSONArray childEvents = eventJSON.getJSONArray("originalEvents");
                                singleDayList.addAll(operationBuilder.buildEventOperationsWithOriginals(
                                        event, null, 3,
                                        batchOperationCount + singleDayList.size(), false,
                                        childEvents, syncIds, -1));
                            } else {
                                singleDayList.addAll(operationBuilder.buildEventOperations(
                                        event, null, 3,
                                        batchOperationCount + singleDayList.size(), false));
                            }
                            // The new batch holds exactly this event, so its operation count,
                            // event count and size restart from it.
                            batchList.addAll(singleDayList);
                            batchOperationCount = singleDayList.size();
                            batchEventCount = 1;
                            batchListSize = tempSize;
                        } else {
                            batchList.addAll(singleDayList);
                            batchEventCount++;
                            batchOperationCount += singleDayList.size();
                            batchListSize += tempSize;
                        }

                        singleDayList = new ArrayList<>();
                    } catch (Exception e) {
                        // Drops the failed event's operations so they never reach batchList; after
                        // an error during a flush the queued batch and its counters are reset too,
                        // so the next event starts an empty batch.
                        singleDayList.clear();
                        LogUtils2.error("EventBackUp", "backUpEventError", e);
                        if (flushing) {
                            batchList.clear();
                            batchEventCount = 0;
                            batchOperationCount = 0;
                            batchListSize = 0;
                        }
                    }

                    // Checked after every event not skipped by sync id; returning here leaves
                    // operations still in batchList unapplied.
                    if (listener.isCanceled()) {
                        LogUtils2.info("EventBackUp", "restore onCancel called");
                        return;
                    }

                }
            }

            // Applies whatever is left after the last calendar and reports its event count.
            if (!batchList.isEmpty()) {
                contentResolver.applyBatch(CalendarContract.AUTHORITY, batchList);
                listener.onEventBackup(batchEventCount);
            }
            LogUtils2.debug("EventBackUp", "VivoCustomBackup restoreBackupJSONData end...");
        } catch (Exception e) {
            // Errors outside a single event, such as a failed colour batch, calendar query or
            // final apply, end the restore and are reported as a crash.
            LogUtils2.error("EventBackUp", "restoreEventError", e);
            FfpmReporter.fromContext(context).reportCrash("10009_43_8");
        } finally {
            closeCursor(calendarCursor);
            closeCursor(eventCursor);
            closeCursor(colorCursor);
        }

        LogUtils2.debug("EventBackUp", "VivoCustomBackup end...");
    }

    /**
     * Checks whether the event's calendar already has a non-deleted event with the same title,
     * description, times, rule, duration, lunar and all-day flags, GD state, timezone and
     * location, by ANDing one condition per field. Text values are bound as arguments, numbers are
     * written into the selection, and query errors are logged and count as no match.
     */
    public boolean isEventExists(CalendarEventModel event) {
        List<String> checkList = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();
        boolean isExist = false;
        checkList.add(CalendarContract.Events.CALENDAR_ID + " = " + event.mCalendarId);
        // An empty title matches both null and empty-string rows, while an empty description below
        // matches only null.
        if (TextUtils.isEmpty(event.mTitle)) {
            checkList.add(" ( " + CalendarContract.Events.TITLE + " is null or "
                    + CalendarContract.Events.TITLE + " = \"\" ) ");
        } else {
            checkList.add(CalendarContract.Events.TITLE + " = ?");
            selectionArgs.add(event.mTitle);
        }
        if (TextUtils.isEmpty(event.mDescription)) {
            checkList.add(CalendarContract.Events.DESCRIPTION + " is null");
        } else {
            checkList.add(CalendarContract.Events.DESCRIPTION + " = ?");
            selectionArgs.add(event.mDescription);
        }
        // Times of 0 or less add no condition, so such an event matches any start or end.
        if (event.mStart > 0) {
            checkList.add(CalendarContract.Events.DTSTART + " = " + event.mStart);
        }
        if (event.mEnd > 0) {
            checkList.add(CalendarContract.Events.DTEND + " = " + event.mEnd);
        }
        if (TextUtils.isEmpty(event.mRrule)) {
            checkList.add(CalendarContract.Events.RRULE + " is null");
        } else {
            checkList.add(CalendarContract.Events.RRULE + " = ?");
            selectionArgs.add(event.mRrule);
        }

        if (TextUtils.isEmpty(event.mDuration)) {
            checkList.add(CalendarContract.Events.DURATION + " is null");
        } else {
            checkList.add(CalendarContract.Events.DURATION + " = ?");
            selectionArgs.add(event.mDuration);
        }
        // Lunar events compare BirthdayState 2, all others 0.
        if (event.mLunarEvent) {
            checkList.add("BirthdayState = 2");
        } else {
            checkList.add("BirthdayState = 0");
        }
        if (event.mAllDay) {
            checkList.add(CalendarContract.Events.ALL_DAY + " = 1");
        } else {
            checkList.add(CalendarContract.Events.ALL_DAY + " = 0");
        }
        // A state of 0 also matches rows where the column is null.
        if (event.mGDEventState == 0) {
            checkList.add("( GDeventstate = 0 or GDeventstate is null )");
        } else {
            checkList.add("GDeventstate = " + event.mGDEventState);
        }
        // The timezone is always compared; String.valueOf turns a null timezone into the text
        // "null", which matches only rows holding that text.
        checkList.add(CalendarContract.Events.EVENT_TIMEZONE + " = ?");
        selectionArgs.add(String.valueOf(event.mTimezone));
        if (TextUtils.isEmpty(event.mLocation)) {
            checkList.add("( " + CalendarContract.Events.EVENT_LOCATION + " is null or "
                    + CalendarContract.Events.EVENT_LOCATION + " = \"\" ) ");
        } else {
            checkList.add(CalendarContract.Events.EVENT_LOCATION + " = ?");
            selectionArgs.add(event.mLocation);
        }
        checkList.add(" deleted <> 1 ");
        // Joins the conditions with " and ", e.g. "calendar_id = 7 and title = ? and ... and
        // deleted <> 1 " for a titled event in calendar 7.
        StringBuilder querySelection = new StringBuilder("");
        for (int i = 0; i < checkList.size(); i++) {
            if (i == 0) {
                querySelection.append(checkList.get(0));
            } else {
                querySelection.append(" and ");
                querySelection.append(checkList.get(i));
            }
        }

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
                    EVENT_PROJECTION, querySelection.toString(),
                    selectionArgs.toArray(new String[0]), null);
            // Any matching row counts; the cursor's contents are never read.
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            LogUtils2.error("EventBackUp", "queryEventIsExistError", e);
        } finally {
            closeCursor(cursor);
        }
        return isExist;
    }
}
