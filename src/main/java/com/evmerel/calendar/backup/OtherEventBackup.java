/*
 * Backs up and restores the events of one local calendar, found by account type LOCAL and the name
 * from getAccountName, to and from the "otherList" array of the shared jsonData object.
 * generateBackupJSONData first loads reminders and alert-type extended properties into maps. It
 * then writes one JSON object per event and nests exception rows under the event they point to.
 * restoreBackupJSONData finds or creates the calendar through insertCalendar and skips entries
 * whose sync id is already present, or, with deduplication off, entries that isEventExist matches.
 * It writes the rest in batches capped by estimated size. Both directions report progress and
 * check for cancellation through listener.
 */
package com.evmerel.calendar.backup;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarEventModel.ReminderEntry;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.EventOperationBuilder;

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
 * Relies on contentResolver, jsonData, listener, context, the projections and the helpers
 * buildEventJson, estimateSize and closeCursor inherited from BaseEventBackup.
 */
public class OtherEventBackup extends BaseEventBackup {
    public OtherEventBackup(Context context, EventBackupListener backupProgressListener, JSONObject jsonObject) {
        super(context, backupProgressListener, jsonObject);
    }

    @Override
    public void generateBackupJSONData() {
        // With no jsonData there is nowhere to put the result, so backup ends before any query
        // runs.
        if (jsonData == null) {
            return;
        }

        LogUtils2.debug("EventBackUp", "OtherBackup generateBackupJSONData begin...");
        Cursor cursorCalendar = null;
        Cursor cursorCalendarEvent = null;
        Cursor reminderCursor = null;
        Cursor alertTypeCursor = null;
        Cursor originalCursor = null;
        try {
            LogUtils2.debug("EventBackUp", "OtherBackup generateBackupJSONData start...");
            // Keyed by column 3 of each reminder row, each value is column 1 and column 2 joined
            // by an underscore; the query sorts by minutes ascending and the multimap keeps
            // insertion order, so each key's list follows that order.
            ArrayListValuedHashMap<Long, String> reminderSet = new ArrayListValuedHashMap<>();
            // Holds JSON for rows whose original_id is lower than their own _id, keyed by that
            // original_id, so they can be nested under the matching event later.
            ArrayListValuedHashMap<Long, JSONObject> originalEventsMap = new ArrayListValuedHashMap<>();
            cursorCalendar = contentResolver.query(Calendars.CONTENT_URI,
                    CALENDAR_PROJECTION,
                    "account_type = ? and account_name = ?",
                    new String[]{"LOCAL", getAccountName()}, null);
            reminderCursor = contentResolver.query(Reminders.CONTENT_URI,
                    REMINDER_PROJECTION, null, null, "minutes ASC");
            while (reminderCursor != null && reminderCursor.moveToNext()) {
                reminderSet.put(reminderCursor.getLong(3), reminderCursor.getString(1) + "_" + reminderCursor.getString(2));
            }

            alertTypeCursor = contentResolver.query(ExtendedProperties.CONTENT_URI,
                    EXTENDED_PROPERTY_PROJECTION, "name=?",
                    new String[]{"reminder_alert_type"}, null);
            HashMap<Long, String> extendedProperties = new HashMap<>();
            while (alertTypeCursor != null && alertTypeCursor.moveToNext()) {
                Long eventId = alertTypeCursor.getLong(1);
                // Only the first alert type seen for a key is kept; later rows for the same key
                // are ignored.
                if (!extendedProperties.containsKey(eventId)) {
                    String alertType = alertTypeCursor.getString(3);
                    extendedProperties.put(eventId, alertType);
                }
            }

            // Only the first matching calendar row is backed up; if none exists, nothing is
            // written into jsonData.
            if (cursorCalendar != null && cursorCalendar.moveToFirst()) {
                String calendarId = cursorCalendar.getString(0);
                // 先查询 original_id 小于自身 _id 的日程
                cursorCalendarEvent = contentResolver.query(Events.CONTENT_URI,
                        EVENT_PROJECTION,
                        "calendar_id = ? and deleted <> 1 and original_id is not null and original_id < _id",
                        new String[]{calendarId}, null);
                // 再查询其余日程，并附上 originalEventsMap 中对应的日程
                originalCursor = contentResolver.query(Events.CONTENT_URI,
                        EVENT_PROJECTION,
                        "calendar_id = ? and deleted <> 1 and (original_id is null or original_id > _id)",
                        new String[]{calendarId}, null);
                // Filled per top-level event and stored into jsonData only at the end, so a cancel
                // or exception leaves otherList unset.
                JSONArray calendarEventArray = new JSONArray();

                while (cursorCalendarEvent.moveToNext()) {
                    JSONObject calendarEventObject = buildEventJson(cursorCalendarEvent, null, null, extendedProperties, null, null, null, null, null, reminderSet);
                    long originalId = 0;
                    try {
                        // Column 33 is read as the original event id; if it fails to parse,
                        // originalId stays 0 and the row is not added to the map.
                        originalId = Long.parseLong(cursorCalendarEvent.getString(33));
                    } catch (NumberFormatException e) {
                        LogUtils2.error("EventBackUp", "deduplicateCalendars parse Long calendarId ", e);
                    }
                    if (originalId > 0) {
                        originalEventsMap.put(originalId, calendarEventObject);
                    }
                }

                while (originalCursor.moveToNext()) {
                    JSONObject calendarEventObject = buildEventJson(originalCursor,
                            null,
                            null,
                            extendedProperties,
                            null, null, null, null, null, reminderSet);

                    // Column 0 is this event's id, and rows grouped under an equal original_id are
                    // attached as an originalEvents array. Example: rows with _id 12 and 15 that
                    // both carry original_id 10 end up inside the object for _id 10.
                    Long instanceId = originalCursor.getLong(0);
                    JSONArray originalEvents = null;
                    List<JSONObject> originalJsons = originalEventsMap.get(instanceId);
                    if (originalJsons != null && !originalJsons.isEmpty()) {
                        originalEvents = new JSONArray();
                        for (JSONObject object : originalJsons) {
                            originalEvents.put(object);
                        }
                    }

                    if (originalEvents != null) {
                        calendarEventObject.put("originalEvents", originalEvents);
                    }

                    calendarEventArray.put(calendarEventObject);
                    // Progress counts one per top-level event, not per nested row; on cancel the
                    // method returns before jsonData is touched, and finally still closes the
                    // cursors.
                    listener.onEventBackup(1);
                    if (listener.isCanceled()) {
                        LogUtils2.info("EventBackUp", "backup onCancel called");
                        return;
                    }
                }
                if (calendarEventArray.length() != 0) {
                    // The put is synchronized on jsonData, which serializes it with any other code
                    // that locks the same object.
                    synchronized (jsonData) {
                        jsonData.put("otherList", calendarEventArray);
                    }
                }
            }
            LogUtils2.debug("EventBackUp", "OtherBackup generateBackupJSONData end...");
        } catch (Exception e) {
            LogUtils2.error("EventBackUp", "backUpOtherEventError", e);
            // Any failure, whether JSON or provider, abandons the whole backup without writing
            // otherList; it is logged and reported.
            FfpmReporter.fromContext(context).reportAbnormal("10009_42_5");
        } finally {
            // Every cursor, whether or not it was opened before a failure or early return, is
            // passed to closeCursor here.
            closeCursor(cursorCalendar);
            closeCursor(cursorCalendarEvent);
            closeCursor(reminderCursor);
            closeCursor(alertTypeCursor);
            closeCursor(originalCursor);
        }
        LogUtils2.debug("EventBackUp", "OtherBackup generateBackupJSONData end...");
    }

    /**
     * Name paired with type LOCAL in every calendar lookup and in insertCalendar, which ties
     * backup and restore to the same calendar row.
     */
    @Override
    public String getAccountName() {
        return "Vivo Others";
    }

    @Override
    public void restoreBackupJSONData() {
        // Restore needs the otherList array written by generateBackupJSONData; without it there is
        // nothing to insert.
        if (jsonData == null || !jsonData.has("otherList")) {
            LogUtils2.debug("EventBackUp", "OtherBackup restoreBackupJSONData otherList is null");
            return;
        }
        LogUtils2.debug("EventBackUp", "OtherBackup begin...");
        Cursor cursor = null;
        Cursor syncIdCursor = null;
        try {
            LogUtils2.debug("EventBackUp", "OtherBackup restoreBackupJSONData start...");
            ContentResolver resolver = contentResolver;
            cursor = resolver.query(Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                    "account_type = ? and account_name = ?",
                    new String[] { "LOCAL", getAccountName() }, null);
            String id;
            String accountName;
            // When no matching calendar exists, one is created and the account name falls back to
            // getAccountName; otherwise the existing row supplies its id from column 0 and its
            // account name from column 1.
            if (cursor == null || !cursor.moveToFirst()) {
                id = insertCalendar("Vivo Others");
                accountName = getAccountName();
            } else {
                id = cursor.getString(0);
                accountName = cursor.getString(1);
            }
            // insertCalendar returns null when the insert yields no URI, and restore stops here
            // because every event needs a calendar id.
            if (TextUtils.isEmpty(id)) {
                LogUtils2.debug("EventBackUp", "OtherBackup restoreBackupJSONData calendarId is null");
                return;
            }
            // Sync ids of events already in the calendar; backup entries carrying one of these are
            // skipped, so restoring the same data twice does not duplicate them. The list is also
            // handed to buildEventOperationsWithOriginals.
            ArrayList<String> eventSyncIdList = new ArrayList<>();
            syncIdCursor = resolver.query(Events.CONTENT_URI,
                    EVENT_SYNC_ID_PROJECTION,
                    "calendar_id = ? AND deleted <> 1",
                    new String[]{id}, null);
            if (syncIdCursor != null) {
                while (syncIdCursor.moveToNext()) {
                    String syncId = syncIdCursor.getString(1);
                    if (!TextUtils.isEmpty(syncId)) {
                        eventSyncIdList.add(syncId);
                    }
                }
            }

            // this operations base on atomic operation
            EventOperationBuilder builder = new EventOperationBuilder(context);
            JSONArray otherList = jsonData.getJSONArray("otherList");
            ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
            ArrayList<ContentProviderOperation> cpoOperations = new ArrayList<>();
            // concurrent counts the events held in operationList for progress. batchStep always
            // equals operationList.size(), the index where the next event's operations will land.
            // operationSize is the running estimated size of the pending batch.
            int concurrent = 0;
            int batchStep = 0;
            int operationSize = 0;
            for (int i = 0; i < otherList.length(); i++) {
                // Set once a flush begins for this event, so the catch block knows the shared
                // batch state may be partly reset.
                boolean flushing = false;
                try {
                    JSONObject event = otherList.getJSONObject(i);
                    String syncId = event.optString("syncId");
                    // Entries skipped by sync id are not counted in progress.
                    if (!TextUtils.isEmpty(syncId) && eventSyncIdList.contains(syncId)) {
                        continue;
                    }
                    CalendarEventModel model = new CalendarEventModel();
                    if (!TextUtils.isEmpty(syncId)) {
                        model.mSyncId = syncId;
                    }
                    String rrule = event.optString("rrule");
                    if (!TextUtils.isEmpty(rrule)) {
                        model.mRrule = rrule;
                    }
                    String title = event.optString("title");
                    if (!TextUtils.isEmpty(title)) {
                        model.mTitle = title;
                    }
                    // Every restored event is all-day, with start and end both at dtStart in UTC
                    // and access level and availability 0.
                    model.mAllDay = true;
                    if (event.has("vivo_insert")) {
                        String vivoInsert = event.getString("vivo_insert");
                        if (!TextUtils.isEmpty(vivoInsert)) {
                            model.mVIVOInsert = vivoInsert;
                        }
                    }
                    String description = event.optString("description");
                    if (!TextUtils.isEmpty(description)) {
                        model.mDescription = description;
                    }
                    model.mOwnerAccount = accountName;
                    model.mOrganizer = accountName;
                    model.mCalendarId = Long.parseLong(id);
                    // dtStart, reminderAlertType and hasAlarm are read with getLong and getInt,
                    // which throw when the key is missing; the catch below then skips only this
                    // entry, while disturb_checked defaults to 0 through optInt.
                    long dtStart = event.getLong("dtStart");
                    model.mEnd = dtStart;
                    model.mStart = dtStart;
                    model.mTimezone = CalendarTime.UTC_ID;
                    model.mAccessLevel = 0;
                    model.mAvailability = 0;
                    model.mAlertType = event.getInt("reminderAlertType");
                    model.mDisturbChecked = event.optInt("disturb_checked");
                    int hasAlarm = event.getInt("hasAlarm");
                    // Reminders are rebuilt only when hasAlarm is 1; a missing minutes or method
                    // defaults to 0, and normalizeReminders runs on the finished list.
                    if (hasAlarm == 1) {
                        JSONArray reminderArray = event.getJSONArray("reminderList");
                        ArrayList<ReminderEntry> reminders = new ArrayList<>();
                        for (int j = 0; j < reminderArray.length(); j++) {
                            JSONObject reminderObject = reminderArray.getJSONObject(j);
                            int minutes = reminderObject.optInt("minutes");
                            int method = reminderObject.optInt("method");
                            ReminderEntry reminderEntry = ReminderEntry.valueOf(minutes, method);
                            reminders.add(reminderEntry);
                        }
                        model.mReminders = reminders;
                        model.normalizeReminders();
                    }

                    // With deduplication off, an entry whose fields match an existing row is
                    // counted as done without being inserted; with it on, every entry not skipped
                    // by sync id is built.
                    if (!DeduplicationHelper.isDedupOn() && isEventExist(model)) {
                        listener.onEventBackup(1);
                    } else {
                        if (event.has("originalEvents")) {
                            JSONArray originalEvents = event.getJSONArray("originalEvents");
                            // The index passed is batchStep plus pending operations, the position
                            // these operations will take in operationList, so offsets built from
                            // it line up with the batch.
                            List<ContentProviderOperation> originalEventOperation = builder
                                    .buildEventOperationsWithOriginals(model, null, 3,
                                            batchStep + cpoOperations.size(), false, originalEvents, eventSyncIdList,
                                            -1);
                            cpoOperations.addAll(originalEventOperation);
                        } else {
                            List<ContentProviderOperation> eventOperation = builder.buildEventOperations(model, null,
                                    3,
                                    batchStep + cpoOperations.size(), false);
                            cpoOperations.addAll(eventOperation);
                        }

                        // estimateSize sees only this event's operations, because cpoOperations is
                        // emptied after each event.
                        int size = estimateSize(cpoOperations);
                        operationSize += size;
                        // Example: with 190000 pending and this event estimated at 15000, the
                        // total of 205000 passes 200000. The earlier events are applied first, and
                        // this event starts a new batch with operationSize 15000 and concurrent 1.
                        if (operationSize > 200000) {
                            flushing = true;
                            // The applied batch excludes this event, whose operations are still
                            // only in cpoOperations; progress is reported for the events that
                            // batch held.
                            contentResolver.applyBatch("com.android.calendar", operationList);
                            listener.onEventBackup(concurrent);
                            operationList = new ArrayList<>();
                            cpoOperations = new ArrayList<>();
                            // The event is rebuilt from index 0 because its earlier operations
                            // used offsets into the batch just applied.
                            batchStep = 0;

                            if (event.has("originalEvents")) {
                                JSONArray originalEvents = event.getJSONArray("originalEvents");
                                List<ContentProviderOperation> originalEventOperation = builder
                                        .buildEventOperationsWithOriginals(model, null, 3,
                                                batchStep + cpoOperations.size(), false, originalEvents, eventSyncIdList,
                                                -1);
                                cpoOperations.addAll(originalEventOperation);
                            } else {
                                List<ContentProviderOperation> eventOperation = builder.buildEventOperations(model, null,
                                        3,
                                        batchStep + cpoOperations.size(), false);
                                cpoOperations.addAll(eventOperation);
                            }
                            operationList.addAll(cpoOperations);
                            batchStep = cpoOperations.size();
                            concurrent = 1;
                            operationSize = size;
                        } else {
                            operationList.addAll(cpoOperations);
                            concurrent++;
                            batchStep += cpoOperations.size();
                        }
                        // A fresh list per event keeps its size estimate and offsets separate from
                        // the next event.
                        cpoOperations = new ArrayList<>();
                    }
                } catch (Exception e) {
                    // A failing entry drops only its own operations, unless it failed during a
                    // flush; then the whole pending batch and its counters are reset too.
                    cpoOperations.clear();
                    if (flushing) {
                        operationList.clear();
                        concurrent = 0;
                        batchStep = 0;
                        operationSize = 0;
                    }
                    LogUtils2.error("EventBackUp", "backUpEventError", e);
                }
                // Cancel is checked after each entry, and operations still pending in
                // operationList are not applied.
                if (listener.isCanceled()) {
                    LogUtils2.info("EventBackUp", "restore onCancel called");
                    return;
                }
            }
            // Applies the last partial batch once every entry has been handled.
            if (!operationList.isEmpty()) {
                contentResolver.applyBatch("com.android.calendar", operationList);
                listener.onEventBackup(concurrent);
            }
            LogUtils2.debug("EventBackUp", "OtherBackup restoreBackupJSONData end...");
        } catch (Exception e) {
            LogUtils2.error("EventBackUp", "restoreOtherEventError", e);
            // Errors outside a single entry, such as a failed query or the final applyBatch, end
            // the restore and are logged and reported.
            FfpmReporter.fromContext(context).reportCrash("10009_43_5");
        } finally {
            closeCursor(cursor);
            closeCursor(syncIdCursor);
        }
        LogUtils2.debug("EventBackUp", "OtherBackup end...");
    }

    /**
     * Joins exact-match conditions on calendar, title, description, start, rrule and not-deleted
     * with "and", then reports whether any row matches; a failed query counts as no match.
     * Example: title A, empty description, start 100 and no rrule give calendar_id = N and title =
     * ? and description is null and dtstart = 100 and rrule is null and deleted <> 1, with
     * argument A.
     */
    public boolean isEventExist(CalendarEventModel model) {
        List whereClauses = new ArrayList<>();
        List<String> whereArgs = new ArrayList<>();
        // Numeric values are written into the clause directly, while text values go through
        // whereArgs placeholders.
        whereClauses.add(Events.CALENDAR_ID + " = " + model.mCalendarId);
        // An empty title matches rows whose title is null or empty, whereas an empty description
        // below matches null only.
        if (TextUtils.isEmpty(model.mTitle)) {
            whereClauses.add(" ( " + Events.TITLE + " is null or " + Events.TITLE + " = \"\" ) ");
        } else {
            whereClauses.add(Events.TITLE + " = ?");
            whereArgs.add(model.mTitle);
        }
        if (TextUtils.isEmpty(model.mDescription)) {
            whereClauses.add(Events.DESCRIPTION + " is null");
        } else {
            whereClauses.add(Events.DESCRIPTION + " = ?");
            whereArgs.add(model.mDescription);
        }
        // A start of 0 or less adds no condition, so any start time matches.
        if (model.mStart > 0) {
            whereClauses.add(Events.DTSTART + " = " + model.mStart);
        }
        if (TextUtils.isEmpty(model.mRrule)) {
            whereClauses.add(Events.RRULE + " is null");
        } else {
            whereClauses.add(Events.RRULE + " = ?");
            whereArgs.add(model.mRrule);
        }
        whereClauses.add(" " + Events.DELETED + " <> 1 ");
        StringBuilder where = new StringBuilder("");
        for (int i = 0; i < whereClauses.size(); i++) {
            if (i == 0) {
                where.append((String) whereClauses.get(0));
            } else {
                where.append(" and ").append((String) whereClauses.get(i));
            }
        }

        Cursor cursor = null;
        boolean isEventExist = false;
        try {
            cursor = contentResolver.query(Events.CONTENT_URI, EVENT_PROJECTION, where.toString(),
                    whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]), null);
            if (cursor != null && cursor.getCount() > 0) {
                isEventExist = true;
            }
        } catch (Exception e) {
            LogUtils2.error("EventBackUp", "queryEventIsExistError", e);
        } finally {
            closeCursor(cursor);
        }
        return isEventExist;
    }

    /**
     * Inserts the calendar as a sync adapter, which the calendar provider requires for new
     * calendar rows, with account name and type repeated as query parameters; access level 700 is
     * owner access. Returns the new row id from the URI's last path segment, or null if no URI
     * came back.
     */
    public String insertCalendar(String calendarName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Calendars.ACCOUNT_NAME, "Vivo Others");
        contentValues.put(Calendars.ACCOUNT_TYPE, "LOCAL");
        contentValues.put(Calendars.CALENDAR_DISPLAY_NAME, calendarName);
        contentValues.put(Calendars.CALENDAR_ACCESS_LEVEL, "700");
        contentValues.put(Calendars.SYNC_EVENTS, "1");
        contentValues.put(Calendars.MAX_REMINDERS, "5");
        contentValues.put(Calendars.OWNER_ACCOUNT, "Vivo Others");
        Uri uri = contentResolver
                .insert(Calendars.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true")
                        .appendQueryParameter("account_name", getAccountName())
                        .appendQueryParameter("account_type", "LOCAL").build(), contentValues);
        if (uri == null)
            return null;
        return uri.getLastPathSegment();
    }

}
