/*
 * Backs up and restores yearly all-day events held in one local calendar of the Android calendar
 * provider, converting between provider rows and a JSON array stored under "anniversaryList" in
 * jsonData. Backup first reads every reminder and every "reminder_alert_type" extended property
 * into per-event maps. It then walks the calendar's non-deleted events, writing one JSON object
 * per event with its reminders attached, and reports progress to the listener after each row.
 * Restore finds or creates that calendar, skips entries whose sync id is already present,
 * optionally looks for a matching event with isEventExists, and queues insert operations that are
 * applied in size-limited batches through applyBatch. Both directions stop early when the listener
 * reports cancellation, and each closes its cursors in a finally block.
 */
package com.evmerel.calendar.backup;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.EventOperationBuilder;

import app.util.CalLog;
import app.analytics.FfpmReporter;
import calendar.dedup.DeduplicationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses contentResolver, jsonData, listener, context, the projections, closeCursor and estimateSize
 * from BaseEventBackup; the column indexes read below follow those projections.
 */
public class AnniversaryBackup extends BaseEventBackup {

    public AnniversaryBackup(Context context, EventBackupListener progressListener, JSONObject jsonObject) {
        super(context, progressListener, jsonObject);
    }

    /**
     * This name, together with the local account type, selects the calendar in both backup and
     * restore, and createCalendar writes it as the account name of a new calendar.
     */
    @Override
    public String getAccountName() {
        return "Vivo Anniversary";
    }

    @Override
    public void generateBackupJSONData() {
        // Without a target JSON object there is nothing to fill, so the method returns before any
        // query.
        if (jsonData == null) return;
        CalLog.debug("EventBackUp", "AnniversaryBackup generateBackupJSONData begin...");
        // Maps each event id to its reminders, encoded as "minutes_method" strings; the multimap
        // keeps every reminder of an event, not just the last one.
        ArrayListValuedHashMap<Long, String> reminderList = new ArrayListValuedHashMap<>();
        HashMap<Long, String> reminderAlertTypeMap = new HashMap<>();
        Cursor calendarCursor = null;
        Cursor reminderCursor = null;
        Cursor reminderAlertTypeCursor = null;
        Cursor eventCursor = null;
        try{
            CalLog.debug("EventBackUp", "AnniversaryBackup generateBackupJSONData start...");
            // Only the first row of this query is used later, with the calendar id in column 0.
            calendarCursor = contentResolver.query(Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                    Calendars.ACCOUNT_TYPE + " = ? and " + Calendars.ACCOUNT_NAME + " = ?",
                            new String[] {CalendarContract.ACCOUNT_TYPE_LOCAL, getAccountName()}, null);

            // All reminders are read in one query ordered by minutes ascending, so each event's
            // list keeps that order; column 3 is the key that the event loop later looks up by
            // event id.
            reminderCursor = contentResolver.query(Reminders.CONTENT_URI, REMINDER_PROJECTION, null, null, Reminders.MINUTES + " ASC");
            while (reminderCursor != null && reminderCursor.moveToNext()){
                // For minutes 15 and method 1 the stored value is "15_1", which the event loop
                // splits back apart.
                reminderList.put(reminderCursor.getLong(3), reminderCursor.getString(1) + "_" + reminderCursor.getString(2));
            }

            //获取闹钟铃声类型
            reminderAlertTypeCursor = contentResolver.query(ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION,
                    ExtendedProperties.NAME + "=?", new String[] {"reminder_alert_type"}, null);
            while (reminderAlertTypeCursor != null && reminderAlertTypeCursor.moveToNext()){
                long key = reminderAlertTypeCursor.getLong(1);
                // Only the first alert type seen for an event id is kept; later rows for the same
                // event are ignored.
                if (!reminderAlertTypeMap.containsKey(key)) {
                    reminderAlertTypeMap.put(key, reminderAlertTypeCursor.getString(3));
                }
            }

            // If no matching calendar exists, no events are read and anniversaryList is not
            // written, so a later restore returns at its first check.
            if (calendarCursor != null && calendarCursor.moveToFirst()) {
                String calendarId = calendarCursor.getString(0);
                String where = Events.CALENDAR_ID + " = ? and deleted <> 1 ";
                String[] selectionArgs = new String[]{calendarId};
                eventCursor = contentResolver.query(Events.CONTENT_URI, EVENT_PROJECTION, where, selectionArgs, null);
                JSONArray anniversaryList = new JSONArray();
                while (eventCursor != null && eventCursor.moveToNext()) {
                    // Each row has its own try block, so a failure on one event logs and drops
                    // only that event; progress is still reported for it below.
                    try {
                        JSONObject anniversaryObj = new JSONObject();
                        long eventId = eventCursor.getLong(0);
                        int eventType = eventCursor.getInt(22);
                        // A type value of 2 marks a lunar event; any other value is stored as a
                        // solar one.
                        boolean lunarEvent = eventType == 2;
                        String title = eventCursor.getString(1);//标题
                        String description = eventCursor.getString(8);//描述
                        anniversaryObj.put("title", title);
                        anniversaryObj.put("description", description);
                        anniversaryObj.put("lunarEvent", lunarEvent);
                        int birthFebAddDays = eventCursor.getInt(25);
                        int birthLeapMonth = eventCursor.getInt(24);
                        anniversaryObj.put("birthFebAddDays", birthFebAddDays);
                        anniversaryObj.put("birthLeapMonth", birthLeapMonth);
                        String vivoInsert = eventCursor.getString(37);
                        anniversaryObj.put("vivo_insert", vivoInsert);
                        long originalDtStart = eventCursor.getLong(5);//开始时间
                        anniversaryObj.put("originalDtStart", originalDtStart);
                        long dtStart = originalDtStart;
                        // For a lunar event, dtStart is recomputed from the stored start, leap
                        // month and February offset as a Julian day, then turned into UTC
                        // milliseconds; a negative Julian day means no date was found, so the
                        // original start is kept. Both values are written so restore can match on
                        // either one.
                        if (lunarEvent) {
                            int startJulianDay = EventDetailFragment.getLunarStartJulianDay(context, originalDtStart, birthLeapMonth, birthFebAddDays, true);
                            if (startJulianDay >= 0) {
                                CalendarTime mVivoTime = new CalendarTime(CalendarTime.UTC_ID);
                                mVivoTime.setJulianDay(startJulianDay);
                                dtStart = mVivoTime.getMillisTruncated();
                            }
                            anniversaryObj.put("dtStart", dtStart);
                        } else {
                            anniversaryObj.put("dtStart", originalDtStart);//开始时间
                        }
                        long dtEnd = eventCursor.getLong(19);
                        anniversaryObj.put("dtEnd", dtEnd);//结束时间
                        // Defaults to the integer 0 when the event has no alert type property;
                        // otherwise the stored string is written, which restore reads back with
                        // getInt.
                        Object reminderAlertType = 0;
                        if (reminderAlertTypeMap.containsKey(eventId)) {
                            reminderAlertType = reminderAlertTypeMap.get(eventId);
                        }
                        anniversaryObj.put("reminderAlertType", reminderAlertType);
                        int hasAlarm = eventCursor.getInt(14);//是否有闹钟
                        anniversaryObj.put("hasAlarm", hasAlarm);
                        // Reminders are exported only when the row says the event has an alarm.
                        if (hasAlarm == 1) {
                            JSONArray array = new JSONArray();
                            // The multimap returns an empty collection for an event without
                            // reminders, so the loop then does nothing.
                            for (String reminderStr : reminderList.get(eventId)) {
                                String[] reminderStrArr = reminderStr.split("_");
                                // An entry that does not split into exactly two parts is skipped.
                                if (reminderStrArr.length != 2) {
                                    continue;
                                }
                                String minuteStr = reminderStrArr[0];
                                String methodStr = reminderStrArr[1];
                                JSONObject reObj = new JSONObject();
                                int minutes;
                                int method;

                                try {
                                    minutes = Integer.parseInt(minuteStr);
                                } catch (NumberFormatException numberFormatException) {
                                    CalLog.error("EventBackUp", "parseMinutes ", numberFormatException);
                                    minutes = 0;
                                }
                                try {
                                    method = Integer.parseInt(methodStr);
                                } catch (NumberFormatException numberFormatException) {
                                    CalLog.error("EventBackUp", "parseMethod ", numberFormatException);
                                    method = 1;
                                }

                                reObj.put("minutes", minutes);
                                reObj.put("method", method);
                                array.put(reObj);
                            }
                            // If no reminder survived, hasAlarm is rewritten to 0, so an entry
                            // never claims an alarm without a reminderList; restore reads
                            // reminderList only when hasAlarm is 1.
                            if (array.length() > 0) {
                                anniversaryObj.put("reminderList", array);
                            } else {
                                anniversaryObj.put("hasAlarm", 0);
                            }
                        }
                        String syncId = eventCursor.getString(6);//同步id
                        anniversaryObj.put("syncId", syncId);

                        anniversaryList.put(anniversaryObj);
                    } catch (Exception e) {
                        CalLog.error("EventBackUp", "backUpAnniversaryEventError", e);
                    }
                    // Progress counts one per event row, whether it was exported or failed; on
                    // cancel the method returns at once without storing the collected list, and
                    // the finally block still closes all cursors.
                    listener.onEventBackup(1);
                    if (listener.isCanceled()) {
                        CalLog.info("EventBackUp", "backup onCancel called");
                        return;
                    }
                }

                // An empty result leaves the key absent rather than writing an empty array.
                if (anniversaryList.length() != 0) {
                    // The put runs under the jsonData lock, so it is serialized with any other
                    // code that synchronizes on the same object.
                    synchronized (jsonData) {
                        jsonData.put("anniversaryList", anniversaryList);
                    }
                }
            }
            CalLog.debug("EventBackUp", "AnniversaryBackup generateBackupJSONData end...");
        } catch (Exception e) {
            CalLog.error("EventBackUp", "backUpAnniversaryEventError", e);
            FfpmReporter.fromContext(context).reportAbnormal("10009_42_4");
        } finally {
            closeCursor(calendarCursor);
            closeCursor(eventCursor);
            closeCursor(reminderCursor);
            closeCursor(reminderAlertTypeCursor);
        }
        CalLog.debug("EventBackUp", "AnniversaryBackup generateBackupJSONData end...");
    }

    @Override
    public void restoreBackupJSONData() {
        // Restore needs both the JSON object and its anniversaryList key; otherwise nothing is
        // done.
        if (jsonData == null || !jsonData.has("anniversaryList")) {
            CalLog.debug("EventBackUp", "AnniversaryBackup restoreBackupJSONData eventList is null");
            return;
        }
        CalLog.debug("EventBackUp", "AnniversaryBackup begin...");
        Cursor calendarCursor = null;
        Cursor eventCursor = null;
        try{
            CalLog.debug("EventBackUp", "AnniversaryBackup restoreBackupJSONData start...");
            String calendarId;
            calendarCursor = contentResolver.query(Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                    Calendars.ACCOUNT_TYPE + " = ? and " + Calendars.ACCOUNT_NAME + " = ?",
                    new String[] {CalendarContract.ACCOUNT_TYPE_LOCAL, getAccountName()}, null);
            String accountName;
            // An existing calendar supplies its id and account name; otherwise a new calendar is
            // created and the fixed account name is used.
            if (calendarCursor != null && calendarCursor.moveToFirst()) {
                calendarId = calendarCursor.getString(0);
                accountName = calendarCursor.getString(1);
            } else {
                calendarId = createCalendar("Vivo Anniversary");
                accountName = getAccountName();
            }
            // createCalendar returns null when the insert fails, and no event can be restored
            // without a calendar id.
            if (TextUtils.isEmpty(calendarId)) {
                CalLog.debug("EventBackUp", "AnniversaryBackup restoreBackupJSONData calendarId is null");
                return;
            }
            // Collects the sync ids of the calendar's current events, so backed-up entries with a
            // matching non-empty sync id are skipped.
            ArrayList<String> exists = new ArrayList<>();
            String where = Events.CALENDAR_ID + " = ? AND deleted <> 1";
            String[] selectionArgs = new String[]{calendarId};
            eventCursor = contentResolver.query(Events.CONTENT_URI, EVENT_SYNC_ID_PROJECTION, where, selectionArgs, null);
            if (eventCursor != null) {
                while (eventCursor.moveToNext()) {
                    String syncId = eventCursor.getString(1);
                    if (!TextUtils.isEmpty(syncId)) {
                        exists.add(syncId);
                    }
                }
            }
            EventOperationBuilder eventOperationBuilder = new EventOperationBuilder(context);
            JSONArray jsonArray = jsonData.getJSONArray("anniversaryList");
            // fromId is the index in ops where the next event's operations will start, step is the
            // estimated size of ops, and eventListSize is how many events ops holds, reported to
            // the listener after each apply.
            int fromId = 0;
            int step = 0;
            int eventListSize = 0;
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            // mOps holds only the operations of the event being built, so a failure can be undone
            // without touching ops.
            ArrayList<ContentProviderOperation> mOps = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String syncId = jsonObject.optString("syncId");
                    if (!TextUtils.isEmpty(syncId) && exists.contains(syncId)) {
                        continue;
                    }
                    CalendarEventModel calendarEventModel = new CalendarEventModel();
                    if (!TextUtils.isEmpty(syncId)) {
                        calendarEventModel.mSyncId = syncId;
                    }
                    // Every restored entry becomes an all-day event that repeats yearly.
                    calendarEventModel.mRrule = "FREQ=YEARLY;WKST=SU";
                    String title = jsonObject.optString("title");
                    if (!TextUtils.isEmpty(title)) {
                        calendarEventModel.mTitle = title;
                    }
                    calendarEventModel.mAllDay = true;

                    if (jsonObject.has("vivo_insert")) {
                        String vivo_insert = jsonObject.getString("vivo_insert");
                        if (!TextUtils.isEmpty(vivo_insert)) {
                            calendarEventModel.mVIVOInsert = vivo_insert;
                        }
                    }

                    String description = jsonObject.optString("description");
                    if (!TextUtils.isEmpty(description)) {
                        calendarEventModel.mDescription = description;
                    }

                    // Owner and organizer are both set to the calendar's account name.
                    calendarEventModel.mOwnerAccount = accountName;
                    calendarEventModel.mOrganizer = accountName;

                    // calendarId comes from the provider row or the inserted URI; a non-numeric
                    // value throws here and only this entry is dropped.
                    calendarEventModel.mCalendarId = Long.parseLong(calendarId);

                    // getBoolean, getInt and getLong throw when a key is missing or of the wrong
                    // type, which drops the entry through the catch below; the opt reads fall back
                    // to defaults instead.
                    calendarEventModel.mLunarEvent = jsonObject.getBoolean("lunarEvent");
                    calendarEventModel.mBirthFebaddDays = jsonObject.getInt("birthFebAddDays");

                    long startTime = jsonObject.getLong("originalDtStart");
                    calendarEventModel.mStart = startTime;

                    calendarEventModel.mTimezone = CalendarTime.UTC_ID;
                    calendarEventModel.mAccessLevel = 0;
                    calendarEventModel.mAvailability = 0;

                    // The alert type may have been stored as a string; getInt accepts a numeric
                    // string and throws for anything else.
                    calendarEventModel.mAlertType = jsonObject.getInt("reminderAlertType");
                    calendarEventModel.mDisturbChecked = jsonObject.optInt("disturb_checked");
                    int hasAlarm = jsonObject.getInt("hasAlarm");
                    // When hasAlarm is 1 the reminderList array must exist, or getJSONArray throws
                    // and the entry is dropped.
                    if (hasAlarm == 1) {
                        JSONArray reminderList = jsonObject.getJSONArray("reminderList");
                        ArrayList<CalendarEventModel.ReminderEntry> reminders = new ArrayList<>();
                        for (int j = 0; j < reminderList.length(); j++) {
                            JSONObject reObj = reminderList.getJSONObject(j);
                            int minutes = reObj.optInt("minutes");
                            int method = reObj.optInt("method");
                            reminders.add(CalendarEventModel.ReminderEntry.valueOf(minutes, method));
                        }
                        calendarEventModel.mReminders = reminders;
                        calendarEventModel.normalizeReminders();
                    }
                    boolean eventExists = false;
                    // With deduplication on, no lookup is made here and every entry not skipped by
                    // sync id is inserted. Otherwise the event is searched with originalDtStart,
                    // then, if not found and dtStart differs, with dtStart; for a solar event both
                    // values are equal, so only one query runs.
                    if (!DeduplicationHelper.isDedupOn()) {
                        eventExists = isEventExists(calendarEventModel);
                        long restoredStart = jsonObject.getLong("dtStart");
                        if (!eventExists && restoredStart != startTime) {
                            calendarEventModel.mStart = restoredStart;
                            eventExists = isEventExists(calendarEventModel);
                        }
                    }
                    // A matching event counts as restored for progress but queues no operations.
                    if (eventExists) {
                        listener.onEventBackup(1);
                    } else {
                        // The duplicate check above compares originalDtStart and then dtStart. The
                        // inserted event starts and ends at dtStart, which is the adjusted lunar
                        // date for lunar entries.
                        calendarEventModel.mEnd = calendarEventModel.mStart = jsonObject.getLong("dtStart");
                        // The fourth argument is the index this event's operations will have
                        // inside ops; for example, after two events of 3 operations each, fromId
                        // is 6 and the next event is built from index 6.
                        mOps.addAll(eventOperationBuilder.buildEventOperations(calendarEventModel, null, 3, fromId + mOps.size(), false));
                        // estimateSize measures only this event's operations, and step keeps the
                        // running total of the pending batch.
                        int operationsSize = estimateSize(mOps);
                        step += operationsSize;
                        // Flush the pending batch once its accumulated size exceeds the limit
                        if (step > 200000){
                            // The flush applies ops without the current event. Example: with step
                            // at 199000 and this event sized 2000, step becomes 201000, so the
                            // earlier events are applied; this event is then rebuilt from index 0
                            // to open the new batch, fromId becomes its operation count,
                            // eventListSize 1 and step 2000.
                            contentResolver.applyBatch(CalendarContract.AUTHORITY, ops);
                            listener.onEventBackup(eventListSize);
                            ops = new ArrayList<>();
                            mOps = new ArrayList<>();
                            mOps.addAll(eventOperationBuilder.buildEventOperations(calendarEventModel, null, 3, mOps.size(), false));
                            ops.addAll(mOps);
                            fromId = mOps.size();
                            eventListSize = 1;
                            step = operationsSize;
                        }else{
                            // Without a flush, the event's operations join the batch and fromId
                            // moves past them.
                            ops.addAll(mOps);
                            eventListSize++;
                            fromId += mOps.size();
                        }
                        // Emptied after each event so the catch block can tell whether the failing
                        // event had already queued operations.
                        mOps = new ArrayList<>();
                    }
                } catch (Exception e) {
                    // A failure while building or applying a batch drops every operation queued in
                    // it and resets the offsets, so the next event builds its back-references from
                    // index 0 again. A failure reading an entry drops only that entry.
                    if (!mOps.isEmpty()) {
                        ops.clear();
                        eventListSize = 0;
                        fromId = 0;
                        step = 0;
                    }
                    mOps.clear();
                    CalLog.error("EventBackUp", "backUpAnniversaryEventError", e);
                }
                // Cancellation is checked after each entry; returning here discards any operations
                // still pending in ops.
                if (listener.isCanceled()) {
                    CalLog.info("EventBackUp", "restore onCancel called");
                    return;
                }
            }
            // Whatever remains after the loop is applied as a final batch and its event count
            // reported.
            if (!ops.isEmpty()) {
                contentResolver.applyBatch(CalendarContract.AUTHORITY, ops);
                listener.onEventBackup(eventListSize);
            }
            CalLog.debug("EventBackUp", "AnniversaryBackup restoreBackupJSONData end...");
        } catch (Exception e) {
            CalLog.error("EventBackUp", "restoreAnniversaryEventError", e);
            FfpmReporter.fromContext(context).reportCrash("10009_43_4");
        } finally {
            closeCursor(calendarCursor);
            closeCursor(eventCursor);
        }
        CalLog.debug("EventBackUp", "AnniversaryBackup end...");
    }

    /**
     * Builds an AND-joined selection from the model and returns true when the provider has at
     * least one row matching it. Example: calendar 5, title "Wedding", empty description, start
     * 1600000000000, solar gives "calendar_id = 5 and title = ? and description is null and
     * dtstart = 1600000000000 and BirthdayState = 0 and deleted <> 1", with "Wedding" as the only
     * argument.
     */
    public boolean isEventExists(CalendarEventModel calendarEventModel){
        List<String> selectKey = new ArrayList<>();
        List<String> selectArgs = new ArrayList<>();
        selectKey.add(Events.CALENDAR_ID + " = " + calendarEventModel.mCalendarId);
        if (TextUtils.isEmpty(calendarEventModel.mTitle)) {
            selectKey.add(" ( " + Events.TITLE + " is null or " + Events.TITLE + " = \"\"" + " ) ");
        } else {
            selectKey.add(Events.TITLE + " = ?");
            selectArgs.add(calendarEventModel.mTitle);
        }
        if (TextUtils.isEmpty(calendarEventModel.mDescription)) {
            selectKey.add(Events.DESCRIPTION + " is null" );
        } else {
            selectKey.add(Events.DESCRIPTION + " = ?");
            selectArgs.add(calendarEventModel.mDescription);
        }
        // A start of zero or less leaves the start out of the selection, so any start matches.
        if (calendarEventModel.mStart > 0){
            selectKey.add(Events.DTSTART + " = " + calendarEventModel.mStart);
        }
        // The lunar flag selects the BirthdayState value: 2 for lunar, 0 otherwise.
        if (calendarEventModel.mLunarEvent) {
            selectKey.add("BirthdayState = 2");
        } else {
            selectKey.add("BirthdayState = 0");
        }
        selectKey.add(" " + Events.DELETED + " <> " + 1 + " ");
        StringBuilder where = new StringBuilder("");
        for (int index = 0; index < selectKey.size(); index++) {
            if (index == 0) {
                where.append(selectKey.get(0));
            } else {
                where.append(" and ").append(selectKey.get(index));
            }
        }
        Cursor cursor = null;
        boolean isExists = false;
        try{
            cursor = contentResolver.query(Events.CONTENT_URI, EVENT_PROJECTION, where.toString(),
                    selectArgs.toArray(new String[0]), null);
            if (cursor!=null && cursor.getCount()>0){
                isExists = true;
            }
        }catch (Exception e){
            // A failed query is logged and reported as not existing, so restore goes on to insert
            // the event.
            CalLog.error("EventBackUp","queryEventIsExistError", e);
        }finally {
            closeCursor(cursor);
        }
        return isExists;
    }

    /**
     * 创建日历账户
     */
    public String createCalendar(String displayName){
        // Builds a local calendar row for the fixed account; access level 700 is the provider's
        // owner level.
        ContentValues value = new ContentValues();
        value.put(Calendars.ACCOUNT_NAME, getAccountName());
        value.put(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(Calendars.CALENDAR_ACCESS_LEVEL, "700");
        value.put(Calendars.SYNC_EVENTS, "1");
        value.put(Calendars.MAX_REMINDERS, "5");
        value.put(Calendars.OWNER_ACCOUNT, "Vivo Anniversary");

        // The caller_is_syncadapter parameter, with the account name and type, makes the insert
        // run as the sync adapter for that account, which the calendar provider requires for
        // inserting calendars.
        Uri calUri = Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter("caller_is_syncadapter","true")
                .appendQueryParameter(Calendars.ACCOUNT_NAME, getAccountName())
                .appendQueryParameter(Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();

        // The new calendar's id is the last path segment of the returned URI; a null URI gives
        // null.
        calUri = contentResolver.insert(calUri, value);
        if (calUri == null) {
            return null;
        }else {
            return calUri.getLastPathSegment();
        }
    }
}
