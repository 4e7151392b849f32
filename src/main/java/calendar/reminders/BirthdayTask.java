/*
 * Applies contact-birthday changes carried by an Intent to the calendar provider, on whatever
 * thread runs it. run checks both calendar permissions and then dispatches on the action. The
 * clear-data action removes birthday events. The birthday action goes to handleBirthdayEdit, which
 * either deletes events by id or upserts each supplied ContentValues by its Bir_dataid as a yearly
 * all-day event. Upserted events get a default reminder and a special-year extended property built
 * by addSpecialYearOperations. Each birthday gets its own operation batch, cleared at the start of
 * its loop pass.
 */
package calendar.reminders;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.ExtendedProperties;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.PreferenceHelper;

import app.util.AccountUriBuilder;
import app.util.CalLog;

import java.util.ArrayList;

public class BirthdayTask implements Runnable {
    private static final String TAG = "BirthdayService";
    /**
     * The context supplies the resolver, preferences and error reporter; run does no work when it
     * or the intent is null.
     */
    private Context context;
    private Intent intent;

    public BirthdayTask(Context context,Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Deletes every event whose Bir_phoneid is nonzero unless the intent carries IS_CLEAR_DATA as
     * true; a missing extra reads as false, so the delete runs. Rows with a NULL Bir_phoneid fail
     * the SQL comparison and are kept.
     */
    private void clearBirthdayData(ContentResolver contentResolver,Intent intent) {
        Boolean isClearData = intent.getBooleanExtra("IS_CLEAR_DATA", false);
        if(!isClearData){
            contentResolver.delete(Events.CONTENT_URI, "Bir_phoneid<>0",
                    null);
        }

    }
    
    /**
     * event_type 0 or 2 upserts from the "values" list and 1 deletes by the "ids" list. Any other
     * value does nothing, including a missing extra, which reads as -1.
     */
    private void handleBirthdayEdit(ContentResolver contentResolver,Intent intent){
        int eventType = intent.getIntExtra("event_type", -1);
        CalendarTime birthdatTime = new CalendarTime();
        CalendarTime nowTime = new CalendarTime();
        nowTime.setNow();
        switch (eventType) {
        // Both types run the same code: an item is updated or inserted depending only on whether
        // its Bir_dataid already matches an event, and the type changes only the log text.
        case 0:
        case 2: {
            CalLog.d(TAG, (eventType == 0 ? "editBirth insert!" : "editBirth update!"));
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            // Each element is expected to hold Bir_dataid and dtstart plus event columns; a
            // missing list is treated as empty and only logged.
            ArrayList<ContentValues> contentValuesList =intent.getParcelableArrayListExtra("values");
            int length = contentValuesList == null ? 0 : contentValuesList.size();
            ContentValues values = new ContentValues();

            if (length == 0) {
                CalLog.d(TAG, "editBirth insert contentValuesListlength is 0!");
            }

            Cursor cursor = null;
            final String[] proj = new String[] { Events._ID };
            int i = 0;
            String contactShowYear = null;
            for(i = 0  ; i < length; i++) {
                // Reset per item so each applyBatch carries only this birthday's operations.
                operationList.clear();
                values.clear();
                values = contentValuesList.get(i);
                // contactShowYear is not an event column, so it is removed before the values are
                // written and kept for the special-year property; setting it to null otherwise
                // stops the previous item's value carrying into this one.
                if (values.containsKey("contactShowYear")) {
                    contactShowYear = values.getAsString("contactShowYear");
                    values.remove("contactShowYear");
                } else {
                    contactShowYear = null;
                }
                boolean existingFound = false;
                try {
                    Long eventId = values.getAsLong("Bir_dataid");
                    // Items without Bir_dataid are skipped outright; the finally block still runs
                    // before the next pass.
                    if (eventId == null) continue;
                    Long eventStart = values.getAsLong("dtstart");
                    birthdatTime.setMillis(eventStart);
                    cursor = contentResolver.query(Events.CONTENT_URI, proj, "Bir_dataid=?",
                            new String[] { String.valueOf(eventId) }, null);

                    // The update below changes every event carrying this Bir_dataid, while the
                    // special-year property is written only for the first matching row's _id.
                    if (cursor != null && cursor.getCount() > 0) {
                        CalLog.d(TAG, "insert birday exists, update it");
                        existingFound = true;
                        cursor.moveToFirst();
                        values.put(Events.RRULE, "FREQ=YEARLY;WKST=SU");
                        values.put(Events.DURATION, "P1D");
                        operationList.add(ContentProviderOperation.newUpdate(Events.CONTENT_URI)
                                .withValues(values).withSelection("Bir_dataid=?", new String[] { String.valueOf(eventId) })
                                .build());

                        if (contactShowYear != null) {
                            CalLog.d(TAG, "contact showYear: " + contactShowYear);
                        } else {
                            // With no year from the contact, a birth year not after the current
                            // year gives "0" and a later one gives "1"; a dtstart one year ahead
                            // of now yields "1".
                            contactShowYear = String.valueOf(birthdatTime.getYear() <= nowTime.getYear() ? 0 : 1);
                            CalLog.d(TAG, "calendar default showYear: " + contactShowYear);
                        }
                        addSpecialYearOperations(operationList, cursor.getLong(0), contactShowYear, "birthday_special_year");
                        contentResolver.applyBatch("com.android.calendar", operationList);
                        // This skips the insert below. If the query throws, or no row matches,
                        // control falls through to the insert instead.
                        continue;
                    }
                } catch (Exception e) {
                    CalLog.e(TAG, "insert update birthday exception: " + e.getMessage());
                    ((CalendarApplication)context.getApplicationContext()).getLazyHelper().getReporter().reportAbnormal(e.getMessage());
                    // A failure after a match was found, such as applyBatch throwing, skips the
                    // item so a failed update does not also insert a second event; a failed query
                    // leaves existingFound false and falls through to the insert.
                    if (existingFound) {
                        continue;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // no existing event was updated: insert a new birthday event
                values.put(Events.CALENDAR_ID,
                        2);
                values.put(Events.ALL_DAY, 1);
                values.put(Events.HAS_ALARM, 1);
                values.put(Events.RRULE, "FREQ=YEARLY;WKST=SU");
                values.put(Events.EVENT_TIMEZONE, "UTC");
                values.put(Events.DURATION, "P1D");
                values.put(Events.STATUS, Events.STATUS_CONFIRMED);
                values.put("hasAttendeeData", 1);
                Uri uri = contentResolver.insert(Events.CONTENT_URI,
                        values);
                // A null URI is only logged, so this birthday gets neither a reminder nor a
                // special-year property.
                if (uri == null) {
                    CalLog.e(TAG,
                            "editBirth insert Events failed");
                } else {
                    long eventIdLong = ContentUris.parseId(uri);

                    // The same ContentValues object, the list element just inserted, is emptied
                    // and reused for the reminder row.
                    values.clear();
                    final int minutesInt = PreferenceHelper.getPreferences(context).getInt(
                            "preferences_default_reminder_birth",
                            2340);
                    // A stored Integer.MIN_VALUE turns the birthday reminder off; otherwise an
                    // alert reminder of that many minutes is added, with 2340 used when the
                    // preference was never set.
                    if (minutesInt != Integer.MIN_VALUE) {
                        values.put(Reminders.MINUTES, minutesInt);
                        values.put(Reminders.METHOD,
                                Reminders.METHOD_ALERT);
                        values.put(Reminders.EVENT_ID, eventIdLong);

                        operationList
                                .add(ContentProviderOperation
                                        .newInsert(Reminders.CONTENT_URI)
                                        .withValues(values).build());
                    }

                    if (contactShowYear != null) {
                        CalLog.d(TAG, "contact showYear: " + contactShowYear);
                    } else {
                        contactShowYear = String.valueOf((birthdatTime.getYear() <= nowTime.getYear()) ? 0 : 1);
                        CalLog.d(TAG, "calendar default showYear: " + contactShowYear);
                    }
                    // The batch holds the optional reminder insert followed by the special-year
                    // delete and insert; a failure here is only logged, and the event row inserted
                    // above stays.
                    addSpecialYearOperations(operationList, eventIdLong, contactShowYear, "birthday_special_year");
                    try {
                        contentResolver.applyBatch("com.android.calendar", operationList);
                    } catch (Exception e) {
                        CalLog.e(TAG, "insert birthday exception: " + e.getMessage());
                    }
                }
            }

        } break;

        // Deletes by the integer ids in the "ids" extra; an empty or missing list deletes nothing.
        case 1: {
            CalLog.d(TAG, "editBirth delete!");
            ArrayList<Integer> eventidList = new ArrayList<Integer>();
            eventidList = intent.getIntegerArrayListExtra("ids");
            int length = eventidList == null ? 0 : eventidList.size();
            int eventId = 0;

            if (length == 0) {
                CalLog.d(TAG, "editBirth delete eventidListlength is 0!");
            }

            for (int i = 0; i < length; i++) {
                eventId = eventidList.get(i);
                // Every event whose Bir_dataid equals the id is removed, not only the first.
                contentResolver.delete(Events.CONTENT_URI,
                        "Bir_dataid =" + eventId, null);
            }

        } break;

        default:
            break;
        }
    }
    
    /**
     * Appends a delete of any extended property with this event id and name, then, when showYear
     * is non-empty, an insert of one holding showYear. Because the delete comes first in the
     * batch, applying it leaves one such property per event; a null or empty showYear only clears
     * it.
     */
    public static void addSpecialYearOperations(ArrayList operations, long eventId,
            String showYear, String name) {
        // delete old birthday specialyear
        String where = ExtendedProperties.EVENT_ID + "=? AND " + ExtendedProperties.NAME + "=?";
        String[] args = new String[] { Long.toString(eventId), name };
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newDelete(AccountUriBuilder.appendLocalAccount(ExtendedProperties.CONTENT_URI.buildUpon()).build());
        builder.withSelection(where, args);
        operations.add(builder.build());

        if (!TextUtils.isEmpty(showYear)) {
            // Add birthday specialyear
            builder = ContentProviderOperation.newInsert(
                    ExtendedProperties.CONTENT_URI
                            .buildUpon()
                            .appendQueryParameter(
                                    CalendarContract.CALLER_IS_SYNCADAPTER,
                                    "true")
                            .appendQueryParameter(
                                    CalendarContract.Calendars.ACCOUNT_NAME,
                                    "Local account")
                            .appendQueryParameter(
                                    CalendarContract.Calendars.ACCOUNT_TYPE,
                                    "LOCAL")
                            .build());

            builder.withValue(
                    ExtendedProperties.EVENT_ID,
                    eventId);
            builder.withValue(ExtendedProperties.NAME, name);

            builder.withValue(ExtendedProperties.VALUE, showYear);
            operations.add(builder.build());
        }
    }    

    @Override
    public void run() {
        // Without a context or intent nothing can be resolved, so the task logs and exits.
        if (context == null || intent == null) {
            CalLog.e(TAG, "init params invalid!");
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        final String action = intent.getAction();

        CalLog.d(TAG, "BirthdayReceiver action : " + action);

        // If either calendar permission is denied the task returns silently, since every branch
        // reads or writes the calendar provider.
        if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission( context, Manifest.permission.READ_CALENDAR)
                || PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission( context, Manifest.permission.WRITE_CALENDAR)){
            return;
        }
        // Only SecurityException is caught here; it is logged and passed to the application's
        // reporter.
        try {
            if ("vivo.intent.action.CLEAR_PACKAGE_DATA.com.android.providers.contacts".equals(action)) {
                clearBirthdayData(contentResolver,intent);                
            } else if ("com.vivo.action.calendar.HANDLE_BIRTHDAY".equals(action)) {
                handleBirthdayEdit(contentResolver,intent);
            }
        } catch(SecurityException e) {
            CalLog.e(TAG, "SecurityException when handle birthday event");
            ((CalendarApplication)context.getApplicationContext()).getLazyHelper().getReporter().reportAbnormal(e.getMessage());
        } 
    }
    
}
