/*
 * Copies the meeting events of the local "Assistant" calendar to and from the "assistantList"
 * array in the shared jsonData object. Backup first loads reminders and several extended
 * properties into maps keyed by event id. It then walks the matching event rows and builds one
 * JSON object per event from the row plus those maps. Restore finds or creates the calendar and
 * skips events whose syncId is already stored. It turns each remaining event into
 * ContentProviderOperations and applies them in size-limited batches, reporting progress to the
 * listener and checking it for cancellation after each event.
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
import com.evmerel.calendar.event.EventOperationBuilder;

import util.LogUtils2;

import calendar.dedup.DeduplicationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.multimap.ArrayListValuedHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses contentResolver, context, jsonData, listener, the projections, estimateSize and closeCursor
 * from BaseEventBackup; getAccountName ties both backup and restore to the same local calendar.
 */
public class AssistantEventBackup extends BaseEventBackup {
    private static final String TAG = "AssistantBackup";

    public AssistantEventBackup(Context context, EventBackupListener progressListener, JSONObject jsonObject) {
        super(context, progressListener, jsonObject);
    }

    @Override
    public void generateBackupJSONData() {
        if (jsonData == null) {
            return;
        }
        LogUtils2.debug(TAG, "AssistantBackup generateBackupJSONData begin...");
        // event id -> "minutes_method"
        ArrayListValuedHashMap<Long, String> reminderMap = new ArrayListValuedHashMap<>();
        // Holds a single value per event: the loop below keeps the first "reminder_alert_type" row
        // it sees for an event and ignores later ones.
        Map<Long, String> reminderAlertTypeMap = new HashMap<>();
        // The multimaps below can hold several rows per event, but the event loop puts each value
        // under one JSON key, so the last row read for an event is the one written.
        ArrayListValuedHashMap<Long, String> vivoMeetingStatusMap = new ArrayListValuedHashMap<>();
        ArrayListValuedHashMap<Long, String> bpmEventIdMap = new ArrayListValuedHashMap<>();
        ArrayListValuedHashMap<Long, String> onlineMeetingUrlMap = new ArrayListValuedHashMap<>();
        ArrayListValuedHashMap<Long, String> disturbCheckedMap = new ArrayListValuedHashMap<>();
        ArrayListValuedHashMap<Long, String> birthdaySpeciaMap = new ArrayListValuedHashMap<>();
        // Every cursor is declared outside the try so the finally block can close whichever ones
        // were opened, even when a later query throws.
        Cursor calCursor = null;
        Cursor reminderCursor = null;
        Cursor eventCursor = null;
        Cursor mReminderCursor = null;
        Cursor mVivoMeetingStatusCursor = null;
        Cursor mBpmEventIdCursor = null;
        Cursor mOnlineMeetingUrlCursor = null;
        Cursor mDisturbCheckedCursor = null;
        Cursor mBirthdaySpecialYearCursor = null;
        try {
            LogUtils2.debug(TAG, "AssistantBackup generateBackupJSONData start...");
            // Only the first row of this result is used, so the backup reads a single LOCAL
            // calendar whose account name is "Assistant".
            calCursor =
                contentResolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, "account_type = ? and account_name = ?", new String[] {"LOCAL", getAccountName() }, null);
            // Sorting by minutes ascending makes each event's reminders come out of the multimap
            // in ascending minute order, which is the order they are written to reminderList.
            reminderCursor = contentResolver.query(CalendarContract.Reminders.CONTENT_URI, BaseEventBackup.REMINDER_PROJECTION, null, null, "minutes ASC");
            while (reminderCursor != null && reminderCursor.moveToNext()) {
                // Packs minutes and method into one "minutes_method" string, for example "15_1";
                // the event loop splits it on "_" again.
                reminderMap.put(reminderCursor.getLong(3), reminderCursor.getString(1) + "_" + reminderCursor.getString(2));
            }

            mReminderCursor =
                contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[] {"reminder_alert_type" }, null);
            // Column 1 of the extended-property row is used as the event id and column 3 as the
            // stored value, the same in each of the property loops below.
            while (mReminderCursor != null && mReminderCursor.moveToNext()) {
                long eventKey = mReminderCursor.getLong(1);
                if (!reminderAlertTypeMap.containsKey(eventKey)) {
                    reminderAlertTypeMap.put(eventKey, mReminderCursor.getString(3));
                }
            }

            mVivoMeetingStatusCursor =
                contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[] {"vivo_meeting_status" }, null);
            while (mVivoMeetingStatusCursor != null && mVivoMeetingStatusCursor.moveToNext()) {
                vivoMeetingStatusMap.put(mVivoMeetingStatusCursor.getLong(1), mVivoMeetingStatusCursor.getString(3));
            }

            mBpmEventIdCursor =
                contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[] {"bpm_event_id" }, null);
            while (mBpmEventIdCursor != null && mBpmEventIdCursor.moveToNext()) {
                bpmEventIdMap.put(mBpmEventIdCursor.getLong(1), mBpmEventIdCursor.getString(3));
            }

            mOnlineMeetingUrlCursor =
                contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[] {"online_meeting_url" }, null);
            while (mOnlineMeetingUrlCursor != null && mOnlineMeetingUrlCursor.moveToNext()) {
                onlineMeetingUrlMap.put(mOnlineMeetingUrlCursor.getLong(1), mOnlineMeetingUrlCursor.getString(3));
            }

            mDisturbCheckedCursor =
                contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[] {"disturb_checked" }, null);
            while (mDisturbCheckedCursor != null && mDisturbCheckedCursor.moveToNext()) {
                disturbCheckedMap.put(mDisturbCheckedCursor.getLong(1), mDisturbCheckedCursor.getString(3));
            }

            mBirthdaySpecialYearCursor =
                contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EXTENDED_PROPERTY_PROJECTION, "name=?", new String[] {"birthday_special_year" }, null);
            while (mBirthdaySpecialYearCursor != null && mBirthdaySpecialYearCursor.moveToNext()) {
                birthdaySpeciaMap.put(mBirthdaySpecialYearCursor.getLong(1), mBirthdaySpecialYearCursor.getString(3));
            }

            // With no matching calendar, or an empty result, nothing is added to jsonData and the
            // method only closes its cursors.
            if (null != calCursor) {
                if (calCursor.moveToFirst()) {
                    String mCalendarId = calCursor.getString(0);
                    // Selects non-deleted events of that calendar whose sync_data10 is "MEETING";
                    // restore uses the same filter when it collects existing syncIds.
                    eventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, BaseEventBackup.EVENT_PROJECTION, "calendar_id = ?" + " and " + "deleted <> 1" + " and " + "sync_data10" + " = ?", new String[] {mCalendarId, "MEETING"}, null);
                    JSONArray assistantList = new JSONArray();
                    while (eventCursor != null && eventCursor.moveToNext()) {
                        // Each event has its own try, so a bad row is logged and skipped while the
                        // loop still reports progress and checks for cancellation.
                        try {
                            JSONObject assistantEvent = new JSONObject();
                            long eventId = eventCursor.getLong(0);
                            assistantEvent.put("title", eventCursor.getString(1));
                            // Empty locations are left out of the JSON; restore reads the key with
                            // optString, so a missing key gives an empty string and the field
                            // stays unset.
                            String location = eventCursor.getString(9);
                            if (!TextUtils.isEmpty(location)) {
                                assistantEvent.put("location", location);
                            }
                            // JSONObject.put with a null value removes the key, so null text
                            // columns are simply absent from the backup.
                            assistantEvent.put("description", eventCursor.getString(8));
                            assistantEvent.put("vivo_insert", eventCursor.getString(37));
                            assistantEvent.put("dtStart", eventCursor.getLong(5));
                            assistantEvent.put("dtEnd", eventCursor.getLong(19));
                            assistantEvent.put("timezone", eventCursor.getString(7));
                            assistantEvent.put("endTimezone", eventCursor.getString(26));
                            assistantEvent.put("hasAttendeeData", eventCursor.getInt(12));
                            assistantEvent.put("accessLevel", eventCursor.getInt(10));
                            // Stores the text value from the map, or the integer 0 when the event
                            // has no such property; restore reads it with getInt, which accepts a
                            // numeric string.
                            Object reminderAlertType = reminderAlertTypeMap.containsKey(eventId) ? reminderAlertTypeMap.get(eventId) : 0;
                            assistantEvent.put("reminderAlertType", reminderAlertType);
                            // The multimap returns an empty collection for an unknown id, so
                            // events without this property just skip the loop and get no key.
                            Iterator<String> vivoIterator = vivoMeetingStatusMap.get(eventId).iterator();
                            while (vivoIterator.hasNext()) {
                                String vivoMeetingStatus = vivoIterator.next();
                                assistantEvent.put("vivoMeetingStatus", vivoMeetingStatus);
                            }
                            Iterator<String> bpmEventIdIterator = bpmEventIdMap.get(eventId).iterator();
                            while (bpmEventIdIterator.hasNext()) {
                                String bpmEventId = bpmEventIdIterator.next();
                                assistantEvent.put("bpmEventId", bpmEventId);
                            }
                            Iterator<String> onlineMeetingUrl = onlineMeetingUrlMap.get(eventId).iterator();
                            while (onlineMeetingUrl.hasNext()) {
                                String meetingUrl = onlineMeetingUrl.next();
                                assistantEvent.put("onlineMeetingUrl", meetingUrl);
                            }

                            // This column is compared with the current time to decide whether an
                            // unchecked event is old enough to be written as checked.
                            long mLastDate = eventCursor.getLong(30);
                            Iterator<String> disturbCheckedIterator = disturbCheckedMap.get(eventId).iterator();
                            while (disturbCheckedIterator.hasNext()) {
                                String disturbChecked = disturbCheckedIterator.next();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("name", "disturb_checked");
                                // Example: a value 31 days in the past gives 2,678,400,000 ms,
                                // above the 2,592,000,000 ms limit, so "1" is stored whatever the
                                // property said.
                                long interval = System.currentTimeMillis() - mLastDate;
                                // older than 30 days counts as checked
                                if (interval > 2592000000L) {
                                    disturbChecked = "1";
                                }
                                // Only the value "1" is written; any other value leaves the key
                                // out, and restore's optInt then yields 0.
                                if ("1".equals(disturbChecked)) {
                                    assistantEvent.put("disturb_checked", disturbChecked);
                                }
                            }

                            Iterator<String> birthdaySpeicaYearIter = birthdaySpeciaMap.get(eventId).iterator();
                            while (birthdaySpeicaYearIter.hasNext()) {
                                String birthdaySpecialYear = birthdaySpeicaYearIter.next();
                                assistantEvent.put("birthday_special_year", birthdaySpecialYear);
                            }

                            int hasAlarm = eventCursor.getInt(14);
                            assistantEvent.put("hasAlarm", hasAlarm);

                            // Reminders are only gathered when the row says the event has an
                            // alarm; otherwise no reminderList key is written.
                            if (hasAlarm == 1) {
                                JSONArray reminderList = new JSONArray();
                                Iterator<String> reminderIterator = reminderMap.get(eventId).iterator();
                                while (reminderIterator.hasNext()) {
                                    String reminder = reminderIterator.next();
                                    // Entries that do not split into exactly two parts are skipped
                                    // rather than written with guessed values.
                                    String[] string = reminder.split("_");
                                    if (string.length != 2)
                                        continue;
                                    String reminderMinutes = string[0];
                                    String reminderMethod = string[1];
                                    JSONObject reminderInfo = new JSONObject();
                                    int minutes;
                                    int method;
                                    // A minutes value that is not an integer is logged and
                                    // replaced by 0, so "abc_1" becomes minutes 0, method 1.
                                    try {
                                        minutes = Integer.parseInt(reminderMinutes);
                                    } catch (NumberFormatException e) {
                                        LogUtils2.error(TAG, "parseMinutes ", e);
                                        minutes = 0;
                                    }
                                    // A method value that is not an integer falls back to 1
                                    // instead of dropping the reminder.
                                    try {
                                        method = Integer.parseInt(reminderMethod);
                                    } catch (NumberFormatException e) {
                                        LogUtils2.error(TAG, "parseMethod ", e);
                                        method = 1;
                                    }
                                    reminderInfo.put("minutes", minutes);
                                    reminderInfo.put("method", method);
                                    reminderList.put(reminderInfo);
                                }
                                // If every reminder was skipped, hasAlarm is rewritten as 0;
                                // restore calls getJSONArray("reminderList") whenever hasAlarm is
                                // 1, so this keeps the two keys consistent.
                                if (reminderList.length() <= 0) {
                                    assistantEvent.put("hasAlarm", 0);
                                } else {
                                    assistantEvent.put("reminderList", reminderList);
                                }
                            }
                            // syncId is what restore matches against the calendar to skip events
                            // it already has.
                            assistantEvent.put("syncId", eventCursor.getString(6));
                            assistantEvent.put("sync_data10", eventCursor.getString(29));
                            assistantList.put(assistantEvent);
                        } catch (Exception e) {
                            LogUtils2.error(TAG, "backUpEventError", e);
                        }
                        // Progress is reported once per row, whether or not the row was backed up
                        // successfully.
                        listener.onEventBackup(1);
                        // Returning here skips the final put, so a cancelled backup adds no
                        // assistantList to jsonData at all; the finally block still closes the
                        // cursors.
                        if (this.listener.isCanceled()) {
                            LogUtils2.info(TAG, "backup onCancel called");
                            return;
                        }
                    }
                    if (eventCursor != null) {
                        eventCursor.close();
                    }
                    // An empty list is not stored, which lets restore treat a missing
                    // "assistantList" as nothing to do.
                    if (assistantList.length() != 0) {
                        // Holds the jsonData lock while writing, so the put does not run at the
                        // same time as other code that locks the same object.
                        synchronized (jsonData) {
                            jsonData.put("assistantList", assistantList);
                        }
                    }
                }
            }

            LogUtils2.debug(TAG, "AssistantBackup generateBackupJSONData end...");
        } catch (Exception e) {
            LogUtils2.error(TAG, "backUpOtherEventError", e);
        } finally {
            closeCursor(calCursor);
            closeCursor(eventCursor);
            closeCursor(reminderCursor);
            closeCursor(mReminderCursor);
            closeCursor(mVivoMeetingStatusCursor);
            closeCursor(mBpmEventIdCursor);
            closeCursor(mOnlineMeetingUrlCursor);
            closeCursor(mDisturbCheckedCursor);
            closeCursor(mBirthdaySpecialYearCursor);
        }
        LogUtils2.debug(TAG, "AssistantBackup generateBackupJSONData end...");
    }

    /**
     * Returns true when a non-deleted event in the same calendar matches the title, description,
     * start, end, timezone and location, and false when none does or the query throws.
     */
    public boolean isEventExists(CalendarEventModel event) {
        List<String> selectionArgs = new ArrayList<>();
        List<String> selectionValues = new ArrayList<>();
        // calendar_id, dtstart and dtend are numbers and are concatenated into the clause; text
        // fields go through ? placeholders whose values are added to selectionValues in the same
        // order.
        selectionArgs.add("calendar_id = " + event.mCalendarId);
        // An empty title matches both NULL and empty-string titles, so an event saved either way
        // is found.
        if (TextUtils.isEmpty(event.mTitle)) {
            selectionArgs.add(" ( title is null or title = \"\" ) ");
        } else {
            selectionArgs.add("title = ?");
            selectionValues.add(event.mTitle);
        }
        if (TextUtils.isEmpty(event.mDescription)) {
            selectionArgs.add("description is null");
        } else {
            selectionArgs.add("description = ?");
            selectionValues.add(event.mDescription);
        }
        // Start and end only constrain the query when they are positive; with 0 or less, events at
        // any time can match.
        if (event.mStart > 0) {
            selectionArgs.add("dtstart = " + event.mStart);
        }
        if (event.mEnd > 0) {
            selectionArgs.add("dtend = " + event.mEnd);
        }
        // String.valueOf turns a null timezone into the text "null", so the clause is always
        // present and always has a bound value.
        selectionArgs.add("eventTimezone = ?");
        selectionValues.add(String.valueOf(event.mTimezone));
        if (TextUtils.isEmpty(event.mLocation)) {
            selectionArgs.add("( eventLocation is null or eventLocation = \"\" ) ");
        } else {
            selectionArgs.add("eventLocation = ?");
            selectionValues.add(event.mLocation);
        }
        selectionArgs.add(" deleted <> 1 ");
        StringBuilder selection = new StringBuilder("");
        Cursor c = null;
        boolean exists = false;
        // Joins the clauses with " and ". Example: calendar 5, title "Sync", no description, start
        // 1000, end 2000, timezone "UTC", no location gives "calendar_id = 5 and title = ? and
        // description is null and dtstart = 1000 and dtend = 2000 and eventTimezone = ? and (
        // eventLocation is null ... ) and deleted <> 1" with arguments "Sync" and "UTC".
        for (int i = 0; i < selectionArgs.size(); i++) {
            if (i == 0) {
                selection.append(selectionArgs.get(0));
            } else {
                selection.append(" and ");
                selection.append(selectionArgs.get(i));
            }
        }
        try {
            c = contentResolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, selection.toString(),
                selectionValues.toArray(new String[0]), null);
            // Only the row count matters; the projected columns are not read.
            if (c != null && c.getCount() > 0) {
                exists = true;
            }
        } catch (Exception ex) {
            LogUtils2.error(TAG, "queryEventIsExistError", ex);
        } finally {
            closeCursor(c);
        }

        return exists;
    }

    @Override
    public void restoreBackupJSONData() {
        // Without an assistantList key there is nothing to restore, which is also the case after a
        // backup that found no events or was cancelled.
        if (jsonData == null || !jsonData.has("assistantList")) {
            LogUtils2.debug(TAG, "AssistantBackup restoreBackupJSONData assistantList is null");
            return;
        }
        LogUtils2.debug(TAG, "AssistantBackup begin...");
        Cursor calCursor = null;
        Cursor eventCursor = null;
        try {
            LogUtils2.debug(TAG, "AssistantBackup restoreBackupJSONData start...");
            calCursor =
                contentResolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, "account_type = ? and account_name = ?", new String[] {"LOCAL", getAccountName() }, null);
            String mCalendarId = null;
            String mAccountName = null;
            // When the calendar is missing it is created, and getAccountName supplies the account
            // name that the query would have returned.
            if (null == calCursor || !calCursor.moveToFirst()) {
                mCalendarId = insertLocalCalendar("Assistant");
                mAccountName = getAccountName();
            } else {
                mCalendarId = calCursor.getString(0);
                mAccountName = calCursor.getString(1);
            }
            // TextUtils.isEmpty also covers the null returned when the calendar insert fails, so
            // restore stops before building events without a calendar id.
            if (TextUtils.isEmpty(mCalendarId)) {
                LogUtils2.debug(TAG, "AssistantBackup restoreBackupJSONData calendarId is null");
                return;
            }

            // Collects syncIds of meeting events already in the calendar, so restoring the same
            // backup twice does not add them again.
            List<String> syncIdLists = new ArrayList<>();
            eventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, BaseEventBackup.EVENT_SYNC_ID_PROJECTION,
                "calendar_id = ? AND deleted <> 1 AND sync_data10 = ?", new String[] { mCalendarId, "MEETING"}, null);
            if (null != eventCursor) {
                while (eventCursor.moveToNext()) {
                    String syncId = eventCursor.getString(1);
                    if (!TextUtils.isEmpty(syncId)) {
                        syncIdLists.add(syncId);
                    }
                }
            }

            EventOperationBuilder builder = new EventOperationBuilder(context);
            JSONArray assistantArray = jsonData.getJSONArray("assistantList");
            // batchSize mirrors the number of operations in opList, which is the index where the
            // next event's operations will start.
            int batchSize = 0;
            // Running total of estimateSize for the events now in opList, compared against 200000
            // to decide when to flush.
            int reminderWarderSize = 0;
            // Number of events whose operations are in opList, reported to the listener when that
            // batch is applied.
            int eventCount = 0;
            ArrayList<ContentProviderOperation> opList = new ArrayList<>();
            // Scratch list for one event's operations; it is emptied after each event so it never
            // carries operations to the next.
            ArrayList<ContentProviderOperation> reminderList = new ArrayList<>();
            for (int i = 0; i < assistantArray.length(); i++) {
                // Marks that the current event triggered a flush, so the catch block knows the
                // pending batch must be discarded too.
                boolean flushing = false;
                try {
                    JSONObject assistantEvent = assistantArray.getJSONObject(i);
                    String syncId = assistantEvent.optString("syncId");
                    // Events whose non-empty syncId is already in the calendar are skipped without
                    // reporting progress.
                    if (!TextUtils.isEmpty(syncId) && syncIdLists.contains(syncId)) {
                        // already present in the calendar
                        continue;
                    }
                    CalendarEventModel event = new CalendarEventModel();
                    if (!TextUtils.isEmpty(syncId)) {
                        event.mSyncId = syncId;
                    }
                    String title = assistantEvent.optString("title");
                    if (!TextUtils.isEmpty(title)) {
                        event.mTitle = title;
                    }
                    event.mAllDay = false;
                    if (assistantEvent.has("vivo_insert")) {
                        String vivoInsert = assistantEvent.getString("vivo_insert");
                        if (!TextUtils.isEmpty(vivoInsert)) {
                            event.mVIVOInsert = vivoInsert;
                        }
                    }
                    String description = assistantEvent.optString("description");
                    if (!TextUtils.isEmpty(description)) {
                        event.mDescription = description;
                    }
                    String location = assistantEvent.optString("location");
                    if (!TextUtils.isEmpty(location)) {
                        event.mLocation = location;
                    }
                    event.mOwnerAccount = mAccountName;
                    event.mOrganizer = mAccountName;
                    // Long.parseLong cannot fail here in practice only if the calendar id is
                    // numeric; a failure is caught per event and skips it.
                    event.mCalendarId = Long.parseLong(mCalendarId);
                    // getLong, getInt and getJSONArray throw when a key is missing, so an entry
                    // lacking dtStart, dtEnd, accessLevel, hasAttendeeData, reminderAlertType or
                    // hasAlarm is logged and skipped.
                    event.mStart = assistantEvent.getLong("dtStart");
                    event.mEnd = assistantEvent.getLong("dtEnd");
                    event.mTimezone = assistantEvent.optString("timezone");
                    event.mEndTimezone = assistantEvent.optString("endTimezone");
                    event.mAccessLevel = assistantEvent.getInt("accessLevel");
                    event.mHasAttendeeData = assistantEvent.getInt("hasAttendeeData") != 0;
                    event.mAvailability = 0;
                    event.mAlertType = assistantEvent.getInt("reminderAlertType");
                    String mMeetingUrl = "";
                    // Backups store the URL as onlineMeetingUrl; the snake_case key is accepted as
                    // well, and a missing one yields an empty string.
                    if (assistantEvent.has("onlineMeetingUrl")) {
                        mMeetingUrl = assistantEvent.getString("onlineMeetingUrl");
                    } else {
                        // fall back to the extended property key
                        mMeetingUrl = assistantEvent.optString("online_meeting_url");
                    }
                    event.mMeetingUrl = mMeetingUrl;

                    int mMeetingStatus = 0;
                    // getInt accepts the numeric string that backup stored; a non-numeric value
                    // throws and the event is skipped.
                    if (assistantEvent.has("vivoMeetingStatus")) {
                        mMeetingStatus = assistantEvent.getInt("vivoMeetingStatus");
                    } else {
                        // fall back to the extended property key
                        mMeetingStatus = assistantEvent.optInt("vivo_meeting_status");
                    }
                    event.mMeetingStatus = mMeetingStatus;

                    String mSyncData10 = assistantEvent.optString("sync_data10");
                    event.mSyncData10 = mSyncData10;
                    // optInt gives 0 when backup left the key out, which it does for every value
                    // other than "1".
                    event.mDisturbChecked = assistantEvent.optInt("disturb_checked");

                    // A hasAlarm of 1 requires a reminderList array, as backup ensures by writing
                    // hasAlarm 0 when no reminder survived.
                    if (assistantEvent.getInt("hasAlarm") == 1) {
                        JSONArray reminderArray = assistantEvent.getJSONArray("reminderList");
                        ArrayList<CalendarEventModel.ReminderEntry> reminderEntries = new ArrayList<>();
                        for (int j = 0; j < reminderArray.length(); j++) {
                            JSONObject reminder = reminderArray.getJSONObject(j);
                            int minutes = reminder.optInt("minutes");
                            int method = reminder.optInt("method");
                            reminderEntries.add(CalendarEventModel.ReminderEntry.valueOf(minutes, method));
                        }
                        event.mReminders = reminderEntries;
                        event.normalizeReminders();
                    }

                    // isEventExists is only queried when deduplication is off; with it on, every
                    // event not matched by syncId is inserted.
                    boolean isFindEvent = !DeduplicationHelper.isDedupOn() && isEventExists(event);
                    if (isFindEvent) {
                        LogUtils2.debug(TAG, "event is exits!");
                        listener.onEventBackup(1);
                    } else {
                        // The offset passed equals batchSize because reminderList is always empty
                        // at this point, so the operations are built for the position they will
                        // take at the end of opList.
                        reminderList.addAll(
                            builder.buildEventOperations(event, null, 3, batchSize + reminderList.size(), false));
                        // The event's estimate is counted before deciding, so the limit is tested
                        // with this event included.
                        int size = estimateSize(reminderList);
                        reminderWarderSize += size;
                        // Example: a total of 190000 plus an event estimated at 15000 gives
                        // 205000, so the earlier events are applied without it and the new batch
                        // starts at 15000 with one event.
                        if (reminderWarderSize > 200000) {
                            // flush the pending batch and start a new one with this event
                            flushing = true;
                            // CalendarContract's authority; the batch applied here holds only the
                            // earlier events, since this event's operations were not yet added to
                            // opList.
                            contentResolver.applyBatch("com.android.calendar", opList);
                            listener.onEventBackup(eventCount);
                            opList = new ArrayList<>();
                            // The operations are rebuilt with offset 0 because the event now
                            // starts the new, empty opList, so the earlier build with the old
                            // offset is discarded.
                            ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
                            operationList.addAll(
                                builder.buildEventOperations(event, null, 3, operationList.size(), false));
                            opList.addAll(operationList);
                            batchSize = operationList.size();
                            reminderWarderSize = size;
                            eventCount = 1;
                            reminderList = operationList;
                        } else {
                            // No flush: the event's operations are appended and the counters grow
                            // by its operation count and by one event.
                            opList.addAll(reminderList);
                            eventCount++;
                            batchSize += reminderList.size();
                        }
                        reminderList = new ArrayList<>();
                    }
                } catch (Exception ex) {
                    // A failure in one event drops only that event's operations. A failure while
                    // the pending batch is flushed discards every operation not yet applied and
                    // resets the counters. Batches already flushed at 436 stay applied.
                    reminderList.clear();
                    LogUtils2.error(TAG, "backUpEventError",ex);
                    if (flushing) {
                        opList.clear();
                        eventCount = 0;
                        batchSize = 0;
                        reminderWarderSize = 0;
                    }
                }
                // Cancellation is checked after every entry, including skipped and failed ones;
                // returning leaves the operations still in opList unapplied.
                if (!this.listener.isCanceled()) {
                    continue;
                }
                LogUtils2.info(TAG, "restore onCancel called");
                return;
            }
            // Applies the last partial batch, which is why operations only reach the calendar here
            // or at a flush.
            if (!opList.isEmpty()) {
                contentResolver.applyBatch("com.android.calendar", opList);
                listener.onEventBackup(eventCount);
            }
            LogUtils2.debug(TAG, "AssistantBackup restoreBackupJSONData end...");
        } catch (Exception e) {
            LogUtils2.error(TAG, "restoreOtherEventError", e);
        } finally {
            closeCursor(calCursor);
            closeCursor(eventCursor);
        }

        LogUtils2.debug(TAG, "AssistantBackup end...");
    }

    @Override
    public String getAccountName() {
        return "Assistant";
    }

    /**
     * Creates a LOCAL calendar owned by the "Assistant" account and returns its new row id as
     * text, or null when the insert returns no URI.
     */
    public String insertLocalCalendar(String displayName) {
        ContentValues values = new ContentValues();
        values.put("account_name", "Assistant");
        values.put("account_type", CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put("calendar_displayName", displayName);
        // 700 is the value of CalendarContract's owner access level.
        values.put("calendar_access_level", "700");
        values.put("sync_events", "1");
        values.put("maxReminders", "0");
        values.put("ownerAccount", "Local account");
        // Calendars can be inserted only by a sync adapter, so the URI carries
        // caller_is_syncadapter together with the account name and type.
        Uri calUri = contentResolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter("caller_is_syncadapter", "true")
            .appendQueryParameter("account_name", this.getAccountName())
            .appendQueryParameter("account_type", CalendarContract.ACCOUNT_TYPE_LOCAL).build(),
            values);
        if (null == calUri) {
            return null;
        }
        // The last segment of the returned content URI is the new calendar's id, which restore
        // then uses as calendar_id.
        return calUri.getLastPathSegment();
    }
}
