/*
 * Backs up and restores the events of local calendars under the account name from getAccountName,
 * using the JSON object held by BaseEventBackup. generateBackupJSONData first loads reminders and
 * several extended properties into maps keyed by event id. It then walks each matching calendar,
 * nests rows whose original_id is below their own _id under the event they are keyed to, and
 * stores the calendars under "defaultList". restoreBackupJSONData reads that list back and finds
 * or creates each calendar by display name. It skips events already present, then queues insert
 * operations and applies them with applyBatch in batches capped by estimateSize. Progress and
 * cancellation both go through the listener passed to the constructor.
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

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.location.LocationInfo;

import app.analytics.FfpmReporter;
import util.LogUtils2;
import calendar.dedup.DeduplicationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Backup handler for the local account named by getAccountName; reading and writing both depend on
 * that name and on the "LOCAL" account type.
 */
public class VivoDefaultEventBackup extends BaseEventBackup {
    public VivoDefaultEventBackup(Context context, BaseEventBackup.EventBackupListener progressListener, JSONObject backupJson) {
        super(context, progressListener, backupJson);
    }

    @Override
    public void generateBackupJSONData() {
        // With no target object there is nowhere to write, so no query runs.
        if (jsonData == null) {
            return;
        }
        LogUtils2.debug("EventBackUp", "VivoDefaultBackup generateBackupJSONData begin...");
        Cursor calendarCursor = null;
        Cursor eventCursor = null;
        Cursor cursor = null;
        // These maps are filled before any event is read, so each buildEventJson call finds its
        // reminders and extended properties without a further query per event. All except
        // eventAlertTypeHashMap are multimaps that keep every value stored for an event id.
        ArrayListValuedHashMap<Long, String> eventRminderHashMap = new ArrayListValuedHashMap();
        HashMap<Long, String> eventAlertTypeHashMap = new HashMap();
        ArrayListValuedHashMap<Long, String> eventMeetingStatusHashMap = new ArrayListValuedHashMap();
        ArrayListValuedHashMap<Long, String> eventBPMEventIdMap = new ArrayListValuedHashMap();
        ArrayListValuedHashMap<Long, String> eventMeetingUrlMap = new ArrayListValuedHashMap();
        ArrayListValuedHashMap<Long, String> eventDisturbCheckedMap = new ArrayListValuedHashMap();
        ArrayListValuedHashMap<Long, String> birthdaySpecialYearMap = new ArrayListValuedHashMap();
        // Holds the built JSON of rows from the first event query, keyed by the parsed column 33
        // value. It is declared outside the calendar loop, so entries from earlier calendars stay
        // in it.
        ArrayListValuedHashMap<Long, JSONObject> originalEventMap = new ArrayListValuedHashMap();
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        Cursor cursor3 = null;
        Cursor cursor4 = null;
        Cursor cursor5 = null;
        Cursor disturbCheckedCursor = null;
        Cursor birthdayYearCursor = null;
        try {
            LogUtils2.debug("EventBackUp", "VivoDefaultBackup generateBackupJSONData start...");
            // The same account type and name pair is used by restoreBackupJSONData and
            // createLocalCalendar, so both sides must agree on getAccountName.
            calendarCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, "account_type = ? and account_name = ?", new String[]{"LOCAL", getAccountName()}, null);
            // Sorting by minutes ascending puts each event's reminder strings in that order.
            // Column 3 is the key, and columns 1 and 2 are joined with an underscore as the value.
            cursor1 = contentResolver.query(CalendarContract.Reminders.CONTENT_URI, REMINDER_PROJECTION, null, null, "minutes ASC");
            if (cursor1 != null) {
                while (cursor1.moveToNext()) {
                    eventRminderHashMap.put(cursor1.getLong(3), cursor1.getString(1) + "_" + cursor1.getString(2));
                }
            }

            cursor2 = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[]{"reminder_alert_type"}, null);
            if (cursor2 != null) {
                while (cursor2.moveToNext()) {
                    long eventId = cursor2.getLong(1);
                    // Only the first row seen for an event is kept and later rows are ignored,
                    // unlike the other properties below, which keep every value.
                    if (!eventAlertTypeHashMap.containsKey(eventId)) {
                        eventAlertTypeHashMap.put(eventId, cursor2.getString(3));
                    }
                }
            }

            // Like the other property queries, this uses column 1 as the event id and column 3 as
            // the stored value.
            cursor3 = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[]{"vivo_meeting_status"}, null);
            if (cursor3 != null) {
                while (cursor3.moveToNext()) {
                    long eventId = cursor3.getLong(1);
                    eventMeetingStatusHashMap.put(eventId, cursor3.getString(3));
                }
            }

            cursor4 = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[]{"bpm_event_id"}, null);
            if (cursor4 != null) {
                while (cursor4.moveToNext()) {
                    long eventId = cursor4.getLong(1);
                    eventBPMEventIdMap.put(eventId, cursor4.getString(3));
                }
            }

            cursor5 = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[]{"online_meeting_url"}, null);
            if (cursor5 != null) {
                while (cursor5.moveToNext()) {
                    long eventId = cursor5.getLong(1);
                    eventMeetingUrlMap.put(eventId, cursor5.getString(3));
                }
            }

            disturbCheckedCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[]{"disturb_checked"}, null);
            if (disturbCheckedCursor != null) {
                while (disturbCheckedCursor.moveToNext()) {
                    long eventId = disturbCheckedCursor.getLong(1);
                    eventDisturbCheckedMap.put(eventId, disturbCheckedCursor.getString(3));
                }
            }
            birthdayYearCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[]{"birthday_special_year"}, null);
            if (birthdayYearCursor != null) {
                while (birthdayYearCursor.moveToNext()) {
                    long eventId = birthdayYearCursor.getLong(1);
                    birthdaySpecialYearMap.put(eventId, birthdayYearCursor.getString(3));
                }
            }
            JSONArray calendarArray = new JSONArray();
            // The same two CalendarTime instances are passed to every buildEventJson call and
            // reused across rows.
            CalendarTime vivoStart = new CalendarTime();
            CalendarTime vivoEnd = new CalendarTime();
            if (calendarCursor != null) {
                while (calendarCursor.moveToNext()) {
                    String calendarId = calendarCursor.getString(0);
                    // 获取重复事件的集合
                    cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, "calendar_id = ? and deleted <> 1 and original_id is not null and original_id < _id", new String[]{calendarId}, null);
                    // 获取不是重复事件的集合
                    eventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, "calendar_id = ? and deleted <> 1 and (original_id is null or original_id > _id)", new String[]{calendarId}, null);
                    // The two queries split a calendar's rows. A row with original_id below its
                    // _id goes to cursor, and one with a null or higher original_id goes to
                    // eventCursor. For example, _id 12 with original_id 7 lands in cursor, and _id
                    // 7 with no original_id lands in eventCursor. A row whose original_id equals
                    // its _id matches neither.
                    if (eventCursor != null) {
                        // A calendar with no rows in eventCursor is left out of the backup, even
                        // if cursor has rows.
                        if (eventCursor.getCount() != 0) {
                            JSONObject calendarObject = new JSONObject();
                            calendarObject.put("displayName", calendarCursor.getString(4));
                            JSONArray eventArray = new JSONArray();
                            // These rows must be cached before the loop below runs, because that
                            // loop looks them up by _id. With the loops swapped, no event would
                            // get originalEvents.
                            while (cursor.moveToNext()) {
                                // 缓存重复事件原事件
                                JSONObject ob = buildEventJson(cursor, vivoStart, vivoEnd, eventAlertTypeHashMap, eventMeetingStatusHashMap, eventBPMEventIdMap, eventMeetingUrlMap, eventDisturbCheckedMap, birthdaySpecialYearMap, eventRminderHashMap);
                                try {
                                    // A value that is not numeric is logged and the row is
                                    // dropped. A value of zero or less is also dropped, so the row
                                    // is never nested.
                                    long calendarId2 = Long.parseLong(cursor.getString(33));
                                    if (calendarId2 > 0) {
                                        originalEventMap.put(calendarId2, ob);
                                    }
                                } catch (NumberFormatException e) {
                                    LogUtils2.error("EventBackUp", "deduplicateCalendars parse Long calendarId ", e);
                                }
                            }
                            while (eventCursor.moveToNext()) {
                                JSONObject eventObj = buildEventJson(eventCursor, vivoStart, vivoEnd, eventAlertTypeHashMap, eventMeetingStatusHashMap, eventBPMEventIdMap, eventMeetingUrlMap, eventDisturbCheckedMap, birthdaySpecialYearMap, eventRminderHashMap);
                                // Attaches every cached row keyed by this event's _id (column 0)
                                // as "originalEvents", in the order the first query returned them.
                                if (originalEventMap.get(eventCursor.getLong(0)) != null && !originalEventMap.get(eventCursor.getLong(0)).isEmpty()) {
                                    List<JSONObject> originalEventList = originalEventMap.get(eventCursor.getLong(0));
                                    JSONArray originalEventArray = new JSONArray();
                                    for (JSONObject ob:originalEventList) {
                                        originalEventArray.put(ob);
                                    }
                                    eventObj.put("originalEvents", originalEventArray);
                                }
                                eventArray.put(eventObj);
                                // Progress counts one per top-level event; nested rows add
                                // nothing.
                                listener.onEventBackup(1);
                                if (listener.isCanceled()) {
                                    LogUtils2.info("EventBackUp", "backup onCancel called");
                                    // Returning here skips the "defaultList" write, so this run
                                    // adds nothing to jsonData; the finally block still closes
                                    // every cursor.
                                    return;
                                }
                            }
                            // Both per-calendar cursors are closed before the next calendar
                            // reassigns them. The finally block closes the last pair again.
                            closeCursor(eventCursor);
                            closeCursor(cursor);
                            calendarObject.put("eventList", eventArray);
                            calendarArray.put(calendarObject);
                        } else {
                            closeCursor(eventCursor);
                            closeCursor(cursor);
                        }
                    }

                }
            }
            if (calendarArray.length() != 0) {
                // When no calendar produced events, the key is not set, and restoreBackupJSONData
                // then returns at its has("defaultList") check.
                synchronized (jsonData) {
                    jsonData.put("defaultList", calendarArray);
                }
            }
            LogUtils2.debug("EventBackUp", "VivoDefaultBackup generateBackupJSONData end...");

        } catch (Exception e) {
            LogUtils2.error("EventBackUp", "backUpOtherEventError", e);
            // Any exception stops the whole backup. A failure before the put means "defaultList"
            // is never written.
            FfpmReporter.fromContext(context).reportAbnormal("10009_42_7");
        } finally {
            closeCursor(calendarCursor);
            closeCursor(eventCursor);
            closeCursor(cursor);
            closeCursor(cursor1);
            closeCursor(cursor2);
            closeCursor(cursor3);
            closeCursor(cursor4);
            closeCursor(cursor5);
            closeCursor(disturbCheckedCursor);
            closeCursor(birthdayYearCursor);
        }
        LogUtils2.debug("EventBackUp", "VivoDefaultBackup generateBackupJSONData end...");
    }


    @Override
    public String getAccountName() {
        // The value is used in the backup query, in the restore lookup and in createLocalCalendar;
        // these only match one another while they share it.
        return "vivo Default";
    }

    @Override
    public void restoreBackupJSONData() {
        // A missing list means nothing was backed up for this account.
        if (jsonData == null || !jsonData.has("defaultList")) {
            LogUtils2.debug("EventBackUp", "VivoDefaultBackup restoreBackupJSONData defaultList is null");
            return;
        }
        LogUtils2.debug("EventBackUp", "VivoDefaultBackup begin...");
        Cursor calendarCursor = null;
        Cursor eventCursor = null;
        try {
            JSONArray calendarArray = jsonData.getJSONArray("defaultList");
            if (calendarArray.length() == 0) {
                return;
            }
            LogUtils2.debug("EventBackUp", "VivoDefaultBackup restoreBackupJSONData start...");
            // operationsUpload is the pending batch, which spans events and calendars.
            // operationsEvent holds one event's operations until they are appended.
            // currentOperationCount sums estimateSize over the queued events, and uploadedCounter
            // counts those events for the progress report made when a batch is applied.
            ArrayList<ContentProviderOperation> operationsUpload = new ArrayList<>();
            List<ContentProviderOperation> operationsEvent = new ArrayList<>();
            EventOperationBuilder builder = new EventOperationBuilder(context);
            int currentOperationCount = 0;
            int uploadedCounter = 0;
            int index = 0;
            while (index < calendarArray.length()) {
                JSONObject calendarObject = calendarArray.getJSONObject(index);
                String displayName = calendarObject.optString("displayName");
                String[] calendarArgs = new String[]{"LOCAL", getAccountName(), displayName};
                // 没有根据displayName、AccountName、AccountType筛选到对应的日历则会创建一个
                String calendarId = null;
                String calendarAccountName = null;
                // Matches on account type, account name and display name, and takes the first row
                // found.
                calendarCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, "account_type = ? and account_name = ? and calendar_displayName = ? ", calendarArgs, null);
                if (calendarCursor != null && calendarCursor.moveToFirst()) {
                    calendarId = calendarCursor.getString(0);
                    calendarAccountName = calendarCursor.getString(1);
                    closeCursor(calendarCursor);
                } else {
                    calendarId = createLocalCalendar(displayName);
                    // A newly created calendar gets "Local account" as owner and organizer, the
                    // same value createLocalCalendar stores as OWNER_ACCOUNT.
                    calendarAccountName = "Local account";
                    closeCursor(calendarCursor);
                }

                // If creation failed, the restore ends here, and later calendars in the list are
                // not processed.
                if (TextUtils.isEmpty(calendarId)) {
                    LogUtils2.debug("EventBackUp", "VivoDefaultBackup restoreBackupJSONData calendarId is null");
                    return;
                }

                // 查询calendarId下所有事件的同步ID,现有的用于去重
                List<String> syncedIds = new ArrayList<>();
                closeCursor(eventCursor);
                // Collects the sync IDs of this calendar's non-deleted events. The contains check
                // below compares each restored event's ID against this list.
                eventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_SYNC_ID_PROJECTION, "calendar_id = ? AND deleted <> 1", new String[]{calendarId}, null);
                if (eventCursor != null) {
                    while (eventCursor.moveToNext()) {
                        String syncId = eventCursor.getString(1);
                        if (!TextUtils.isEmpty(syncId)) {
                            syncedIds.add(syncId);
                        }
                    }
                }
                // 读取并增加事件
                JSONArray eventArray = calendarObject.getJSONArray("eventList");
                for (int j = 0; j < eventArray.length(); j++) {
                    // Reset for each event and set before applyBatch, so the catch block can tell
                    // whether the pending batch was being applied.
                    boolean flushing = false;
                    try {
                        JSONObject eventObj = eventArray.getJSONObject(j);
                        String syncId = eventObj.optString("syncId");
                        // An event whose sync ID already exists is skipped without a progress
                        // report or a cancel check.
                        if (!TextUtils.isEmpty(syncId) && syncedIds.contains(syncId)) {
                            continue; // 去重
                        }

                        CalendarEventModel event = new CalendarEventModel();
                        if (!TextUtils.isEmpty(syncId)) {
                            event.mSyncId = syncId;
                        }
                        String rrule = eventObj.optString("rule");
                        if (!TextUtils.isEmpty(rrule)) {
                            event.mRrule = rrule;
                        }
                        String title = eventObj.optString("title");
                        if (!TextUtils.isEmpty(title)) {
                            event.mTitle = title;
                        }
                        // getBoolean, getInt, getLong and getJSONArray throw when a key is
                        // missing, and the catch below then drops only this event. The opt calls
                        // fall back to empty or zero values instead.
                        event.mAllDay = eventObj.getBoolean("allDay");
                        if (eventObj.has("vivo_insert")) {
                            String vivoInsert = eventObj.getString("vivo_insert");
                            if (!TextUtils.isEmpty(vivoInsert)) {
                                event.mVIVOInsert = vivoInsert;
                            }
                        }
                        String description = eventObj.optString("description");
                        if (!TextUtils.isEmpty(description)) {
                            event.mDescription = description;
                        }
                        String locationName = eventObj.optString("location");
                        if (!TextUtils.isEmpty(locationName)) {
                            event.mLocation = locationName;
                        }
                        event.mOwnerAccount = calendarAccountName;
                        event.mOrganizer = calendarAccountName;
                        event.mCalendarId = Long.parseLong(calendarId);
                        event.mLunarEvent = eventObj.getBoolean("lunarEvent");
                        event.mBirthFebaddDays = eventObj.getInt("birthFebAddDays");
                        // The original start and end are used only for the isEventExisting check
                        // below; they are replaced by dtStart and dtEnd before any operation is
                        // built.
                        event.mStart = eventObj.getLong("originalDtStart");
                        event.mEnd = eventObj.getLong("originalDtEnd");
                        event.mAccessLevel = CalendarContract.Events.ACCESS_DEFAULT;
                        event.mAvailability = CalendarContract.Events.AVAILABILITY_BUSY;
                        event.mGDEventState = eventObj.getInt("isShowLunar");
                        event.mTimezone = eventObj.optString("timezone");
                        String duration = eventObj.optString("duration");
                        if (!TextUtils.isEmpty(duration)) {
                            event.mDuration = duration;
                        }
                        String lbsStr = eventObj.optString("locationDetail");
                        if (!TextUtils.isEmpty(lbsStr)) {
                            // Location detail is kept only when it parses and reports LBS info;
                            // otherwise mLBSInfo is left unset.
                            LocationInfo li = CalendarDataHandler.parseLocationInfo(lbsStr);
                            if (li != null && li.hasLbsInfo()) {
                                event.mLBSInfo = li;
                            }
                        }
                        event.mAlertType = eventObj.getInt("reminderAlertType");
                        String onlineMeetingUrl;
                        // The camelCase key wins when present. Otherwise the snake_case key is
                        // read, and optString yields an empty string when both keys are absent.
                        if (eventObj.has("onlineMeetingUrl")) {
                            onlineMeetingUrl = eventObj.getString("onlineMeetingUrl");
                        } else {
                            onlineMeetingUrl = eventObj.optString("online_meeting_url");
                        }
                        event.mMeetingUrl = onlineMeetingUrl;
                        event.mDisturbChecked = eventObj.optInt("disturb_checked");

                        // Reminders are read only when hasAlarm is exactly 1. A missing minutes or
                        // method field becomes 0 through optInt.
                        if (eventObj.getInt("hasAlarm") == 1) {
                            JSONArray reminderInfoArray = eventObj.getJSONArray("reminderList");
                            ArrayList<CalendarEventModel.ReminderEntry> reminderInfoList = new ArrayList<>();
                            for (int k = 0; k < reminderInfoArray.length(); k++) {
                                JSONObject reminderObj = reminderInfoArray.getJSONObject(k);
                                CalendarEventModel.ReminderEntry entry = CalendarEventModel.ReminderEntry.valueOf(reminderObj.optInt("minutes"), reminderObj.optInt("method"));
                                reminderInfoList.add(entry);
                            }
                            event.mReminders = reminderInfoList;
                            event.normalizeReminders();
                        }
                        // 判断事假是否存在
                        if (!DeduplicationHelper.isDedupOn()) {
                            if (isEventExisting(event)) {
                                listener.onEventBackup(1);
                                if (listener.isCanceled()) {
                                    LogUtils2.info("EventBackUp", "restore onCancel called");
                                    return;
                                }
                                continue;
                            }
                        }

                        // For example, an event with originalDtStart 1000 and dtStart 5000 is
                        // checked for existence at 1000 and then inserted at 5000.
                        event.mStart = eventObj.getLong("dtStart");
                        event.mEnd = eventObj.getLong("dtEnd");
                        if (eventObj.has("originalEvents")) {
                            JSONArray originalArrays = eventObj.getJSONArray("originalEvents");
                            // The start index always equals operationsUpload.size(), because
                            // operationsEvent is emptied after every event. That size is the
                            // position the first new operation takes once it is appended.
                            operationsEvent.addAll(builder.buildEventOperationsWithOriginals(event, null, 3,
                                    operationsUpload.size() + operationsEvent.size(),
                                    false, originalArrays, syncedIds, -1));
                        } else {
                            operationsEvent.addAll(builder.buildEventOperations(event, null, 3,
                                    operationsUpload.size() + operationsEvent.size(), false));
                        }
                        // Only this event's operations are measured, since operationsEvent holds
                        // nothing else.
                        int newOperationCont = estimateSize(operationsEvent);
                        // For example, 199,950 queued plus 80 new gives 200,030, which is over
                        // 200,000, so the earlier events are applied. This event is then rebuilt
                        // from index 0, leaving the count at 80 and the counter at 1. A total of
                        // exactly 200,000 stays in the current batch.
                        if (currentOperationCount + newOperationCont > 200000) {
                            flushing = true;
                            // Only the events queued before this one are applied here; this
                            // event's operations were never added to operationsUpload.
                            contentResolver.applyBatch("com.android.calendar", operationsUpload);
                            listener.onEventBackup(uploadedCounter);
                            // 重新构建时以新批次的操作数作为起始索引
                            currentOperationCount = 0;
                            uploadedCounter = 0;
                            operationsUpload = new ArrayList<>();
                            operationsEvent = new ArrayList<>();
                            // The first build used offsets into the old batch. The new batch
                            // starts empty, so the operations are rebuilt with a start index of 0.
                            if (eventObj.has("originalEvents")) {
                                JSONArray originalArrays = eventObj.getJSONArray("originalEvents");
                                operationsEvent.addAll(builder.buildEventOperationsWithOriginals(event, null, 3,
                                        operationsUpload.size() + operationsEvent.size(),
                                        false, originalArrays, syncedIds, -1));
                            } else {
                                operationsEvent.addAll(builder.buildEventOperations(event, null, 3,
                                        operationsUpload.size() + operationsEvent.size(), false));
                            }
                            operationsUpload.addAll(operationsEvent);
                            currentOperationCount += newOperationCont;
                            uploadedCounter += 1;
                        } else {
                            operationsUpload.addAll(operationsEvent);
                            currentOperationCount += newOperationCont;
                            uploadedCounter += 1;
                        }
                        // A fresh list keeps the next event's start index equal to the size of
                        // operationsUpload alone.
                        operationsEvent = new ArrayList<>();
                    } catch (Exception e) {
                        // A failure in one event drops only its operations. A failure while the
                        // pending batch is applied discards it, and the counters are reset to
                        // match. The loop then continues with the next event.
                        operationsEvent.clear();
                        LogUtils2.error("EventBackUp", "backUpEventError", e);
                        if (flushing) {
                            operationsUpload.clear();
                            currentOperationCount = 0;
                            uploadedCounter = 0;
                        }
                    }
                    // The cancel check runs after each event that is not skipped. Returning here
                    // drops the pending batch without applying it.
                    if (listener.isCanceled()) {
                        LogUtils2.info("EventBackUp", "restore onCancel called");
                        return;
                    }
                }
                index += 1;
            }
            // Applies what is left after the last calendar; progress for these events is reported
            // only if applyBatch returns.
            if (!operationsUpload.isEmpty()) {
                contentResolver.applyBatch("com.android.calendar", operationsUpload);
                listener.onEventBackup(uploadedCounter);
            }
            LogUtils2.debug("EventBackUp", "VivoDefaultBackup restoreBackupJSONData end...");
        } catch (Exception e) {
            LogUtils2.error("EventBackUp", "restoreEventError", e);
            // Failures outside the per-event catch, such as a missing "eventList" or a failed
            // final applyBatch, stop the restore and are reported here.
            FfpmReporter.fromContext(context).reportCrash("10009_43_7");
        } finally {
            closeCursor(calendarCursor);
            closeCursor(eventCursor);
        }
        LogUtils2.debug("EventBackUp", "VivoDefaultBackup end...");
    }

    /**
     * Builds one WHERE clause from the event's fields and returns whether any non-deleted row
     * matches it. Numeric fields are written into the SQL directly. Text fields use ?
     * placeholders, and their values are added to selectionArgs in the same order.
     */
    public boolean isEventExisting(CalendarEventModel event) {
        boolean isEventExisting = false;
        List<String> condations = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();
        condations.add("calendar_id = " + event.mCalendarId);
        // An empty title matches both null and an empty string, but an empty description matches
        // only null.
        if (TextUtils.isEmpty(event.mTitle)) {
            condations.add(" ( title is null or title = \"\" ) ");
        } else {
            condations.add("title = ?");
            selectionArgs.add(event.mTitle);
        }
        if (TextUtils.isEmpty(event.mDescription)) {
            condations.add("description is null");
        } else {
            condations.add("description = ?");
            selectionArgs.add(event.mDescription);
        }
        // A start or end of zero or less adds no condition, so any time then matches.
        if (event.mStart > 0) {
            condations.add("dtstart = " + event.mStart);
        }
        if (event.mEnd > 0) {
            condations.add("dtend = " + event.mEnd);
        }
        if (TextUtils.isEmpty(event.mRrule)) {
            condations.add("rrule is null");
        } else {
            condations.add("rrule = ?");
            selectionArgs.add(event.mRrule);
        }
        if (TextUtils.isEmpty(event.mDuration)) {
            condations.add("duration is null");
        } else {
            condations.add("duration = ?");
            selectionArgs.add(event.mDuration);
        }
        // A lunar event must have BirthdayState 2, and any other event BirthdayState 0.
        if (event.mLunarEvent) {
            condations.add("BirthdayState = 2");
        } else {
            condations.add("BirthdayState = 0");
        }
        if (event.mAllDay) {
            condations.add("allDay = 1");
        } else {
            condations.add("allDay = 0");
        }
        // State 0 also matches rows where the column is null.
        if (event.mGDEventState == 0) {
            condations.add("( GDeventstate = 0 or GDeventstate is null )");
        } else {
            condations.add("GDeventstate = " + event.mGDEventState);
        }
        // The timezone is always compared, even when it is empty.
        condations.add("eventTimezone = ?");
        selectionArgs.add(String.valueOf(event.mTimezone));
        if (TextUtils.isEmpty(event.mLocation)) {
            condations.add("( eventLocation is null or eventLocation = \"\" ) ");
        } else {
            condations.add("eventLocation = ?");
            selectionArgs.add(event.mLocation);
        }
        condations.add(" deleted <> 1 ");
        StringBuilder where = new StringBuilder("");
        // Joins the conditions with " and ". For example, calendar 5, title "Gym", start 1000, end
        // 2000 and timezone "UTC", with every other field empty, gives "calendar_id = 5 and title
        // = ? and description is null and dtstart = 1000 and dtend = 2000 and rrule is null ..."
        // with args ["Gym", "UTC"].
        for (int i = 0; i < condations.size(); i++) {
            if (i == 0) {
                where.append(condations.get(0));
            } else {
                where.append(" and ").append(condations.get(i));
            }
        }
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, where.toString(), selectionArgs.toArray(new String[0]), null);
            // Any matching row means true. A null cursor or a failed query leaves false, so the
            // caller goes on to insert the event.
            if (cursor != null && cursor.getCount() > 0) {
                isEventExisting = true;
            } else {
                isEventExisting = false;
            }
        } catch (Exception e) {
            LogUtils2.error("EventBackUp", "queryEventIsExistError", e);
        } finally {
            closeCursor(cursor);
        }
        return isEventExisting;
    }

    /**
     * Inserts a LOCAL calendar row for this account and returns its id as a string, or null when
     * the insert returns no URI.
     */
    public String createLocalCalendar(String calendarDisplayName) {
        ContentValues values = new ContentValues();
        values.put(Calendars.ACCOUNT_NAME, getAccountName());
        values.put(Calendars.ACCOUNT_TYPE, "LOCAL");
        values.put(Calendars.CALENDAR_DISPLAY_NAME, calendarDisplayName);
        // "700" is the value of Calendars.CAL_ACCESS_OWNER.
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, "700");
        values.put(Calendars.SYNC_EVENTS, "1");
        values.put(Calendars.MAX_REMINDERS, "5");
        values.put(Calendars.OWNER_ACCOUNT, "Local account");
        // The insert goes through a sync-adapter URI that carries the account name and type, which
        // CalendarContract expects for inserting calendar rows.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").appendQueryParameter("account_name", getAccountName()).appendQueryParameter("account_type", "LOCAL").build();
        uri = contentResolver.insert(uri, values);
        String id = null;
        if (uri == null) {
            return null;
        }
        // The last path segment of the returned URI is the new row id, which restore then uses as
        // calendarId.
        id = uri.getLastPathSegment();
        return id;
    }
}
