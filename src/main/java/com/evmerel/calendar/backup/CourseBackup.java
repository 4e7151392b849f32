/*
 * Backs up and restores the course-schedule calendars of the local course account.
 * generateBackupJSONData walks every calendar of that account and writes its calendar columns, its
 * course settings and its non-deleted events with their reminders into a "courseList" array on the
 * shared jsonData. restoreBackupJSONData reads that array back. It first seeds the calendar and
 * event color rows, then matches each entry to an existing calendar by display name, and reuses
 * that calendar only when its semester and session settings agree. Otherwise it creates a new,
 * uniquely named calendar, then queues event inserts from EventOperationBuilder into size-limited
 * batches. putCourseSettingsToJson, restoreCourseSettings and restoreSessionTimes share one set of
 * JSON keys, so a key renamed in one must be renamed in all. Progress and cancellation go through
 * the listener inherited from BaseEventBackup.
 */
package com.evmerel.calendar.backup;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarApplication;
import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.course.CourseSettings;
import com.evmerel.calendar.course.CourseUtils;
import com.evmerel.calendar.event.EventOperationBuilder;

import app.util.CalLog;

import calendar.sync.CourseDataHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseBackup extends BaseEventBackup {
    /**
     * Log tag shared by every log call in this class, including the static helpers.
     */
    private static final String TAG = "EventBackUp" ;
    /**
     * Columns for the events query in generateBackupJSONData, filled in the static block; the
     * positional getters there depend on this exact order.
     */
    private static final String[] eventProjection;
    /**
     * Calendar-level colors from CourseDataHandler.getCourseColors, seeded as color_type 0 rows
     * before a restore.
     */
    private int[] colorValues;
    /**
     * Event-level palette from CourseDataHandler.getPaletteColors, seeded as color_type 1 rows
     * before a restore.
     */
    private int[] colorIndexValues;
    /**
     * Static but assigned by every constructor through initFromContext, so the static
     * updateCourseCalendarName uses the name loaded by the most recently built instance, and null
     * if none was built yet.
     */
    private static String courseCalendarName;
    private ContentResolver contentResolver;
    private Context context;
    private SharedPreferences preferences;

    /**
     * initFromContext runs here because backup and restore both need the resolver, the two color
     * arrays and the preferences it sets.
     */
    public CourseBackup(Context context, EventBackupListener progressListener, JSONObject backupJsonData) {
        super(context, progressListener, backupJsonData);
        this.context = context;
        initFromContext(context);
    }

    /**
     * Columns for the Colors queries; of these only "color" is read back.
     */
    public static final String[] colorProjection;
    /**
     * Read from resources when the class is first loaded, so CalendarApplication.instance must
     * already be set by then; generated names take the form name + separator + counter + suffix.
     */
    public static String nameSeparator = CalendarApplication.instance.getString(R.string.name_separator);
    public static String nameSuffix = CalendarApplication.instance.getString(R.string.name_suffix);

    /**
     * Builds the next candidate name and asks the provider whether a calendar of the LOCAL type
     * under the given account already uses it; if so it recurses on the candidate, so each taken
     * name adds one level of recursion. For a base "Math", the first candidate is
     * "Math"+sep+"1"+suffix; if that is taken, the recognised tail raises the counter and yields
     * "Math"+sep+"2"+suffix. The position checks take the suffix as one character and the counter
     * as one digit. Any exception returns the first-level name without checking it.
     */
    public static String generateUniqueDisplayName(ContentResolver resolver, String name, String account) {
        String displayName;
        Cursor cursor = null;
        try {
            StringBuilder nameBuilder = new StringBuilder();
            int length = name.length();
            // Recognises an already generated name: the last character matches the suffix, the one
            // before it is a digit, and the one before that equals the separator.
            if (name.endsWith(nameSuffix) && length > 2
                    && TextUtils.isDigitsOnly(name.substring(length - 2, length - 1)) &&
                    TextUtils.equals(name.substring(length - 3, length - 2), nameSeparator)) {
                // the name already ends with separator, digit and suffix: increase the digit
                int digit = Integer.parseInt(name.substring(length - 2, length - 1));
                // Keeps everything up to and including the separator, drops the old digit and
                // suffix, and appends the incremented counter.
                nameBuilder.append(name.substring(0, length - 2));
                nameBuilder.append(digit + 1);
                nameBuilder.append(nameSuffix);
            } else {
                nameBuilder.append(name);
                nameBuilder.append(nameSeparator);
                nameBuilder.append(1);
                nameBuilder.append(nameSuffix);
            }
            String candidateName = nameBuilder.toString();
            // account_type is matched against the literal "LOCAL" here, and only the presence of a
            // first row matters.
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, BaseEventBackup.CALENDAR_PROJECTION, "account_type = ? and account_name = ? and calendar_displayName = ? ", new String[]{"LOCAL", account, candidateName}, null);
            // A null cursor counts as "name is free", the same as an empty result.
            if (cursor == null || !cursor.moveToFirst()) {
                displayName = candidateName;
            } else {
                displayName = generateUniqueDisplayName(resolver, candidateName, account);
            }
        } catch (Exception e) {
            CalLog.error(TAG, "checkDisplayName error,e = " + e.getMessage());
            // Fallback that skips the uniqueness check, so it can return a name that is already in
            // use.
            return name + nameSeparator + "1" + nameSuffix;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }

    /**
     * Returns true only when the stored start day, the week count and every session time all equal
     * the backup entry; restore then merges into that calendar. The && chain evaluates
     * isSameSettings only after both integers match, and a missing key returns false, which sends
     * restore down the new-calendar path.
     */
    private boolean isCourseTabExists(CourseSettings repeatConfig, JSONObject jsonObject) {
        int startDay = repeatConfig.getSemesterStartDay();
        int weekSum = repeatConfig.getWeekSum();
        boolean isConflict;
        //校验走表tab配置是否一致，
        try {
            isConflict = startDay == jsonObject.getInt("semesterStartDay")
                    && weekSum == jsonObject.getInt("semesterWeekSum")
                    && isSameSettings(repeatConfig, jsonObject);
        } catch (JSONException e) {
            CalLog.error(TAG, "checkIsCourseTabExits error,e = " + e.getMessage());
            return false;
        }
        return isConflict;
    }

    private boolean isSameSettings(CourseSettings repeatConfig, JSONObject jsonObject) {
        // A throwaway settings object not tied to any calendar receives the backed-up session
        // times, so they can be compared with the existing calendar's via isSameSessions.
        CourseSettings config = new CourseSettings(context, CourseSettings.NO_CALENDAR_ID);
        restoreSessionTimes(jsonObject, config);
        return config.isSameSessions(repeatConfig);
    }

    /**
     * Rebuilds the course index data for a calendar that received merged settings; restore calls
     * it right after restoreCourseSettingsToTab.
     */
    private void refreshCourseTab(final long calendarId) {
        CourseUtils.initCourseIndexBits(context, calendarId);
    }

    /**
     * Caches everything the instance needs, and also sets the static courseCalendarName used later
     * by updateCourseCalendarName.
     */
    private void initFromContext(Context context) {
        contentResolver = context.getContentResolver();
        context.getResources();
        colorValues = CourseDataHandler.getCourseColors(context);
        colorIndexValues = CourseDataHandler.getPaletteColors(context);
        preferences = CalendarSettingsFragment2.getPreferences(context);
        courseCalendarName = context.getString(R.string.course_calendar);
    }

    /**
     * Reads the color values already stored as color_type 0 for the course account, then inserts
     * each missing entry of colorValues with color_index equal to its 1-based position. For
     * example, with colorValues {A, B, C} and only B present, it inserts A as "1" and C as "3".
     * Errors are logged and swallowed, so restore continues even when seeding fails.
     */
    public static void initCourseCalendarColors(final ContentResolver contentResolver, int[] colorValues) {
        Cursor cursor = null;
        try {
            ArrayList<Integer> list = new ArrayList<>();
            String[] strings = new String[]{String.valueOf(0), "Course account"};
            cursor = contentResolver.query(CalendarContract.Colors.CONTENT_URI, colorProjection, "color_type = ? AND account_name = ?", strings, null);
            // The getCount check lets an empty result fall through with an empty list, so every
            // color is inserted.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int color = cursor.getInt(cursor.getColumnIndexOrThrow("color"));
                    list.add(color);
                }
            }
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // CalendarContract accepts writes to the Colors table only from a sync adapter, which
            // is why the caller_is_syncadapter flag and the account pair are added to the URI.
            Uri uri = CalendarContract.Colors.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true")
                    .appendQueryParameter("account_name", "Course account").appendQueryParameter("account_type", CalendarContract.ACCOUNT_TYPE_LOCAL).build();
            final int size = colorValues.length;
            for (int i = 0; i < size; ++i) {
                if (!list.contains(colorValues[i])) {
                    int index = i + 1;
                    operations.add(ContentProviderOperation.newInsert(uri).withValue("color_type", Integer.valueOf(0))
                            .withValue("color_index", index + "").withValue("color", Integer.valueOf(colorValues[i])).build());
                }
            }
            // The batch is applied even when nothing is missing, in which case it is empty.
            contentResolver.applyBatch("com.android.calendar", operations);
        } catch (Exception e) {
            CalLog.error(TAG, "initCourseCalendarColor exception=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Unlike the calendar colors, event colors are seeded all or nothing: if any color_type 1 row
     * exists for the course account, nothing is inserted. Otherwise every value is inserted with
     * indexes 1..n. The calendar rename after the try runs only when no row existed and the method
     * did not return early, so a null or empty colorValues skips it; an exception thrown after
     * dataExists was cleared still leads to the rename.
     */
    public static void initCourseEventColors(final ContentResolver contentResolver, int[] colorValues) {
        Cursor cursor = null;
        boolean dataExists = true;
        try {
            String[] strings = new String[]{String.valueOf(1), "Course account"};
            Uri uri = CalendarContract.Colors.CONTENT_URI;
            cursor = contentResolver.query(uri, colorProjection, "color_type=? AND account_name=?", strings, null);
            //说明已经有了color信息就不需要新增color信息了
            if (cursor == null || !cursor.moveToFirst()) {
                dataExists = false;
                if (colorValues == null || colorValues.length == 0) {
                    return;
                }
                final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                Uri uri2 = uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true")
                        .appendQueryParameter("account_name", "Course account").appendQueryParameter("account_type",
                                CalendarContract.ACCOUNT_TYPE_LOCAL).build();
                int length = colorValues.length;
                // i3 is set to i + 1 inside the value expression and then copied into i, so i
                // steps by one and the stored index is 1-based: three colors get "1", "2", "3".
                for (int i3 = 0, i = 0; i < length; i = i3) {
                    operations.add(ContentProviderOperation.newInsert(uri2).withValue("color_type", "1")
                            .withValue("color_index", (i3 = i + 1) + "").withValue("color", Integer.valueOf(colorValues[i])).build());
                }
                contentResolver.applyBatch("com.android.calendar", operations);
            }
        } catch (Exception e2) {
            CalLog.error(TAG, "initCourseEventColor exception=" + e2.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!dataExists) {
            updateCourseCalendarName(contentResolver);
        }
    }

    /**
     * Despite its name, jsonArray is the calendar's JSONObject, which gets one entry per setting.
     * For each of the morning, afternoon and evening groups it writes a count and a list of
     * per-session time objects. Integer.valueOf throws on an id that is not an int; the catch then
     * leaves the keys already written in place, and a restore of that entry fails later on the
     * first missing key.
     */
    private void putCourseSettingsToJson(JSONObject jsonArray, String calendarId) {
        try {
            CourseSettings config = new CourseSettings(context, Integer.valueOf(calendarId).intValue());
            jsonArray.put("semesterStartDay", config.getSemesterStartDay());
            jsonArray.put("semesterWeekSum", config.getWeekSum());
            jsonArray.put("reminderMinute", config.getDefaultReminder());
            jsonArray.put("reminderType", config.getAlertsType());
            jsonArray.put("haveCourseWeekend", config.hasWeekendCourse());
            jsonArray.put("isShowNonWeekCourse", config.showNonWeekCourse());
            int sessionNumberSw = config.getSessionCount("course_session_num_shangwu");
            jsonArray.put("sessionNumberSw", sessionNumberSw);
            JSONArray sessionNumberSwList = new JSONArray();
            // Session indexes run from 1 to the count, matching the 1-based arrays rebuilt in
            // restoreSessionTimes.
            for (int index = 1; index <= sessionNumberSw; index++) {
                JSONObject swTimes = new JSONObject();
                swTimes.put("sessionStartSwH", config.getSessionTime("course_session_start_sw_h", index));
                swTimes.put("sessionStartSwM", config.getSessionTime("course_session_start_sw_m", index));
                swTimes.put("sessionEndSwH", config.getSessionTime("course_session_end_sw_h", index));
                swTimes.put("sessionEndSwM", config.getSessionTime("course_session_end_sw_m", index));
                sessionNumberSwList.put(swTimes);
            }
            jsonArray.put("sessionNumberSwList", sessionNumberSwList);
            int sessionNumberXw = config.getSessionCount("course_session_num_xiawu");
            jsonArray.put("sessionNumberXw", sessionNumberXw);
            JSONArray sessionNumberXwList = new JSONArray();
            for (int i = 1; i <= sessionNumberXw; i++) {
                JSONObject xwTimes = new JSONObject();
                xwTimes.put("sessionStartXwH", config.getSessionTime("course_session_start_xw_h", i));
                xwTimes.put("sessionStartXwM", config.getSessionTime("course_session_start_xw_m", i));
                xwTimes.put("sessionEndXwH", config.getSessionTime("course_session_end_xw_h", i));
                xwTimes.put("sessionEndXwM", config.getSessionTime("course_session_end_xw_m", i));
                sessionNumberXwList.put(xwTimes);
            }
            jsonArray.put("sessionNumberXwList", sessionNumberXwList);
            int sessionNumberWs = config.getSessionCount("course_session_num_wanshang");
            jsonArray.put("sessionNumberWs", sessionNumberWs);
            JSONArray sessionNumberWsList = new JSONArray();
            for (int i = 1; i <= sessionNumberWs; i++) {
                JSONObject wsTimes = new JSONObject();
                wsTimes.put("sessionStartWsH", config.getSessionTime("course_session_start_ws_h", i));
                wsTimes.put("sessionStartWsM", config.getSessionTime("course_session_start_ws_m", i));
                wsTimes.put("sessionEndWsH", config.getSessionTime("course_session_end_ws_h", i));
                wsTimes.put("sessionEndWsM", config.getSessionTime("course_session_end_ws_m", i));
                sessionNumberWsList.put(wsTimes);
            }
            jsonArray.put("sessionNumberWsList", sessionNumberWsList);
            jsonArray.put("sessionDuration", config.getSessionDuration());
            jsonArray.put("sessionBreakTime", config.getBreakTime());
        } catch (Exception e2) {
            CalLog.error(TAG, "putCourseSettingToJSONObject error,e = " + e2.getMessage());
        }
    }

    /**
     * Sorting by _id DESC and keeping the id of the last row visited picks the smallest id of the
     * course account. For ids 9, 5 and 2, calendar 2 is renamed to courseCalendarName. No rows
     * logs and returns, and errors are only logged.
     */
    private static void updateCourseCalendarName(final ContentResolver contentResolver) {
        String[] calendarArgs = new String[]{"LOCAL", "Course account"};
        Cursor calendarCursor = null;
        try {
            calendarCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, BaseEventBackup.CALENDAR_PROJECTION, "account_type = ? and account_name = ?", calendarArgs, "_id DESC");
            if (calendarCursor == null || !calendarCursor.moveToFirst()) {
                CalLog.info(TAG, "updateDBCourseColor,calendarCursor is null");
                return;
            }
            long id = -1L;
            do {
                // Column 0 of the calendar projection is parsed as the calendar id, the same way
                // restore reads it.
                id = Long.parseLong(calendarCursor.getString(0));
            } while (calendarCursor.moveToNext());

            if (id != -1) {
                CourseUtils.renameCourseAccount(contentResolver, id, courseCalendarName);
            }
        } catch (Exception e) {
            CalLog.error(TAG, "queryCourseAndUpdateName,error = ", e);
        } finally {
            if (calendarCursor != null) {
                calendarCursor.close();
            }
        }
    }

    /**
     * Inserts a calendar row as a sync adapter and returns the new id from the last path segment
     * of the result URI, or null when the insert returns no URI. The row's account_name is always
     * "Course account", while the URI uses accountType, so callers pass getAccountName() to keep
     * the two the same. The restore callers feed the result straight into Long.parseLong, so a
     * null ends the whole restore through its outer catch.
     */
    public static String insertCourseCalendar(ContentResolver resolver, String displayName, String colorIndex, String accountType, long courseCreateTime,int visible, int syncTabSupport) {
        ContentValues values = new ContentValues();
        values.put("account_name", "Course account");
        values.put("account_type", CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put("calendar_displayName", displayName);
        values.put("ownerAccount", "Course account");
        // 700 is the owner access level in CalendarContract, which gives full edit rights on the
        // restored calendar.
        values.put("calendar_access_level", "700");
        values.put("sync_events", "1");
        values.put("maxReminders", "5");
        values.put("calendar_color_index", colorIndex);
        values.put("visible", visible);
        // cal_sync10 records the creation time passed in; restore shares one timestamp among every
        // calendar it creates in a run.
        values.put("cal_sync10", courseCreateTime);
        values.put("cal_sync3", syncTabSupport);
        Uri resultUri = resolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", accountType).appendQueryParameter("account_type", CalendarContract.ACCOUNT_TYPE_LOCAL).build(), values);
        if (resultUri == null) {
            return null;
        }
        return resultUri.getLastPathSegment();
    }

    /**
     * Writes every backed-up setting to a newly created calendar. The getters stop at the first
     * missing key, and setters that already ran keep their values. reminderType uses optString and
     * becomes an empty string when absent.
     */
    private void restoreCourseSettings(JSONObject jsonObject, long calendarId, boolean isShowAgenda) {
        CourseSettings config = new CourseSettings(context, calendarId);
        try {
            config.setSemesterStartDay(jsonObject.getInt("semesterStartDay"));
            config.setWeekSum(jsonObject.getInt("semesterWeekSum"));
            config.setDefaultReminder(jsonObject.getInt("reminderMinute"));
            config.setAlertsType(jsonObject.optString("reminderType"));
            config.setHaveWeekend(jsonObject.getBoolean("haveCourseWeekend"));
            config.setShowNonWeekCourse(jsonObject.getBoolean("isShowNonWeekCourse"));
            config.setShowAgenda(isShowAgenda);
            // restoreSessionTimes has its own catch, so a failure in the session lists does not
            // undo the settings written above.
            restoreSessionTimes(jsonObject, config);
        } catch (Exception e) {
            CalLog.error(TAG, "restoreCourseSetting error,e = " + e.getMessage());
        }
    }

    /**
     * Used when an existing calendar matched, so the semester start, the week count and the
     * session times are left alone because isCourseTabExists already found them equal. Only the
     * reminder, weekend, non-week and visibility settings are applied, and visible == 1 drives
     * both the agenda flag and the calendar's visibility.
     */
    private void restoreCourseSettingsToTab(JSONObject jsonObject, CourseSettings repeatConfig, final int visible) {
        try {
            repeatConfig.setDefaultReminder(jsonObject.getInt("reminderMinute"));
            repeatConfig.setAlertsType(jsonObject.optString("reminderType"));
            repeatConfig.setHaveWeekend(jsonObject.getBoolean("haveCourseWeekend"));
            repeatConfig.setShowNonWeekCourse(jsonObject.getBoolean("isShowNonWeekCourse"));
            repeatConfig.setShowAgenda(visible == 1);
            CourseUtils.setCourseVisible(context, repeatConfig.getCalendarId(), visible == 1);
        } catch (Exception e) {
            CalLog.error(TAG, "restoreCourseSetting error,e = " + e.getMessage());
        }
    }

    /**
     * Builds one JSON object per calendar of the course account, with its calendar columns, its
     * settings and an "eventList" of its events. Cancellation returns early without storing
     * "courseList", so nothing from a cancelled run is kept. Cursors are closed both inside the
     * loops and in the finally block, which covers early returns and exceptions.
     */
    @Override
    public void generateBackupJSONData() {
        if (jsonData == null) {
            return;
        }
        CalLog.debug(TAG, "CourseBackup generateBackupJSONData begin...");
        Cursor calendarArgsCursor = null;
        Cursor calendarCursor = null;
        Cursor cursor = null;
        Cursor reminderCursor = null;
        try {
            CalLog.debug(TAG, "CourseBackup generateBackupJSONData start...");
            calendarArgsCursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, BaseEventBackup.CALENDAR_PROJECTION, "account_type = ? and account_name = ?"
                    , new String[]{CalendarContract.ACCOUNT_TYPE_LOCAL, getAccountName()}, null);
            // An alias so the finally block closes the calendar cursor.
            calendarCursor = calendarArgsCursor;
            JSONArray jsonArray = new JSONArray();
            while (calendarArgsCursor != null && calendarArgsCursor.moveToNext()) {
                String calendarId = calendarArgsCursor.getString(0);
                // deleted <> 1 leaves out rows already marked as deleted.
                cursor = contentResolver.query(CalendarContract.Events.CONTENT_URI, eventProjection, "calendar_id = ? and deleted <> 1 ", new String[]{calendarId}, null);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("displayName", calendarArgsCursor.getString(4));
                jsonObject.put("colorIndex", calendarArgsCursor.getInt(5));
                jsonObject.put("calendar_access_level", calendarArgsCursor.getInt(6));
                jsonObject.put("max_reminders", calendarArgsCursor.getInt(7));
                // cal_sync1 is stored only when non-empty; restore treats the value "1" as the
                // current course tab.
                if (!TextUtils.isEmpty(calendarArgsCursor.getString(8))) {
                    jsonObject.put("cal_sync1", calendarArgsCursor.getString(8));
                }
                jsonObject.put("cal_sync3", calendarArgsCursor.getInt(10));
                jsonObject.put("visible", calendarArgsCursor.getInt(9));
                this.putCourseSettingsToJson(jsonObject, calendarId);
                JSONArray array = new JSONArray();
                // A calendar with no events is still stored, without an eventList key, and restore
                // checks has("eventList") before reading events.
                if (cursor == null || cursor.getCount() == 0) {
                    jsonArray.put(jsonObject);
                    this.closeCursor(cursor);
                    continue;
                }
                while (cursor.moveToNext()) {
                    try {
                        JSONObject obj = new JSONObject();
                        long eventId = cursor.getLong(0);
                        // Getters use the column order of eventProjection, for example 13 is
                        // title, 6 is eventLocation and 19 is description.
                        obj.put("title", cursor.getString(13));
                        String location = cursor.getString(6);
                        if (!TextUtils.isEmpty(location)) {
                            obj.put("location", location);
                        }
                        obj.put("description", cursor.getString(19));
                        int febaddDays = cursor.getInt(2);
                        int leapMonth = cursor.getInt(3);
                        obj.put("birthFebAddDays", febaddDays);
                        obj.put("birthLeapMonth", leapMonth);
                        obj.put("rule", cursor.getString(10));
                        obj.put("timezone", cursor.getString(12));
                        boolean isAllDay = cursor.getInt(14) != 0;
                        obj.put("allDay", isAllDay);
                        long start = cursor.getLong(7);
                        // Start and end go into both the original and the plain keys with the same
                        // value; restore reads the original pair first and then overwrites it with
                        // the plain pair.
                        obj.put("originalDtStart", start);
                        obj.put("dtStart", start);
                        long end = cursor.getLong(8);
                        obj.put("originalDtEnd", end);
                        obj.put("dtEnd", end);
                        long originalId = cursor.getLong(1);
                        obj.put("originalId", originalId);

                        int eventHasAlarm = cursor.getInt(22);
                        obj.put("hasAlarm", eventHasAlarm);
                        obj.put("duration", cursor.getString(23));
                        // Reminders are queried only for events flagged with an alarm. If none
                        // come back, hasAlarm is rewritten to 0, because restore reads
                        // reminderList whenever hasAlarm is 1 and would throw without it.
                        if (eventHasAlarm == 1) {
                            reminderCursor = contentResolver.query(CalendarContract.Reminders.CONTENT_URI, BaseEventBackup.REMINDER_PROJECTION, "event_id = ?", new String[]{String.valueOf(eventId)}, null);
                            JSONArray reminderList = new JSONArray();
                            while (reminderCursor != null && reminderCursor.moveToNext()) {
                                JSONObject alertObj = new JSONObject();
                                // Columns 1 and 2 of the reminder projection are taken as minutes
                                // and method.
                                int minute = reminderCursor.getInt(1);
                                int method = reminderCursor.getInt(2);
                                alertObj.put("minutes", minute);
                                alertObj.put("method", method);
                                reminderList.put(alertObj);
                            }
                            if (reminderList.length() > 0) {
                                obj.put("reminderList", reminderList);
                            } else {
                                obj.put("hasAlarm", 0);
                            }
                            this.closeCursor(reminderCursor);
                        }
                        String syncId = cursor.getString(11);
                        obj.put("syncId", syncId);
                        int lessonStart = cursor.getInt(20);
                        int lessonEnd = cursor.getInt(21);
                        obj.put("lessonStart", lessonStart);
                        obj.put("lessonEnd", lessonEnd);
                        int colorKey = cursor.getInt(4);
                        obj.put("colorKey", colorKey);
                        int eventEndTimer = cursor.getInt(5);
                        obj.put("eventEndTimeZone", eventEndTimer);
                        array.put(obj);
                    } catch (Exception e2) {
                        CalLog.error(TAG, "CourseBackup backUpEventError", e2);
                    }
                    // Progress is reported once per event, and the cancel check follows each
                    // report.
                    listener.onEventBackup(1);
                    if (listener.isCanceled()) {
                        CalLog.info(TAG, "CourseBackup backup onCancel called");
                        return;
                    }
                }
                jsonObject.put("eventList", array);
                jsonArray.put(jsonObject);
                this.closeCursor(cursor);
            }
            // An account with no calendars leaves jsonData without "courseList", which restore
            // treats as nothing to do.
            if (jsonArray.length() != 0) {
                // The put is synchronized on jsonData, so it runs one at a time with any other
                // code that locks the same object.
                synchronized (jsonData) {
                    jsonData.put("courseList", jsonArray);
                }
            }
        } catch (Exception e3) {
            CalLog.error(TAG, "CourseBackup backUpCourseEventError" + e3.getMessage());
        } finally {
            this.closeCursor(calendarCursor);
            this.closeCursor(cursor);
            this.closeCursor(reminderCursor);
        }
        CalLog.debug(TAG, "CourseBackup generateBackupJSONData end...");
    }

    /**
     * Used as the account name in every calendar query and insert, and as the owner and organizer
     * of each restored event.
     */
    @Override
    public String getAccountName() {
        return "Course account";
    }

    /**
     * Restores each "courseList" entry in order, as described below. Any uncaught exception,
     * including a missing required key or a failed batch, ends the whole restore, and events
     * queued since the last applied batch are not written.
     */
    @Override
    public void restoreBackupJSONData() {
        if (jsonData == null || !jsonData.has("courseList")) {
            CalLog.debug(TAG, "CourseBackup restoreBackupJSONData courseList is null");
        } else {
            CalLog.debug(TAG, "CourseBackup begin...");
            Cursor cursor = null;
            try {
                JSONArray jsonArray = jsonData.getJSONArray("courseList");
                if (jsonArray.length() == 0) {
                    CalLog.debug(TAG, "CourseBackup jsonArray length is 0");
                    return;
                }
                CalLog.debug(TAG, "CourseBackup restoreBackupJSONData start...");
                // Colors are seeded before any calendar or event is inserted, so the colorIndex
                // and colorKey values restored below refer to rows that already exist.
                initCourseCalendarColors(contentResolver, colorValues);
                initCourseEventColors(contentResolver, colorIndexValues);
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                ArrayList<ContentProviderOperation> operateList = new ArrayList<>();
                int restoreEventOperationCount = 0;
                int operateBatchCount = 0;
                int instanceCount = 0;
                EventOperationBuilder builder = new EventOperationBuilder(this.context);
                // One timestamp is shared by every calendar created in this run and by the
                // sync-state update below.
                long createTimeMillis = System.currentTimeMillis();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String displayName = jsonObject.optString("displayName");
                    String colorIndex = jsonObject.optString("colorIndex");
                    String flag = "";
                    if (jsonObject.has("cal_sync1")) {
                        flag = jsonObject.getString("cal_sync1");
                    }
                    // cal_sync3 and visible are required: getInt throws when either is missing,
                    // and the outer catch stops the restore at this entry.
                    int cal_tab = jsonObject.getInt("cal_sync3");
                    int visible = jsonObject.getInt("visible");
                    // The existing calendar is matched on display name within the local course
                    // account, and only the first match is used.
                    cursor = contentResolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, "account_type = ? and account_name = ? and calendar_displayName = ? "
                            , new String[]{CalendarContract.ACCOUNT_TYPE_LOCAL, getAccountName(), displayName}, null);

                    long calendarId = -1;
                    if (cursor != null && cursor.moveToFirst()) {
                        calendarId = Long.parseLong(cursor.getString(0));
                        CourseSettings repeatConfig = new CourseSettings(context, calendarId);
                        // When the settings differ, events go to a new calendar rather than the
                        // same-named one. For example, an existing "Math" with a different week
                        // count leads to a new calendar named by generateUniqueDisplayName that
                        // receives the restored settings. When the settings match, the existing
                        // calendar is updated and the events are added to it.
                        boolean isMergeTab = this.isCourseTabExists(repeatConfig, jsonObject);
                        //若没有走表或者走表不一致那么新增一个走表
                        if (!isMergeTab) {
                            String newDisplayName = generateUniqueDisplayName(contentResolver, displayName, getAccountName());
                            String calendar = insertCourseCalendar(contentResolver, newDisplayName, colorIndex, getAccountName(), createTimeMillis, visible, cal_tab);
                            calendarId = Long.parseLong(calendar);
                            this.restoreCourseSettings(jsonObject, calendarId, visible == 1);
                        } else {
                            this.restoreCourseSettingsToTab(jsonObject, repeatConfig, visible);
                            //刷新走表
                            this.refreshCourseTab(calendarId);
                        }
                        this.closeCursor(cursor);
                    } else {
                        // With no calendar of that name, one is created with the backed-up name
                        // unchanged.
                        calendarId = Long.parseLong(insertCourseCalendar(contentResolver, displayName, colorIndex, getAccountName(), createTimeMillis, visible, cal_tab));
                        this.restoreCourseSettings(jsonObject, calendarId, visible == 1);
                        this.closeCursor(cursor);
                    }
                    // The entry marked "1" becomes the current course tab: its id is saved in
                    // preferences and its sync state is stamped with this run's time.
                    if (TextUtils.equals("1", flag)) {
                        this.preferences.edit().putLong("preference_current_course_tab_calendar_id", calendarId).apply();
                        CourseUtils.updateCalendarSyncState(this.context, calendarId, createTimeMillis);
                    }
                    String ownerAccount = getAccountName();
                    if (jsonObject.has("eventList")) {
                        JSONArray eventList = jsonObject.getJSONArray("eventList");
                        int j = 0;
                        while (true) {
                            if (j >= eventList.length()) {
                                break;
                            }
                            // Optional text fields are set only when non-empty, so the model keeps
                            // its defaults otherwise.
                            JSONObject in = eventList.getJSONObject(j);
                            String syncId = in.optString("syncId");
                            CalendarEventModel event = new CalendarEventModel();
                            if (!TextUtils.isEmpty(syncId)) {
                                event.mSyncId = syncId;
                            }
                            String rule = in.optString("rule");
                            if (!TextUtils.isEmpty(rule)) {
                                event.mRrule = rule;
                            }
                            String title = in.optString("title");
                            if (!TextUtils.isEmpty(title)) {
                                event.mTitle = title;
                            }
                            // allDay, birthFebAddDays, originalDtStart/End, lessonStart/End,
                            // colorKey and hasAlarm are required keys; any one missing aborts the
                            // rest of the restore.
                            event.mAllDay = in.getBoolean("allDay");
                            String description = in.optString("description");
                            if (!TextUtils.isEmpty(description)) {
                                event.mDescription = description;
                            }
                            String location = in.optString("location");
                            if (!TextUtils.isEmpty(location)) {
                                event.mLocation = location;
                            }
                            event.mOwnerAccount = ownerAccount;
                            event.mOrganizer = ownerAccount;
                            event.mCalendarId = calendarId;
                            event.mBirthFebaddDays = in.getInt("birthFebAddDays");
                            // These values are replaced by dtStart and dtEnd further down, which
                            // the backup writes with the same numbers.
                            event.mStart = in.getLong("originalDtStart");
                            event.mEnd = in.getLong("originalDtEnd");
                            String duration = in.optString("duration");
                            if (!TextUtils.isEmpty(duration)) {
                                event.mDuration = duration;
                            }
                            event.mTimezone = in.optString("timezone");
                            event.mLessonStart = in.getInt("lessonStart");
                            event.mLessonEnd = in.getInt("lessonEnd");
                            event.mEventColorIndex = in.getInt("colorKey");
                            int hasAlarm = in.getInt("hasAlarm");
                            // A hasAlarm of 1 requires reminderList; the backup guarantees that by
                            // resetting hasAlarm to 0 when no reminders were found.
                            if (hasAlarm == 1) {
                                JSONArray reminderArray = in.getJSONArray("reminderList");
                                ArrayList<CalendarEventModel.ReminderEntry> reminderList = new ArrayList<>();
                                for (int m = 0; m < reminderArray.length(); m++) {
                                    JSONObject inObj = reminderArray.getJSONObject(m);
                                    // optInt gives 0 for a missing minutes or method field.
                                    reminderList.add(CalendarEventModel.ReminderEntry.valueOf(inObj.optInt("minutes"), inObj.optInt("method")));
                                }
                                event.mReminders = reminderList;
                                event.normalizeReminders();
                            }
                            event.mStart = in.getLong("dtStart");
                            event.mEnd = in.getLong("dtEnd");
                            // operateList is always empty here, so the fourth argument equals the
                            // number of operations already queued in the pending batch ahead of
                            // this event.
                            ArrayList<ContentProviderOperation> insertOperate = builder.buildEventOperations(event, null, 3, restoreEventOperationCount + operateList.size(), false);
                            operateList.addAll(insertOperate);
                            // instanceCount adds up estimateSize for each event's operations, and
                            // once the sum passes the threshold the pending batch is written
                            // before this event joins the queue.
                            int insertOperateCount = this.estimateSize(operateList);
                            instanceCount += insertOperateCount;
                            // apply the collected operations before the batch grows too large
                            if (instanceCount > 200000) {
                                // The applied batch holds only the events queued before this one.
                                // The current event's operations are then rebuilt with an offset
                                // of 0 because they start the new batch, and the counters restart
                                // from this single event.
                                this.contentResolver.applyBatch("com.android.calendar", operations);
                                listener.onEventBackup(operateBatchCount);
                                operations = new ArrayList<>();
                                ArrayList<ContentProviderOperation> operate = new ArrayList<>();
                                operate.addAll(builder.buildEventOperations(event, null, 3, operate.size(), false));
                                operations.addAll(operate);
                                instanceCount = insertOperateCount;
                                restoreEventOperationCount = operate.size();
                                operateBatchCount = 1;
                            } else {
                                // The usual path appends the event's operations and advances the
                                // offset by their count, and operateBatchCount counts events in
                                // the pending batch.
                                operations.addAll(operateList);
                                restoreEventOperationCount += operateList.size();
                                ++operateBatchCount;
                            }
                            operateList = new ArrayList<>();
                            // Cancellation returns before the pending batch is applied, so events
                            // queued since the last write are dropped.
                            if (listener.isCanceled()) {
                                CalLog.info(TAG, "CourseBackup restore onCancel called");
                                this.closeCursor(cursor);
                                return;
                            }
                            ++j;
                        }
                    }
                }
                // Writes whatever is still queued after the last entry, then reports how many
                // events that final batch held.
                if (!operations.isEmpty()) {
                    contentResolver.applyBatch("com.android.calendar", operations);
                    listener.onEventBackup(operateBatchCount);
                }

            } catch (Exception e) {
                CalLog.error(TAG, "CourseBackup restoreEventError", e);
            } finally {
                closeCursor(cursor);
            }
            CalLog.debug(TAG, "CourseBackup end...");
        }
    }

    /**
     * Reads all three session groups plus the duration and break time from JSON before it writes
     * anything to config. A missing key or a list shorter than its count throws before the first
     * setter, so config is left untouched in that case; errors are logged and swallowed.
     */
    public void restoreSessionTimes(JSONObject jsonObject, CourseSettings config) {
        try {
            int sessionNumberSw = jsonObject.getInt("sessionNumberSw");
            int sessionNumberXw = jsonObject.getInt("sessionNumberXw");
            int sessionNumberWs = jsonObject.getInt("sessionNumberWs");
            // Arrays get count + 1 slots with slot 0 unused, so array index i lines up with
            // session number i as passed to setSessionTime.
            int[] sessionStartSwH = new int[sessionNumberSw + 1];
            int[] sessionStartSwM = new int[sessionNumberSw + 1];
            int[] sessionEndSwH = new int[sessionNumberSw + 1];
            int[] sessionEndSwM = new int[sessionNumberSw + 1];
            JSONArray sessionNumberSwList = jsonObject.getJSONArray("sessionNumberSwList");
            // List element i holds session i + 1; for example, element 0 fills slot 1.
            for (int i = 0; i < sessionNumberSw; i++) {
                JSONObject startSwObj = sessionNumberSwList.getJSONObject(i);
                sessionStartSwH[i + 1] = startSwObj.getInt("sessionStartSwH");
                sessionStartSwM[i + 1] = startSwObj.getInt("sessionStartSwM");
                sessionEndSwH[i + 1] = startSwObj.getInt("sessionEndSwH");
                sessionEndSwM[i + 1] = startSwObj.getInt("sessionEndSwM");
            }
            int[] sessionStartXwH = new int[sessionNumberXw + 1];
            int[] sessionStartXwM = new int[sessionNumberXw + 1];
            int[] sessionEndXwH = new int[sessionNumberXw + 1];
            int[] sessionEndXwM = new int[sessionNumberXw + 1];
            JSONArray sessionNumberXwList = jsonObject.getJSONArray("sessionNumberXwList");
            for (int i = 0; i < sessionNumberXw; i++) {
                JSONObject startXwObj = sessionNumberXwList.getJSONObject(i);
                sessionStartXwH[i + 1] = startXwObj.getInt("sessionStartXwH");
                sessionStartXwM[i + 1] = startXwObj.getInt("sessionStartXwM");
                sessionEndXwH[i + 1] = startXwObj.getInt("sessionEndXwH");
                sessionEndXwM[i + 1] = startXwObj.getInt("sessionEndXwM");
            }
            int[] sessionStartWsH = new int[sessionNumberWs + 1];
            int[] sessionStartWsM = new int[sessionNumberWs + 1];
            int[] sessionEndWsH = new int[sessionNumberWs + 1];
            int[] sessionEndWsM = new int[sessionNumberWs + 1];
            JSONArray sessionNumberWsList = jsonObject.getJSONArray("sessionNumberWsList");
            for (int i = 0; i < sessionNumberWs; i++) {
                JSONObject startWsObj = sessionNumberWsList.getJSONObject(i);
                sessionStartWsH[i + 1] = startWsObj.getInt("sessionStartWsH");
                sessionStartWsM[i + 1] = startWsObj.getInt("sessionStartWsM");
                sessionEndWsH[i + 1] = startWsObj.getInt("sessionEndWsH");
                sessionEndWsM[i + 1] = startWsObj.getInt("sessionEndWsM");
            }
            int sessionDuration = jsonObject.getInt("sessionDuration");
            int sessionBreakTime = jsonObject.getInt("sessionBreakTime");
            // Counts are written first and the per-session times after, covering sessions 1
            // through each count for the three groups.
            config.setSessionCount("course_session_num_shangwu", sessionNumberSw);
            config.setSessionCount("course_session_num_xiawu", sessionNumberXw);
            config.setSessionCount("course_session_num_wanshang", sessionNumberWs);
            int i = 1;
            while (i <= sessionNumberSw) {
                config.setSessionTime("course_session_start_sw_h", i, sessionStartSwH[i]);
                config.setSessionTime("course_session_start_sw_m", i, sessionStartSwM[i]);
                config.setSessionTime("course_session_end_sw_h", i, sessionEndSwH[i]);
                config.setSessionTime("course_session_end_sw_m", i, sessionEndSwM[i]);
                i++;
            }
            int i2 = 1;
            while (i2 <= sessionNumberXw) {
                config.setSessionTime("course_session_start_xw_h", i2, sessionStartXwH[i2]);
                config.setSessionTime("course_session_start_xw_m", i2, sessionStartXwM[i2]);
                config.setSessionTime("course_session_end_xw_h", i2, sessionEndXwH[i2]);
                config.setSessionTime("course_session_end_xw_m", i2, sessionEndXwM[i2]);
                i2++;
            }
            for (i = 1; i <= sessionNumberWs; i++) {
                config.setSessionTime("course_session_start_ws_h", i, sessionStartWsH[i]);
                config.setSessionTime("course_session_start_ws_m", i, sessionStartWsM[i]);
                config.setSessionTime("course_session_end_ws_h", i, sessionEndWsH[i]);
                config.setSessionTime("course_session_end_ws_m", i, sessionEndWsM[i]);
            }
            config.setSessionDuration(sessionDuration);
            config.setBreakTime(sessionBreakTime);
        } catch (Exception e) {
            CalLog.error(TAG, "saveSessionStartSetting error,e = " + e.getMessage());
        }
    }

    static {
        // Index order matters: 0 _id, 1 original_id, 4 color index, 7/8 start/end, 10 rrule, 11
        // sync id, 13 title, 14 allDay, 19 description, 22 hasAlarm, 23 duration. Columns 20 and
        // 21 are subqueries that pull the lesson_start and lesson_end extended properties of each
        // event row, matched on view_events._id.
        eventProjection = new String[]{
                "_id",
                "original_id",
                "BirthFebaddDays",
                "BirthLunarLeapMonth",
                "eventColor_index",
                "eventEndTimezone",
                "eventLocation",
                "dtstart",
                "dtend",
                "originalInstanceTime",
                "rrule",
                "_sync_id",
                "eventTimezone",
                "title",
                "allDay",
                "ownerAccount",
                "organizer",
                "calendar_access_level",
                "guestsCanModify",
                "description",
                String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name = 'lesson_start') as lesson_start",
                        "view_events._id"),
                String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name = 'lesson_end') as lesson_end",
                        "view_events._id"),
                "hasAlarm",
                "duration"
        };
        // Only the color column is read from these rows, matched by name through
        // getColumnIndexOrThrow.
        colorProjection = new String[]{
                "account_name", "color", "color_index"
        };
    }
}
