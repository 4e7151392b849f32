/*
 * Saves a week-view edit of an event to the calendar provider on a background thread.
 * doInBackground takes an EventItem and an Integer type. A CrossHourEvent with no time zone name
 * gets a direct batch update of dtstart, dtend and sync_data8. Any other item is loaded into two
 * CalendarEventModel objects from the event, attendee, reminder, extended-property and calendar
 * tables, retimed, and passed to EventOperationBuilder.saveEvent. onPreExecute registers the task
 * with the weakly held WeekViewFragment; handleResult unregisters it, may refresh the week views,
 * and stores the item as the pending event.
 */
package com.evmerel.calendar.weekview;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evmerel.calendar.AsyncQueryServiceHelper;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.EventDetailFragment;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.event.EditEventFragment;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.event.attachment.AttachmentInfo;
import com.evmerel.calendar.location.LocationInfo;

import app.util.AccountUriBuilder;
import util.LogUtils2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

class EventSaveTask extends AsyncTask {
    /**
     * Weak so a queued task does not keep the fragment reachable; onPreExecute and handleResult
     * skip their work once it has been cleared.
     */
    private WeakReference fragmentRef = null;
    /**
     * Application context taken once in the constructor, so the background work uses it instead of
     * the fragment's context.
     */
    private Context appContext;
    private EventOperationBuilder eventModelLoader;
    private EventItem event;

    EventSaveTask(WeekViewFragment weekViewFragment, EventItem event) {
        this.fragmentRef = new WeakReference(weekViewFragment);
        // Requires the fragment to be attached, since getContext() is dereferenced right away.
        this.appContext = weekViewFragment.getContext().getApplicationContext();
        this.eventModelLoader = new EventOperationBuilder(this.appContext);
        this.event = event;
    }

    /**
     * Turns the item's day and minute fields into dtstart/dtend in milliseconds. For a CrossHourEvent
     * the end is the start moved on by the event's length. Other items are pinned to minute 0 in
     * UTC on their start and end Julian days.
     */
    private ContentValues buildUpdateValues(EventItem eventItem) {
        CalendarTime vivoTime = new CalendarTime();
        vivoTime.setJulianDay(eventItem.getStartJulianDay());
        boolean isWeekEvent = eventItem instanceof CrossHourEvent;
        if (isWeekEvent) {
            vivoTime.addField(12, ((CrossHourEvent) eventItem).getStartMinute2());
        } else {
            String utcId = CalendarTime.UTC_ID;
            vivoTime.clearTime(true);
            vivoTime.setTimeZoneById(utcId);
            vivoTime.setMinute(0);
        }
        long startMillis = vivoTime.getMillisTruncated();
        if (isWeekEvent) {
            // The end is derived from the start by adding the length endMinute2 - startMinute2 to
            // the same field, e.g. start 540 and end 600 adds 60 on top of the start.
            vivoTime.addField(12, ((CrossHourEvent) eventItem).getEndMinute2() - ((CrossHourEvent) eventItem).getStartMinute2());
        } else {
            // The cleared time, UTC zone and minute 0 stay in place, so only the day changes and
            // the end is again minute 0 of the end Julian day.
            vivoTime.setJulianDay(eventItem.getEndJulianDay());
        }
        long endMillis = vivoTime.getMillisTruncated();
        // Nothing to update when the times are unchanged or the range is invalid
        if (startMillis == eventItem.getCreatedTime() && endMillis == eventItem.getLastUpdated()) {
            return null;
        }
        // An equal start and end passes this check and is written as a zero-length range.
        if (endMillis < startMillis) {
            return null;
        }
        ContentValues contentValues = new ContentValues();
        // Stored boxed; insertEvent reads them back with getAsLong to set the edited model's
        // times.
        contentValues.put("dtstart", Long.valueOf(startMillis));
        contentValues.put("dtend", Long.valueOf(endMillis));
        return contentValues;
    }

    /**
     * Reads the reminder_alert_type extended property and copies column 1 as an int into both
     * models; with no row both keep their current alert type. getBeginTime() serves as the event
     * id in this and every related query. Exceptions are logged and swallowed so the save can go
     * on.
     */
    private void loadAlertType(ContentResolver contentResolver, EventItem eventItem, CalendarEventModel calendarEventModel, CalendarEventModel calendarEventModel2) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EventOperationBuilder.EXTENDED_PROPERTIES_PROJECTION, "event_id=? AND name=?", new String[]{Long.toString(eventItem.getBeginTime()), "reminder_alert_type"}, null);
            // Only the first matching row is used.
            if (cursor.moveToFirst()) {
                int alertType = cursor.getInt(1);
                LogUtils2.debug("EventSaveTask", "QueryComplete ALERT_TYPE: " + alertType);
                calendarEventModel.mAlertType = alertType;
                calendarEventModel2.mAlertType = alertType;
            }
        } catch (Exception e) {
            LogUtils2.error("EventSaveTask", "save error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each vivoAttachment extended property holds a pipe-separated value; rows with exactly four
     * parts become one AttachmentInfo added to both models, the same instance shared by the two
     * lists.
     */
    private void loadAttachments(ContentResolver contentResolver, EventItem eventItem, CalendarEventModel calendarEventModel, CalendarEventModel calendarEventModel2) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EventOperationBuilder.EXTENDED_PROPERTIES_PROJECTION, "event_id=? AND name=?", new String[]{Long.toString(eventItem.getBeginTime()), "vivoAttachment"}, null);
            while (cursor.moveToNext()) {
                // split takes a regex, so the pipe is escaped; e.g. "a|b|10|1" gives four parts.
                // String.split drops trailing empty parts, so a value ending in an empty field
                // gives fewer than four and is skipped.
                String[] split = cursor.getString(1).split("\\|");
                if (split.length == 4) {
                    AttachmentInfo attachmentInfo = new AttachmentInfo();
                    attachmentInfo.setUriStr(split[0]);
                    attachmentInfo.setName(split[1]);
                    attachmentInfo.setSize(split[2]);
                    // A non-numeric fourth part throws, which leaves the loop for the catch, so
                    // later rows are not read.
                    attachmentInfo.setType(Integer.valueOf(split[3]));
                    calendarEventModel.mAttachments.add(attachmentInfo);
                    calendarEventModel2.mAttachments.add(attachmentInfo);
                }
            }
        } catch (Exception e) {
            LogUtils2.error("EventSaveTask", "save error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Walks the event's attendee rows that have an email. A row whose column 3 is 2 sets the
     * organizer fields; separately, the row whose email matches the owner account gives the
     * owner's attendee id and status, and every other row becomes an Attendee shared by both
     * models.
     */
    private void loadAttendees(ContentResolver contentResolver, EventItem eventItem, CalendarEventModel calendarEventModel, CalendarEventModel calendarEventModel2) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.Attendees.CONTENT_URI, EventOperationBuilder.ATTENDEES_PROJECTION, "event_id=? AND attendeeEmail IS NOT NULL", new String[]{Long.toString(eventItem.getBeginTime())}, null);
            while (cursor.moveToNext()) {
                String displayName = cursor.getString(1);
                String email = cursor.getString(2);
                int status = cursor.getInt(4);
                if (cursor.getInt(3) == 2) {
                    if (!(email == null || calendarEventModel.mOwnerAccount == null)) {
                        calendarEventModel.mOrganizer = email;
                        calendarEventModel.mIsOrganizer = calendarEventModel.mOwnerAccount.equalsIgnoreCase(email);
                        calendarEventModel2.mOrganizer = email;
                        calendarEventModel2.mIsOrganizer = calendarEventModel2.mOwnerAccount.equalsIgnoreCase(email);
                    }
                    // With an empty display name the organizer email stands in, or whatever
                    // mOrganizer already held when the email or owner account was null.
                    if (TextUtils.isEmpty(displayName)) {
                        calendarEventModel.mOrganizerDisplayName = calendarEventModel.mOrganizer;
                        calendarEventModel2.mOrganizerDisplayName = calendarEventModel2.mOrganizer;
                    } else {
                        calendarEventModel.mOrganizerDisplayName = displayName;
                        calendarEventModel2.mOrganizerDisplayName = displayName;
                    }
                }
                if (!(email == null || calendarEventModel.mOwnerAccount == null || !calendarEventModel.mOwnerAccount.equalsIgnoreCase(email))) {
                    calendarEventModel.mOwnerAttendeeId = cursor.getInt(0);
                    calendarEventModel.mSelfAttendeeStatus = status;
                    calendarEventModel2.mOwnerAttendeeId = cursor.getInt(0);
                    calendarEventModel2.mSelfAttendeeStatus = status;
                } else {
                    CalendarEventModel.Attendee attendee = new CalendarEventModel.Attendee(displayName, email);
                    attendee.mStatus = status;
                    calendarEventModel.addAttendee(attendee);
                    calendarEventModel2.addAttendee(attendee);
                }
            }
        } catch (Exception e) {
            LogUtils2.error("EventSaveTask", "save error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up the calendar row by mCalendarId, which must already be filled from the event
     * cursor, and fills both models from the same cursor.
     */
    private void loadCalendarInfo(ContentResolver contentResolver, EventItem eventItem, CalendarEventModel calendarEventModel, CalendarEventModel calendarEventModel2) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, EventOperationBuilder.CALENDARS_PROJECTION, "_id=?", new String[]{Long.toString(calendarEventModel.mCalendarId)}, null);
            LogUtils2.verbose("DBG", "====cursor.getCount()=====" + cursor.getCount());
            EventOperationBuilder.setModelFromCalendarCursor(calendarEventModel, cursor);
            EventOperationBuilder.setModelFromCalendarCursor(calendarEventModel2, cursor);
        } catch (Exception e) {
            LogUtils2.error("EventSaveTask", "save error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Fills both models from the stored event and its related rows. Only the first model gets
     * recomputed times, so the second keeps the stored values and the two form the pair handed to
     * saveEvent. Only an empty event cursor stops the loading; a query that throws is logged and
     * the remaining steps still run.
     */
    private void prepareEventModels(Context context, ContentResolver contentResolver, EventItem eventItem, CalendarEventModel calendarEventModel, CalendarEventModel calendarEventModel2, int type) {
        Uri eventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventItem.getBeginTime());
        boolean shouldLoad = true;
        boolean isFirst = false;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(eventUri, EventOperationBuilder.EVENT_PROJECTION, null, null, null);
            if (cursor.getCount() != 0) {
                EventOperationBuilder.setModelFromCursor(calendarEventModel, cursor);
                EventOperationBuilder.setModelFromCursor(calendarEventModel2, cursor);
            } else {
                shouldLoad = false;
            }
        } catch (Exception e) {
            LogUtils2.error("EventSaveTask", "save error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (shouldLoad) {
            computeEventTimes(context, eventItem, type, calendarEventModel);
            calendarEventModel2.mUri = eventUri.toString();
            calendarEventModel.mUri = eventUri.toString();
            // The original start and end are taken from the recomputed times, not the stored ones.
            calendarEventModel.mOriginalStart = calendarEventModel.mStart;
            calendarEventModel.mOriginalEnd = calendarEventModel.mEnd;
            // mIsFirstEventInSeries is true only when the recomputed start equals the stored start
            // held by the second model.
            if (calendarEventModel.mOriginalStart == calendarEventModel2.mStart) {
                isFirst = true;
            }
            calendarEventModel.mIsFirstEventInSeries = isFirst;
            // An all-day event becomes a one-hour slot at the current hour: start is the stored
            // start day at now's hour, end is the day before the stored end at now's hour plus
            // 3600000 ms. E.g. day 5 to day 6 at 14:20 now gives 14:00 to 15:00 on day 5.
            // insertEvent later replaces both with dtstart and dtend.
            if (calendarEventModel.mAllDay) {
                CalendarTime vivoTime = new CalendarTime();
                vivoTime.setNow();
                CalendarTime vivoTime2 = new CalendarTime();
                vivoTime2.setMillis(calendarEventModel.mStart);
                vivoTime2.setHour(vivoTime.getHourOfDay());
                Utils.clampDate(vivoTime2);
                vivoTime2.setMinute(0);
                vivoTime2.setSecond(0);
                calendarEventModel.mStart = vivoTime2.getMillis(true);
                vivoTime2.setMillis(calendarEventModel.mEnd);
                vivoTime2.setDay(vivoTime2.getDayOfMonth() - 1);
                vivoTime2.setHour(vivoTime.getHourOfDay());
                Utils.clampDate(vivoTime2);
                vivoTime2.setMinute(0);
                vivoTime2.setSecond(0);
                calendarEventModel.mEnd = vivoTime2.getMillis(true) + 3600000;
            }
            // Attendees load only with attendee data and an id other than -1, reminders only with
            // mHasAlarm, location details only with a non-empty location; the last three lookups
            // always run.
            if (calendarEventModel.mHasAttendeeData && eventItem.getBeginTime() != -1) {
                loadAttendees(contentResolver, eventItem, calendarEventModel, calendarEventModel2);
            }
            if (calendarEventModel.mHasAlarm) {
                loadReminders(contentResolver, eventItem, calendarEventModel, calendarEventModel2);
            }
            if (!TextUtils.isEmpty(calendarEventModel.mLocation)) {
                loadLocation(contentResolver, eventItem, calendarEventModel, calendarEventModel2);
            }
            loadAlertType(contentResolver, eventItem, calendarEventModel, calendarEventModel2);
            loadCalendarInfo(contentResolver, eventItem, calendarEventModel, calendarEventModel2);
            loadAttachments(contentResolver, eventItem, calendarEventModel, calendarEventModel2);
        }
    }

    /**
     * Reads the first vivoLbs extended property; with exactly four pipe-separated parts, parts 1
     * to 3 give address, longitude and latitude, part 0 is not used and the name comes from
     * mLocation. Other shapes are logged.
     */
    private void loadLocation(ContentResolver contentResolver, EventItem eventItem, CalendarEventModel calendarEventModel, CalendarEventModel calendarEventModel2) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.ExtendedProperties.CONTENT_URI, EventOperationBuilder.EXTENDED_PROPERTIES_PROJECTION, "event_id=? AND name=?", new String[]{Long.toString(eventItem.getBeginTime()), "vivoLbs"}, null);
            if (cursor.moveToFirst()) {
                String[] split = cursor.getString(1).split("\\|");
                if (split.length == 4) {
                    LocationInfo locationInfo = new LocationInfo();
                    locationInfo.setName(calendarEventModel.mLocation);
                    locationInfo.setFormatAddress(split[1]);
                    locationInfo.setLongitude(Double.valueOf(split[2]));
                    locationInfo.setLatitude(Double.valueOf(split[3]));
                    calendarEventModel.mLBSInfo = locationInfo;
                    calendarEventModel2.mLBSInfo = locationInfo;
                } else {
                    LogUtils2.error("EventSaveTask", "parse LBSInfo failed");
                }
            }
        } catch (Exception e) {
            LogUtils2.error("EventSaveTask", "save error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Adds one ReminderEntry per reminder row, built from columns 1 and 2, to both models, sharing
     * each instance.
     */
    private void loadReminders(ContentResolver contentResolver, EventItem eventItem, CalendarEventModel calendarEventModel, CalendarEventModel calendarEventModel2) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.Reminders.CONTENT_URI, EventOperationBuilder.REMINDERS_PROJECTION, "event_id=?", new String[]{Long.toString(eventItem.getBeginTime())}, null);
            while (cursor.moveToNext()) {
                CalendarEventModel.ReminderEntry entry = CalendarEventModel.ReminderEntry.valueOf(cursor.getInt(1), cursor.getInt(2));
                calendarEventModel.mReminders.add(entry);
                calendarEventModel2.mReminders.add(entry);
            }
        } catch (Exception e) {
            LogUtils2.error("EventSaveTask", "save error:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The sort runs after the finally, so both lists are sorted even when the query failed
        // part way.
        Collections.sort(calendarEventModel.mReminders);
        Collections.sort(calendarEventModel2.mReminders);
    }

    /**
     * Direct update path. Only dtstart, dtend and sync_data8 are written, through a local-account
     * URI. A false result means that buildUpdateValues found nothing to write or the batch failed.
     */
    private boolean updateEventRecord(Context context, EventItem eventItem) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Uri uri = AccountUriBuilder.appendLocalAccount(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventItem.getBeginTime()).buildUpon()).build();
        ContentValues values = buildUpdateValues(eventItem);
        if (values == null) {
            return false;
        }
        // sync_data8 gets the wall-clock time of this write.
        values.put("sync_data8", Long.valueOf(System.currentTimeMillis()));
        operations.add(ContentProviderOperation.newUpdate(uri).withValues(values).build());
        try {
            // Only the two checked exceptions of applyBatch are caught and turned into false; any
            // other exception leaves doInBackground.
            context.getContentResolver().applyBatch("com.android.calendar", operations);
        } catch (OperationApplicationException | RemoteException e) {
            LogUtils2.error("EventSaveTask", "save failed", e);
            return false;
        }
        return true;
    }

    /**
     * Full save path. Loads both models, then overwrites the edited model's start and end with
     * dtstart and dtend from buildUpdateValues, so the times from computeEventTimes and the
     * all-day adjustment do not reach the save. Returns false when nothing changed, the event
     * cannot be modified or its calendar is gone; otherwise the result of saveEvent.
     */
    private boolean insertEvent(Context context, EventItem event, int type) {
        CalendarEventModel calendarEventModel = new CalendarEventModel();
        CalendarEventModel calendarEventModel2 = new CalendarEventModel();
        calendarEventModel.mId = event.getBeginTime();
        calendarEventModel.mCalendarAccessLevel = 0;
        ContentResolver contentResolver = context.getContentResolver();
        prepareEventModels(context, contentResolver, event, calendarEventModel, calendarEventModel2, type);
        ContentValues values = buildUpdateValues(event);
        if (values == null) {
            return false;
        }
        calendarEventModel.mStart = values.getAsLong("dtstart").longValue();
        calendarEventModel.mEnd = values.getAsLong("dtend").longValue();
        // Type 1 clears the recurrence rule and lunar flag on the edited model only, so saveEvent
        // gets a non-recurring copy next to the stored one.
        if (1 == type) {
            calendarEventModel.mRrule = null;
            calendarEventModel.mLunarEvent = false;
        }
        if (EventOperationBuilder.canModifyEvent(calendarEventModel) && !EditEventFragment.isCalendarGone(contentResolver, calendarEventModel.mCalendarId)) {
            return this.eventModelLoader.saveEvent(calendarEventModel, calendarEventModel2, type, new AsyncQueryServiceHelper.BatchOperation());
        }
        return false;
    }

    /**
     * Flags 1 and 2 take getCreatedTime and getLastUpdated as the times. Otherwise source type 2
     * uses the lunar start day with the reference time of day, and other items start at
     * getRefTime. Both shifted cases keep the length getLastUpdated - getCreatedTime, e.g. ref
     * 10:00 with a 90-minute length gives 10:00 to 11:30.
     */
    private void computeEventTimes(Context context, EventItem eventItem, int flag, CalendarEventModel model) {
        if (1 == flag || 2 == flag) {
            model.mStart = eventItem.getCreatedTime();
            model.mEnd = eventItem.getLastUpdated();
        } else if (eventItem.getSourceType() == 2) {
            int startMinute = eventItem.getStartMinute();
            int endMinute = eventItem.getEndMinute();
            int julianDay = EventDetailFragment.getLunarStartJulianDay(context, eventItem.getRefTime(), startMinute, endMinute, eventItem.isAllDay());
            // A negative day means no lunar start day was found, so the stored times are kept.
            if (julianDay >= 0) {
                CalendarTime vivoTime = new CalendarTime();
                vivoTime.setJulianDay(julianDay);
                CalendarTime vivoTime2 = new CalendarTime();
                vivoTime2.setMillis(eventItem.getRefTime());
                vivoTime.setHour(vivoTime2.getHourOfDay());
                vivoTime.setMinute(vivoTime2.getMinuteOfHour());
                vivoTime.setSecond(vivoTime2.getSecond());
                model.mStart = vivoTime.getMillisTruncated();
                model.mEnd = (vivoTime.getMillisTruncated() + eventItem.getLastUpdated()) - eventItem.getCreatedTime();
            } else {
                model.mStart = eventItem.getCreatedTime();
                model.mEnd = eventItem.getLastUpdated();
            }
        } else {
            model.mStart = eventItem.getRefTime();
            model.mEnd = (eventItem.getRefTime() + eventItem.getLastUpdated()) - eventItem.getCreatedTime();
        }
    }

    @Override
    protected Boolean doInBackground(Object... obj) {
        // Expects exactly an EventItem and an Integer; any other arguments return false without
        // touching the provider.
        if (2 == obj.length && (obj[0] instanceof EventItem) && (obj[1] instanceof Integer)) {
            EventItem eventItem = (EventItem) obj[0];
            // The type is used only by insertEvent; the direct update path ignores it.
            int intValue = ((Integer) obj[1]).intValue();
            // A CrossHourEvent with no time zone name takes the lightweight update. Everything else
            // goes through the full model load and save.
            if (TextUtils.isEmpty(eventItem.getTzName()) && (eventItem instanceof CrossHourEvent)) {
                return Boolean.valueOf(updateEventRecord(this.appContext, eventItem));
            }
            return Boolean.valueOf(insertEvent(this.appContext, eventItem, intValue));
        }
        return Boolean.valueOf(false);
    }

    /**
     * Runs on the main thread through onPostExecute with the Boolean from doInBackground.
     */
    protected void handleResult(Boolean result) {
        WeekViewFragment weekViewFragment = (WeekViewFragment) this.fragmentRef.get();
        if (weekViewFragment == null) {
            LogUtils2.error("EventSaveTask", "EventSaveTask activity is null, onPostExecute do nothing");
            return;
        }
        // Pairs with addTask in onPreExecute and runs before the cancellation check.
        weekViewFragment.removeTask(this);
        if (isCancelled()) {
            LogUtils2.warn("EventSaveTask", "EventSaveTask is cancelled, onPostExecute do nothing");
            return;
        }
        // A false result refreshes the week views from stored data; a true result refreshes only
        // for an EventLayoutItem; a null result skips both.
        if (result != null && !result.booleanValue()) {
            WeekEventDialogs.refreshWeekViews(weekViewFragment);
        }
        if (result != null && result.booleanValue() && (this.event instanceof EventLayoutItem)) {
            WeekEventDialogs.refreshWeekViews(weekViewFragment);
        }
        // Reached for either result once the fragment is present and the task is not cancelled.
        weekViewFragment.setPendingEvent(this.event);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((Boolean) obj);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before doInBackground; if the fragment is already gone the task
        // is not tracked and handleResult also returns early.
        WeekViewFragment weekViewFragment = (WeekViewFragment) this.fragmentRef.get();
        if (weekViewFragment != null) {
            weekViewFragment.addTask(this);
        }
    }
}
