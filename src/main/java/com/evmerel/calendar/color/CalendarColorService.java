/*
 * Seeds and repairs the color palettes and default calendars that the calendar provider keeps for
 * local accounts, then recolors course events. All of it goes through ContentResolver queries and
 * batched ContentProviderOperations sent as a sync adapter. run is the only public entry point and
 * fixes the order: initData must come first because it obtains the ContentResolver and builds the
 * palette arrays and account lists that every later step reads. updateCalendarColors drains
 * pendingColorAccounts and assistantAccounts as it finds existing color rows, while updateColors
 * works from the copies colorAccounts and assistantAccountList taken before that drain. Each step
 * catches and logs its own exceptions, so a failure in one still lets the later steps run.
 */
package com.evmerel.calendar.color;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import calendar.reminders.BirthdayTask;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;
import com.evmerel.calendar.course.CourseSettings;
import com.evmerel.calendar.course.CourseUtils;

import app.util.AccountUriBuilder;
import app.util.CalLog;
import app.util.MMKVUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * All work happens inside run; the constructor only stores the Context, and the contentResolver
 * field stays null until initData sets it, so no private method may be called before that.
 */
public class CalendarColorService implements Runnable {

    private static final String TAG = "CalendarColorService";

    /**
     * Projection read by readEvent purely by position: index 0 is the event id, 4 the color index,
     * 7 the start time and 19 the description, so reordering or inserting an entry here shifts
     * every getter there. Three entries are plain column name strings rather than CalendarContract
     * constants.
     */
    private static final String[] eventColumns = new String[]{
            CalendarContract.Events._ID,
            CalendarContract.Events.ORIGINAL_ID,
            "BirthFebaddDays",
            "BirthLunarLeapMonth",
            "eventColor_index",
            CalendarContract.Events.EVENT_END_TIMEZONE,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.ORIGINAL_INSTANCE_TIME,
            CalendarContract.Events.RRULE,
            CalendarContract.Events._SYNC_ID,
            CalendarContract.Events.EVENT_TIMEZONE,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.OWNER_ACCOUNT,
            CalendarContract.Events.ORGANIZER,
            CalendarContract.Events.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Events.GUESTS_CAN_MODIFY,
            CalendarContract.Events.DESCRIPTION,
    };

    /**
     * Calendar projection used by updateCalendarColors and updateDBCourseColor; positions 0, 3, 4,
     * 7 and 8 (id, color, color key, account name, account type) are read by index.
     */
    public static final String[] calendarColumns = new String[]{
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_COLOR,
            CalendarContract.Calendars.CALENDAR_COLOR_KEY,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE,
    };

    /**
     * Account name comes first because removeAccountsWithColor and the grouped query in
     * updateCalendarColors read column 0 as the account name.
     */
    public static final String[] colorColumns = new String[]{
            CalendarContract.Colors.ACCOUNT_NAME,
            CalendarContract.Colors.COLOR,
    };

    /**
     * Used by initCourseCalendar, which reads the COLOR column by name rather than by position.
     */
    public static final String[] colorIndexColumns = new String[]{
            CalendarContract.Colors.ACCOUNT_NAME,
            CalendarContract.Colors.COLOR,
            CalendarContract.Colors.COLOR_KEY,
    };

    /**
     * Single-column projection so the color key can be read with getInt(0) when a calendar's color
     * index is resolved.
     */
    public static final String[] colorIndexColumn = new String[]{
            CalendarContract.Colors.COLOR_KEY,
    };

    /**
     * Only used to test whether any course event colors exist; the column values themselves are
     * not read.
     */
    private static final String[] accountColorColumns = new String[]{
            CalendarContract.Colors.ACCOUNT_NAME,
            CalendarContract.Colors.COLOR_KEY,
            CalendarContract.Colors.COLOR,
    };

    /**
     * Column 1 is the account name that initDefaultCalendars collects to see which default
     * calendars already exist.
     */
    private static final String[] calendarIndexColumns = new String[] {
            CalendarContract.Calendars._ID,
            CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
            CalendarContract.Calendars.CALENDAR_COLOR_KEY,
    };

    private Context context;
    /**
     * Assigned by initData; null until then.
     */
    private ContentResolver contentResolver;

    /**
     * Color accounts that still need a palette. initData fills it and updateCalendarColors removes
     * every account it finds in the Colors table, so the accounts that remain get a fresh insert.
     */
    private ArrayList pendingColorAccounts = new ArrayList();
    /**
     * Copy of the full color account list, taken before updateCalendarColors drains
     * pendingColorAccounts; updateColors uses it to rewrite every palette.
     */
    private ArrayList colorAccounts;
    /**
     * Accounts that use the nine-entry assistantColors palette; drained in the same way as
     * pendingColorAccounts.
     */
    private ArrayList assistantAccounts = new ArrayList();
    /**
     * Undrained copy of assistantAccounts for updateColors.
     */
    private ArrayList assistantAccountList;
    /**
     * Maps a calendar name to the color key stored in CALENDAR_COLOR_KEY when initDefaultCalendars
     * creates that calendar. Each key is the 1-based position of a localColors entry, because
     * palette rows are inserted with key i+1.
     */
    private Map calendarColorIndexes = new HashMap();

    /**
     * Palettes whose entry i is stored under color key i+1: localColors has 8 entries,
     * assistantColors and courseColors have 9, and courseEventColors has 12.
     */
    private int[] localColors;
    private int[] assistantColors;
    private int[] courseColors;
    private int[] courseEventColors;

    private static final String[] localAccountNames = {"Local account", "Vivo custom"};
    private static final String[] localAccountName = {"Local account"};
    /**
     * Selection argument for the account_type filter on calendars.
     */
    private static final String[] localAccountType = {"LOCAL"};

    public CalendarColorService(Context context) {
        this.context = context;
    }

    /**
     * Appends one update per palette entry, matching rows by account name and color_index i+1, so
     * entry 0 updates index 1 and, for the 8 local colors, entry 7 updates index 8. Rows must
     * already exist; missing ones are simply not matched. The URI marks the caller as a sync
     * adapter for a LOCAL account, which the provider requires for writes to the Colors table.
     */
    private void addColorUpdateOperations(ArrayList operations, String accountName, int[] colors) {
        int i = 0;
        int length = colors.length;
        Uri build = CalendarContract.Colors.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter("account_type", "LOCAL")
                .appendQueryParameter("account_name", accountName)
                .appendQueryParameter("color_type", "0").build();
        while (i < length) {
            String[] strArr = new String[2];
            strArr[0] = accountName;
            // i2 is both the next loop index and the 1-based color index written into the
            // selection.
            int i2 = i + 1;
            strArr[1] = "" + i2;
            operations.add(ContentProviderOperation.newUpdate(build)
                    .withSelection("account_name = ? AND color_index = ?", strArr)
                    .withValue(CalendarContract.Colors.COLOR, Integer.valueOf(colors[i])).build());
            i = i2;
        }
    }

    /**
     * Brings existing palettes up to the current size. Local accounts get their key-8 slot
     * rewritten to localColors[7], and assistant accounts get key 9 inserted with
     * assistantColors[8]. removeAccountsWithColor first drops every account that already holds
     * that color, so a repeat run adds nothing twice. Both lists are changed in place, and all
     * operations go out in one batch whose failure is only logged.
     */
    private void appendNewColors(ArrayList updateAccounts, ArrayList insertAccounts) {
        String accountName;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // For example, if Local account and Birthday are passed and only Birthday already has
        // localColors[7], only Local account is updated.
        ArrayList updateTargets = removeAccountsWithColor(updateAccounts, localColors[7]);
        if (updateTargets != null && updateTargets.size() > 0) {
            for (int i = 0; i < updateTargets.size(); i++) {
                accountName = (String) updateTargets.get(i);
                operations.add(ContentProviderOperation.newUpdate(
                        CalendarContract.Colors.CONTENT_URI.buildUpon()
                                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,
                                        "true")
                                .appendQueryParameter("account_name", accountName)
                                .appendQueryParameter("account_type", "LOCAL")
                                .build())
                        .withValue(CalendarContract.Colors.COLOR,
                                Integer.valueOf(localColors[7]))
                        .withSelection("account_name=? AND color_index=?",
                                new String[]{accountName, "8"}).build());
            }
        }
        // An insert, not an update, is used, so an assistant account lacking assistantColors[8]
        // gets a new row with key 9 even when no row with that key exists.
        ArrayList insertTargets = removeAccountsWithColor(insertAccounts, assistantColors[8]);
        if (insertTargets != null && insertTargets.size() > 0) {
            for (int i2 = 0; i2 < insertTargets.size(); i2++) {
                accountName = (String) insertTargets.get(i2);
                operations.add(ContentProviderOperation.newInsert(
                        CalendarContract.Colors.CONTENT_URI.buildUpon()
                                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER,
                                        "true")
                                .appendQueryParameter("account_name", accountName)
                                .appendQueryParameter("account_type", "LOCAL")
                                .build())
                        .withValue(CalendarContract.Colors.COLOR_TYPE, Integer.valueOf(0))
                        .withValue(CalendarContract.Colors.COLOR_KEY, "9")
                        .withValue(CalendarContract.Colors.COLOR,
                                Integer.valueOf(assistantColors[8])).build());
            }
        }
        if (!operations.isEmpty()) {
            try {
                contentResolver.applyBatch("com.android.calendar", operations);
            } catch (Exception e) {
                CalLog.error(TAG, "appendNewColors exception=" + e);
            }
        }
    }

    /**
     * Removes from the list every account that already has the given color and returns the list.
     */
    private ArrayList removeAccountsWithColor(ArrayList accountList, int color) {
        // A null list gives size 0 and is returned unchanged as null, which is why callers check
        // for null.
        int size = accountList == null ? 0 : accountList.size();
        if (size > 0) {
            // Builds color=<value> AND account_name IN (?,?,...) with one placeholder per account;
            // the color is inlined as a number, while the names go through selection arguments.
            StringBuilder sb = new StringBuilder("color");
            sb.append("=");
            sb.append(color);
            sb.append(" AND ");
            sb.append("account_name");
            sb.append(" IN (");
            String[] accounts = new String[size];
            for (int i = 0; i < size; i++) {
                sb.append("?,");
                accounts[i] = (String) accountList.get(i);
            }
            // Replaces the trailing comma with the closing parenthesis; size is positive here, so
            // at least one "?," exists. With three accounts the clause ends IN (?,?,?).
            sb.setCharAt(sb.length() - 1, ')');
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(CalendarContract.Colors.CONTENT_URI, colorColumns,
                        sb.toString(), accounts, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // remove(Object) drops the first equal name, so a name returned by several
                        // rows is only removed once and later attempts do nothing.
                        accountList.remove(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                CalLog.error(TAG,  "appendNewColors update color exception: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return accountList;
        }
        return accountList;
    }

    /**
     * Finds events of the LOCAL Birthday account that start after endOfYear and are not marked
     * deleted. It adds operations from BirthdayTask for each event id under the
     * birthday_special_year key, and applies the batch only when at least one event matched.
     */
    private void checkFutureBirthday() {
        CalendarTime time = new CalendarTime();
        time.setToNow();
        time.set(59, 59, 23, 31, 11, time.getYear());
        long endOfYear = time.toMillis();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    "account_name=? AND account_type=? AND dtstart>? AND deleted <> 1",
                    new String[]{"Birthday", "LOCAL", String.valueOf(endOfYear)}, null);
            // A null cursor skips the work without an error.
            if (cursor != null) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                while (cursor.moveToNext()) {
                    BirthdayTask.addSpecialYearOperations(operations, cursor.getLong(0),
                            String.valueOf(1), "birthday_special_year");
                }
                if (!operations.isEmpty()) {
                    contentResolver.applyBatch("com.android.calendar", operations);
                }
            }
        } catch (Exception e) {
            CalLog.error(TAG, "checkFutureBirthday exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Must run before every other step: it assigns contentResolver, builds the four palettes from
     * color resources, and fills the account lists and the color-key map.
     */
    private void initData() {
        contentResolver = context.getContentResolver();
        Resources resources = context.getResources();
        int cfcf4c = resources.getColor(R.color.calendar_color_select_first, null);
        int _5f4c = resources.getColor(R.color.calendar_color_select_second, null);
        int _87818e = resources.getColor(R.color.calendar_color_select_third, null);
        int cc08d = resources.getColor(R.color.calendar_color_select_fourth, null);
        int c4100c = resources.getColor(R.color.calendar_color_select_fifth, null);
        int _7f83ab = resources.getColor(R.color.calendar_color_select_sixth, null);
        int _9393aa = resources.getColor(R.color.calendar_color_select_seventh, null);
        int _c89043 = resources.getColor(R.color.calendar_color_select_eighth, null);
        int cff7575 = resources.getColor(R.color.calendar_color_select_ninth, null);
        int cc5f0ff = resources.getColor(R.color.calendar_color_select_course, null);
        // localColors leaves out the calendar_color_select_eighth color, so its entry 7 is the
        // ninth resource color; assistantColors keeps all nine in resource order.
        localColors = new int[]{cfcf4c, _5f4c, _87818e, cc08d, c4100c, _7f83ab, _9393aa, cff7575};
        // courseColors puts the course-specific color at key 1 and shifts the local palette to
        // keys 2 to 9.
        courseColors = new int[]{cc5f0ff, cfcf4c, _5f4c, _87818e, cc08d, c4100c, _7f83ab, _9393aa, cff7575};
        assistantColors = new int[]{cfcf4c, _5f4c, _87818e, cc08d, c4100c, _7f83ab, _9393aa, _c89043, cff7575};
        // Twelve colors for individual course events, stored as color_type 1 entries with keys 1
        // to 12.
        courseEventColors = new int[]{resources.getColor(R.color.calendar_color_course_first),
                resources.getColor(R.color.calendar_color_course_second),
                resources.getColor(R.color.calendar_color_course_third),
                resources.getColor(R.color.calendar_color_course_fourth),
                resources.getColor(R.color.calendar_color_course_fifth),
                resources.getColor(R.color.calendar_color_course_sixth),
                resources.getColor(R.color.calendar_color_course_seventh),
                resources.getColor(R.color.calendar_color_course_eighth),
                resources.getColor(R.color.calendar_color_course_ninth),
                resources.getColor(R.color.calendar_color_course_tenth),
                resources.getColor(R.color.calendar_color_course_eleventh),
                resources.getColor(R.color.calendar_color_course_twelfth)};
        // These seven accounts get the eight-color local palette.
        pendingColorAccounts.add("Local account");
        pendingColorAccounts.add("vivo Default");
        pendingColorAccounts.add("Birthday");
        pendingColorAccounts.add("Vivo Anniversary");
        pendingColorAccounts.add("Vivo Days Matter");
        pendingColorAccounts.add("Vivo Others");
        pendingColorAccounts.add("Vivo custom");
        // Copied before updateCalendarColors removes entries from pendingColorAccounts.
        colorAccounts = new ArrayList(pendingColorAccounts);
        assistantAccounts.add("Assistant");
        assistantAccounts.add("bbknotes");
        assistantAccountList = new ArrayList(assistantAccounts);
        // Keys line up with the fallback colors in updateCalendarColors: Birthday key 5 is
        // localColors[4], the anniversary calendar's key 7 is localColors[6], and the days
        // calendar's key 4 is localColors[3].
        calendarColorIndexes.put("vivo work", 8);
        calendarColorIndexes.put("Birthday", 5);
        calendarColorIndexes.put("Vivo Anniversary", 7);
        calendarColorIndexes.put("Vivo Days Matter", 4);
    }

    /**
     * Makes sure the course account has every courseColors entry as a color_type 0 row: it reads
     * the colors already stored, then inserts each missing one under key i+1. Presence is judged
     * by color value, not by key, so an existing row with the same color under another key counts
     * as present.
     */
    private void initCourseCalendar() {
        Cursor cursor = null;
        try {
            ArrayList arrayList = new ArrayList();
            String[] selectionArgs = new String[]{String.valueOf(0), "Course account"};
            String selection = "color_type = ? AND account_name = ?";
            cursor = contentResolver.query(CalendarContract.Colors.CONTENT_URI,
                    colorIndexColumns, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    arrayList.add(Integer.valueOf(cursor.getInt(
                            cursor.getColumnIndexOrThrow(CalendarContract.Colors.COLOR))));
                }
            }
            ArrayList<ContentProviderOperation> arrayList2 = new ArrayList<>();
            Uri build = CalendarContract.Colors.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter("account_name", "Course account")
                    .appendQueryParameter("account_type", "LOCAL").build();
            // courseColors[i] autoboxes to Integer, so contains compares it by value with the
            // stored colors. For instance, if only the course color is stored, keys 2 through 9
            // are inserted.
            for (int i = 0; i < courseColors.length; i++) {
                if (!arrayList.contains(courseColors[i])) {
                    arrayList2.add(ContentProviderOperation.newInsert(build)
                            .withValue(CalendarContract.Colors.COLOR_TYPE, Integer.valueOf(0))
                            .withValue(CalendarContract.Colors.COLOR_KEY, "" + (i + 1))
                            .withValue(CalendarContract.Colors.COLOR, Integer.valueOf(courseColors[i])).build());
                }
            }
            // The batch is applied even when nothing is missing; an empty list makes no writes.
            contentResolver.applyBatch("com.android.calendar", arrayList2);
        } catch (Exception e) {
            CalLog.error(TAG, "initCourseCalendar exception=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Seeds the twelve course event colors as color_type 1 rows for the course account when none
     * exist, then recolors course events through updateDBCourseColor. If any row of that type
     * exists, nothing is inserted and events keep their colors.
     */
    private void initCourseEventColors() {
        boolean noCourseColor = false;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.Colors.CONTENT_URI,
                    accountColorColumns,
                    "color_type=? AND account_name=?",
                    new String[]{String.valueOf(1), "Course account"}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                // Once the insert is attempted the course events are recolored even if it fails.
                noCourseColor = true;
                ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
                Uri build = CalendarContract.Colors.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter("account_name", "Course account")
                        .appendQueryParameter("account_type", "LOCAL").build();
                for (int i = 0; i < courseEventColors.length; i++) {
                    arrayList.add(ContentProviderOperation.newInsert(build)
                            .withValue(CalendarContract.Colors.COLOR_TYPE, "1")
                            .withValue(CalendarContract.Colors.COLOR_KEY, "" + (i + 1))
                            .withValue(CalendarContract.Colors.COLOR, Integer.valueOf(courseEventColors[i])).build());
                }
                contentResolver.applyBatch("com.android.calendar", arrayList);
            }
        } catch (Exception e) {
            CalLog.exception(TAG, "fail to insert course color, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        CalLog.info(TAG, "initCourseEventColorAndUpdateDBCourseColor,noCourseColor = " + noCourseColor);
        // Runs after the finally block has closed the cursor, so the recoloring opens its own
        // cursors.
        if (noCourseColor) {
            updateDBCourseColor();
        }
    }

    /**
     * Creates missing default local calendars and returns at once without calendar write
     * permission. Inserts from both parts are collected in one list and applied in a single batch
     * at the end.
     */
    private void initDefaultCalendars() {
        CalLog.debug(TAG, "initDefaultCalendars");
        if (context.checkSelfPermission(
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            SharedPreferences needChangeLocal =
                    MMKVUtils.getPreferencesByScope("need_change_local_calendar", true);
            // The stored value is written before the lookup, so the work-calendar check runs only
            // once per value of default_calendar_ver, even if the later batch fails.
            if (needChangeLocal.getInt("default_calendar_ver", 0) != 5500) {
                needChangeLocal.edit().putInt("default_calendar_ver", 5500).apply();
                cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                        calendarIndexColumns,
                        "account_name=?", new String[]{"vivo Default"}, null);
                // A null cursor is treated like no match, so the work calendar is inserted.
                if (cursor == null || cursor.getCount() == 0) {
                    CalLog.debug(TAG, "insert vivo work!");
                    // Access level 700 is CalendarContract.Calendars.CAL_ACCESS_OWNER; the color
                    // key comes from calendarColorIndexes, which is 8 for the work calendar.
                    operations.add(ContentProviderOperation.newInsert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                            .appendQueryParameter("account_name", "vivo Default")
                            .appendQueryParameter("account_type", "LOCAL").build())
                            .withValue(CalendarContract.Calendars.ACCOUNT_NAME, "vivo Default")
                            .withValue(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL")
                            .withValue(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "vivo work")
                            .withValue(CalendarContract.Calendars.OWNER_ACCOUNT, "Local account")
                            .withValue(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, "700")
                            .withValue(CalendarContract.Calendars.SYNC_EVENTS, "1")
                            .withValue(CalendarContract.Calendars.MAX_REMINDERS, "5")
                            .withValue(CalendarContract.Calendars.CALENDAR_COLOR_KEY,
                                    calendarColorIndexes.get("vivo work"))
                            .build());
                }
            }
            // Unlike the work calendar, these three are checked on every run.
            String[] strArr = new String[]{"Birthday", "Vivo Anniversary", "Vivo Days Matter"};
            ArrayList arrayList2 = new ArrayList();
            cursor2 = contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                    calendarIndexColumns, "account_name IN (?,?,?)",
                    strArr, null);
            if (cursor2 != null && cursor2.moveToFirst()) {
                do {
                    arrayList2.add(cursor2.getString(1));
                } while (cursor2.moveToNext());
            }
            // Names found are compared one by one; for example, if only Birthday exists, the other
            // two are inserted with color keys 7 and 4.
            if (arrayList2.size() != 3) {
                for (int i = 0; i < 3; i++) {
                    String str = strArr[i];
                    if (!arrayList2.contains(str)) {
                        operations.add(ContentProviderOperation.newInsert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                                .appendQueryParameter("account_name", str)
                                .appendQueryParameter("account_type", "LOCAL").build())
                                .withValue(CalendarContract.Calendars.ACCOUNT_NAME, str)
                                .withValue(CalendarContract.Calendars.ACCOUNT_TYPE, "LOCAL")
                                .withValue(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, str)
                                .withValue(CalendarContract.Calendars.OWNER_ACCOUNT, str)
                                .withValue(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, "700")
                                .withValue(CalendarContract.Calendars.SYNC_EVENTS, "1")
                                .withValue(CalendarContract.Calendars.MAX_REMINDERS, "5")
                                .withValue(CalendarContract.Calendars.CALENDAR_COLOR_KEY,
                                        calendarColorIndexes.get(str)).build());
                    }
                }
            }
            if (!operations.isEmpty()) {
                contentResolver.applyBatch("com.android.calendar", operations);
            }
        } catch (Exception e) {
            CalLog.error(TAG,
                    "initDefaultCalendars catch exception: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }
    }

    /**
     * Reads one row of the eventColumns projection by position into an Event. status is always set
     * to 0, and ALL_DAY and GUESTS_CAN_MODIFY become true for any nonzero value.
     */
    private Event readEvent(Cursor cursor) {
        Event event = new Event();
        event.id = cursor.getLong(0);
        event.originalId = cursor.getLong(1);
        event.birthFebAddDays = cursor.getInt(2);
        event.leapMonth = cursor.getInt(3);
        event.colorIndex = cursor.getInt(4);
        event.endTimezone = cursor.getString(5);
        event.location = cursor.getString(6);
        event.startMillis = cursor.getLong(7);
        event.endMillis = cursor.getLong(8);
        event.originalTime = cursor.getLong(9);
        event.rrule = cursor.getString(10);
        event.syncId = cursor.getString(11);
        event.timezone = cursor.getString(12);
        event.title = cursor.getString(13);
        boolean z = true;
        event.allDay = !(cursor.getInt(14) == 0);
        event.status = 0;
        event.ownerAccount = cursor.getString(15);
        event.organizer = cursor.getString(16);
        event.accessLevel = cursor.getInt(17);
        if (cursor.getInt(18) == 0) {
            z = false;
        }
        event.guestsCanModify = z;
        event.description = cursor.getString(19);
        return event;
    }

    /**
     * Reconciles the Colors table with the account lists, then the calendars with their color
     * keys, in four passes. It finds accounts that already have colors, inserts whole palettes for
     * accounts that have none, and extends existing palettes through appendNewColors. Finally it
     * gives every LOCAL calendar lacking a color or color key the key of its default color. It
     * returns at once without calendar write permission.
     */
    private void updateCalendarColors() {
        if (context.checkSelfPermission(
                Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ArrayList<ContentProviderOperation> updateOperations = new ArrayList<>();
        Cursor colorCursor = null;
        Cursor calendarCursor = null;
        Cursor indexCursor = null;
        try {
            ArrayList existingAccounts = new ArrayList();
            ArrayList existingAssistantAccounts = new ArrayList();
            // The selection closes the WHERE clause early so that the rows are grouped by account.
            colorCursor = contentResolver.query(CalendarContract.Colors.CONTENT_URI,
                    CalendarColorService.colorColumns,
                    "account_type = 'LOCAL') group by (account_name",
                    null, null);
            if (colorCursor != null) {
                // Each account found is moved from the pending or assistant list into the matching
                // existing list, so afterwards those lists hold only accounts with no color rows.
                // An account in neither list is ignored.
                while (colorCursor.moveToNext()) {
                    String string = colorCursor.getString(0);
                    if (pendingColorAccounts.remove(string)) {
                        existingAccounts.add(string);
                    } else if (assistantAccounts.remove(string)) {
                        existingAssistantAccounts.add(string);
                    }
                }
            }
            // Each missing local account gets eight rows, keys 1 to 8; each missing assistant
            // account below gets nine, keys 1 to 9.
            for (int i = 0; i < pendingColorAccounts.size(); i++) {
                String str = (String) pendingColorAccounts.get(i);
                CalLog.debug(TAG, "insert color account : " + str);
                Uri build = CalendarContract.Colors.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter("account_name", str)
                        .appendQueryParameter("account_type", "LOCAL").build();
                for (int i2 = 0; i2 < localColors.length; i2++) {
                    operations.add(ContentProviderOperation.newInsert(build)
                            .withValue(CalendarContract.Colors.COLOR_TYPE, 0)
                            .withValue(CalendarContract.Colors.COLOR_KEY, "" + (i2 + 1))
                            .withValue(CalendarContract.Colors.COLOR, Integer.valueOf(localColors[i2])).build());
                }
            }
            for (int i3 = 0; i3 < assistantAccounts.size(); i3++) {
                String str2 = (String) assistantAccounts.get(i3);
                CalLog.debug(TAG, "insert color account : " + str2);
                Uri build2 = CalendarContract.Colors.CONTENT_URI.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter("account_name", str2)
                        .appendQueryParameter("account_type", "LOCAL").build();
                for (int i4 = 0; i4 < assistantColors.length; i4++) {
                    operations.add(ContentProviderOperation.newInsert(build2)
                            .withValue(CalendarContract.Colors.COLOR_TYPE, 0)
                            .withValue(CalendarContract.Colors.COLOR_KEY, "" + (i4 + 1))
                            .withValue(CalendarContract.Colors.COLOR, Integer.valueOf(assistantColors[i4])).build());
                }
            }
            // Inserts are applied before the calendar pass, so the key lookup below can find
            // colors created just now.
            contentResolver.applyBatch("com.android.calendar", operations);
            appendNewColors(existingAccounts, existingAssistantAccounts);
            calendarCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, calendarColumns,
                    "account_type =?", localAccountType, null);
            if (calendarCursor == null) {
                return;
            }
            // Calendars whose color and color key are both set are skipped; a calendar missing
            // either one gets its default color's key.
            while (calendarCursor.moveToNext()) {
                String string2 = calendarCursor.getString(7);
                String string3 = calendarCursor.getString(8);
                pendingColorAccounts.remove(string2);
                if (!calendarCursor.isNull(3) && !calendarCursor.isNull(4)) {
                    continue;
                }
                CalLog.debug(TAG, "update color account : " + string2);
                // Default color per account name; any name not listed here falls back to
                // localColors[0], which is key 1.
                int i5 = localColors[0];
                if ("Local account".equals(string2)) {
                    i5 = localColors[0];
                } else if ("Assistant".equals(string2)) {
                    i5 = assistantColors[7];
                } else if ("bbknotes".equals(string2)) {
                    i5 = assistantColors[1];
                } else if ("Birthday".equals(string2)) {
                    i5 = localColors[4];
                } else if ("Vivo Anniversary".equals(string2)) {
                    i5 = localColors[6];
                } else if ("Vivo Days Matter".equals(string2)) {
                    i5 = localColors[3];
                }
                // Looks up which key of this account holds that color value, filtered by the
                // calendar's own account type; the first matching key is used.
                indexCursor = contentResolver.query(CalendarContract.Colors.CONTENT_URI, colorIndexColumn,
                        "account_type = ? AND " +
                                "account_name = ? AND " +
                                "color = ?",
                        new String[]{string3, string2, "" + i5}, null);
                if (indexCursor == null) {
                    continue;
                }
                if (indexCursor.moveToFirst()) {
                    int i6 = indexCursor.getInt(0);
                    CalLog.debug(TAG, "update color index : " + i6);
                    // A key read as zero or less is skipped.
                    if (i6 > 0) {
                        Uri uri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI,
                                calendarCursor.getLong(0)).buildUpon()
                                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                                .appendQueryParameter("account_name", string2)
                                .appendQueryParameter("account_type", string3)
                                .build();
                        ContentValues values = new ContentValues();
                        values.put("account_name", string2);
                        values.put("account_type", string3);
                        // calendar_color_index is written as a raw column name with the numeric
                        // key.
                        values.put("calendar_color_index", Integer.valueOf(i6));
                        updateOperations.add(ContentProviderOperation.newUpdate(uri)
                                .withValues(values).build());
                    }
                }
                // Closed on each iteration because the next calendar opens a new cursor; the
                // finally block closes any one still open after an exception.
                indexCursor.close();
            }
            // Calendar updates go in a separate batch applied after the loop; the earlier return
            // for a null calendar cursor skips it.
            contentResolver.applyBatch("com.android.calendar", updateOperations);
        } catch (Exception e) {
            CalLog.exception(TAG, "fail to update calendar color, exception is ", e);
        } finally {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
            if (colorCursor != null) {
                colorCursor.close();
            }
            if (indexCursor != null && !indexCursor.isClosed()) {
                indexCursor.close();
            }
        }
    }

    /**
     * Compares the stored key-1 color of Local account with localColors[0]. If they differ, it
     * rewrites every key of every color account, every assistant account and the course account.
     * Only key 1 is compared, so the rewrite happens only when that one color differs.
     */
    private void updateColors() {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(CalendarContract.Colors.CONTENT_URI,
                    new String[]{CalendarContract.Colors.COLOR},
                    "account_name = ? AND account_type = ? "
                            + "AND color_index = ?",
                    new String[]{"Local account", "LOCAL", "1"}, null);
            // The colors are old when any stored first color differs from the current one.
            boolean z = false;
            // No stored row leaves the flag false, so nothing is rewritten.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(cursor.getColumnIndexOrThrow(CalendarContract.Colors.COLOR))
                            != localColors[0]) {
                        z = true;
                        break;
                    }
                }
            }
            CalLog.debug(TAG, "updateColor: old = " + z);
            if (z) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                for (int i = 0; i < colorAccounts.size(); i++) {
                    addColorUpdateOperations(operations, (String) colorAccounts.get(i), localColors);
                }
                for (int i2 = 0; i2 < assistantAccountList.size(); i2++) {
                    addColorUpdateOperations(operations, (String) assistantAccountList.get(i2), assistantColors);
                }
                // The course account gets the nine courseColors at keys 1 to 9.
                addColorUpdateOperations(operations, "Course account", courseColors);
                contentResolver.applyBatch("com.android.calendar", operations);
            }
        } catch (Exception e) {
            CalLog.exception(TAG, "updateColor error : ", e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Assigns the twelve course event colors in turn to every undeleted event of the course
     * calendar. It copies course settings with a weekend flag and renames the calendar, then
     * writes each event's color index, color and a sync_data8 timestamp in one batch.
     */
    private void updateDBCourseColor() {
        CalLog.info(TAG, "updateDBCourseColor");
        String[] strArr = new String[]{"LOCAL", "Course account"};
        Cursor calendarCursor = null;
        Cursor eventCursor = null;
        try {
            calendarCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI,
                    calendarColumns,
                    "account_type = ? and account_name = ?", strArr, CalendarContract.Calendars._ID + " DESC");
            // The query orders by _ID descending and the loop keeps the last row, so calendarId
            // ends as the smallest id; for ids 12, 7 and 3 it becomes 3.
            if (calendarCursor != null && calendarCursor.moveToFirst()) {
                long calendarId;
                do {
                    // Long.parseLong throws on a non-numeric id, and that exception goes to the
                    // catch below.
                    calendarId = Long.parseLong(calendarCursor.getString(0));
                } while (calendarCursor.moveToNext());
                if (calendarId != -1L) {
                    ArrayList arrayList = new ArrayList();
                    eventCursor = contentResolver.query(CalendarContract.Events.CONTENT_URI,
                            eventColumns,
                            "calendar_id = ? and deleted <> 1 ",
                            new String[]{String.valueOf(calendarId)}, null);
                    if (eventCursor == null || !eventCursor.moveToFirst()) {
                        CalLog.info(TAG, "updateDBCourseColor,eventCursor is null");
                        return;
                    }
                    CalendarTime vivoTime = new CalendarTime();
                    boolean z = false;
                    int i = 0;
                    do {
                        Event readEvent = readEvent(eventCursor);
                        vivoTime.setMillis(readEvent.startMillis);
                        int weekDay = vivoTime.getWeekDay();
                        // Any event whose start gives a week day value of 1 or 7 sets z, which is
                        // passed to CourseSettings.copyCourseSettings.
                        if (weekDay == 1 || weekDay == 7) {
                            z = true;
                        }
                        i++;
                        if (courseColors != null) {
                            // i counts events from 1, giving indexes 1 to 12 in turn: event 12
                            // gets 12, event 13 gets 1 and event 25 gets 1 again. The color is the
                            // courseEventColors entry one position lower than the index.
                            int eventColorIndex =
                                    i % courseEventColors.length == 0 ? courseEventColors.length :
                                            i % courseEventColors.length;
                            readEvent.colorIndex = eventColorIndex;
                            readEvent.color = courseEventColors[eventColorIndex - 1];
                        }
                        arrayList.add(readEvent);
                    } while (eventCursor.moveToNext());
                    if (arrayList.isEmpty()) {
                        CalLog.info(TAG, "updateDBCourseColor,allEvents is " +
                                "empty");
                        return;
                    }
                    // The settings copy and rename happen before the event batch, so they stay in
                    // place even if the batch fails.
                    CourseSettings.copyCourseSettings(
                            context, calendarId, z);
                    CourseUtils.renameCourseAccount(contentResolver, calendarId,
                            context.getString(R.string.calendar_display_name_coures));
                    ArrayList<ContentProviderOperation> arrayList2 = new ArrayList<>();
                    // One timestamp is shared by every update and stored in sync_data8.
                    long currentTimeMillis = System.currentTimeMillis();
                    CalLog.info(TAG, "updateDBCourseColor,allEvents size = " + arrayList.size());
                    for (int i2 = 0; i2 < arrayList.size(); i2++) {
                        Event event = (Event) arrayList.get(i2);
                        arrayList2.add(ContentProviderOperation.newUpdate(
                                AccountUriBuilder.appendLocalAccount(
                                        ContentUris.withAppendedId(
                                                CalendarContract.Events.CONTENT_URI, event.id).buildUpon()).build())
                                .withValue("eventColor_index", Integer.valueOf(event.colorIndex))
                                .withValue(CalendarContract.Events.EVENT_COLOR, Integer.valueOf(event.color))
                                .withValue("sync_data8", Long.valueOf(currentTimeMillis))
                                .build());
                    }
                    contentResolver.applyBatch("com.android.calendar", arrayList2);
                }
                return;
            }
            CalLog.info(TAG, "updateDBCourseColor,calendarCursor is null");
        } catch (Exception e) {
            CalLog.exception(TAG, "fail to update DB course color, exception is ", e);
        } finally {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }

    /**
     * Steps run in a fixed order on the calling thread. initData comes first, and
     * initCourseCalendar adds the course palette before initCourseEventColors recolors events.
     * updateColors runs last, after every palette step has run.
     */
    @Override // java.lang.Runnable
    public void run() {
        CalLog.debug(TAG, "CalendarColorService run!");
        initData();
        updateCalendarColors();
        initDefaultCalendars();
        initCourseCalendar();
        initCourseEventColors();
        checkFutureBirthday();
        updateColors();
    }
}
