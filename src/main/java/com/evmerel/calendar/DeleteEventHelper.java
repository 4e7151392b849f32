/*
 * Deletes, shortens or cancels calendar events after the user picks an option in a dialog, then
 * clears linked birthday data in Contacts. A caller starts with loadEvent, prepareDelete or
 * loadEventWithCallback for one event, or with deleteEventsAsync for several. The query result
 * returns to asyncDeleteHandler.onQueryComplete, which builds the merged or classic dialog
 * depending on the calendar-assistant setting. The chosen write is queued on the same handler,
 * whose completion callbacks cancel notifications and update Contacts. The fields event,
 * startTime, endTime, syncId, pendingChoice and pendingEvents are set when a dialog is built and
 * read later by listeners and callbacks, so a second flow started early overwrites them.
 */
package com.evmerel.calendar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.FtBuild;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.evmerel.calendar.alerts.AlertReceiver;
import com.evmerel.calendar.baseactivity.CalendarBasicPermissionActivity;
import com.evmerel.calendar.calendars.CalendarManager;
import com.evmerel.calendar.calendars.LunarCalendarBase;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.event.EventRecurrence;
import com.torviria.core.utils.w_2;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.vivo.connect.R;

import widget.ClickListenerWrapper;
import jovi.JoviCardManager;
import app.analytics.VcdTracker;
import app.util.AccountUriBuilder;
import app.util.AppUtils;
import app.util.CalLog;
import app.util.CommonUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class DeleteEventHelper {
    private static final String[] EVENT_PROJECTION = new String[]{"_id", "event_id",
            "state", "title", "eventLocation", "selfAttendeeStatus", "allDay", "alarmTime",
            "minutes", "begin", "end"};
    private static final String[] FLAG_VALUES = new String[]{
            Integer.toString(1),
            Integer.toString(0)
    };
    /**
     * Selection arguments for the Contacts birthday update. Slot 0 is a placeholder that is filled
     * with the row id, slot 1 is the contact-event mimetype, and slots 2 and 3 are the two data2
     * values the where clause accepts. Callers copy the array before filling slot 0, so the shared
     * static array never holds an id.
     */
    private static final String[] BIRTHDAY_SELECTION_ARGS = new String[]{
            "", "vnd.android.cursor.item/contact_event",
            String.valueOf(3),
            "1003"
    };
    /**
     * Finished at the end of a flow when exitWhenDone is set. It may be null only when
     * exitWhenDone is false, which the constructor enforces.
     */
    private final Activity activity;
    private final ContentResolver contentResolver;
    private Context context;
    /**
     * Runs the event query behind each dialog and every write, and its completion callbacks do the
     * follow-up work. A query result with a long[] cookie belongs to a multi-delete, and one with
     * a null cookie belongs to a single-event load.
     */
    private CalendarQueryHandler asyncDeleteHandler;
    /**
     * Serves only queryEventsForDelete, and hands rows to resultCallback without opening any
     * dialog.
     */
    private CalendarQueryHandler asyncQueryHandler;
    private boolean exitWhenDone;
    /**
     * Start of the chosen occurrence in milliseconds, with endTime as its end. applyDeleteOption
     * uses them as the times of the cancelled-occurrence row and uses startTime as the cut point
     * for this-and-future.
     */
    private long startTime;
    private long endTime;

    /**
     * Runs right after a write is queued, not after it completes, because each listener calls it
     * directly after starting the operation.
     */
    private Runnable doneCallback;
    /**
     * Last dialog built by showOptionsDialog, kept so dismissDialog can close it.
     */
    private CompatDialog dialog;
    /**
     * Event behind the single-event dialog. Listeners and onDeleteComplete read it after the
     * dialog closes, so replacing it while a dialog is open redirects those writes.
     */
    private CalendarEventModel event;

    /**
     * Option index passed to loadEvent. The value 2 forces the delete-all dialog for recurring
     * events, and -1 makes actionClickListener do nothing.
     */
    private int pendingChoice;
    /**
     * Sync id of the shown event. A non-null value lets the recurring dialog offer per-occurrence
     * choices, and it is written as ORIGINAL_SYNC_ID on a cancelled-occurrence row.
     */
    private String syncId;
    /**
     * Set by prepareDelete to "1" or "2" and passed to the tracker when a two-option delete dialog
     * is confirmed. While it is null or empty, no tracker call is made there.
     */
    private String reminderAction;
    private EventListCallback resultCallback = null;
    /**
     * Holds the multi-delete list after the dialog is shown. onDeleteComplete reads it again
     * for the Contacts birthday cleanup, and the Jovi list removal reads it too.
     */
    private ArrayList pendingEvents;
    private DeleteJoviHelper reminderHelper;
    private DialogInterface.OnDismissListener dismissListener;

    public DeleteEventHelper(Context context, Activity activity, boolean exitWhenDone) {
        // The listeners call activity.finish or finishAndRemoveTask when exitWhenDone is set, so a
        // null activity would fail only after a delete. This check makes it fail at construction
        // instead.
        if (exitWhenDone && activity == null) {
            throw new IllegalArgumentException(
                    "parentActivity is required to exit when done");
        }
        this.context = context;
        this.activity = activity;
        this.contentResolver = this.context.getContentResolver();
        this.reminderHelper = new DeleteJoviHelper();
        this.asyncDeleteHandler = new CalendarQueryHandler(this.context) {
            @Override
            protected void onDeleteComplete(int token, Object cookie, int result) {
                super.onDeleteComplete(token, cookie, result);
                // Every completed delete refreshes event listeners, sends the do-not-disturb
                // update and cancels notifications before any Contacts work starts.
                Utils.notifyEventsChanged(context.getApplicationContext());
                updateDoNotDisturb();
                DeleteEventHelper.this.cancelNotifications();
                // Contacts cleanup needs the policy check to pass. Without it, only the
                // calendar-side follow-up above has run.
                if (!CalendarBasicPermissionActivity.isPolicyAccepted(context)) {
                    CalLog.info("DeleteEventHelper", "onDeleteComplete contact permission denied, cannot handle birthday in Contacts");
                    return;
                }
                // A single event with a birthday data id takes precedence over pendingEvents. If
                // both are set, only that one Contacts row is updated.
                if (DeleteEventHelper.this.event != null && DeleteEventHelper.this.event.mBirDataId > 0L) {
                    ContentValues values = new ContentValues();
                    values.put("vivo_data1", "");

                    // For mBirDataId 42 the arguments become "42", the mimetype, and then slots 2
                    // and 3 unchanged.
                    String[] selectionArgs = Arrays.copyOf(DeleteEventHelper.BIRTHDAY_SELECTION_ARGS, DeleteEventHelper.BIRTHDAY_SELECTION_ARGS.length);
                    selectionArgs[0] = String.valueOf(DeleteEventHelper.this.event.mBirDataId);
                    // The cookie is the birthday data id and is never null here.
                    // onUpdateComplete therefore skips cancelNotifications for this Contacts
                    // update, because notifications were already cancelled above.
                    startUpdate(DeleteEventHelper.this.asyncDeleteHandler.nextToken(), DeleteEventHelper.this.event.mBirDataId,
                            ContactsContract.Data.CONTENT_URI,
                            values,
                            "_id=? AND mimetype=? AND (data2=? OR data2=?)",
                            selectionArgs, 0L);
                } else if (DeleteEventHelper.this.pendingEvents != null && DeleteEventHelper.this.pendingEvents.size() > 0) {
                    // Multi-delete path: one update operation is built for each event that has a
                    // birthday data id, and all of them are sent in a single batch.
                    ArrayList<ContentProviderOperation> opsPrivate = new ArrayList<>();

                    for (CalendarEventModel model : (ArrayList<CalendarEventModel>) DeleteEventHelper.this.pendingEvents) {
                        if (model.mBirDataId > 0L) {
                            String[] args = Arrays.copyOf(DeleteEventHelper.BIRTHDAY_SELECTION_ARGS, DeleteEventHelper.BIRTHDAY_SELECTION_ARGS.length);
                            args[0] = String.valueOf(model.mBirDataId);
                            ContentProviderOperation op = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                    .withValue("vivo_data1", "")
                                    .withSelection("_id=? AND mimetype=? AND (data2=? OR data2=?)", args)
                                    .build();
                            opsPrivate.add(op);
                        }
                    }

                    // The batch is started only when a Contacts provider client can be acquired.
                    // The batch itself is dispatched through the handler, and the client is closed
                    // right after.
                    ContentProviderClient client = DeleteEventHelper.this.contentResolver.
                            acquireContentProviderClient(ContactsContract.AUTHORITY);
                    if (client != null) {
                        if (opsPrivate.size() > 0) {
                            startBatch(DeleteEventHelper.this.asyncDeleteHandler.nextToken(), null, ContactsContract.AUTHORITY, opsPrivate, 0L);
                        }
                        client.close();
                    }
                }
            }

            @Override
            protected void onInsertComplete(int token, Object cookie, Uri uri) {
                super.onInsertComplete(token, cookie, uri);
                DeleteEventHelper.this.cancelNotifications();
            }

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                if (cursor == null) {
                    return;
                }
                // Chooses between the merged dialogs, which delete a reminder card together with
                // its event, and the classic dialogs, which offer the card deletion as a separate
                // choice.
                boolean isMergeCalendarAssistant = AppUtils.supportsCalendarAssistant(DeleteEventHelper.this.context);
                CalLog.debug("DeleteEventHelper", " calendar meeting have been merged " + isMergeCalendarAssistant);
                // A non-null cookie is the long[] from deleteEventsAsync, so this is the
                // multi-delete path.
                if (cookie != null) {
                    ArrayList<CalendarEventModel> events = new ArrayList<>();
                    ArrayList<CalendarEventModel> deleteEvents = new ArrayList<>();
                    // The helper fills deleteEvents and events from the cursor. The gap between
                    // the requested id count and deleteEvents.size() later becomes the ignored
                    // count shown in a toast.
                    EventOperationBuilder.readEventsForDelete(deleteEvents, events, cursor);
                    cursor.close();
                    // cnt is the number of ids requested, not the number of rows returned. For 5
                    // ids of which 3 land in deleteEvents, the ignored count is 5 - 3 = 2.
                    int cnt = ((long[]) cookie).length;
                    if (isMergeCalendarAssistant) {
                        DeleteEventHelper.this.showMergedMultiDeleteDialog(cnt, events, deleteEvents);
                    } else {
                        DeleteEventHelper.this.showMultiDeleteDialog(cnt, events, deleteEvents);
                    }
                } else {
                    // Single-event path: only the first row is read, and an empty cursor opens no
                    // dialog.
                    if (cursor.moveToFirst()) {
                        CalendarEventModel event = new CalendarEventModel();
                        EventOperationBuilder.readEvent(event, cursor);
                        if (isMergeCalendarAssistant) {
                            // The occurrence bounds and pendingChoice stored by loadEvent are
                            // passed in, because the query result carries none of them.
                            DeleteEventHelper.this.showMergedDeleteDialog(DeleteEventHelper.this.startTime,
                                    DeleteEventHelper.this.endTime, event, DeleteEventHelper.this.pendingChoice);
                        } else {
                            DeleteEventHelper.this.showDeleteDialog(DeleteEventHelper.this.startTime,
                                    DeleteEventHelper.this.endTime, event, DeleteEventHelper.this.pendingChoice);
                        }
                    }
                    cursor.close();
                }
            }

            @Override
            protected void onUpdateComplete(int token, Object cookie, int result) {
                super.onUpdateComplete(token, cookie, result);
                // Updates started with a null cookie come from deleteByIds, declineEvent and the
                // series shortening in applyDeleteOption. Each of them cancels notifications when
                // done.
                if (cookie == null) {
                    DeleteEventHelper.this.cancelNotifications();
                }
            }
        };
        this.asyncQueryHandler = new CalendarQueryHandler(this.context) {
            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // A null cursor ends here without calling resultCallback.
                if (cursor == null) {
                    return;
                }
                ArrayList<CalendarEventModel> calendarEventModels = new ArrayList<>();
                EventOperationBuilder.readEvents(calendarEventModels, cursor);
                cursor.close();
                // The callback is read when the result arrives, so the one set by the latest
                // queryEventsForDelete receives it.
                if (DeleteEventHelper.this.resultCallback != null) {
                    DeleteEventHelper.this.resultCallback.onEventsLoaded(calendarEventModels);
                }
            }
        };
        this.exitWhenDone = exitWhenDone;
    }

    /**
     * Deletes the row for event.mId without any option dialog. It ends with finishAndRemoveTask,
     * while deleteByIds and deleteOrDecline call finish.
     */
    private DialogInterface.OnClickListener deleteClickListener = new ClickListenerWrapper(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ignore();
            long LocalId = event.mId;
            // The id comes from the event field, so this listener depends on showDeleteDialog or
            // showMergedDeleteDialog having set it.
            Uri deleteLocalEventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, LocalId);
            asyncDeleteHandler.startDelete(asyncDeleteHandler.nextToken(), null, deleteLocalEventUri, null, null, 0L);

            if (doneCallback != null) {
                DeleteEventHelper.this.doneCallback.run();
            }
            if (DeleteEventHelper.this.exitWhenDone) {
                activity.finishAndRemoveTask();
            }
        }
    });
    /**
     * Marks the shown event cancelled instead of deleting it, then runs the callback and finishes
     * the task when exitWhenDone is set.
     */
    private DialogInterface.OnClickListener declineClickListener = new ClickListenerWrapper(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ignore();
            declineEvent();
            if (DeleteEventHelper.this.doneCallback != null) {
                DeleteEventHelper.this.doneCallback.run();
            }
            if (DeleteEventHelper.this.exitWhenDone) {
                DeleteEventHelper.this.activity.finishAndRemoveTask();
            }
        }
    });
    /**
     * Applies the option index given to loadEvent directly, without asking the user. A value of -1
     * means no option was chosen, and nothing happens.
     */
    private DialogInterface.OnClickListener actionClickListener = new ClickListenerWrapper(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ignore();
            if (DeleteEventHelper.this.pendingChoice != -1) {
                DeleteEventHelper.this.applyDeleteOption(DeleteEventHelper.this.pendingChoice);
            }
        }
    });

    private void ignore() {
    }

    /**
     * selection comes from buildSplitSelections. Rows in slot 0 are deleted; rows in slot 1 are
     * kept but set to cancelled with a sync_data8 timestamp. A null or empty slot is skipped, so
     * when only exceptions are selected no delete is issued.
     */
    private void deleteByIds(String[] selection, int ignoreNum) {
        ignore();
        if (!TextUtils.isEmpty(selection[0])) {
            asyncDeleteHandler.startDelete(asyncDeleteHandler.nextToken(), null, CalendarContract.Events.CONTENT_URI, selection[0], null, 0L);
        }

        if (!TextUtils.isEmpty(selection[1])) {
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED);
            values.put("sync_data8", System.currentTimeMillis());
            // The cancellation goes through the local-account URI, the same one that declineEvent
            // and the series shortening use.
            Uri uri = AccountUriBuilder.appendLocalAccount(CalendarContract.Events.CONTENT_URI.buildUpon()).build();
            asyncDeleteHandler.startUpdate(asyncDeleteHandler.nextToken(), null, uri, values, selection[1], null, 0L);
        }
        if (doneCallback != null) {
            doneCallback.run();
            // The ignored-count toast appears only when a callback was given. The count is
            // formatted for the current locale before it is placed in the message.
            if (ignoreNum != 0) {
                Toast.makeText(context, String.format(context.getString(R.string.calendar_message_delete_ignore_event), NumberFormat.getInstance().format(ignoreNum)), Toast.LENGTH_SHORT).show();
            }
        }

        if (exitWhenDone) {
            activity.finish();
        }
    }

    /**
     * originalId 0 means the event is not an exception to a series, so its row is deleted. Any
     * other value sends it to declineEvent, which marks it cancelled.
     */
    private void deleteOrDecline(long originalId) {
        if (originalId == 0L) {
            // An mId of -1 returns here without running the callback or finishing the activity.
            if (event.mId == -1L) {
                return;
            }
            ignore();
            Uri deleteEventUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, event.mId);
            asyncDeleteHandler.startDelete(asyncDeleteHandler.nextToken(), null, deleteEventUri, null, null, 0L);
            if (doneCallback != null) {
                doneCallback.run();
            }
            if (exitWhenDone) {
                activity.finish();
            }
        } else {
            ignore();
            declineEvent();
            if (doneCallback != null) {
                doneCallback.run();
            }
            if (exitWhenDone) {
                activity.finish();
            }
        }
    }

    /**
     * Writes STATUS_CANCELED and a sync_data8 timestamp to the event's own row through the
     * local-account URI. Listeners are notified at once, before the queued update completes, and
     * onUpdateComplete cancels notifications later.
     */
    private void declineEvent() {
        long duplicateId = event.mId;
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED);
        values.put("sync_data8", System.currentTimeMillis());
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, duplicateId);
        uri = AccountUriBuilder.appendLocalAccount(uri.buildUpon()).build();
        asyncDeleteHandler.startUpdate(asyncDeleteHandler.nextToken(), null, uri, values, null, null, 0L);
        Utils.notifyEventsChanged(this.context.getApplicationContext());
    }

    /**
     * which selects the scope: 0 cancels only the occurrence at startTime, 1 ends the series
     * before that occurrence, and 2 deletes the whole series. Any other value writes nothing, but
     * the callback and activity finish below still run.
     */
    private void applyDeleteOption(int which) {
        CalendarEventModel event = this.event;
        String rrule = event.mRrule;
        int allDay = event.mAllDay ? 1 : 0;
        long dtStart = event.mStart;
        long eventId = event.mId;
        switch (which) {
            case 0: {
                // Option 0 inserts a new row instead of changing the series. ORIGINAL_ID and
                // ORIGINAL_INSTANCE_TIME point that row at the occurrence, and STATUS_CANCELED
                // marks the occurrence cancelled.
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.TITLE, this.event.mTitle);
                String timezone = this.event.mTimezone;
                long calendarId = this.event.mCalendarId;
                values.put(CalendarContract.Events.EVENT_TIMEZONE, timezone);
                values.put(CalendarContract.Events.ALL_DAY, allDay);
                values.put(CalendarContract.Events.ORIGINAL_ALL_DAY, allDay);
                values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                values.put(CalendarContract.Events.DTSTART, this.startTime);
                values.put(CalendarContract.Events.DTEND, this.endTime);
                String syncId = this.syncId;
                // ORIGINAL_SYNC_ID is written only when the series has a sync id. ORIGINAL_ID is
                // written in every case.
                if (syncId != null) {
                    values.put(CalendarContract.Events.ORIGINAL_SYNC_ID, syncId);
                }
                values.put(CalendarContract.Events.ORIGINAL_ID, eventId);
                values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, this.startTime);
                values.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CANCELED);
                asyncDeleteHandler.startInsert(asyncDeleteHandler.nextToken(), null, CalendarContract.Events.CONTENT_URI, values, 0L);
                Utils.notifyEventsChanged(context.getApplicationContext());
                updateDoNotDisturb();
                break;
            }
            case 1:
                // Both times are compared in whole seconds. When the chosen occurrence is the
                // first one, nothing would remain, so the row is deleted. For example, dtStart
                // 5,450 and startTime 5,000 both give 5, and the event is deleted.
                if (dtStart / 1000L == startTime / 1000L) {
                    Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                    asyncDeleteHandler.startDelete(asyncDeleteHandler.nextToken(), null, deleteUri, null, null, 0L);
                } else {
                    EventRecurrence eventRecurrence = new EventRecurrence();
                    eventRecurrence.parse(rrule);
                    CalendarTime endCalendarTime = new CalendarTime();
                    // All-day times are kept in UTC, so the zone is set to UTC before startTime is
                    // applied.
                    if (allDay != 0) {
                        endCalendarTime.setTimezone(CalendarTime.UTC_ID);
                    }
                    endCalendarTime.set(startTime);
                    // For events with mBirthdayState 2, the cut point moves to the start of the
                    // day on the date set from the lunar conversion of the chosen occurrence.
                    if (event.mBirthdayState == 2) {
                        CalendarTime time = new CalendarTime();
                        LunarCalendarBase.LunarDate date=CalendarManager.getInstance(context).toLunar(endCalendarTime);
                        // When toLunar returns null, the cut point stays at startTime.
                        if(date!=null){
                            adjustRecurrenceStart(time,date);
                            endCalendarTime.set(time.toMillis());
                            endCalendarTime.setHour(0);
                            endCalendarTime.setMinute(0);
                            endCalendarTime.setSecond(0);
                        }
                        // If the cut point is not after the series start, no occurrence would
                        // remain, so the whole event is deleted. This path then leaves the switch
                        // and goes on to the done callback and activity finish below.
                        if (endCalendarTime.toMillis()<=dtStart){
                            Uri uri =ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                            asyncDeleteHandler.startDelete(asyncDeleteHandler.nextToken(), null, uri, null, null, 0L);
                            break;
                        }
                    }
                    // End the series one second before the chosen occurrence
                    endCalendarTime.setSecond(endCalendarTime.getSecond() - 1);
                    // The one-second step keeps the chosen occurrence outside the shortened
                    // series. The time is switched to UTC before format2445 writes it as the
                    // rule's UNTIL value.
                    endCalendarTime.normalize(false);
                    endCalendarTime.switchTimezone(CalendarTime.UTC_ID);
                    eventRecurrence.until = endCalendarTime.format2445();
                    ContentValues values = new ContentValues();
                    // The update rewrites RRULE with the new UNTIL, sends the series' existing
                    // start as DTSTART, and stamps sync_data8.
                    values.put(CalendarContract.Events.DTSTART, dtStart);
                    values.put(CalendarContract.Events.RRULE, eventRecurrence.toString());
                    values.put("sync_data8", System.currentTimeMillis());
                    Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                    uri = AccountUriBuilder.appendLocalAccount(uri.buildUpon()).build();
                    asyncDeleteHandler.startUpdate(asyncDeleteHandler.nextToken(), null, uri, values, null, null, 0L);
                    Utils.notifyEventsChanged(context.getApplicationContext());
                    updateDoNotDisturb();
                }
                break;
            case 2: {
                // Option 2 deletes the series row by its id.
                Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
                this.asyncDeleteHandler.startDelete(this.asyncDeleteHandler.nextToken(), null, deleteUri, null, null, 0L);
                break;
            }
        }
        // Runs for all three options and for an unknown value, right after the write is queued.
        if (this.doneCallback != null) {
            this.doneCallback.run();
        }
        if (this.exitWhenDone) {
            this.activity.finishAndRemoveTask();
        }
    }

    private void updateDoNotDisturb(){
        // Sends a local broadcast, seen only by receivers in this app process, so they can recheck
        // the do-not-disturb state after a delete.
        Intent intent=new Intent("update_disturb_action");
        intent.putExtra("update_disturb_key","disturb_from_delete");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    // Sets the time to the lunar date as (day, zero-based month, year); days past 28 in month 2 are trimmed
    private void adjustRecurrenceStart(CalendarTime calendarTime,LunarCalendarBase.LunarDate lunarDate){
        int month=lunarDate.month;
        int monthDay=0;
        // For day 30 of month 2, 30 % 28 = 2 is subtracted and the date becomes day 28. Day 29
        // gives 29 - 1 = 28 as well.
        if (month==2&&lunarDate.day>28){
            monthDay=lunarDate.day%28;
        }
        calendarTime.setDate(lunarDate.day-monthDay,month-1,lunarDate.year);
    }


    /**
     * Two options use theme -3, and anything else uses -1. In list mode, only listener[0] is
     * attached, and it receives the chosen row index as which. This is why the first listeners in
     * the callers branch on which. In button mode, each option gets its own listener, in an order
     * that depends on the ROM version. isSelect, or four or more options, keeps the list form; on
     * ROM 13 and up isSelect adds a cancel button with listener[1].
     */
    private void showOptionsDialog(String title, String[] options, DialogInterface.OnClickListener[] listener, boolean isSelect) {
        // Dialogs with other than two options also get applyDialogTheme with -2 after they are
        // shown.
        int theme = -1;
        if (options.length == 2) {
            theme = -3;
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this.context, theme);
        // List mode applies below ROM 12, for four or more options without isSelect, and for
        // isSelect below ROM 13.
        if (!(FtBuild.getRomVersion() < 12.0f) && (isSelect ? !(FtBuild.getRomVersion() < 13.0f) : options.length < 4)) {
            // ROM 12 with three options puts options[0] on the negative button and options[2] on
            // the positive one, the reverse of other versions. Each option index still maps to the
            // listener with the same index.
            if (FtBuild.getRomVersion() == 12.0f) {
                builder.setTitle(title);
                if (options.length == 3) {
                    builder.setNegativeButton(options[0], listener[0]);
                    builder.setNeutralButton(options[1], listener[1]);
                    builder.setPositiveButton(options[2], listener[2]);
                } else {
                    builder.setPositiveButton(options[0], listener[0]);
                    builder.setNegativeButton(options[1], listener[1]);
                }
            } else if (FtBuild.getRomVersion() < 13.0f) {
                builder.setTitle(title);
                builder.setPositiveButton(options[0], listener[0]);
                if (options.length == 3) {
                    builder.setNeutralButton(options[1], listener[1]);
                    builder.setNegativeButton(options[2], listener[2]);
                } else {
                    builder.setNegativeButton(options[1], listener[1]);
                }
            } else {
                builder.setTitle(title);
                // Reached only with isSelect on ROM 13 or later. The cancel button uses
                // listener[1], so callers with three options never need listener[2] here.
                if (isSelect) {
                    builder.setItems(options, listener[0]);
                    builder.setNegativeButton(context.getString(R.string.calendar_btn_cancel), listener[1]);
                } else {
                    if (options.length == 3) {
                        builder.setPositiveButton(options[0], listener[0]);
                        builder.setNeutralButton(options[1], listener[1]);
                        builder.setNegativeButton(options[2], listener[2]);
                    } else {
                        builder.setPositiveButton(options[0], listener[0]);
                        builder.setNegativeButton(options[1], listener[1]);
                    }
                }
            }
        } else {
            builder.setTitle(title);
            builder.setItems(options, listener[0]);
        }
        // Back press closes the dialog, but a touch outside it does not.
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.setOnDismissListener(dismissListener);
        dialog.setCanceledOnTouchOutside(false);
        // Every listener passed in by the show methods calls dialog.dismiss() itself.
        dialog.setAutoDismiss(false);
        try {
            // The dialog is shown only on a live Activity context; otherwise it is built and
            // stored but never shown. Exceptions from showing are logged, not thrown.
            if (this.context instanceof Activity && Utils.isActivityAlive((Activity)
                    this.context)) {
                this.dialog.show();
                if (options.length != 2) {
                    CommonUtils.applyDialogTheme(this.context, this.dialog, -2);
                }
                w_2.y(this.dialog.findViewById(R.id.parentPanel), 0);
            }
        } catch (Exception e) {
            CalLog.error("DeleteEventHelper", "fail to delete, exception is ", e);
        }
    }

    /**
     * For ids 3 and 8 the result is "_id IN (3,8)": each id is followed by a comma except the
     * last, which gets the closing parenthesis. A null array gives a null selection.
     */
    private String buildIdSelection(long[] ids) {
        if (ids == null) {
            return null;
        } else {
            StringBuffer selection = new StringBuffer("_id IN (");

            for (int i = 0; i < ids.length; ++i) {
                selection.append(ids[i]);
                if (i == ids.length - 1) {
                    selection.append(")");
                } else {
                    selection.append(",");
                }
            }

            return selection.toString();
        }
    }

    // [0]: events to delete, [1]: recurrence exceptions to mark as canceled
    private String[] buildSplitSelections(ArrayList<CalendarEventModel> events) {
        // An event counts as an exception when mOriginalSyncId is set and not "0", or when
        // mOriginalId is positive. Exceptions go to slot 1 and are cancelled; all other events go
        // to slot 0 and are deleted.
        String[] selections = new String[2];
        if (events == null) {
            return selections;
        } else {
            StringBuffer localIdsBuffer = new StringBuffer("_id IN (");
            StringBuffer onlineIdsBuffer = new StringBuffer("_id IN (");
            for (int i = 0; i < events.size(); ++i) {
                CalendarEventModel event = events.get(i);
                if ((!TextUtils.isEmpty(event.mOriginalSyncId) && !"0".equals(event.mOriginalSyncId)) || event.mOriginalId > 0L) {
                    onlineIdsBuffer.append(event.mId);
                    onlineIdsBuffer.append(",");
                } else {
                    localIdsBuffer.append(event.mId);
                    localIdsBuffer.append(",");
                }
            }
            // The prefix has no comma, so finding one means at least one id was added. The
            // trailing comma then becomes the closing parenthesis, turning "_id IN (4,9," into
            // "_id IN (4,9)". A group with no ids leaves its slot null.
            if (localIdsBuffer.lastIndexOf(",") > 0) {
                localIdsBuffer.setCharAt(localIdsBuffer.length() - 1, ')');
                selections[0] = localIdsBuffer.toString();
            }
            if (onlineIdsBuffer.lastIndexOf(",") > 0) {
                onlineIdsBuffer.setCharAt(onlineIdsBuffer.length() - 1, ')');
                selections[1] = onlineIdsBuffer.toString();
            }
            return selections;
        }
    }

    /**
     * The dialog opens later, when the query completes. reminderAction becomes "1" for the plus
     * feature and "2" otherwise, and callback runs after the chosen write is queued.
     */
    public void prepareDelete(long begin, long end, long eventId, int which, Runnable callback, boolean isPlusFeature) {
        loadEvent(begin, end, eventId, which);
        reminderAction = isPlusFeature ? "1" : "2";
        doneCallback = callback;
    }

    /**
     * Builds the classic single-event dialog and stores the event and occurrence bounds for the
     * listeners. A non-recurring event is deleted, or cancelled if it is an exception. A recurring
     * event gets only delete-all unless it is synced or follow-event support is on; the three
     * special accounts and which 2 also force delete-all. Otherwise the user picks this
     * occurrence, this and future, or all, plus a card choice when the event has a reminder card.
     */
    public void showDeleteDialog(long begin, long end, CalendarEventModel event, int which) {
        int num = 0;
        String title = null;
        String[] options;
        DialogInterface.OnClickListener[] listener;
        startTime = begin;
        endTime = end;
        this.event = event;
        syncId = event.mSyncId;
        String rRule = event.mRrule;

        long originalId = event.mOriginalId;

        boolean isRecur = !TextUtils.isEmpty(rRule);
        String columnStr = event.mOwnerAccount;
        // A switch on a null String throws NullPointerException, so a missing owner account is
        // replaced by the empty string and gets the default title.
        if (columnStr == null) {
            columnStr = "";
        }
        switch (columnStr) {
            case "Vivo Days Matter":
            case "Birthday":
            case "Vivo Anniversary":
                title = context.getString(R.string.delete_normal_dialog_message);
                break;
            case "Course account":
                title = context.getString(R.string.delete_course_dialog_message);
                break;
            case "Local account":
            case "Vivo Others":
            default:
                title = isRecur ? this.context.getString(R.string.delete_recur_dialog_message) : this.context.getString(R.string.delete_normal_dialog_message);
                break;
        }

        if (!isRecur) {
            // A card choice appears only when the assistant version is supported and the event has
            // a positive card id.
            boolean hasReminder = this.reminderHelper.isAssistantVersionSupported(this.context) && this.event.mJoviCardId > 0L;
            if (hasReminder) {
                JoviCardManager.init(context.getApplicationContext());
                options = new String[]{this.context.getString(R.string.delete_this_will_cancel_event), this.context.getString(R.string.delete_jovi_title), this.context.getString(R.string.calendar_btn_cancel)};
                listener = new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // In button mode which is one of DialogInterface's negative BUTTON
                        // constants, so any button that reaches this listener takes the first
                        // branch. In list mode which is the row index, so row 1 also deletes the
                        // card, and row 2 only dismisses.
                        if (which <= 0) {
                            DeleteEventHelper.this.deleteOrDecline(originalId);
                        } else if (which == 1) {
                            DeleteEventHelper.this.deleteOrDecline(originalId);
                            DeleteEventHelper.this.reminderHelper.deleteJovi(DeleteEventHelper.this.context, DeleteEventHelper.this.event);
                        }

                        dialog.dismiss();
                        VcdTracker.getInstance(context).reportBtmClick71("1");
                    }
                }, new DialogInterface.OnClickListener() {
                    // The second button deletes the event and its card whatever which is.
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteEventHelper.this.deleteOrDecline(originalId);
                        DeleteEventHelper.this.reminderHelper.deleteJovi(DeleteEventHelper.this.context, DeleteEventHelper.this.event);
                        dialog.dismiss();
                        VcdTracker.getInstance(context).reportBtmClick71("2");
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        VcdTracker.getInstance(context).reportBtmClick71("3");
                    }
                }};
            } else {
                options = new String[]{this.context.getString(R.string.menu_delete), this.context.getString(R.string.calendar_btn_cancel)};
                listener = new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With two options, which is either a negative button constant or row 0
                        // for Delete. In list mode, Cancel is row 1 and skips the delete.
                        if (which <= 0) {
                            DeleteEventHelper.this.deleteOrDecline(originalId);
                        }
                        dialog.dismiss();
                        // The tracker gets label "2" here and "1" in the recurring branch, with
                        // reminderAction as the second value.
                        if (!TextUtils.isEmpty(DeleteEventHelper.this.reminderAction)) {
                            VcdTracker.getInstance(context).reportRepeatedClick("2", reminderAction);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }};
            }
        } else {
            boolean hasReminder = this.reminderHelper.isAssistantVersionSupported(this.context) && this.event.mJoviCardId > 0L;
            boolean isSpecialAccount = "Birthday".equals(this.event.mAccountName)
                    || "Vivo Anniversary".equals(this.event.mAccountName)
                    || "Vivo Days Matter".equals(this.event.mAccountName);
            boolean isFollowSupport = CommonUtils.supportsFollowEvent(context);
            boolean isGlobalSynced = syncId != null;
            // Delete-all only: a series that is neither synced nor follow-capable, one of the
            // three special accounts, or which 2 from loadEvent.
            if (!(isGlobalSynced || isFollowSupport) || isSpecialAccount || which == 2) {
                if (hasReminder) {
                    JoviCardManager.init(context.getApplicationContext());
                    options = new String[]{this.context.getString(R.string.delete_this_will_cancel_event),
                            this.context.getString(R.string.delete_jovi_title),
                            this.context.getString(R.string.calendar_btn_cancel)};
                    listener = new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Every delete outcome here removes the whole series through option 2.
                            // Only row 1 or the second button also removes the card.
                            if (which <= 0) {
                                DeleteEventHelper.this.ignore();
                                DeleteEventHelper.this.applyDeleteOption(2);
                            } else if (which == 1) {
                                DeleteEventHelper.this.ignore();
                                DeleteEventHelper.this.applyDeleteOption(2);
                                DeleteEventHelper.this.reminderHelper.deleteJovi(DeleteEventHelper.this.context, DeleteEventHelper.this.event);
                            }
                            dialog.dismiss();
                            VcdTracker.getInstance(context).reportBtmClick71("1");
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            DeleteEventHelper.this.ignore();
                            DeleteEventHelper.this.applyDeleteOption(2);
                            DeleteEventHelper.this.reminderHelper.deleteJovi(DeleteEventHelper.this.context, DeleteEventHelper.this.event);
                            dialog.dismiss();
                            VcdTracker.getInstance(context).reportBtmClick71("2");
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            VcdTracker.getInstance(context).reportBtmClick71("3");
                        }
                    }};
                } else {
                    options = new String[]{this.context.getString(R.string.menu_delete), this.context.getString(R.string.calendar_btn_cancel)};
                    listener = new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which <= 0) {
                                DeleteEventHelper.this.ignore();
                                DeleteEventHelper.this.applyDeleteOption(2);
                            }
                            dialog.dismiss();
                            if (!TextUtils.isEmpty(DeleteEventHelper.this.reminderAction)) {
                                VcdTracker.getInstance(context).reportRepeatedClick("1", reminderAction);
                            }
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }};
                }
            } else if (hasReminder) {
                // Four options with isSelect set always produce a list, so which is the row index.
                // Row 0 cancels this occurrence, row 1 this and future, row 2 deletes the whole
                // series, and row 3 deletes the series and its card.
                options = new String[]{this.context.getString(R.string.delete_this_event),
                        this.context.getString(R.string.delete_this_and_future_events),
                        this.context.getString(R.string.delete_this_will_cancel_event),
                        this.context.getString(R.string.delete_jovi_title)};
                listener = new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                DeleteEventHelper.this.ignore();
                                DeleteEventHelper.this.applyDeleteOption(0);
                                break;
                            case 1:
                                DeleteEventHelper.this.ignore();
                                DeleteEventHelper.this.applyDeleteOption(1);
                                break;
                            case 2:
                                DeleteEventHelper.this.ignore();
                                DeleteEventHelper.this.applyDeleteOption(2);
                                break;
                            case 3:
                                DeleteEventHelper.this.ignore();
                                DeleteEventHelper.this.applyDeleteOption(2);
                                JoviCardManager.init(context.getApplicationContext());
                                DeleteEventHelper.this.reminderHelper.deleteJovi(DeleteEventHelper.this.context, DeleteEventHelper.this.event);
                                break;
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }};
                num = 1;
            } else if ("Course account".equals(this.event.mAccountName)) {
                options = new String[]{context.getString(R.string.delete_course_event),
                        context.getString(R.string.calendar_btn_cancel)};
                listener = new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ignore();
                        DeleteEventHelper.this.applyDeleteOption(2);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }};
            } else {
                // Three options with isSelect set keep the list form, so listener[2] stays null.
                // which is the row index, except that on ROM 13 and later the cancel button goes
                // to listener[1].
                options = new String[]{this.context.getString(R.string.delete_this_event),
                        this.context.getString(R.string.delete_this_and_future_events),
                        this.context.getString(R.string.delete_all)};
                listener = new DialogInterface.OnClickListener[3];
                listener[0] = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which <= 0) {
                            DeleteEventHelper.this.ignore();
                            DeleteEventHelper.this.applyDeleteOption(0);
                        } else if (which == 1) {
                            DeleteEventHelper.this.ignore();
                            DeleteEventHelper.this.applyDeleteOption(1);
                        } else if (which == 2) {
                            DeleteEventHelper.this.ignore();
                            DeleteEventHelper.this.applyDeleteOption(2);
                        }
                        dialog.dismiss();
                    }
                };
                listener[1] = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                num = 1;
            }
        }
        // num is set only for the recurring choice dialogs, which must stay lists; all other
        // dialogs may use buttons.
        showOptionsDialog(title, options, listener, num != 0);
    }

    /**
     * The ids array becomes the query cookie, which routes the result to the multi-delete dialog.
     * callback runs once the chosen writes are queued.
     */
    public void deleteEventsAsync(long[] eventIds, Runnable callback) {
        asyncDeleteHandler.startQuery(asyncDeleteHandler.nextToken(), eventIds, CalendarContract.Events.CONTENT_URI, EventOperationBuilder.PROJECTION, this.buildIdSelection(eventIds), null, null);
        doneCallback = callback;
    }

    /**
     * Multi-delete dialog used when the calendar assistant is supported. It offers a single Delete
     * choice that also removes the cards of pendingEvents when the assistant version allows.
     */
    public void showMergedMultiDeleteDialog(int ids, ArrayList<CalendarEventModel> events, ArrayList<CalendarEventModel> deleteEvents) {
        pendingEvents = deleteEvents;
        String[] selections = buildSplitSelections(deleteEvents);
        int rruleCnt = 0;
        for (int i = 0; i < events.size(); i++) {
            if (!TextUtils.isEmpty(events.get(i).mRrule)) {
                rruleCnt++;
            }
        }
        String title;
        // rruleCnt counts recurring entries in events. With 3 ids and 2 recurring events, the
        // title is the plural message for 3 followed by the recurring plural for 2; a single id
        // picks the recurring or plain message instead.
        if (rruleCnt > 0 && ids == 1) {
            title = this.context.getString(R.string.delete_recur_dialog_message);
        } else if (ids == 1) {
            title = this.context.getString(R.string.delete_normal_dialog_message);
        } else {
            title = this.context.getResources().getQuantityString(R.plurals.delete_normal_multdialog_description_unit, ids, ids);
        }
        if (rruleCnt > 0 && ids > 1) {
            title = title + this.context.getResources().getQuantityString(R.plurals.delete_recur_multdialog_description_unit, rruleCnt, rruleCnt);
        }
        String[] options = new String[]{this.context.getString(R.string.menu_delete), this.context.getString(R.string.calendar_btn_cancel)};
        DialogInterface.OnClickListener[] listener = new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which <= 0) {
                    DeleteEventHelper.this.deleteByIds(selections, ids - deleteEvents.size());
                    if (DeleteEventHelper.this.reminderHelper.isAssistantVersionSupported(DeleteEventHelper.this.context)) {
                        JoviCardManager.init(context.getApplicationContext());
                        DeleteEventHelper.this.reminderHelper.deleteJoviCards(DeleteEventHelper.this.context, DeleteEventHelper.this.pendingEvents);
                    }
                }
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }};
        showOptionsDialog(title, options, listener, false);
    }

    /**
     * Single-event dialog used when the calendar assistant is supported. A card linked to the
     * event is deleted together with it, so no separate card choice appears. Recurring events
     * follow the same delete-all rule as showDeleteDialog, but there is no four-option variant.
     */
    public void showMergedDeleteDialog(long startTime, long endTime, CalendarEventModel event, int which) {
        String title;
        String[] options;
        DialogInterface.OnClickListener[] listener;
        int num = 0;
        this.startTime = startTime;
        this.endTime = endTime;
        this.event = event;
        this.syncId = event.mSyncId;
        String rRule = event.mRrule;

        long originId = event.mOriginalId;

        boolean isRecur = !TextUtils.isEmpty(rRule);
        String ownerAccount = event.mOwnerAccount != null ? event.mOwnerAccount : "";
        switch (ownerAccount) {
            case "Vivo Days Matter":
            case "Birthday":
            case "Vivo Anniversary":
                title = this.context.getString(R.string.delete_normal_dialog_message);
                break;
            case "Course account":
                title = this.context.getString(R.string.delete_course_dialog_message);
                break;
            default:
                title = isRecur ? this.context.getString(R.string.delete_recur_dialog_message) : this.context.getString(R.string.delete_normal_dialog_message);
                break;
        }
        // hasReminder is computed once and captured by the listeners, so it reflects the support
        // check made when the dialog was built.
        boolean hasReminder = this.reminderHelper.isAssistantVersionSupported(this.context) && this.event.mJoviCardId > 0L;
        if (!isRecur) {
            options = new String[]{this.context.getString(R.string.menu_delete), this.context.getString(R.string.calendar_btn_cancel)};
            listener = new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    DeleteEventHelper.this.deleteOrDecline(originId);
                    if (hasReminder) {
                        JoviCardManager.init(context.getApplicationContext());
                        DeleteEventHelper.this.reminderHelper.deleteJovi(DeleteEventHelper.this.context, DeleteEventHelper.this.event);
                    }
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }};
        } else {
            boolean isSpecialAccount = "Birthday".equals(this.event.mAccountName)
                    || "Vivo Anniversary".equals(this.event.mAccountName)
                    || "Vivo Days Matter".equals(this.event.mAccountName);
            boolean isFollowSupport = CommonUtils.supportsFollowEvent(context);
            boolean isGlobalSynced = syncId != null;
            if (!(isGlobalSynced || isFollowSupport) || isSpecialAccount || which == 2) {
                options = new String[]{this.context.getString(R.string.menu_delete),
                        this.context.getString(R.string.calendar_btn_cancel)};
                listener = new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which <= 0) {
                            DeleteEventHelper.this.ignore();
                            DeleteEventHelper.this.applyDeleteOption(2);
                            if (hasReminder) {
                                JoviCardManager.init(context.getApplicationContext());
                                DeleteEventHelper.this.reminderHelper.deleteJovi(DeleteEventHelper.this.context, DeleteEventHelper.this.event);
                            }
                        }
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }};
            } else if ("Course account".equals(this.event.mAccountName)) {
                options = new String[]{this.context.getString(R.string.delete_course_event),
                        this.context.getString(R.string.calendar_btn_cancel)};
                listener = new DialogInterface.OnClickListener[]{new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DeleteEventHelper.this.ignore();
                        DeleteEventHelper.this.applyDeleteOption(2);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }};
            } else {
                options = new String[]{this.context.getString(R.string.delete_this_event),
                        this.context.getString(R.string.delete_this_and_future_events),
                        this.context.getString(R.string.delete_all)};
                listener = new DialogInterface.OnClickListener[3];
                listener[0] = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which <= 0) {
                            DeleteEventHelper.this.ignore();
                            DeleteEventHelper.this.applyDeleteOption(0);
                        } else if (which == 1) {
                            DeleteEventHelper.this.ignore();
                            DeleteEventHelper.this.applyDeleteOption(1);
                        } else if (which == 2) {
                            DeleteEventHelper.this.ignore();
                            DeleteEventHelper.this.applyDeleteOption(2);
                        }
                        dialog.dismiss();
                    }
                };
                listener[1] = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                // num is set only for the three-choice dialog, which keeps that dialog in list
                // form.
                num = 1;
            }
        }
        this.showOptionsDialog(title, options, listener, num != 0);
    }

    /**
     * Closes the last dialog built by showOptionsDialog, if there is one.
     */
    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    public void queryEventsForDelete(long[] eventIds, DeleteEventHelper.EventListCallback callback) {
        // The rows are read without any dialog and passed to callback. The token comes from
        // asyncDeleteHandler's counter even though the query runs on asyncQueryHandler.
        asyncQueryHandler.startQuery(asyncDeleteHandler.nextToken(), eventIds, CalendarContract.Events.CONTENT_URI, EventOperationBuilder.PROJECTION, this.buildIdSelection(eventIds), null, null);
        resultCallback = callback;
    }

    public void cancelNotifications() {
        // Removes posted notifications first, then sends the cancel action, using the same action
        // string for both calls.
        AlertReceiver.removeNotifications(context, "com.vivo.action.calendar.CANCEL_NOTIFICATION");
        AlertReceiver.sendNotificationAction(context, "com.vivo.action.calendar.CANCEL_NOTIFICATION", null);
    }

    /**
     * Classic multi-delete dialog. It counts recurring events and events with reminder cards in
     * events, and offers a card choice when any card exists.
     */
    public void showMultiDeleteDialog(int ids, ArrayList<CalendarEventModel> events, ArrayList<CalendarEventModel> deleteEvents) {
        pendingEvents = deleteEvents;
        String[] selections = this.buildSplitSelections(deleteEvents);
        int rruleCnt = 0;

        int jovinum = 0;
        for (int i = 0; i < events.size(); ++i) {
            CalendarEventModel event = events.get(i);
            if (!TextUtils.isEmpty(event.mRrule)) {
                ++rruleCnt;
            }
            // JoviCardManager.init runs once for each event with a card. jovinum only decides the
            // title and the options.
            if (this.reminderHelper.isAssistantVersionSupported(this.context) && event.mJoviCardId > 0L) {
                JoviCardManager.init(context.getApplicationContext());
                ++jovinum;
            }
        }
        String title;
        if (rruleCnt > 0 && ids == 1) {
            title = this.context.getString(R.string.delete_recur_dialog_message);
        } else if (ids == 1) {
            title = this.context.getString(R.string.delete_normal_dialog_message);
        } else {
            title = this.context.getResources().getQuantityString(R.plurals.delete_normal_multdialog_description_unit, ids, ids);
        }

        String[] options;
        // Recurring-only or plain selections get Delete/Cancel. Any card gives three choices, and
        // when more than one id was requested the title gains a suffix. For 4 ids, 1 recurring
        // event and 2 cards, the suffix is formatted with 1 and 2.
        if (rruleCnt > 0 && jovinum <= 0) {
            if (ids > 1) {
                title = title + this.context.getResources().getQuantityString(R.plurals.delete_recur_multdialog_description_unit, rruleCnt, rruleCnt);
            }
            options = new String[]{this.context.getString(R.string.menu_delete), this.context.getString(R.string.calendar_btn_cancel)};
        } else if (rruleCnt > 0 && jovinum > 0) {
            if (ids > 1) {
                title = title + this.context.getResources().getString(R.string.delete_recur_jovi_multdialog_description_unit, rruleCnt, jovinum);
            }
            options = new String[]{this.context.getString(R.string.delete_this_will_cancel_event),
                    this.context.getString(R.string.delete_jovi_title),
                    this.context.getString(R.string.calendar_btn_cancel)};
        } else if (jovinum > 0) {
            if (ids > 1) {
                title = title + this.context.getResources().getString(R.string.delete_normal_jovi_multdialog_description_unit, jovinum);
            }
            options = new String[]{this.context.getString(R.string.delete_this_will_cancel_event),
                    this.context.getString(R.string.delete_jovi_title),
                    this.context.getString(R.string.calendar_btn_cancel)};
        } else {
            options = new String[]{this.context.getString(R.string.menu_delete), this.context.getString(R.string.calendar_btn_cancel)};
        }
        // listener has the same size as options. With three options each button has its own
        // listener, and in list mode listener[0] receives rows 0 to 2.
        DialogInterface.OnClickListener[] listener = new DialogInterface.OnClickListener[options.length];
        if (options.length > 2) {
            listener[0] = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Row or button 0 deletes only the events, row 1 also deletes the cards of
                    // pendingEvents, and row 2 just closes the dialog.
                    if (which <= 0) {
                        deleteByIds(selections, ids - deleteEvents.size());
                    } else if (which == 1) {
                        deleteByIds(selections, ids - deleteEvents.size());
                        reminderHelper.deleteJoviCards(context, pendingEvents);
                    }
                    dialog.dismiss();
                    VcdTracker.getInstance(context).reportBtmClick71("1");
                }
            };
            listener[1] = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteByIds(selections, ids - deleteEvents.size());
                    reminderHelper.deleteJoviCards(context, pendingEvents);
                    dialog.dismiss();
                    VcdTracker.getInstance(context).reportBtmClick71("2");
                }
            };
            listener[2] = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    VcdTracker.getInstance(context).reportBtmClick71("3");
                }
            };
        } else {
            listener[0] = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which <= 0) {
                        deleteByIds(selections, ids - deleteEvents.size());
                    }
                    dialog.dismiss();
                }
            };
            listener[1] = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        }
        showOptionsDialog(title, options, listener, false);
    }

    /**
     * The row is fetched by id. The result reaches onQueryComplete with a null cookie, which
     * opens the single-event dialog. begin and end are stored as the chosen occurrence's bounds,
     * and which becomes pendingChoice.
     */
    public void loadEvent(long begin, long end, long eventId, int which) {
        Uri EventUrl = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        asyncDeleteHandler.startQuery(asyncDeleteHandler.nextToken(), null, EventUrl, EventOperationBuilder.PROJECTION, null, null, null);
        // The fields are set after the query is queued; onQueryComplete reads them when the result
        // arrives.
        startTime = begin;
        endTime = end;
        pendingChoice = which;
    }

    /**
     * Works like prepareDelete but leaves reminderAction unchanged. Unless it was set earlier, the
     * tracker calls in the two-option dialogs are skipped.
     */
    public void loadEventWithCallback(long begin, long end, long eventId, int choice, Runnable callBack) {
        this.loadEvent(begin, end, eventId, choice);
        doneCallback = callBack;
    }

    /**
     * Receives the rows that queryEventsForDelete reads. The list may be empty, but it is never
     * null when passed.
     */
    public interface EventListCallback {
        void onEventsLoaded(ArrayList<CalendarEventModel> events);
    }
}
