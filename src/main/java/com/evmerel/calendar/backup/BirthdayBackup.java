/*
 * Backs up and restores the events of the local birthday calendar (account type LOCAL, account
 * name from getAccountName) through the JSON object held by the base class. generateBackupJSONData
 * first loads all reminders and three extended properties into maps keyed by event id. It then
 * walks the calendar's non-deleted events with Bir_phoneid 0, joins each row with those maps into
 * one JSON entry, and stores the entries under "birthdayList". restoreBackupJSONData reads that
 * array back and finds or creates the calendar. It skips entries whose syncId is already present,
 * checks the rest with isEventExists unless deduplication is on, and inserts the others as yearly
 * all-day events through batched provider operations. Both passes report progress to the listener
 * and stop when it reports cancellation.
 */
package com.evmerel.calendar.backup;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.event.EventOperationBuilder;

import app.analytics.FfpmReporter;
import app.util.CalLog;
import calendar.dedup.DeduplicationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses the inherited contentResolver, jsonData, listener, context, projections, estimateSize and
 * closeCursor; the column indexes read below are positions in those projections.
 */
public class BirthdayBackup extends BaseEventBackup {
    /**
     * Hands all three arguments to the base class; nothing is stored here.
     */
    public BirthdayBackup(Context context, BaseEventBackup.EventBackupListener progressListener,
                          JSONObject backupJson) {
        super(context, progressListener, backupJson);
    }

    @Override
    public void generateBackupJSONData() {
        // Without a target object there is nowhere to put the list, so the pass does nothing and
        // reports no progress.
        if (jsonData == null) {
            return;
        }
        CalLog.debug("EventBackUp", "BirthdayBackup generateBackupJSONData begin...");
        Cursor remindersCursor = null;
        Cursor alertTypeCursor = null;
        Cursor calendarsCursor = null;
        Cursor eventsCursor = null;
        Cursor disturbCheckCursor = null;
        Cursor specialCursor = null;

        HashMap<Long, String> alertTypeArray = new HashMap<>();
        ArrayListValuedHashMap<Long, String> rementMapList = new ArrayListValuedHashMap<>();
        ArrayListValuedHashMap<Long, String> disturbcheckMapList = new ArrayListValuedHashMap<>();
        ArrayListValuedHashMap<Long, String> birthdayspecialMapList = new ArrayListValuedHashMap<>();
        try {
            CalLog.debug("EventBackUp", "BirthdayBackup generateBackupJSONData start...");
            // Only the first matching calendar row is used later; if none matches, no events are
            // backed up, though the side tables below are still read.
            calendarsCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                    "account_type = ? and account_name = ? ", new String[]{"LOCAL", getAccountName()}, null);

            // Reads the reminders of every calendar, not just this one, keyed by the event id in
            // column 3, with columns 1 and 2 joined by an underscore; the minutes ASC order keeps
            // each event's list in ascending order, which the reminderList below inherits.
            remindersCursor = contentResolver.query(CalendarContract.Reminders.CONTENT_URI, REMINDER_PROJECTION, null,
                    null, "minutes ASC");
            while (remindersCursor != null && remindersCursor.moveToNext()) {
                rementMapList.put(remindersCursor.getLong(3),
                        remindersCursor.getString(1) + "_" + remindersCursor.getString(2));
            }

            //查询提醒铃声
            alertTypeCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROPERTY_PROJECTION, "name=?",
                    new String[]{"reminder_alert_type"}, null);
            // Only the first alert type read for an event id is kept; later rows for the same
            // event are ignored.
            while (alertTypeCursor != null && alertTypeCursor.moveToNext()) {
                final long eventid = alertTypeCursor.getLong(1);
                if (!alertTypeArray.containsKey(eventid)) {
                    alertTypeArray.put(eventid, alertTypeCursor.getString(3));
                }
            }

            disturbCheckCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROPERTY_PROJECTION, "name=?",
                    new String[]{"disturb_checked"}, null);
            // disturb_checked values are kept as a list per event, because the loop below inspects
            // each of them.
            while (disturbCheckCursor != null && disturbCheckCursor.moveToNext()) {
                disturbcheckMapList.put(disturbCheckCursor.getLong(1), disturbCheckCursor.getString(3));
            }
            specialCursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROPERTY_PROJECTION, "name=?",
                    new String[]{"birthday_special_year"}, null);
            while (specialCursor != null && specialCursor.moveToNext()) {
                birthdayspecialMapList.put(specialCursor.getLong(1), specialCursor.getString(3));
            }
            if (calendarsCursor != null && calendarsCursor.moveToFirst()) {
                // Column 0 of the first calendar row is its id, so only that calendar's events are
                // read.
                eventsCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION,
                        "calendar_id = ? and Bir_phoneid = 0 and deleted <> 1 ",
                        new String[]{calendarsCursor.getString(0)}, null);
                JSONArray birthDayList = new JSONArray();
                while (eventsCursor != null && eventsCursor.moveToNext()) {
                    try {
                        JSONObject birthJSONObject = new JSONObject();
                        long eventId = eventsCursor.getLong(0);
                        // Column 22 equal to 2 marks a lunar birthday; any other value is stored
                        // as solar.
                        boolean isLunarEvent = eventsCursor.getInt(22) == 2;
                        birthJSONObject.put("title", eventsCursor.getString(1));
                        birthJSONObject.put("description", eventsCursor.getString(8));
                        birthJSONObject.put("lunarEvent", isLunarEvent);
                        int feb_addday = eventsCursor.getInt(25);
                        int leapMonth = eventsCursor.getInt(24);
                        birthJSONObject.put("birthFebAddDays", feb_addday);
                        birthJSONObject.put("birthLeapMonth", leapMonth);
                        //birthdate不用此字段 用originalDtStart
                        long originalDtStart = eventsCursor.getLong(5);
                        birthJSONObject.put("originalDtStart", originalDtStart);
                        birthJSONObject.put("vivo_insert", eventsCursor.getString(37));
                        // For lunar events dtStart holds the solar date converted from the lunar
                        // one, as the UTC millis of the returned Julian day; a negative result
                        // falls back to originalDtStart, which solar events use directly.
                        if (isLunarEvent) {
                            //从农历转为公历
                            int cal = EventDetailFragment.getLunarStartJulianDay(context, originalDtStart, leapMonth,
                                    feb_addday, true);
                            if (cal >= 0) {
                                CalendarTime utcTime = new CalendarTime(CalendarTime.UTC_ID);
                                utcTime.setJulianDay(cal);

                                birthJSONObject.put("dtStart", utcTime.getMillisTruncated());
                            } else {
                                birthJSONObject.put("dtStart", originalDtStart);
                            }
                        } else {
                            birthJSONObject.put("dtStart", originalDtStart);
                        }

                        birthJSONObject.put("dtEnd", eventsCursor.getLong(19));
                        // Events without an alert-type row get the number 0, others the provider's
                        // string; the restore reads both with getInt.
                        birthJSONObject.put("reminderAlertType",
                                alertTypeArray.containsKey(eventId) ? alertTypeArray.get(eventId) : 0);
                        //同步时间超过30天则视为已勾选免打扰
                        long eventSyncTime = eventsCursor.getLong(30);
                        // Iterating a key with no values yields nothing, so events without a
                        // disturb_checked row get no key. 2592000000 ms is 30 days; a sync 31 days
                        // ago gives a difference of 2678400000, above the limit. Only "1" is
                        // written, so the restore reads an omitted key as 0.
                        Iterator<String> disturtbIterator = disturbcheckMapList.get(eventId).iterator();
                        while (disturtbIterator.hasNext()){
                            JSONObject extendedPropertiesObject = new JSONObject();
                            extendedPropertiesObject.put("name", "disturb_checked");
                            String disturt = disturtbIterator.next();
                            long newSyncData = System.currentTimeMillis();
                            if ((newSyncData - eventSyncTime) > 2592000000L) {
                                disturt = "1";
                            }
                            if ("1".equals(disturt)) {
                                birthJSONObject.put("disturb_checked", disturt);
                            }
                        }
                        // Each value overwrites the same key, so when an event has several rows
                        // the last one read wins.
                        Iterator<String> eventSpecialIterator = birthdayspecialMapList.get(eventId).iterator();
                        while (eventSpecialIterator.hasNext()) {
                            String special = eventSpecialIterator.next();
                            birthJSONObject.put("birthday_special_year", special);
                        }

                        int hasAlarm = eventsCursor.getInt(14);
                        birthJSONObject.put("hasAlarm", hasAlarm);
                        // Reminders are attached only when the row says it has an alarm; otherwise
                        // the event's reminder rows are ignored.
                        if (hasAlarm == 1) {
                            JSONArray reminderList = new JSONArray();
                            Iterator<String> reminIterator = rementMapList.get(eventId).iterator();
                            while (reminIterator.hasNext()) {
                                String minutesNMethod = reminIterator.next();
                                // Strings that do not split into exactly two parts are dropped; a
                                // part that fails to parse becomes minutes 0 or method 1 instead
                                // of dropping the reminder. For example, "15_1" gives minutes 15
                                // and method 1, while "x_1" gives 0 and 1.
                                String[] minuteMethodArr = minutesNMethod.split("_");
                                if (minuteMethodArr.length == 2) {
                                    JSONObject reminderObject = new JSONObject();
                                    String minutes = minuteMethodArr[0];
                                    int minutesValue;
                                    try {
                                        minutesValue = Integer.parseInt(minutes);
                                    } catch (NumberFormatException e) {
                                        CalLog.error("EventBackUp", "parseMinutes ", e);
                                        minutesValue = 0;
                                    }
                                    String method = minuteMethodArr[1];
                                    int methodValue;
                                    try {
                                        methodValue = Integer.parseInt(method);
                                    } catch (NumberFormatException e) {
                                        CalLog.error("EventBackUp", "parseMethod ", e);
                                        methodValue = 1;
                                    }
                                    reminderObject.put("minutes", minutesValue);
                                    reminderObject.put("method", methodValue);
                                    reminderList.put(reminderObject);
                                }
                            }
                            // If hasAlarm was 1 but no usable reminder remained, hasAlarm is
                            // written back as 0, so the restore never asks for a missing
                            // reminderList.
                            if (reminderList.length() > 0) {
                                birthJSONObject.put("reminderList", reminderList);
                            } else {
                                birthJSONObject.put("hasAlarm", 0);
                            }
                        }
                        // A null syncId removes the key, which the restore reads as an empty
                        // string and treats as a new event.
                        birthJSONObject.put("syncId", eventsCursor.getString(6));
                        birthDayList.put(birthJSONObject);
                    } catch (Exception e) {
                        CalLog.error("EventBackUp", "backUpEventError", e);
                    }
                    // Progress advances by one per event row whether or not it was stored; on
                    // cancel the method returns before the list is saved, and the finally block
                    // still closes the cursors.
                    listener.onEventBackup(1);
                    if (listener.isCanceled()) {
                        CalLog.info("EventBackUp", "backup onCancel called");
                        return;
                    }
                }
                if (eventsCursor != null) {
                    eventsCursor.close();
                }
                // An empty list leaves jsonData without birthdayList, which makes the restore
                // return early. The put holds the jsonData lock so it does not interleave with
                // other code locking the same object.
                if (birthDayList.length() != 0) {
                    synchronized (jsonData) {
                        jsonData.put("birthdayList", birthDayList);
                    }
                }
            }
            CalLog.debug("EventBackUp", "BirthdayBackup generateBackupJSONData end...");
        } catch (Exception e) {
            CalLog.error("EventBackUp", "backUpBirthdayEventError", e);
            FfpmReporter.fromContext(context).reportAbnormal("10009_42_3");
        } finally {
            closeCursor(calendarsCursor);
            closeCursor(eventsCursor);
            closeCursor(remindersCursor);
            closeCursor(alertTypeCursor);
            closeCursor(disturbCheckCursor);
            closeCursor(specialCursor);
        }
        CalLog.debug("EventBackUp", "BirthdayBackup generateBackupJSONData end...");
    }
    /**
     * 生日日历账号
     */
    @Override
    public String getAccountName() {
        return "Birthday";
    }

    @Override
    public void restoreBackupJSONData() {
        // Returns when there is nothing to restore, including when the backup found no events.
        if (jsonData == null || !jsonData.has("birthdayList")) {
            CalLog.debug("EventBackUp", "BirthdayBackup restoreBackupJSONData birthdayList is null");
            return;
        }
        CalLog.debug("EventBackUp", "BirthdayBackup begin...");
        Cursor calendarsCursor = null;
        Cursor eventsCursor = null;
        try {
            CalLog.debug("EventBackUp", "BirthdayBackup restoreBackupJSONData start...");
            calendarsCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                    "account_type = ? and account_name = ?", new String[]{"LOCAL", getAccountName()}, null);
            String calendarId;
            String ownerAccount;
            // The first matching calendar is reused; otherwise a new one is created, and its owner
            // account comes from getAccountName, the same value written into that row.
            if (calendarsCursor != null && calendarsCursor.moveToFirst()) {
                calendarId = calendarsCursor.getString(0);
                ownerAccount = calendarsCursor.getString(1);
            } else {
                calendarId = createBirthdayCalendar("Birthday");
                ownerAccount = getAccountName();
            }
            // Stops when the calendar could not be created, since every event needs its id, parsed
            // with Long.parseLong below.
            if (TextUtils.isEmpty(calendarId)) {
                CalLog.debug("EventBackUp", "BirthdayBackup restoreBackupJSONData calendarId is null");
                return;
            }
            // Sync ids of the calendar's non-deleted events. Entries matching one are skipped with
            // no progress report and no cancel check, because continue jumps past the check at the
            // end of the loop.
            ArrayList<String> syncIds = new ArrayList<>();
            eventsCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_SYNC_ID_PROJECTION,
                    "calendar_id = ? AND deleted <> 1", new String[]{calendarId}, null);
            if (eventsCursor != null) {
                while (eventsCursor.moveToNext()) {
                    final String syncId = eventsCursor.getString(1);
                    if (!TextUtils.isEmpty(syncId)) {
                        syncIds.add(syncId);
                    }
                }
            }
            EventOperationBuilder eventOperationBuilder = new EventOperationBuilder(context);
            JSONArray bDayJSONArray = jsonData.getJSONArray("birthdayList");
            // operations is the batch waiting to be applied and ops holds only the current event's
            // operations. newValueCount counts what is already in operations and is the base index
            // for the next event. batchCount is their estimated size and count is how many events
            // they insert.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            int batchCount = 0;
            int newValueCount = 0;
            int count = 0;
            for (int index = 0; index < bDayJSONArray.length(); index++) {
                boolean flushing = false;
                try {
                    JSONObject bDayJSONObject = bDayJSONArray.getJSONObject(index);
                    final String syncId = bDayJSONObject.optString("syncId");
                    if (TextUtils.isEmpty(syncId) || !syncIds.contains(syncId)) {
                        CalendarEventModel model = new CalendarEventModel();
                        if (!TextUtils.isEmpty(syncId)) {
                            model.mSyncId = syncId;
                        }
                        //生日按年重复
                        model.mRrule = "FREQ=YEARLY;WKST=SU";
                        String title = bDayJSONObject.optString("title");
                        if (!TextUtils.isEmpty(title)) {
                            model.mTitle = title;

                        }
                        // Every restored birthday is all-day; title, vivo_insert and description
                        // are set only when non-empty, so empty strings leave the model's
                        // defaults.
                        model.mAllDay = true;
                        if (bDayJSONObject.has("vivo_insert")  ) {
                            String insertValue = bDayJSONObject.getString("vivo_insert");
                            if (!TextUtils.isEmpty(insertValue)) {
                                model.mVIVOInsert = insertValue;
                            }
                        }
                        String description = bDayJSONObject.optString("description");
                        if (!TextUtils.isEmpty(description)) {
                            model.mDescription = description;
                        }
                        model.mOwnerAccount = ownerAccount;
                        model.mOrganizer = ownerAccount;
                        model.mCalendarId = Long.parseLong(calendarId);
                        // getBoolean throws when lunarEvent is missing, which drops just this
                        // entry through the catch below.
                        final boolean lunarEvent = bDayJSONObject.getBoolean("lunarEvent");
                        model.mLunarEvent = lunarEvent;
                        // Solar birthdays get BirthdayState 1; lunar ones keep the model's
                        // default.
                        if (!lunarEvent) {
                            model.mBirthdayState = 1;
                        }
                        model.mBirthFebaddDays = bDayJSONObject.getInt("birthFebAddDays");
                        //生日日期恢复
                        model.mStart = bDayJSONObject.getLong("originalDtStart");
                        model.mTimezone = CalendarTime.UTC_ID;
                        model.mAccessLevel = 0;
                        model.mAvailability = 0;

                        // getInt also accepts the numeric strings copied from the provider, as
                        // well as the 0 written for events without one; a non-numeric value throws
                        // and drops the entry. optInt turns the stored "1" into 1 and an absent
                        // key into 0.
                        model.mAlertType = bDayJSONObject.getInt("reminderAlertType");
                        model.mDisturbChecked = bDayJSONObject.optInt("disturb_checked");
                        final int birthSpecial = bDayJSONObject.optInt("birthday_special_year");
                        // Only the value 1 is copied; any other value leaves the model's default.
                        if (birthSpecial == 1) {
                            model.mIsBirthdaySpecialYear = birthSpecial;
                        }

                        int hasAlarm = bDayJSONObject.getInt("hasAlarm");
                        // The backup keeps hasAlarm at 1 only alongside a non-empty reminderList,
                        // so getJSONArray finds it; a missing minutes or method reads as 0.
                        if (hasAlarm == 1) {
                            JSONArray reminderArr = bDayJSONObject.getJSONArray("reminderList");
                            ArrayList<CalendarEventModel.ReminderEntry> reminders = new ArrayList<CalendarEventModel.ReminderEntry>();
                            for (int i = 0; i < reminderArr.length(); i++) {
                                JSONObject remindObject = reminderArr.getJSONObject(i);
                                int minutes = remindObject.optInt("minutes");
                                int method = remindObject.optInt("method");
                                CalendarEventModel.ReminderEntry reminders1 = CalendarEventModel.ReminderEntry.valueOf(minutes,
                                        method);
                                reminders.add(reminders1);
                            }
                            model.mReminders = reminders;
                            model.normalizeReminders();

                        }
                        // With deduplication on, the existence check is skipped and every entry
                        // not matched by syncId is inserted. The check compares originalDtStart and
                        // then dtStart, the start a lunar birthday is restored with.
                        boolean eventExists = false;
                        if (!DeduplicationHelper.isDedupOn()) {
                            eventExists = isEventExists(model);
                            long restoredStart = bDayJSONObject.getLong("dtStart");
                            if (!eventExists && restoredStart != model.mStart) {
                                model.mStart = restoredStart;
                                eventExists = isEventExists(model);
                            }
                        }
                        if (eventExists) {
                            CalLog.debug("EventBackUp", "event is exits!");
                            listener.onEventBackup(1);
                        } else {
                            // Both start and end become dtStart, which for lunar entries is the
                            // converted solar date.
                            model.mEnd = model.mStart = bDayJSONObject.getLong("dtStart");
                            // ops is empty here, so the base index equals the number of operations
                            // already queued; with 3 operations per event, the third new event is
                            // built from index 6.
                            int operationIndex = newValueCount + ops.size();
                            ops.addAll(eventOperationBuilder.buildEventOperations(model, null, 3, operationIndex, false));
                            // The estimate covers this event's operations only, and batchCount
                            // sums those estimates across the pending batch.
                            final int operationCount = estimateSize(ops);
                            batchCount = operationCount + batchCount;
                            // 超过批处理上限时先提交已累积的操作
                            if (batchCount > 200000) {
                                flushing = true;
                                contentResolver.applyBatch("com.android.calendar", operations);
                                listener.onEventBackup(count);
                                operations = new ArrayList<ContentProviderOperation>();
                                ops = new ArrayList<ContentProviderOperation>();
                                ops.addAll(eventOperationBuilder.buildEventOperations(model, null, 3, ops.size(), false));
                                operations.addAll(ops);
                                newValueCount = ops.size();
                                count = 1;
                                batchCount = operationCount;
                            } else {
                                operations.addAll(ops);
                                count++;
                                newValueCount = newValueCount + ops.size();
                            }
                            // Emptying the per-event list keeps the next operationIndex equal to
                            // newValueCount.
                            ops = new ArrayList<ContentProviderOperation>();
                        }
                    } else {
                        continue;
                    }
                } catch (Exception e) {
                    // A failure on one entry drops only that entry's operations. A failure while the
                    // pending batch is applied discards it, and the counters restart so the next
                    // event's indexes begin at 0.
                    ops.clear();
                    CalLog.error("EventBackUp", "backUpEventError", e);
                    if (flushing) {
                        operations.clear();
                        count = 0;
                        newValueCount = 0;
                        batchCount = 0;
                    }
                }
                // Cancelling returns before the final applyBatch, so queued events are not
                // inserted, while batches already applied stay.
                if (listener.isCanceled()) {
                    CalLog.info("EventBackUp", "restore onCancel called");
                    return;
                }
            }
            // Applies whatever the last batch holds and reports the events it inserted; events
            // found to exist were already reported one by one.
            if (!operations.isEmpty()) {
                contentResolver.applyBatch("com.android.calendar", operations);
                listener.onEventBackup(count);
            }
            CalLog.debug("EventBackUp", "BirthdayBackup restoreBackupJSONData end...");
        } catch (Exception e) {
            // A failed query, calendar insert or final batch ends the restore; batches applied
            // earlier are kept.
            CalLog.error("EventBackUp", "restoreBirthdayEventError", e);
            FfpmReporter.fromContext(context).reportCrash("10009_43_3");
        } finally {
            closeCursor(calendarsCursor);
            closeCursor(eventsCursor);
        }
        CalLog.debug("EventBackUp", "BirthdayBackup end...");
    }

    //生日查重
    public boolean isEventExists(CalendarEventModel model) {
        // Builds the selection from the model: calendar_id and dtstart are inlined as numbers,
        // title and description go through placeholders, and a start of 0 or less leaves dtstart
        // out. For example, a solar birthday titled "A" with no description, start 1000, in
        // calendar 5 gives "calendar_id = 5 and title = ? and description is null and dtstart =
        // 1000 and BirthdayState = 1 and  deleted <> 1 " with the single argument "A".
        List<String> argsList = new ArrayList<>();
        List<String> selectionArgs = new ArrayList<>();
        argsList.add("calendar_id = " + model.mCalendarId);
        // Empty titles and descriptions add clauses without placeholders, so selectionArgs holds
        // only the non-empty values, in title-then-description order to match the ? marks.
        if (TextUtils.isEmpty(model.mTitle)) {
            argsList.add(" ( title is null or title = \"\" ) ");
        } else {
            argsList.add("title = ?");
            selectionArgs.add(model.mTitle);
        }
        Cursor cursor = null;
        if (TextUtils.isEmpty(model.mDescription)) {
            argsList.add("description is null");
        } else {
            argsList.add("description = ?");
            selectionArgs.add(model.mDescription);
        }
        if (model.mStart > 0) {
            argsList.add("dtstart = " + model.mStart);
        }
        // Lunar models look for BirthdayState 2 and solar ones for 1, matching the value that
        // marks lunar rows in the backup.
        if (model.mLunarEvent) {
            argsList.add("BirthdayState = 2");
        } else {
            argsList.add("BirthdayState = 1");
        }
        argsList.add(" deleted <> 1 ");

        StringBuilder builder = new StringBuilder("");
        // Joins the clauses with " and "; the first clause, calendar_id, is always present, so no
        // leading separator is written.
        for (int i = 0; i < argsList.size(); i++) {
            if (i == 0) {
                builder.append(argsList.get(0));
            } else {
                builder.append(" and ");
                builder.append(argsList.get(i));
            }
        }
        try {
            cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION,
                    builder.toString(),
                    selectionArgs.isEmpty() ? null : selectionArgs.toArray(new String[0]), null);
            // Any matching row counts as existing; a query error is logged and treated as not
            // existing, so the entry gets inserted.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            CalLog.error("EventBackUp", "queryEventIsExistError", e);
        } finally {
            closeCursor(cursor);
        }
        return false;
    }

    /**
     * Inserts the calendar as a sync adapter, which the Calendar provider requires when creating
     * calendars, using LOCAL and getAccountName in both the row and the query parameters; 700 is
     * the owner access level in CalendarContract. Returns the new row id, taken from the last
     * segment of the returned URI, or null when the insert returns null, which the restore treats
     * as failure.
     */
    public String createBirthdayCalendar(String displayName) {
        ContentValues cv = new ContentValues();
        cv.put(CalendarContract.Calendars.ACCOUNT_NAME, getAccountName());
        cv.put(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL");
        cv.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        cv.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, "700");
        cv.put(CalendarContract.Calendars.SYNC_EVENTS, "1");
        cv.put("maxReminders", "5");
        // ownerAccount is fixed to "Birthday" whatever displayName is passed, the same value
        // getAccountName returns.
        cv.put("ownerAccount", "Birthday");

        Uri calUri = contentResolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", getAccountName())
                .appendQueryParameter("account_type", "LOCAL").build(), cv);
        if (calUri == null) {
            return null;
        }
        return calUri.getLastPathSegment();
    }
}
