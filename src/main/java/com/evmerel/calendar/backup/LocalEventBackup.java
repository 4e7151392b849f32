/*
 * Backs up the events of the device's local-account calendar into a shared JSON object and
 * restores them from it into the Calendar provider. Backup first loads reminders and several
 * extended properties into maps keyed by a long read from each cursor, then walks the calendar's
 * events, nests each modified instance under its master event and stores the masters under
 * "eventList". Restore finds or creates the local calendar, skips entries whose sync id already
 * exists or that match an existing event, and accumulates provider operations that are applied in
 * batches. Both directions report progress to the listener and stop early when it reports
 * cancellation.
 */
package com.evmerel.calendar.backup;

import calendar.sync.CalendarDataHandler;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.location.LocationInfo;

import util.LogUtils2;
import app.analytics.FfpmReporter;
import calendar.dedup.DeduplicationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 此类用于本地(手机)日历的备份和恢复
 */
public class LocalEventBackup extends BaseEventBackup {

    /**
     * Keeps nothing of its own; the context, listener and JSON object go to the base class, which
     * the methods below read as context, listener and jsonData.
     */
    public LocalEventBackup(Context context, EventBackupListener listener, JSONObject data) {
        super(context, listener, data);
    }

    /**
     * Used as the account_name value when querying for the local calendar and when creating it, so
     * both directions only ever match the calendar created under this name.
     */
    @Override
    public String getAccountName() {
        return "Local account";
    }

    /**
     * Writes "eventList" into jsonData only if at least one master event was serialized; on an
     * empty calendar, a missing local calendar, a cancel or any exception the key is left
     * untouched. Exceptions are logged and reported rather than thrown, and every cursor opened
     * here is closed in the finally block.
     */
    @Override
    public void generateBackupJSONData() {
        if (jsonData == null) {
            return;
        }
        LogUtils2.debug("EventBackUp", "EventBackUp generateBackupJSONData begin...");
        Cursor calendarCursor = null;
        Cursor eventCursor = null;
        Cursor calEventCursor = null;
        Cursor reminderCursor = null;
        Cursor alterTypeCursor = null;
        Cursor meetingStatusCursor = null;
        Cursor bpmCursor = null;
        Cursor onlineMeetingUrlCursor = null;
        Cursor disturbCheckedCursor = null;
        Cursor birthdaySpecialYearCursor = null;
        // Lookup tables filled before the events are read, so that building each event's JSON is a
        // map lookup instead of one query per event; all but the alert-type map keep every value
        // found for a key.
        ArrayListValuedHashMap<Long, String> reminderMap = new ArrayListValuedHashMap<>();
        HashMap<Long, String> alterTypeMap = new HashMap<>();
        ArrayListValuedHashMap<Long, String> meetingStatusMap = new ArrayListValuedHashMap<>();
        ArrayListValuedHashMap<Long, String> bpmMap = new ArrayListValuedHashMap<>();
        ArrayListValuedHashMap<Long, String> onlineMeetingUrlMap = new ArrayListValuedHashMap<>();
        ArrayListValuedHashMap<Long, String> disturbCheckedMap = new ArrayListValuedHashMap<>();
        ArrayListValuedHashMap<Long, String> birthdaySpecialYearMap = new ArrayListValuedHashMap<>();
        // Modified instances grouped by the id of the master they belong to, filled in the first
        // event loop and read in the second.
        ArrayListValuedHashMap<Long, JSONObject> originalIdMap = new ArrayListValuedHashMap<>();
        try {
            LogUtils2.debug("EventBackUp", "EventBackup generateBackupJSONData start...");
            //查询本地账户日历
            calendarCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, "account_type = ? and account_name = ?", new String[]{"LOCAL", getAccountName()}, null);

            //查询日历关联的提醒
            reminderCursor = contentResolver.query(CalendarContract.Reminders.CONTENT_URI, REMINDER_PROJECTION, null, null, CalendarContract.Reminders.MINUTES + " ASC");
            if (reminderCursor != null) {
                while (reminderCursor.moveToNext()) {
                    // Each value joins the strings at indexes 1 and 2 with an underscore, and is
                    // keyed by the long at index 3.
                    reminderMap.put(reminderCursor.getLong(3), reminderCursor.getString(1) + "_" + reminderCursor.getString(2));
                }
            }
            //查询提醒模式
            alterTypeCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION,
                    CalendarContract.ExtendedProperties.NAME + "=?", new String[]{"reminder_alert_type"}, null);

            if (alterTypeCursor != null) {

                while (alterTypeCursor.moveToNext()) {
                    long eventId = alterTypeCursor.getLong(1);
                    // Only the first value per key is kept; later rows with the same key are
                    // ignored, unlike the multi-valued maps below.
                    if (!alterTypeMap.containsKey(eventId)) {
                        alterTypeMap.put(eventId, alterTypeCursor.getString(3));
                    }
                }
            }

            //查询会议
            meetingStatusCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION,
                    CalendarContract.ExtendedProperties.NAME + "=?", new String[]{"vivo_meeting_status"}, null);
            if (meetingStatusCursor != null) {
                while (meetingStatusCursor.moveToNext()) {
                    meetingStatusMap.put(meetingStatusCursor.getLong(1), meetingStatusCursor.getString(3));
                }
            }

            //查询bpm
            bpmCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION,
                    CalendarContract.ExtendedProperties.NAME + "=?", new String[]{"bpm_event_id"}, null);
            if (bpmCursor != null) {
                while (bpmCursor.moveToNext()) {
                    bpmMap.put(bpmCursor.getLong(1), bpmCursor.getString(3));
                }
            }

            //查询在线会议url
            onlineMeetingUrlCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION,
                    CalendarContract.ExtendedProperties.NAME + "=?", new String[]{"online_meeting_url"}, null);
            if (onlineMeetingUrlCursor != null) {
                while (onlineMeetingUrlCursor.moveToNext()) {
                    onlineMeetingUrlMap.put(onlineMeetingUrlCursor.getLong(1), onlineMeetingUrlCursor.getString(3));
                }
            }

            //查询免打扰勾选结果
            disturbCheckedCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION,
                    CalendarContract.ExtendedProperties.NAME + "=?", new String[]{"disturb_checked"}, null);
            if (disturbCheckedCursor != null) {
                while (disturbCheckedCursor.moveToNext()) {
                    disturbCheckedMap.put(disturbCheckedCursor.getLong(1), disturbCheckedCursor.getString(3));
                }
            }

            //查询生日是否为特殊年
            birthdaySpecialYearCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION,
                    CalendarContract.ExtendedProperties.NAME + "=?", new String[]{"birthday_special_year"}, null);
            if (birthdaySpecialYearCursor != null) {
                while (birthdaySpecialYearCursor.moveToNext()) {
                    birthdaySpecialYearMap.put(birthdaySpecialYearCursor.getLong(1), birthdaySpecialYearCursor.getString(3));
                }
            }
            //查询日程
            if (calendarCursor != null && calendarCursor.moveToFirst()) {
                String calendar = calendarCursor.getString(0);
                //查询出所有原始日程，即被修改过带有original_id的日程id
                eventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION,
                        "calendar_id = ? and deleted <> 1 and original_id is not null and original_id < _id", new String[]{calendar}, null);
                //查询出所有主日程
                calEventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION,
                        "calendar_id = ? and deleted <> 1 and (original_id is null or original_id > _id)", new String[]{calendar}, null);

                // Both time objects are reused by buildEventJson for every event in both loops
                // instead of being allocated per row.
                CalendarTime vivoTimeStart = new CalendarTime();
                CalendarTime vivoTimeEnd = new CalendarTime();
                JSONArray jsonArray = new JSONArray();
                // All modified instances must be grouped before the master loop starts, because a
                // master looks up its instances by its own id.
                while (eventCursor.moveToNext()) {
                    //封装日程JSONObject
                    JSONObject joEvent = buildEventJson(eventCursor, vivoTimeStart, vivoTimeEnd, alterTypeMap, meetingStatusMap, bpmMap, onlineMeetingUrlMap, disturbCheckedMap, birthdaySpecialYearMap, reminderMap);
                    //按original_id归类
                    long originalId = 0;
                    try {
                        // Column 33 holds original_id as text; if it does not parse, originalId
                        // stays 0 and the instance is left out of the backup because it is never
                        // attached to a master.
                        originalId = Long.parseLong(eventCursor.getString(33));
                    } catch (NumberFormatException e) {
                        LogUtils2.error("EventBackUp", "deduplicateCalendars parse Long calendarId ", e);
                    }
                    if (originalId > 0) {
                        originalIdMap.put(originalId, joEvent);
                    }
                }
                //遍历主日程
                while (calEventCursor.moveToNext()) {
                    JSONObject joEvent = buildEventJson(calEventCursor, vivoTimeStart, vivoTimeEnd, alterTypeMap, meetingStatusMap, bpmMap, onlineMeetingUrlMap, disturbCheckedMap, birthdaySpecialYearMap, reminderMap);
                    //封装主日程的原始日程集合
                    List<JSONObject> originalIdList = originalIdMap.get(calEventCursor.getLong(0));
                    if (originalIdList != null && !originalIdList.isEmpty()) {
                        JSONArray originalIdArray = new JSONArray();
                        for (JSONObject originalJson : originalIdList) {
                            originalIdArray.put(originalJson);
                        }
                        // Instances are nested inside their master under "originalEvents" instead
                        // of being listed in eventList, so restore can insert them together with
                        // the master.
                        joEvent.put("originalEvents", originalIdArray);
                    }
                    jsonArray.put(joEvent);
                    // Progress advances by one per master; nested instances do not add progress of
                    // their own.
                    listener.onEventBackup(1);
                    if (listener.isCanceled()) {
                        LogUtils2.info("EventBackUp", "backup onCancel called");
                        // Returning here skips writing eventList, so a canceled backup leaves no
                        // partial list in jsonData; the finally block still closes the cursors.
                        return;
                    }
                }
                if (jsonArray.length() != 0) {
                    // Locks on the shared JSON object while adding the list, so other writers that
                    // synchronize on the same object do not interleave with it.
                    synchronized (jsonData) {
                        jsonData.put("eventList", jsonArray);
                    }
                }
            }
            LogUtils2.debug("EventBackUp", "EventBackup generateBackupJSONData end...");
        } catch (Exception e) {
            LogUtils2.error("EventBackUp", "backUpEventError", e);
            FfpmReporter.fromContext(context).reportAbnormal("10009_42_2");
        } finally {
            closeCursor(calendarCursor);
            closeCursor(calEventCursor);
            closeCursor(eventCursor);
            closeCursor(reminderCursor);
            closeCursor(alterTypeCursor);
            closeCursor(meetingStatusCursor);
            closeCursor(bpmCursor);
            closeCursor(onlineMeetingUrlCursor);
            closeCursor(disturbCheckedCursor);
            closeCursor(birthdaySpecialYearCursor);
        }
        LogUtils2.debug("EventBackUp", "EventBackUp generateBackupJSONData end...");
    }

    /**
     * Restores only if jsonData holds "eventList". Entries are processed one at a time inside
     * their own try block, so a malformed entry is logged and skipped without stopping the rest; a
     * failure outside that block, such as a failing final batch, is logged and reported and ends
     * the restore.
     */
    @Override
    public void restoreBackupJSONData() {
        if (jsonData == null || !jsonData.has("eventList")) {
            LogUtils2.debug("EventBackUp", "EventBackUp restoreBackupJSONData eventList is null");
            return;
        }
        LogUtils2.debug("EventBackUp", "EventBackUp restoreBackupJSONData begin...");
        Cursor cr = null;
        Cursor eventCursor = null;
        try {
            LogUtils2.debug("EventBackUp", "EventBackup restoreBackupJSONData start...");
            // Reuses the first local calendar of this account if one exists, taking its id and
            // account name from columns 0 and 1.
            cr = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, "account_type = ? and account_name = ?", new String[]{"LOCAL", getAccountName()}, null);
            String calendar;
            String accountName;
            if (cr != null && cr.moveToFirst()) {
                calendar = cr.getString(0);
                accountName = cr.getString(1);
            } else {
                //无存在日历，则添加本地日历
                calendar = createLocalCalendar("Local calendar");
                accountName = getAccountName();
            }
            if (TextUtils.isEmpty(calendar)) {
                LogUtils2.debug("EventBackUp", "EventBackUp restoreBackupJSONData calendarId is null");
                return;
            }
            //获取已存在的syncId，若导入日程syncId已存在，则丢弃，不导入
            List<String> syncIdList = new ArrayList<>();
            eventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_SYNC_ID_PROJECTION, "calendar_id = ? AND deleted <> 1", new String[]{calendar}, null);
            if (eventCursor != null) {
                while (eventCursor.moveToNext()) {
                    String exitsSyncId = eventCursor.getString(1);
                    if (!TextUtils.isEmpty(exitsSyncId)) {
                        syncIdList.add(exitsSyncId);
                    }
                }
            }

            EventOperationBuilder eventOperationBuilder = new EventOperationBuilder(context);
            JSONArray jsonArray = jsonData.getJSONArray("eventList");
            ArrayList<ContentProviderOperation> operationArrayList = new ArrayList<>();
            // Operations for the event currently being built; they are moved into
            // operationArrayList only after the batch-size check decides which batch they belong
            // to.
            ArrayList<ContentProviderOperation> subList = new ArrayList<>();
            // progress counts events added to the current batch and is reported when that batch is
            // applied; refIndex tracks the size of operationArrayList and is the base for
            // back-references in newly built operations; opCount is the running sum of
            // estimateSize results for the batch.
            int progress = 0;
            int refIndex = 0;
            int opCount = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                // Set only once a flush has begun, so the catch block knows whether the pending
                // batch must be discarded together with this event.
                boolean flushing = false;
                try {
                    JSONObject joEvent = jsonArray.getJSONObject(i);
                    //拿出当前JSONObject的syncId
                    String exitsSyncId = joEvent.optString("syncId");
                    //如存在的SyncId中有与当前JSONObject的syncId相同，则直接跳过
                    if (!TextUtils.isEmpty(exitsSyncId) && syncIdList.contains(exitsSyncId)) {
                        // Entries whose non-empty sync id is already in the calendar are skipped
                        // without reporting progress.
                        continue;
                    }
                    CalendarEventModel calendarEvent = new CalendarEventModel();
                    if (!TextUtils.isEmpty(exitsSyncId)) {
                        calendarEvent.mSyncId = exitsSyncId;
                    }
                    String uid2445 = joEvent.optString("uid2445");
                    if (!TextUtils.isEmpty(uid2445)) {
                        calendarEvent.mUid2445 = uid2445;
                    }
                    String rrule = joEvent.optString("rule");
                    if (!TextUtils.isEmpty(rrule)) {
                        calendarEvent.mRrule = rrule;
                    }
                    String title = joEvent.optString("title");
                    if (!TextUtils.isEmpty(title)) {
                        calendarEvent.mTitle = title;
                    }
                    // getBoolean and getInt throw if the key is missing or of the wrong type, so
                    // entries lacking allDay, birthFebAddDays, lunarEvent, originalDtStart,
                    // originalDtEnd, isShowLunar or reminderAlertType fall into the catch below
                    // and are not restored.
                    calendarEvent.mAllDay = joEvent.getBoolean("allDay");
                    if (joEvent.has("vivo_insert")) {
                        String specialYear = joEvent.getString("vivo_insert");
                        if (!TextUtils.isEmpty(specialYear)) {
                            calendarEvent.mVIVOInsert = specialYear;
                        }
                    }
                    String description = joEvent.optString("description");
                    if (!TextUtils.isEmpty(description)) {
                        calendarEvent.mDescription = description;
                    }
                    String location = joEvent.optString("location");
                    if (!TextUtils.isEmpty(location)) {
                        calendarEvent.mLocation = location;
                    }
                    // Owner and organizer are set to the account of the target calendar, not to
                    // any value from the backup.
                    calendarEvent.mOwnerAccount = accountName;
                    calendarEvent.mOrganizer = accountName;
                    calendarEvent.mCalendarId = Long.parseLong(calendar);
                    calendarEvent.mBirthFebaddDays = joEvent.getInt("birthFebAddDays");
                    calendarEvent.mLunarEvent = joEvent.getBoolean("lunarEvent");
                    calendarEvent.mAccessLevel = 0;
                    //availability,0：忙碌；1：空闲
                    calendarEvent.mAvailability = 0;
                    // The original start and end are used only for the existence check below; the
                    // start is replaced by dtStart before any insert operations are built.
                    calendarEvent.mStart = joEvent.getLong("originalDtStart");
                    calendarEvent.mEnd = joEvent.getLong("originalDtEnd");
                    calendarEvent.mGDEventState = joEvent.getInt("isShowLunar");
                    // optString returns an empty string for a missing timezone, so the existence
                    // check then compares the event timezone against an empty string.
                    calendarEvent.mTimezone = joEvent.optString("timezone");

                    String duration = joEvent.optString("duration");
                    if (!TextUtils.isEmpty(duration)) {
                        calendarEvent.mDuration = duration;
                    }

                    String locationDetail = joEvent.optString("locationDetail");
                    if (!TextUtils.isEmpty(locationDetail)) {
                        LocationInfo locationInfo = CalendarDataHandler.parseLocationInfo(locationDetail);
                        if (locationInfo != null && locationInfo.hasLbsInfo()) {
                            calendarEvent.mLBSInfo = locationInfo;
                        }
                    }

                    calendarEvent.mAlertType = joEvent.getInt("reminderAlertType");
                    String onlineMeetingUrl;
                    // Accepts either the camel-case or the underscore key for the meeting URL,
                    // preferring the camel-case one when both are present.
                    if (joEvent.has("onlineMeetingUrl")) {
                        onlineMeetingUrl = joEvent.getString("onlineMeetingUrl");
                    } else {
                        onlineMeetingUrl = joEvent.optString("online_meeting_url");
                    }
                    calendarEvent.mMeetingUrl = onlineMeetingUrl;
                    calendarEvent.mDisturbChecked = joEvent.optInt("disturb_checked");
                    //提醒设置
                    if (joEvent.getInt("hasAlarm") == 1) {
                        JSONArray jsonArray1 = joEvent.getJSONArray("reminderList");
                        ArrayList<CalendarEventModel.ReminderEntry> reminderList = new ArrayList<>();
                        for (int idx = 0; idx < jsonArray1.length(); idx++) {
                            JSONObject obj = jsonArray1.getJSONObject(idx);
                            int minutes = obj.optInt("minutes");
                            reminderList.add(CalendarEventModel.ReminderEntry.valueOf(minutes, obj.optInt("method")));
                        }
                        calendarEvent.mReminders = reminderList;
                        calendarEvent.normalizeReminders();
                    }
                    //当前日程是否存在
                    if (!DeduplicationHelper.isDedupOn() && isEventExists(calendarEvent)) {
                        LogUtils2.debug("EventBackUp", "event is exits!");
                        listener.onEventBackup(1);
                    } else {
                        calendarEvent.mStart = joEvent.getLong("dtStart");
                        // For a recurring event the end is set equal to the start and dtEnd is not
                        // read.
                        if (!TextUtils.isEmpty(rrule)) {
                            calendarEvent.mEnd = calendarEvent.mStart;
                        } else {
                            calendarEvent.mEnd = joEvent.getLong("dtEnd");
                        }

                        //从json对象中取出originalEvents元素的值
                        if (joEvent.has("originalEvents")) {
                            JSONArray originalArray = joEvent.getJSONArray("originalEvents");

                            // The back-reference base is refIndex plus the size of subList;
                            // subList is empty at this point, so the base equals the current size
                            // of operationArrayList.
                            subList.addAll(eventOperationBuilder.buildEventOperationsWithOriginals(calendarEvent, null, 3, refIndex + subList.size(), false, originalArray, syncIdList, -1));
                        } else {
                            //插入新事务
                            subList.addAll(eventOperationBuilder.buildEventOperations(calendarEvent, null, 3, refIndex + subList.size(), false));
                        }
                        // The estimate for this event's operations is added to the running total
                        // before deciding whether it still fits in the current batch.
                        int subListOpCount = estimateSize(subList);
                        opCount += subListOpCount;
                        //累积操作数超过上限时，先提交已累积的批次，再重新生成当前日程的操作
                        if (opCount > 200000) {
                            flushing = true;
                            // Only the operations collected before this event are applied here; if
                            // this call throws, the catch below discards that batch and resets the
                            // counters.
                            contentResolver.applyBatch(CalendarContract.AUTHORITY, operationArrayList);
                            listener.onEventBackup(progress);
                            // Set to 1 because the current event is the only one in the new batch.
                            progress = 1;
                            operationArrayList = new ArrayList<>();
                            subList = new ArrayList<>();
                            refIndex = 0;
                            //从json对象中取出originalEvents元素的值
                            if (joEvent.has("originalEvents")) {
                                JSONArray originalArray = joEvent.getJSONArray("originalEvents");
                                subList.addAll(eventOperationBuilder.buildEventOperationsWithOriginals(calendarEvent, null, 3, refIndex + subList.size(), false, originalArray, syncIdList, -1));
                            } else {
                                //插入新事务
                                subList.addAll(eventOperationBuilder.buildEventOperations(calendarEvent, null, 3, refIndex + subList.size(), false));
                            }
                            operationArrayList.addAll(subList);
                            refIndex = subList.size();
                            // The new batch's total restarts from this event's own estimate, which
                            // the rebuilt operations are assumed to match.
                            opCount = subListOpCount;
                        } else {
                            operationArrayList.addAll(subList);
                            refIndex += subList.size();
                            progress++;
                        }
                        // A fresh list is used so that operations already copied into
                        // operationArrayList cannot be cleared or changed by the next event.
                        subList = new ArrayList<>();
                    }
                } catch (Exception e) {
                    //继续导入
                    subList.clear();
                    LogUtils2.error("EventBackUp", "backUpEventError", e);
                    if (flushing) {
                        // After a failed flush the pending operations and counters are reset to
                        // empty, so those events are not retried.
                        operationArrayList.clear();
                        progress = 0;
                        opCount = 0;
                        refIndex = 0;
                    }
                }
                // Checked after every entry, including skipped and failed ones; returning here
                // drops the operations not yet applied, while batches already applied stay in the
                // provider.
                if (listener.isCanceled()) {
                    LogUtils2.info("EventBackUp", "restore onCancel called");
                    return;
                }
            }
            // Applies the last partial batch and reports its event count; if nothing was added
            // since the last flush no call is made.
            if (!operationArrayList.isEmpty()) {
                contentResolver.applyBatch(CalendarContract.AUTHORITY, operationArrayList);
                listener.onEventBackup(progress);
            }
            LogUtils2.debug("EventBackUp", "EventBackup restoreBackupJSONData end...");
        } catch (Exception e) {
            LogUtils2.error("EventBackUp", "restoreEventError", e);
            FfpmReporter.fromContext(context).reportCrash("10009_43_2");
        } finally {
            closeCursor(cr);
            closeCursor(eventCursor);
        }
        LogUtils2.debug("EventBackUp", "EventBackUp restoreBackupJSONData end...");
    }

    /**
     * 根据事件关键字段查询事件是否存在
     */
    public boolean isEventExists(CalendarEventModel calendarEvent) {
        List<String> query = new ArrayList<>();
        List<String> args = new ArrayList<>();
        boolean isExist = false;
        // The calendar id and the numeric values below are written into the SQL text directly,
        // while the strings go through ? placeholders in the order they are added to args.
        query.add(CalendarContract.Events.CALENDAR_ID + " = " + calendarEvent.mCalendarId);
        if (TextUtils.isEmpty(calendarEvent.mTitle)) {
            query.add(" ( " + CalendarContract.Events.TITLE + " is null or " + CalendarContract.Events.TITLE + " = \"\" ) ");
        } else {
            query.add(CalendarContract.Events.TITLE + " = ?");
            args.add(calendarEvent.mTitle);
        }
        if (TextUtils.isEmpty(calendarEvent.mDescription)) {
            query.add(CalendarContract.Events.DESCRIPTION + " is null");
        } else {
            query.add(CalendarContract.Events.DESCRIPTION + " = ?");
            args.add(calendarEvent.mDescription);
        }
        // A start of zero or less adds no start condition, so the match then ignores the start
        // time.
        if (calendarEvent.mStart > 0) {
            query.add(CalendarContract.Events.DTSTART + " = " + calendarEvent.mStart);
        }
        if (TextUtils.isEmpty(calendarEvent.mRrule)) {
            query.add(CalendarContract.Events.RRULE + " is null");
        } else {
            query.add(CalendarContract.Events.RRULE + " = ?");
            args.add(calendarEvent.mRrule);
        }
        if (TextUtils.isEmpty(calendarEvent.mDuration)) {
            query.add(CalendarContract.Events.DURATION + " is null");
        } else {
            query.add(CalendarContract.Events.DURATION + " = ?");
            args.add(calendarEvent.mDuration);
        }
        // A lunar event must have BirthdayState 2 and any other event 0; rows with other values or
        // null never match.
        if (calendarEvent.mLunarEvent) {
            query.add("BirthdayState = 2");
        } else {
            query.add("BirthdayState = 0");
        }
        if (calendarEvent.mAllDay) {
            query.add(CalendarContract.Events.ALL_DAY + " = 1");
        } else {
            query.add(CalendarContract.Events.ALL_DAY + " = 0");
        }

        // A state of 0 also matches null, so rows created without this column set still count as
        // equal.
        if (calendarEvent.mGDEventState == 0) {
            query.add("( GDeventstate = 0 or GDeventstate is null )");
        } else {
            query.add("GDeventstate = " + calendarEvent.mGDEventState);
        }
        query.add(CalendarContract.Events.EVENT_TIMEZONE + " = ?");
        // String.valueOf turns a null timezone into the text "null", so a null timezone only
        // matches rows with that literal text.
        args.add(String.valueOf(calendarEvent.mTimezone));
        if (TextUtils.isEmpty(calendarEvent.mLocation)) {
            query.add("( " + CalendarContract.Events.EVENT_LOCATION + " is null or " + CalendarContract.Events.EVENT_LOCATION + " = \"\" ) ");
        } else {
            query.add(CalendarContract.Events.EVENT_LOCATION + " = ?");
            args.add(calendarEvent.mLocation);
        }
        query.add(" " + CalendarContract.Events.DELETED + " <> 1 ");

        StringBuilder sb = new StringBuilder("");
        // Joins the clauses with " and " and no leading separator; the list always has at least
        // the calendar clause, so the result is never empty.
        for (int i = 0; i < query.size(); i++) {
            if (i == 0) {
                sb.append(query.get(0));
            } else {
                sb.append(" and ");
                sb.append(query.get(i));
            }
        }
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, sb.toString(), args.toArray(new String[0]), null);
            // Only the row count is used; the projection's columns are not read.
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

    /**
     * createLocalCalendar 创建一个账户类型为"LOCAL"账户名为"Local account"的日历
     */
    public String createLocalCalendar(String calendarName) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, getAccountName());
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, "700");
        values.put(CalendarContract.Calendars.SYNC_EVENTS, "1");
        values.put(CalendarContract.Calendars.MAX_REMINDERS, "5");
        // The owner account is the literal "Local account", the same text getAccountName returns
        // in this class.
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Local account");
        Uri calUri = contentResolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, getAccountName()).appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build(), values);
        if (calUri == null) {
            return null;
        }
        return calUri.getLastPathSegment();
    }
}
