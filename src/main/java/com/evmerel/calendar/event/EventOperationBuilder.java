/*
 * Turns a CalendarEventModel into the content-provider operations that save it, and reads models
 * back from provider cursors. buildEventOperations does the core work: getContentValuesFromModel
 * fills the Events values, then the original model and modifyWhich choose one of four paths (plain
 * insert, exception insert, series cut plus new series, or plain update), and addChildren appends
 * reminders, attendees and extended properties. Children of a new row use back references into the
 * batch, so eventIndex must match where the list's first operation will sit. The saveEvent
 * overloads and executeBatch pass the lists to AsyncQueryServiceHelper.startBatch. The static
 * readers fill models column by column with fallbacks, and the permission and repeat-rule helpers
 * work on those models.
 */
package com.evmerel.calendar.event;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import com.evmerel.calendar.AsyncQueryServiceHelper;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarEventModel.ReminderEntry;
import com.evmerel.calendar.CalendarTime;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the provider operations that save an event (the Events row, its reminders, attendees and
 * the app's extended properties), and reads an event back from a cursor over EVENT_PROJECTION.
 */
public class EventOperationBuilder {

    /** Runs the editor's save or close step; setOperation picks it (1 close, 2 save). */
    public interface EditorCallback extends Runnable {
        void setFlags(int flags);

        /**
         * Only forwards to setFlags, so an implementation supplies setFlags and run; the codes 1
         * and 2 pass through unchanged.
         */
        default void setOperation(int flags) {
            setFlags(flags);
        }
    }

    /**
     * Values of modifyWhich in buildEventOperations. They matter only when the original model has
     * a recurrence rule; otherwise every existing event takes the plain update path.
     */
    public static final int MODIFY_SELECTED = 1;
    public static final int MODIFY_ALL_FOLLOWING = 2;
    public static final int MODIFY_ALL = 3;

    /**
     * The platform calendar access levels for read (200) and contributor (500). Contributor or
     * above counts as writable in canModifyCalendar, and read or above allows reminders in
     * canAddReminders.
     */
    private static final int CAL_ACCESS_READ = 200;
    private static final int CAL_ACCESS_CONTRIBUTOR = 500;
    /**
     * One hour in milliseconds, used by constructDefaultEndTime and initModel.
     */
    private static final long DEFAULT_DURATION = 3600000L;

    /** The repeat types offered for an event of one day. */
    public static final Integer[] ONE_DAY_REPEAT_TYPES = { 0, 1, 2, 3, 4, 5, 9, 6, 8 };
    /** Two to seven days: no daily repeat. */
    public static final Integer[] WEEK_REPEAT_TYPES = { 0, 3, 4, 5, 9, 6, 8 };
    /** Eight days to a month. */
    public static final Integer[] MONTH_REPEAT_TYPES = { 0, 4, 5, 9, 6, 8 };
    /** Across months: yearly only. */
    public static final Integer[] LONG_REPEAT_TYPES = { 0, 6, 8 };

    /**
     * setModelFromCursor looks columns up by name rather than by position, so reordering this
     * array does not break it. The quoted names are the app's own event columns, which
     * getContentValuesFromModel also writes.
     */
    public static final String[] EVENT_PROJECTION = { Events._ID, Events.TITLE, Events.RRULE, Events.ALL_DAY,
            Events.DTSTART, Events.DTEND, Events.CALENDAR_ID, Events._SYNC_ID, Events.EVENT_TIMEZONE,
            Events.DESCRIPTION, Events.EVENT_LOCATION, Events.CALENDAR_ACCESS_LEVEL, Events.DISPLAY_COLOR,
            Events.HAS_ATTENDEE_DATA, Events.ORGANIZER, Events.HAS_ALARM, Events.MAX_REMINDERS,
            Events.ALLOWED_REMINDERS, Events.ORIGINAL_SYNC_ID, Events.ORIGINAL_ID, Events.ORIGINAL_INSTANCE_TIME,
            Events.ACCESS_LEVEL, Events.OWNER_ACCOUNT, Events.GUESTS_CAN_MODIFY, Events.AVAILABILITY,
            Events.DURATION, Events.EVENT_END_TIMEZONE, Events.STATUS, Events.ACCOUNT_NAME, Events.ACCOUNT_TYPE,
            "BirthdayState", "BirthFebaddDays", "BirthLunarLeapMonth", "GDeventstate", Events.SYNC_DATA8,
            Events.SYNC_DATA10, "vivo_insert", Events.EVENT_COLOR_KEY, "Bir_phoneid", Events.CALENDAR_DISPLAY_NAME,
            Events.CALENDAR_COLOR };

    /**
     * The same array object as EVENT_PROJECTION, not a copy.
     */
    public static final String[] PROJECTION = EVENT_PROJECTION;

    /**
     * Columns of one event's reminder rows: id, minutes before the start, and delivery method.
     */
    public static final String[] REMINDERS_PROJECTION = { Reminders._ID, Reminders.MINUTES, Reminders.METHOD };

    /**
     * Raw column names of the attendee table; ATTENDEE_PROJECTION below is the same array object.
     */
    public static final String[] ATTENDEES_PROJECTION = { "_id", "attendeeName", "attendeeEmail",
            "attendeeRelationship", "attendeeStatus" };

    public static final String[] ATTENDEE_PROJECTION = ATTENDEES_PROJECTION;

    /**
     * The calendar columns that setModelFromCalendarCursor reads by name.
     */
    public static final String[] CALENDARS_PROJECTION = { Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME,
            Calendars.OWNER_ACCOUNT, Calendars.CALENDAR_COLOR, Calendars.CAN_ORGANIZER_RESPOND,
            Calendars.CALENDAR_ACCESS_LEVEL, Calendars.VISIBLE, Calendars.MAX_REMINDERS,
            Calendars.ALLOWED_REMINDERS, Calendars.ALLOWED_ATTENDEE_TYPES, Calendars.ALLOWED_AVAILABILITY,
            Calendars.ACCOUNT_NAME, Calendars.ACCOUNT_TYPE };

    /**
     * Id, name and value of an extended property row; putProperty writes the name and value pairs.
     */
    public static final String[] EXTENDED_PROPERTIES_PROJECTION = { ExtendedProperties._ID, ExtendedProperties.NAME,
            ExtendedProperties.VALUE };

    public static final String[] COLORS_PROJECTION = { "_id", "color", "color_index" };

    private final Context context;
    /**
     * When set, every URI built through uri() marks the caller as a sync adapter; the value is
     * fixed for the builder's life.
     */
    private final boolean asSyncAdapter;
    public long instanceStart;
    public long instanceEnd;

    /**
     * Builds operations as an ordinary app caller, not as a sync adapter.
     */
    public EventOperationBuilder(Context context) {
        this(context, false);
    }

    public EventOperationBuilder(Context context, boolean asSyncAdapter) {
        this.context = context;
        this.asSyncAdapter = asSyncAdapter;
    }

    /**
     * Plain callers get base back unchanged. A sync adapter call adds caller_is_syncadapter=true
     * and, when the model has an account name, the account name and type, which the calendar
     * provider asks for on sync adapter writes.
     */
    private Uri uri(Uri base, CalendarEventModel model) {
        if (!asSyncAdapter) {
            return base;
        }
        Uri.Builder b = base.buildUpon().appendQueryParameter("caller_is_syncadapter", "true");
        if (model.mAccountName != null) {
            b.appendQueryParameter(Calendars.ACCOUNT_NAME, model.mAccountName)
                    .appendQueryParameter(Calendars.ACCOUNT_TYPE, model.mAccountType);
        }
        return b.build();
    }

    /**
     * Queues the operations of buildSaveOperations on the batch through the query handler.
     *
     * @return false when there was nothing to save
     */
    public boolean saveEvent(CalendarEventModel model, CalendarEventModel original, int modifyWhich,
                             AsyncQueryServiceHelper.BatchOperation batch) {
        // buildSaveOperations returns an empty list only when model is null, so false here means
        // there was no model.
        ArrayList<ContentProviderOperation> ops = buildSaveOperations(model, original, modifyWhich, false);
        if (ops == null || ops.isEmpty()) {
            return false;
        }
        // The batch goes to the calendar provider's authority, taken from the Events URI.
        AsyncQueryServiceHelper.startBatch(context, Events.CONTENT_URI.getAuthority(), ops, batch);
        return true;
    }

    /**
     * Saves one of several models; index, the model's place, comes back as the batch's cookie.
     */
    public void saveEvent(CalendarEventModel model, CalendarEventModel original, int modifyWhich,
                          AsyncQueryServiceHelper.BatchOperation batch, int index) {
        // The cookie is set before starting so the completion callback can tell which model this
        // batch saved. Unlike the other overloads, this one starts the batch even when the list is
        // empty (null model).
        batch.cookie = index;
        AsyncQueryServiceHelper.startBatch(context, Events.CONTENT_URI.getAuthority(),
                buildEventOperations(model, original, modifyWhich, 0, false), batch);
    }

    /**
     * Quick save: queues the operations and tells info's listener once they are applied.
     *
     * @return false when there was nothing to save
     */
    public boolean saveEvent(CalendarEventModel model, CalendarEventModel original, int modifyWhich,
                             AsyncQueryServiceHelper.SaveInfo info) {
        AsyncQueryServiceHelper.BatchOperation batch = new AsyncQueryServiceHelper.BatchOperation();
        // The listener is looked up when the batch completes, not when the callback is built.
        batch.callback = () -> {
            if (info.listener != null) {
                info.listener.onSaved();
            }
        };
        return saveEvent(model, original, modifyWhich, batch);
    }

    /**
     * Saves several new models in one batch, each one's reminders and properties referring back
     * to its own insert. The operations are built at once, so the caller may reuse the list.
     */
    public void executeBatch(List<CalendarEventModel> models, int modifyWhich, AsyncQueryServiceHelper.BatchOperation batch) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (CalendarEventModel model : models) {
            // ops.size() is where this model's first operation will land, so its children's back
            // references point at its own insert. Example: if the first model adds an insert and
            // two reminders, the second model's insert sits at index 3 and its children refer to
            // 3.
            ops.addAll(buildEventOperations(model, null, modifyWhich, ops.size(), false));
        }
        AsyncQueryServiceHelper.startBatch(context, Events.CONTENT_URI.getAuthority(), ops, batch);
    }

    /**
     * What may be done with a saved event: [0] its calendar may be written (delete), [1] the
     * event itself may be changed (edit). Both false when it cannot be read.
     */
    public static boolean[] getEventPermissions(Context context, long eventId) {
        // Both entries start false and stay false on every early return.
        boolean[] permissions = new boolean[2];
        CalendarEventModel model = new CalendarEventModel();
        // try-with-resources closes the cursor on every path, including the returns inside the
        // block.
        try (Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(Events.CONTENT_URI, eventId),
                EVENT_PROJECTION, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                return permissions;
            }
            setModelFromCursor(model, c);
        } catch (RuntimeException e) {
            // A failed query, such as a SecurityException without calendar permission, yields no
            // permissions rather than an exception.
            return permissions;
        }
        // The checks run after the cursor is closed and use only the model just read.
        permissions[0] = canModifyCalendar(model);
        permissions[1] = canModifyEvent(model);
        return permissions;
    }

    public ArrayList<ContentProviderOperation> buildSaveOperations(CalendarEventModel model, CalendarEventModel original,
                                                                   int modifyWhich, boolean forceSaveReminders) {
        // Places the insert at index 0, for a list that is applied on its own.
        return buildEventOperations(model, original, modifyWhich, 0, forceSaveReminders);
    }

    /**
     * The operations that save model. A new event (original null) is inserted at position
     * eventIndex of the batch the operations end up in, and its reminders and properties refer
     * back to it. An existing one is updated as modifyWhich says: only the selected instance
     * (an exception row), that instance and the following ones (the series is cut before it and
     * a new series starts), or all instances.
     */
    public ArrayList<ContentProviderOperation> buildEventOperations(CalendarEventModel model, CalendarEventModel original,
                                                                    int modifyWhich, int eventIndex, boolean forceSaveReminders) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        if (model == null) {
            return ops;
        }
        // The values are built once for every path; the branches below then adjust or remove
        // entries.
        ContentValues values = getContentValuesFromModel(model);
        Uri eventsUri = uri(Events.CONTENT_URI, model);
        // A series is recognised by the original's rule, not the model's, so turning a repeating
        // event into a single one still goes through the series branches.
        boolean isRecurring = original != null && !TextUtils.isEmpty(original.mRrule);
        // No original, or a model without a provider URI, means the event does not exist yet and
        // is inserted.
        if (original == null || model.mUri == null) {
            // New rows are marked as carrying attendee data and take the model's own status.
            values.put(Events.HAS_ATTENDEE_DATA, 1);
            values.put(Events.STATUS, model.mEventStatus);
            ops.add(ContentProviderOperation.newInsert(eventsUri).withValues(values).build());
            // eventId -1 tells addChildren to attach every child by back reference to the insert
            // at eventIndex.
            addChildren(ops, model, null, eventIndex, -1, true);
            return ops;
        }
        // The row id is the last segment of the model's content URI.
        long eventId = ContentUris.parseId(Uri.parse(model.mUri));
        // Editing one instance inserts an exception row, linked to the series by its sync id, its
        // original row id and the instance's start time. The series row itself is left untouched.
        if (isRecurring && modifyWhich == MODIFY_SELECTED) {
            // mOriginalStart is the start the instance had before editing, which is the instance
            // time stored on the exception.
            long begin = model.mOriginalStart;
            values.put(Events.ORIGINAL_SYNC_ID, original.mSyncId);
            values.put(Events.ORIGINAL_INSTANCE_TIME, begin);
            values.put(Events.ORIGINAL_ALL_DAY, original.mAllDay ? 1 : 0);
            values.put(Events.ORIGINAL_ID, eventId);
            // An exception is a single occurrence, so it carries no rule or duration; DTEND is set
            // in their place.
            values.remove(Events.RRULE);
            values.remove(Events.DURATION);
            // For an all-day instance, DTEND is at least one day after DTSTART. An instance that
            // starts and ends on the same day D gets DTSTART at midnight UTC of D and DTEND
            // 86,400,000 ms later.
            values.put(Events.DTEND, model.mAllDay ? Math.max(dayStartUtc(model.mEnd, model.mTimezone),
                    values.getAsLong(Events.DTSTART) + 86400000L) : model.mEnd);
            // The exception keeps the series' status rather than the model's.
            values.put(Events.STATUS, original.mEventStatus);
            ops.add(ContentProviderOperation.newInsert(eventsUri).withValues(values).build());
            // As with a new event, the exception's reminders and properties refer back to its
            // insert, and every attendee is inserted because no original is passed.
            addChildren(ops, model, null, eventIndex, -1, true);
        } else if (isRecurring && modifyWhich == MODIFY_ALL_FOLLOWING && model.mOriginalStart > original.mStart) {
            // This-and-following from an instance after the first: the old series is cut so it
            // ends before that instance, and the model is inserted as a new series. When the
            // chosen instance is the first one, the else branch updates the whole series instead.
            ContentValues cut = new ContentValues();
            cut.put(Events.RRULE, updatePastEvents(original, model.mOriginalStart));
            // The cut update comes first, so the new series' insert is the second operation of
            // this list.
            ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(eventsUri, eventId)).withValues(cut).build());
            values.put(Events.STATUS, original.mEventStatus);
            ops.add(ContentProviderOperation.newInsert(eventsUri).withValues(values).build());
            // eventIndex + 1 because the insert follows the cut update; with eventIndex 0 the
            // children refer to position 1.
            addChildren(ops, model, null, eventIndex + 1, -1, true);
        } else {
            // Reached for MODIFY_ALL or any other code on a series, for any edit of a
            // non-recurring event, and for MODIFY_ALL_FOLLOWING from the first instance. The start
            // is shifted only outside that last case.
            if (isRecurring && modifyWhich != MODIFY_ALL_FOLLOWING && original.mStart != model.mOriginalStart) {
                // Editing all instances from one of them keeps the series' own first start.
                long shift = model.mStart - model.mOriginalStart;
                // Example: a series starts on day 1 at 09:00, and the user opens the day-5
                // instance (mOriginalStart 09:00 on day 5) and moves it to 10:00. The shift is one
                // hour, so DTSTART becomes day 1 at 10:00.
                values.put(Events.DTSTART, original.mStart + shift);
            }
            ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(eventsUri, eventId)).withValues(values).build());
            // A real eventId makes addChildren compare against the original. Reminders are
            // replaced only when they changed or forceSaveReminders is set, attendees are added or
            // removed by email, and properties are rewritten.
            addChildren(ops, model, original, -1, eventId, forceSaveReminders);
        }
        return ops;
    }

    /**
     * The same as buildEventOperations; originals and syncIds (exception rows of a restored
     * series, as JSON) are added after the series, each referring back to it.
     */
    public ArrayList<ContentProviderOperation> buildEventOperationsWithOriginals(CalendarEventModel model,
            CalendarEventModel original, int modifyWhich, int eventIndex, boolean forceSaveReminders,
            JSONArray originals, List<String> syncIds, int unused) {
        ArrayList<ContentProviderOperation> ops = buildEventOperations(model, original, modifyWhich, eventIndex, forceSaveReminders);
        // Without originals the result is exactly that of buildEventOperations.
        if (originals == null) {
            return ops;
        }
        for (int i = 0; i < originals.length(); i++) {
            org.json.JSONObject o = originals.optJSONObject(i);
            // Non-object entries are skipped, but i still advances, so syncIds stay paired with
            // array positions rather than with the rows actually added.
            if (o == null) {
                continue;
            }
            ContentValues v = new ContentValues();
            v.put(Events.CALENDAR_ID, model.mCalendarId);
            // A missing title or zone falls back to the series model's value; missing times,
            // all-day flag and status become 0.
            v.put(Events.TITLE, o.optString("title", model.mTitle));
            v.put(Events.DTSTART, o.optLong("dtstart"));
            v.put(Events.DTEND, o.optLong("dtend"));
            v.put(Events.EVENT_TIMEZONE, o.optString("eventTimezone", model.mTimezone));
            v.put(Events.ALL_DAY, o.optInt("allDay"));
            v.put(Events.STATUS, o.optInt("eventStatus"));
            v.put(Events.ORIGINAL_INSTANCE_TIME, o.optLong("originalInstanceTime"));
            // A syncIds list shorter than originals leaves the later rows without an original sync
            // id.
            if (syncIds != null && i < syncIds.size()) {
                v.put(Events.ORIGINAL_SYNC_ID, syncIds.get(i));
            }
            // ORIGINAL_ID comes from the result at eventIndex, which is the series' own insert
            // when the series is new.
            ops.add(ContentProviderOperation.newInsert(uri(Events.CONTENT_URI, model)).withValues(v)
                    .withValueBackReference(Events.ORIGINAL_ID, eventIndex).build());
        }
        return ops;
    }

    /**
     * Reminders, attendees and extended properties of the event: by back reference to the insert at
     * eventIndex, or by eventId when it is saved already.
     */
    private void addChildren(ArrayList<ContentProviderOperation> ops, CalendarEventModel model, CalendarEventModel original,
                             int eventIndex, long eventId, boolean forceSave) {
        // -1 marks a row that is not saved yet; its reminders are inserted as they are, with no
        // comparison against an original.
        if (eventId == -1) {
            for (ReminderEntry re : model.mReminders) {
                ops.add(ContentProviderOperation.newInsert(uri(Reminders.CONTENT_URI, model))
                        .withValue(Reminders.MINUTES, re.getMinutes()).withValue(Reminders.METHOD, re.getMethod())
                        .withValueBackReference(Reminders.EVENT_ID, eventIndex).build());
            }
        } else {
            // original is non-null here, because only the update path of buildEventOperations
            // passes a real eventId.
            saveReminders(ops, eventId, model.mReminders, original.mReminders, forceSave, asSyncAdapter);
        }
        // Runs on both paths; saveAttendees itself chooses between the back reference and the
        // fixed id.
        saveAttendees(ops, model, original, eventIndex, eventId);
        // The alert type is written on every save; the other properties are written only when the
        // model has a value for them.
        putProperty(ops, model, eventIndex, eventId, "reminder_alert_type", String.valueOf(model.mAlertType));
        // Both lesson bounds are written together as soon as either one is non-zero.
        if (model.mLessonStart != 0 || model.mLessonEnd != 0) {
            putProperty(ops, model, eventIndex, eventId, "lesson_start", String.valueOf(model.mLessonStart));
            putProperty(ops, model, eventIndex, eventId, "lesson_end", String.valueOf(model.mLessonEnd));
        }
        if (model.mLBSInfo != null) {
            putProperty(ops, model, eventIndex, eventId, "vivoLbs", model.mLBSInfo.toString());
        }
        if (!TextUtils.isEmpty(model.mMeetingUrl)) {
            putProperty(ops, model, eventIndex, eventId, "online_meeting_url", model.mMeetingUrl);
        }
    }

    /**
     * Inserts the attendees the original lacks (all of them for a new event) and deletes the
     * ones the model no longer has, by email.
     */
    private void saveAttendees(ArrayList<ContentProviderOperation> ops, CalendarEventModel model, CalendarEventModel original,
                               int eventIndex, long eventId) {
        Uri u = uri(Attendees.CONTENT_URI, model);
        // Deletes run only for a saved event; with no original, every attendee of the model is
        // new.
        if (original != null) {
            for (String email : original.mAttendeesList.keySet()) {
                if (!model.mAttendeesList.containsKey(email)) {
                    // The row is matched by event id and email, so an attendee whose email changed
                    // is deleted and added again rather than updated.
                    ops.add(ContentProviderOperation.newDelete(u).withSelection(Attendees.EVENT_ID + "=? AND "
                            + Attendees.ATTENDEE_EMAIL + "=?", new String[] { Long.toString(eventId), email }).build());
                }
            }
        }
        for (CalendarEventModel.Attendee attendee : model.mAttendeesList.values()) {
            // Attendees already in the original are left as they are, even if their name or status
            // changed in the model.
            if (original != null && original.mAttendeesList.containsKey(attendee.mEmail)) {
                continue;
            }
            ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(u)
                    .withValue(Attendees.ATTENDEE_NAME, attendee.mName).withValue(Attendees.ATTENDEE_EMAIL, attendee.mEmail)
                    .withValue(Attendees.ATTENDEE_RELATIONSHIP, Attendees.RELATIONSHIP_ATTENDEE)
                    .withValue(Attendees.ATTENDEE_TYPE, Attendees.TYPE_REQUIRED)
                    .withValue(Attendees.ATTENDEE_STATUS, attendee.mStatus);
            // A new event's attendee takes its event id from the insert result; a saved event's
            // attendee uses the id directly.
            ops.add(eventId == -1 ? b.withValueBackReference(Attendees.EVENT_ID, eventIndex).build()
                    : b.withValue(Attendees.EVENT_ID, eventId).build());
        }
    }

    private void putProperty(ArrayList<ContentProviderOperation> ops, CalendarEventModel model, int eventIndex, long eventId,
                             String name, String value) {
        Uri u = uri(ExtendedProperties.CONTENT_URI, model);
        // For a saved event, the old row with this name is deleted first in the same batch, so the
        // insert that follows leaves exactly one row. Reversing the two operations would delete
        // the new value.
        if (eventId != -1) {
            ops.add(ContentProviderOperation.newDelete(u).withSelection(ExtendedProperties.EVENT_ID + "=? AND "
                    + ExtendedProperties.NAME + "=?", new String[] { Long.toString(eventId), name }).build());
            ops.add(ContentProviderOperation.newInsert(u).withValue(ExtendedProperties.EVENT_ID, eventId)
                    .withValue(ExtendedProperties.NAME, name).withValue(ExtendedProperties.VALUE, value).build());
        } else {
            // A new event gets its id from the insert at eventIndex.
            ops.add(ContentProviderOperation.newInsert(u).withValueBackReference(ExtendedProperties.EVENT_ID, eventIndex)
                    .withValue(ExtendedProperties.NAME, name).withValue(ExtendedProperties.VALUE, value).build());
        }
    }

    /**
     * Replaces the reminders of a saved event when they differ from the original ones or when
     * forceSave is set.
     *
     * @return whether operations were added
     */
    public static boolean saveReminders(ArrayList<ContentProviderOperation> ops, long eventId,
                                        ArrayList<ReminderEntry> reminders, ArrayList<ReminderEntry> originalReminders,
                                        boolean forceSave, boolean asSyncAdapter) {
        // List equality depends on order and on ReminderEntry's equals, so the same reminders in a
        // different order count as a change.
        if (reminders.equals(originalReminders) && !forceSave) {
            return false;
        }
        // All of the event's reminders are deleted before the current list is inserted, so the
        // stored rows end up matching reminders exactly; an empty list simply removes them all.
        ops.add(ContentProviderOperation.newDelete(Reminders.CONTENT_URI).withSelection(Reminders.EVENT_ID + "=?",
                new String[] { Long.toString(eventId) }).build());
        for (ReminderEntry re : reminders) {
            ops.add(ContentProviderOperation.newInsert(Reminders.CONTENT_URI).withValue(Reminders.MINUTES, re.getMinutes())
                    .withValue(Reminders.METHOD, re.getMethod()).withValue(Reminders.EVENT_ID, eventId).build());
        }
        return true;
    }

    /**
     * The series' rule ending just before the given instance: UNTIL one second earlier, in UTC.
     */
    private static String updatePastEvents(CalendarEventModel original, long endTimeMillis) {
        EventRecurrence r = new EventRecurrence();
        r.parse(original.mRrule);
        CalendarTime until = new CalendarTime(CalendarTime.UTC_ID);
        // One second before the cut instance, so that instance and all later ones fall outside the
        // old series. Example: cutting at an instance at T gives UNTIL at T − 1000 ms.
        until.set(endTimeMillis - 1000);
        // COUNT is cleared because a rule may carry UNTIL or COUNT but not both; the old series
        // now ends by date.
        r.count = 0;
        // An all-day series keeps only the first eight characters of the full format; a timed
        // series uses the RFC 2445 form.
        r.until = original.mAllDay ? until.formatTimeFull().substring(0, 8) : until.format2445();
        return r.toString();
    }

    /**
     * Maps the model onto Events columns. All-day events are stored in UTC on midnight boundaries.
     * A repeating event gets RRULE and DURATION with DTEND null; a single event gets DTEND with
     * RRULE and DURATION null.
     */
    private static ContentValues getContentValuesFromModel(CalendarEventModel model) {
        ContentValues values = new ContentValues();
        String timezone = model.mAllDay ? CalendarTime.UTC_ID : model.mTimezone;
        long start = model.mStart;
        long end = model.mEnd;
        if (model.mAllDay) {
            start = dayStartUtc(start, model.mTimezone);
            // An all-day end is at least one day after its start, so a zero-length all-day event
            // still spans one day.
            end = Math.max(dayStartUtc(end, model.mTimezone), start + 86400000L);
        }
        values.put(Events.CALENDAR_ID, model.mCalendarId);
        values.put(Events.EVENT_TIMEZONE, timezone);
        values.put(Events.TITLE, model.mTitle);
        values.put(Events.ALL_DAY, model.mAllDay ? 1 : 0);
        values.put(Events.DTSTART, start);
        if (!TextUtils.isEmpty(model.mRrule)) {
            values.put(Events.RRULE, model.mRrule);
            // Example: a timed one-hour event gives 3600 seconds and P3600S. An all-day event over
            // two days gives 172800 seconds and P2D, and the max keeps it at P1D or more.
            long seconds = (end - start) / 1000;
            values.put(Events.DURATION, model.mAllDay ? "P" + Math.max(1, seconds / 86400) + "D" : "P" + seconds + "S");
            // The provider takes a repeating event's length from DURATION, so DTEND is cleared
            // explicitly in case the row had one.
            values.putNull(Events.DTEND);
        } else {
            // Clearing both explicitly turns a former series into a single event on update.
            values.putNull(Events.RRULE);
            values.putNull(Events.DURATION);
            values.put(Events.DTEND, end);
        }
        values.put(Events.DESCRIPTION, model.mDescription);
        values.put(Events.EVENT_LOCATION, model.mLocation);
        values.put(Events.AVAILABILITY, model.mAvailability);
        values.put(Events.HAS_ALARM, model.mReminders.isEmpty() ? 0 : 1);
        values.put(Events.ACCESS_LEVEL, model.mAccessLevel);
        values.put(Events.EVENT_END_TIMEZONE, model.mEndTimezone);
        // -1 means no event color; the key is then left out rather than cleared.
        if (model.mEventColorIndex != -1) {
            values.put(Events.EVENT_COLOR_KEY, String.valueOf(model.mEventColorIndex));
        }
        values.put("BirthdayState", model.mBirthdayState);
        values.put("BirthFebaddDays", model.mBirthFebaddDays);
        values.put("BirthLunarLeapMonth", model.mBirthLeapMonth);
        values.put("GDeventstate", model.mGDEventState);
        // A contact's birthday keeps its contact and data row, by which the contacts page marks it imported.
        if (model.mBirPhoneId > 0) {
            values.put("Bir_phoneid", model.mBirPhoneId);
        }
        if (model.mBirDataId > 0) {
            values.put("Bir_dataid", model.mBirDataId);
        }
        values.put("vivo_insert", model.mVIVOInsert);
        values.put(Events.SYNC_DATA8, model.mSyncData8);
        values.put(Events.SYNC_DATA10, model.mSyncData10);
        return values;
    }

    /** Midnight UTC of the day the instant falls on in the given zone. */
    private static long dayStartUtc(long millis, String timezone) {
        // A null zone uses the device default. Example: 07:00 on day D in a zone eight hours ahead
        // of UTC is 23:00 UTC on day D−1, yet the result is midnight UTC of day D, because the
        // local date is kept.
        CalendarTime local = new CalendarTime(timezone == null ? CalendarTime.getDefaultTimeZoneId() : timezone);
        local.set(millis);
        CalendarTime utc = new CalendarTime(CalendarTime.UTC_ID);
        utc.setDateTime(0, 0, 0, local.getMonthDay(), local.getMonth(), local.getYear());
        // Milliseconds are zeroed on the underlying Calendar so the result lands exactly on the
        // day boundary.
        utc.getCalendar().set(java.util.Calendar.MILLISECOND, 0);
        return utc.toMillis();
    }

    /**
     * Fills model from the cursor's current row (or its first row when before it).
     */
    public static void setModelFromCursor(CalendarEventModel model, Cursor cursor) {
        // A null or empty cursor leaves the model untouched, without clearing it.
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }
        if (cursor.isBeforeFirst()) {
            cursor.moveToFirst();
        }
        // clear() runs first, so fields the row lacks keep the cleared defaults rather than values
        // from an earlier event.
        model.clear();
        model.mId = getLong(cursor, Events._ID, -1);
        // The URI is rebuilt from the id, which buildEventOperations later parses back.
        model.mUri = ContentUris.withAppendedId(Events.CONTENT_URI, model.mId).toString();
        model.mTitle = getString(cursor, Events.TITLE);
        model.mDescription = getString(cursor, Events.DESCRIPTION);
        model.mLocation = getString(cursor, Events.EVENT_LOCATION);
        model.mAllDay = getLong(cursor, Events.ALL_DAY, 0) != 0;
        model.mHasAlarm = getLong(cursor, Events.HAS_ALARM, 0) != 0;
        model.mCalendarId = getLong(cursor, Events.CALENDAR_ID, -1);
        model.mStart = getLong(cursor, Events.DTSTART, -1);
        model.mTimezone = getString(cursor, Events.EVENT_TIMEZONE);
        model.mEndTimezone = getString(cursor, Events.EVENT_END_TIMEZONE);
        model.mRrule = getString(cursor, Events.RRULE);
        model.mSyncId = getString(cursor, Events._SYNC_ID);
        model.mAvailability = (int) getLong(cursor, Events.AVAILABILITY, 0);
        model.mAccessLevel = (int) getLong(cursor, Events.ACCESS_LEVEL, 0);
        model.mOwnerAccount = getString(cursor, Events.OWNER_ACCOUNT);
        // A missing column counts as having attendee data.
        model.mHasAttendeeData = getLong(cursor, Events.HAS_ATTENDEE_DATA, 1) != 0;
        model.mOriginalSyncId = getString(cursor, Events.ORIGINAL_SYNC_ID);
        model.mOriginalId = getLong(cursor, Events.ORIGINAL_ID, 0);
        model.mOrganizer = getString(cursor, Events.ORGANIZER);
        // Organizer status is a case-insensitive match of the owner account and the organizer; a
        // null owner is never the organizer.
        model.mIsOrganizer = model.mOwnerAccount != null && model.mOwnerAccount.equalsIgnoreCase(model.mOrganizer);
        model.mGuestsCanModify = getLong(cursor, Events.GUESTS_CAN_MODIFY, 0) != 0;
        // Defaults when columns are missing are contributor access, 5 reminders and confirmed
        // status, so such a row counts as writable.
        model.mCalendarAccessLevel = (int) getLong(cursor, Events.CALENDAR_ACCESS_LEVEL, CAL_ACCESS_CONTRIBUTOR);
        model.mCalendarMaxReminders = (int) getLong(cursor, Events.MAX_REMINDERS, 5);
        model.mCalendarAllowedReminders = getString(cursor, Events.ALLOWED_REMINDERS);
        model.mEventStatus = (int) getLong(cursor, Events.STATUS, Events.STATUS_CONFIRMED);
        model.mAccountName = getString(cursor, Events.ACCOUNT_NAME);
        model.mAccountType = getString(cursor, Events.ACCOUNT_TYPE);
        model.mCalendarDisplayName = getString(cursor, Events.CALENDAR_DISPLAY_NAME);
        model.mCalendarColor = (int) getLong(cursor, Events.CALENDAR_COLOR, -1);
        model.mBirthdayState = (int) getLong(cursor, "BirthdayState", 0);
        model.mBirthFebaddDays = (int) getLong(cursor, "BirthFebaddDays", 0);
        model.mBirthLeapMonth = (int) getLong(cursor, "BirthLunarLeapMonth", 0);
        model.mGDEventState = (int) getLong(cursor, "GDeventstate", 0);
        model.mBirPhoneId = getLong(cursor, "Bir_phoneid", -1);
        model.mVIVOInsert = getString(cursor, "vivo_insert");
        model.mSyncData8 = getString(cursor, Events.SYNC_DATA8);
        model.mSyncData10 = getString(cursor, Events.SYNC_DATA10);
        String colorKey = getString(cursor, Events.EVENT_COLOR_KEY);
        // Only a non-empty, all-digit key becomes a color index; anything else gives -1, the
        // no-color value that getContentValuesFromModel skips.
        model.mEventColorIndex = TextUtils.isEmpty(colorKey) || !TextUtils.isDigitsOnly(colorKey) ? -1 : Integer.parseInt(colorKey);
        // mOriginalTime is set only for rows that carry an instance time; otherwise it keeps its
        // cleared value.
        if (!cursor.isNull(cursor.getColumnIndex(Events.ORIGINAL_INSTANCE_TIME))) {
            model.mOriginalTime = getLong(cursor, Events.ORIGINAL_INSTANCE_TIME, 0);
        }
        String duration = getString(cursor, Events.DURATION);
        // A series stores its length as DURATION with no DTEND, so the end is the start plus the
        // parsed duration. Otherwise DTEND is read, falling back to the start.
        if (!TextUtils.isEmpty(model.mRrule) && !TextUtils.isEmpty(duration)) {
            model.mDuration = duration;
            model.mEnd = model.mStart + parseDuration(duration);
        } else {
            model.mEnd = getLong(cursor, Events.DTEND, model.mStart);
        }
        // The loaded times are kept as the originals, which buildEventOperations compares with the
        // edited start.
        model.mOriginalStart = model.mStart;
        model.mOriginalEnd = model.mEnd;
    }

    /** RFC 2445 duration such as P3600S, P1D or PT1H30M, in milliseconds. */
    public static long parseDuration(String duration) {
        long total = 0;
        long n = 0;
        int sign = 1;
        // Digits build up n, and each letter adds n times its unit and resets n. P and T are
        // letters with no unit, so they only reset n. Example: PT1H30M adds 3,600,000 then
        // 1,800,000, giving 5,400,000.
        for (char c : duration.toCharArray()) {
            if (c == '-') {
                sign = -1;
            } else if (Character.isDigit(c)) {
                n = n * 10 + (c - '0');
            } else {
                switch (c) {
                case 'W': total += n * 7 * 86400000L; break;
                case 'D': total += n * 86400000L; break;
                case 'H': total += n * 3600000L; break;
                // M is always read as minutes here; the duration format has no month unit.
                case 'M': total += n * 60000L; break;
                case 'S': total += n * 1000L; break;
                default: break;
                }
                n = 0;
            }
        }
        // A minus sign anywhere in the string makes the whole total negative.
        return sign * total;
    }

    public static void readEvent(CalendarEventModel model, Cursor cursor) {
        setModelFromCursor(model, cursor);
    }

    public static void readEvents(ArrayList<CalendarEventModel> models, Cursor cursor) {
        // Rewinds to before the first row so every row is read, whatever position the cursor had.
        // setModelFromCursor then reads the current row without moving.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            CalendarEventModel model = new CalendarEventModel();
            setModelFromCursor(model, cursor);
            models.add(model);
        }
    }

    /**
     * All rows go to events; the ones whose calendar may be written to also go to deleteEvents.
     */
    public static void readEventsForDelete(ArrayList<CalendarEventModel> deleteEvents, ArrayList<CalendarEventModel> events,
                                           Cursor cursor) {
        // events receives every row, including those also added to deleteEvents.
        readEvents(events, cursor);
        for (CalendarEventModel model : events) {
            if (canModifyCalendar(model)) {
                deleteEvents.add(model);
            }
        }
    }

    /**
     * Fills the calendar's part of the model from a cursor over CALENDARS_PROJECTION.
     */
    public static void setModelFromCalendarCursor(CalendarEventModel model, Cursor cursor) {
        if (cursor == null || model == null) {
            return;
        }
        // A model with no calendar yet adopts the first calendar row's id; an empty cursor leaves
        // it at -1.
        if (model.mCalendarId == -1 && cursor.moveToFirst()) {
            model.mCalendarId = getLong(cursor, Calendars._ID, -1);
        }
        // Rewinds so the first row is also scanned.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // Only the row matching the model's calendar is copied; when no row matches, the model
            // keeps its calendar fields.
            if (getLong(cursor, Calendars._ID, -1) != model.mCalendarId) {
                continue;
            }
            model.mCalendarDisplayName = getString(cursor, Calendars.CALENDAR_DISPLAY_NAME);
            model.mOwnerAccount = getString(cursor, Calendars.OWNER_ACCOUNT);
            model.mCalendarColor = (int) getLong(cursor, Calendars.CALENDAR_COLOR, -1);
            model.mCalendarAccessLevel = (int) getLong(cursor, Calendars.CALENDAR_ACCESS_LEVEL, CAL_ACCESS_CONTRIBUTOR);
            model.mCalendarMaxReminders = (int) getLong(cursor, Calendars.MAX_REMINDERS, 5);
            model.mCalendarAllowedReminders = getString(cursor, Calendars.ALLOWED_REMINDERS);
            model.mCalendarAllowedAttendeeTypes = getString(cursor, Calendars.ALLOWED_ATTENDEE_TYPES);
            model.mCalendarAllowedAvailability = getString(cursor, Calendars.ALLOWED_AVAILABILITY);
            model.mAccountName = getString(cursor, Calendars.ACCOUNT_NAME);
            model.mAccountType = getString(cursor, Calendars.ACCOUNT_TYPE);
            return;
        }
    }

    private static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        // A column missing from the cursor (index below 0) or holding null yields null instead of
        // throwing.
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    private static long getLong(Cursor c, String column, long fallback) {
        int i = c.getColumnIndex(column);
        // Same rule as getString, with the fallback in place of null.
        return i < 0 || c.isNull(i) ? fallback : c.getLong(i);
    }

    public static boolean canModifyCalendar(CalendarEventModel model) {
        // Contributor level or above, or a model not yet tied to a calendar (id -1), counts as
        // writable.
        return model.mCalendarAccessLevel >= CAL_ACCESS_CONTRIBUTOR || model.mCalendarId == -1;
    }

    public static boolean canModifyEvent(CalendarEventModel model) {
        return canModifyCalendar(model) && (model.mIsOrganizer || model.mGuestsCanModify);
    }

    public static boolean isEditable(CalendarEventModel model) {
        return canModifyEvent(model);
    }

    /**
     * An attendee may answer; an organizer only when the attendee list is known.
     */
    public static boolean canRespond(CalendarEventModel model) {
        if (!canModifyCalendar(model)) {
            return false;
        }
        // A non-organizer may always respond once the calendar is writable.
        if (!model.mIsOrganizer) {
            return true;
        }
        // An organizer is refused only when the row claims attendee data but the model holds no
        // attendees; with mHasAttendeeData false, the organizer may respond.
        return !(model.mHasAttendeeData && model.mAttendeesList.isEmpty());
    }

    public static boolean canAddReminders(CalendarEventModel model) {
        // Read level (200) is enough, a lower bar than the contributor level that
        // canModifyCalendar requires.
        return model.mCalendarAccessLevel >= CAL_ACCESS_READ;
    }

    public long constructDefaultEndTime(long startTime) {
        return startTime + DEFAULT_DURATION;
    }

    /**
     * Gives a new model an end time and a zone where it has none.
     */
    public static void initModel(CalendarEventModel model) {
        if (model.mTimezone == null) {
            model.mTimezone = CalendarTime.getDefaultTimeZoneId();
        }
        // Only an end before the start is replaced; an equal end stays, giving a zero-length
        // event.
        if (model.mEnd < model.mStart) {
            model.mEnd = model.mStart + DEFAULT_DURATION;
        }
    }

    /**
     * Writes the rule of a repeat type into the model: 0 none,
     * 1 daily, 2 working days, 3 weekly, 4 monthly on the nth weekday, 5 monthly on the day,
     * 6 yearly, 8 lunar yearly, 9 monthly on the last day.
     */
    public static void applyRepeatRule(int type, CalendarEventModel model, int firstDayOfWeek, String until, int count) {
        // Type 0 clears the rule and returns before mLunarEvent is touched, so that flag keeps its
        // old value.
        if (type == 0) {
            model.mRrule = null;
            return;
        }
        CalendarTime start = new CalendarTime(model.mTimezone == null ? CalendarTime.getDefaultTimeZoneId() : model.mTimezone);
        start.set(model.mStart);
        EventRecurrence r = new EventRecurrence();
        // The week start comes from the caller, and until and count are copied as given, so the
        // caller decides which of the two is set.
        r.wkst = EventRecurrence.weekdayToByDay(firstDayOfWeek);
        r.until = until;
        r.count = count;
        // Type 8 differs from type 6 only by this flag; both produce the same yearly rule below.
        model.mLunarEvent = type == 8;
        switch (type) {
        case 1:
            r.freq = EventRecurrence.DAILY;
            break;
        case 2:
            r.freq = EventRecurrence.WEEKLY;
            // Working days means weekly on Monday to Friday; bydayNum holds zeros, which means no
            // ordinal.
            r.byday = new int[] { EventRecurrence.MO, EventRecurrence.TU, EventRecurrence.WE, EventRecurrence.TH, EventRecurrence.FR };
            r.bydayNum = new int[5];
            r.bydayCount = 5;
            break;
        case 3:
            r.freq = EventRecurrence.WEEKLY;
            // Weekly on the weekday of the start, converted from the time's weekday numbering.
            r.byday = new int[] { EventRecurrence.timeDayToDay(start.getWeekDay()) };
            r.bydayNum = new int[1];
            r.bydayCount = 1;
            break;
        case 4:
            // The week of the month that the start day falls in. Example: day 15 gives (14 / 7) +
            // 1 = 3, the third such weekday. Days 29 to 31 give 5, which becomes -1, the last such
            // weekday of the month.
            int week = (start.getMonthDay() - 1) / 7 + 1;
            r.freq = EventRecurrence.MONTHLY;
            r.byday = new int[] { EventRecurrence.timeDayToDay(start.getWeekDay()) };
            r.bydayNum = new int[] { week == 5 ? -1 : week };
            r.bydayCount = 1;
            break;
        case 5:
        case 9:
            r.freq = EventRecurrence.MONTHLY;
            // Type 9 uses -1, the last day of each month; type 5 repeats on the start's day
            // number.
            r.bymonthday = new int[] { type == 9 ? -1 : start.getMonthDay() };
            r.bymonthdayCount = 1;
            break;
        default:
            // Types 6 and 8, and any other code, repeat yearly.
            r.freq = EventRecurrence.YEARLY;
            break;
        }
        model.mRrule = r.toString();
    }
}
