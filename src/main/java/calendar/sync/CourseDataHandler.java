/*
 * Adapts course-timetable calendars to the sync SDK's data-handler contract for module 44, the
 * same id its scheduler CourseSyncInterface reports. Course settings travel as one JSON object.
 * getCalendarExtProperties reads a calendar's CourseSettings into it, saveCalendarExtProperties
 * and saveSessionStartSetting write it back, and compareCalendarExtProperties with hasSameSettings
 * checks an incoming copy against the stored one. isCourseEventChanged queries local course events
 * through PROJECTION and uses the shared tracker to compare weekdays, deleting a clashing local
 * lesson unless it is newer than the last restore. createCalendar inserts calendars under the
 * "Course account" name that getAccountFilter also returns.
 */
package calendar.sync;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.backup.CourseBackup;
import com.evmerel.calendar.course.CourseSettings;
import com.evmerel.calendar.course.CourseUtils;
import com.evmerel.calendar.CalendarTime;

import util.LogUtils2;

import calendar.permission.PermissionProxy;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDataHandler extends CalendarDataHandler {
    /**
     * isCourseEventChanged reads these columns by index: 0 event id, 1 lesson_start, 2 lesson_end,
     * 3 SYNC_DATA8, 4 calendar id, 5 RRULE, 6 DTSTART, 7 time zone. Inserting or reordering
     * entries shifts every getter there. The two subqueries pull each event's lesson_start and
     * lesson_end values out of ExtendedProperties by matching view_events._id.
     */
    private static final String[] PROJECTION = {
            CalendarContract.Events._ID,
            String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name = 'lesson_start') as lesson_start",
                    "view_events._id"),
            String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name = 'lesson_end') as lesson_end",
                    "view_events._id"),
            CalendarContract.Events.SYNC_DATA8,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.RRULE,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.EVENT_TIMEZONE
    };
    /**
     * Reusable time holder that isCourseEventChanged overwrites, first with the incoming startTime
     * and then with each row's DTSTART, so its value between calls carries no meaning.
     */
    private CalendarTime tracker = new CalendarTime();

    public CourseDataHandler(Context context) {
        super(context);
    }

    /**
     * Loads the session layout from the JSON into a throwaway CourseSettings tied to no calendar,
     * then compares only session data with the stored settings. If any of the three counts is
     * missing, saveSessionStartSetting calls resetSessionSettings(true), so such a JSON is
     * compared as that reset layout.
     */
    private boolean hasSameSettings(CourseSettings settings, JSONObject jSONObject) {
        CourseSettings courseSettings = new CourseSettings(this.context, CourseSettings.NO_CALENDAR_ID);
        saveSessionStartSetting(jSONObject, courseSettings);
        return courseSettings.isSameSessions(settings);
    }

    /**
     * Nine colours for course calendars: the select_course colour first, then the same eight
     * select colours EventDataHandler.getCalendarColors returns, in the same order.
     */
    public static int[] getCourseColors(Context context) {
        return new int[]{context.getColor(R.color.calendar_color_select_course), context.getColor(R.color.calendar_color_select_first), context.getColor(R.color.calendar_color_select_second), context.getColor(R.color.calendar_color_select_third), context.getColor(R.color.calendar_color_select_fourth), context.getColor(R.color.calendar_color_select_fifth), context.getColor(R.color.calendar_color_select_sixth), context.getColor(R.color.calendar_color_select_seventh), context.getColor(R.color.calendar_color_select_ninth)};
    }

    /**
     * Twelve palette colours for course events, first through twelfth, returned by getEventColors.
     */
    public static int[] getPaletteColors(Context context) {
        return new int[]{context.getColor(R.color.calendar_color_course_first), context.getColor(R.color.calendar_color_course_second), context.getColor(R.color.calendar_color_course_third), context.getColor(R.color.calendar_color_course_fourth), context.getColor(R.color.calendar_color_course_fifth), context.getColor(R.color.calendar_color_course_sixth), context.getColor(R.color.calendar_color_course_seventh), context.getColor(R.color.calendar_color_course_eighth), context.getColor(R.color.calendar_color_course_ninth), context.getColor(R.color.calendar_color_course_tenth), context.getColor(R.color.calendar_color_course_eleventh), context.getColor(R.color.calendar_color_course_twelfth)};
    }

    /**
     * Returns true as soon as one integer appears in both arrays, ignoring index 0 of each. For
     * example, {"a","3","5"} and {"b","5","9"} share 5 and give true, while {"x","3"} and
     * {"y","4"} give false. Null arrays or arrays shorter than two give false. A non-numeric entry
     * from index 1 on is logged and yields false unless a match was already found.
     */
    public static boolean hasSameElements(String[] strArr, String[] strArr2) {
        if (!(strArr == null || strArr.length < 2 || strArr2 == null || strArr2.length < 2)) {
            try {
                // Only the first array is hashed, so the check is one pass over each array.
                HashSet hashSet = new HashSet();
                for (int i = 1; i < strArr.length; i++) {
                    hashSet.add(Integer.parseInt(strArr[i]));
                }
                for (int i2 = 1; i2 < strArr2.length; i2++) {
                    if (hashSet.contains(Integer.parseInt(strArr2[i2]))) {
                        return true;
                    }
                }
            } catch (NumberFormatException e) {
                LogUtils2.error("CourseDataHandler", "hasSameElements: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Copies session duration (default 45), break time (default 10) and the morning, afternoon and
     * evening session tables from the JSON into courseSettings. Any exception is logged and
     * swallowed, which can leave the settings partly written.
     */
    private void saveSessionStartSetting(JSONObject jSONObject, CourseSettings courseSettings) {
        try {
            courseSettings.setSessionDuration(jSONObject.optInt("sessions_duration", 45));
            courseSettings.setBreakTime(jSONObject.optInt("sessions_break_time", 10));
            // optInt yields 0 for an absent key, so a missing count takes the same path as an
            // explicit zero.
            int optInt = jSONObject.optInt("course_session_num_shangwu");
            int optInt2 = jSONObject.optInt("course_session_num_xiawu");
            int optInt3 = jSONObject.optInt("course_session_num_wanshang");
            // All three counts must be positive. If any one is 0 or less,
            // resetSessionSettings(true) is called and no per-session times are read, even for
            // periods that did have counts.
            if (optInt <= 0 || optInt2 <= 0 || optInt3 <= 0) {
                LogUtils2.debug("CourseDataHandler", "saveSessionStartSetting: new course Calendar, setDefaultSessionStart");
                courseSettings.resetSessionSettings(true);
                return;
            }
            if (optInt > 0) {
                courseSettings.setSessionCount("course_session_num_shangwu", optInt);
                // The loop index is 1-based: array element i-1 supplies keys suffixed with i, so
                // element 0 holds course_session_start_sw_h1 and element 1 holds
                // course_session_start_sw_h2. The loop runs to the array length, not to the count.
                // A missing array keeps the count but writes no times.
                JSONArray optJSONArray4 = jSONObject.optJSONArray("course_session_morning_times");
                for (int i = 1; optJSONArray4 != null && i <= optJSONArray4.length(); i++) {
                    // getJSONObject throws for a non-object element, which jumps to the outer
                    // catch and leaves later slots and later periods unwritten.
                    JSONObject optJSONObject4 = optJSONArray4.getJSONObject(i - 1);
                    if (optJSONObject4 != null) {
                        courseSettings.setSessionTime("course_session_start_sw_h", i, optJSONObject4.optInt("course_session_start_sw_h" + i));
                        courseSettings.setSessionTime("course_session_start_sw_m", i, optJSONObject4.optInt("course_session_start_sw_m" + i));
                        courseSettings.setSessionTime("course_session_end_sw_h", i, optJSONObject4.optInt("course_session_end_sw_h" + i));
                        courseSettings.setSessionTime("course_session_end_sw_m", i, optJSONObject4.optInt("course_session_end_sw_m" + i));
                    }
                }
            }
            if (optInt2 > 0) {
                courseSettings.setSessionCount("course_session_num_xiawu", optInt2);
                // Same 1-based layout as the morning table, using the xw keys from
                // course_session_afternoon_times.
                JSONArray optJSONArray5 = jSONObject.optJSONArray("course_session_afternoon_times");
                for (int i2 = 1; optJSONArray5 != null && i2 <= optJSONArray5.length(); i2++) {
                    JSONObject optJSONObject5 = optJSONArray5.getJSONObject(i2 - 1);
                    if (optJSONObject5 != null) {
                        courseSettings.setSessionTime("course_session_start_xw_h", i2, optJSONObject5.optInt("course_session_start_xw_h" + i2));
                        courseSettings.setSessionTime("course_session_start_xw_m", i2, optJSONObject5.optInt("course_session_start_xw_m" + i2));
                        courseSettings.setSessionTime("course_session_end_xw_h", i2, optJSONObject5.optInt("course_session_end_xw_h" + i2));
                        courseSettings.setSessionTime("course_session_end_xw_m", i2, optJSONObject5.optInt("course_session_end_xw_m" + i2));
                    }
                }
            }
            if (optInt3 > 0) {
                courseSettings.setSessionCount("course_session_num_wanshang", optInt3);
                // Same 1-based layout again, using the ws keys from course_session_evening_times.
                JSONArray optJSONArray6 = jSONObject.optJSONArray("course_session_evening_times");
                for (int i3 = 1; optJSONArray6 != null && i3 <= optJSONArray6.length(); i3++) {
                    JSONObject optJSONObject6 = optJSONArray6.getJSONObject(i3 - 1);
                    if (optJSONObject6 != null) {
                        courseSettings.setSessionTime("course_session_start_ws_h", i3, optJSONObject6.optInt("course_session_start_ws_h" + i3));
                        courseSettings.setSessionTime("course_session_start_ws_m", i3, optJSONObject6.optInt("course_session_start_ws_m" + i3));
                        courseSettings.setSessionTime("course_session_end_ws_h", i3, optJSONObject6.optInt("course_session_end_ws_h" + i3));
                        courseSettings.setSessionTime("course_session_end_ws_m", i3, optJSONObject6.optInt("course_session_end_ws_m" + i3));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils2.error("CourseDataHandler", "saveSessionStartSetting error:", e);
        }
    }

    @Override
    public String getLogTag() {
        return "CourseDataHandler";
    }

    /**
     * Writes every course setting for the calendar, using defaults for missing keys: start day
     * from CourseSettings.getDefaultStartDay, 18 weeks, no weekend, reminder 5, alerts type "1",
     * agenda shown. A null object leaves the settings untouched. An exception is logged, and
     * settings written before it stay.
     */
    @Override
    public void saveCalendarExtProperties(long calendarId, JSONObject properties) {
        if (properties == null) {
            LogUtils2.debug("CourseDataHandler", "setCalendarExtProperties properties==null");
            return;
        }
        LogUtils2.debug("CourseDataHandler", "setCalendarExtProperties: calendarId = " + calendarId + ", properties = " + properties.toString());
        try {
            CourseSettings courseSettings = new CourseSettings(this.context, calendarId);
            courseSettings.setSemesterStartDay(properties.optInt("course_semester_start_day", CourseSettings.getDefaultStartDay()));
            courseSettings.setWeekSum(properties.optInt("semester_week_sum", 18));
            courseSettings.setHaveWeekend(properties.optBoolean("key_have_course_weekend", false));
            saveSessionStartSetting(properties, courseSettings);
            courseSettings.setShowNonWeekCourse(properties.optBoolean("key_show_non_week_course", false));
            courseSettings.setDefaultReminder(properties.optInt("course_preferences_default_reminder", 5));
            courseSettings.setAlertsType(properties.optString("key_course_alerts_type", "1"));
            courseSettings.setShowAgenda(properties.optBoolean("key_course_show_agenda", true));
        } catch (Exception e) {
            LogUtils2.error("CourseDataHandler", "setCalendarExtProperties error:", e);
        }
    }

    /**
     * Applies only the display and reminder flags. Missing keys get no defaults here, so they
     * arrive as 0, "" or false. Agenda display and course visibility both follow syncSwitch == 1
     * rather than the JSON, and course index bits are initialised last. jsonObject is dereferenced
     * without a null check, and no exception is caught.
     */
    @Override
    public void updateCalendarExtProperties(JSONObject jsonObject, long calendarId, int syncSwitch) {
        CourseSettings courseSettings = new CourseSettings(this.context, calendarId);
        courseSettings.setDefaultReminder(jsonObject.optInt("course_preferences_default_reminder"));
        courseSettings.setAlertsType(jsonObject.optString("key_course_alerts_type"));
        courseSettings.setHaveWeekend(jsonObject.optBoolean("key_have_course_weekend"));
        courseSettings.setShowNonWeekCourse(jsonObject.optBoolean("key_show_non_week_course"));
        courseSettings.setShowAgenda(syncSwitch == 1);
        CourseUtils.setCourseVisible(this.context, calendarId, syncSwitch == 1);
        CourseUtils.initCourseIndexBits(this.context, calendarId);
    }

    /**
     * Returns null when sync may proceed, otherwise an error code. Unlike EventDataHandler, a held
     * lock does not set SyncLock's pending flag here, so a refused course sync alone does not make
     * unlock restart syncing.
     */
    @Override
    public String checkPrecondition() {
        if (SyncLock.getInstance().isLocked()) {
            LogUtils2.error("CourseDataHandler", "checkPrecondition: sync_locked");
            return "sync_locked";
        }
        if (!PermissionProxy.checkBasicPermission(this.context)) {
            LogUtils2.error("CourseDataHandler", "checkPrecondition: sync_no_calendar_permission");
            return "sync_no_calendar_permission";
        }
        return null;
    }

    /**
     * Returns 1 when the semester start day, week count or session layout differs from the stored
     * settings, and 2 when all three match. Weekend, reminder, alert and agenda flags are not
     * compared. Absent keys read as 0, so a JSON without course_semester_start_day differs from
     * any stored non-zero start day.
     */
    @Override
    public int compareCalendarExtProperties(long calendarId, JSONObject jSONObject) {
        CourseSettings courseSettings = new CourseSettings(this.context, calendarId);
        int semesterStartDay = courseSettings.getSemesterStartDay();
        int weekSum = courseSettings.getWeekSum();
        if (semesterStartDay != jSONObject.optInt("course_semester_start_day") || weekSum != jSONObject.optInt("semester_week_sum") || !hasSameSettings(courseSettings, jSONObject)) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getModuleId() {
        return 44;
    }

    /**
     * Picks a display name that does not clash under "Course account", inserts the calendar,
     * parses the returned string as the new id and stores the course settings for it. Any
     * exception, including a non-numeric result, returns 0. saveCalendarExtProperties catches its
     * own errors, so a failure there still returns the new id.
     */
    @Override
    public long createCalendar(String name, String accountName, JSONObject properties, long clearTime, int isSyncable, int syncEvent) {
        long j = 0;
        try {
            String name2 = CourseBackup.generateUniqueDisplayName(resolver, name, "Course account");
            String result = CourseBackup.insertCourseCalendar(resolver, name2, accountName, "Course account", clearTime, isSyncable, syncEvent);
            j = Long.parseLong(result);
            saveCalendarExtProperties(j, properties);
            return j;
        } catch (Exception e) {
            LogUtils2.error("CourseDataHandler", "createCourseCalendar error,e = " + e.getMessage());
            return 0L;
        }
    }

    // Finds the first local lesson on the same weekday with an overlapping lesson range and a shared week.
    // Returns true if that lesson is newer than latestRestoreTime; otherwise deletes it and returns false.
    @Override
    public boolean isCourseEventChanged(long calendarId, int lessonStart, int lessonEnd, long latestRestoreTime, String week, long startTime, String timeZone) {
        // tracker is set to the incoming start first, so dayOfWeek describes the lesson being
        // synced before the loop reuses tracker for each row.
        this.tracker.setMillis(startTime);
        CourseSettings courseSettings = new CourseSettings(this.context, calendarId);
        String lessonWeeks = CourseUtils.parseCourseRruleByStart(this.context, week, startTime, timeZone, courseSettings);
        // A null week string leaves split null, which hasSameElements treats as no shared week, so
        // no row can match and the method returns false.
        String[] split = lessonWeeks == null ? null : lessonWeeks.split(",");
        int dayOfWeek = this.tracker.getDayOfWeek();
        Cursor cursor = null;
        try {
            // Fetches every non-deleted event of this calendar under the local account type; the
            // weekday, lesson-range and week checks are then done row by row in Java.
            cursor = this.resolver.query(CalendarContract.Events.CONTENT_URI, PROJECTION, CalendarContract.Events.CALENDAR_ID + " = ? AND " + CalendarContract.Events.ACCOUNT_TYPE + " = ? AND " + CalendarContract.Events.DELETED + " <> 1", new String[]{String.valueOf(calendarId), CalendarContract.ACCOUNT_TYPE_LOCAL}, null);
            if (cursor != null) {
                // Positions the cursor before the first row so the loop starts at row 0.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    int i = cursor.getInt(1);
                    int i2 = cursor.getInt(2);
                    // Each row's weeks come from its own RRULE, DTSTART and time zone, read with
                    // the same calendar's settings as the incoming lesson.
                    String otherWeeks = CourseUtils.parseCourseRruleByStart(this.context, cursor.getString(5), cursor.getLong(6), cursor.getString(7), courseSettings);
                    String[] split2 = otherWeeks == null ? null : otherWeeks.split(",");
                    this.tracker.setMillis(cursor.getLong(6));
                    // Only the first row passing all three checks is acted on; the method returns
                    // without looking at later rows.
                    if (dayOfWeek == this.tracker.getDayOfWeek() && CourseUtils.isOverlapping(lessonStart, lessonEnd, i, i2) && hasSameElements(split, split2)) {
                        String string = cursor.getString(3);
                        // SYNC_DATA8 is parsed as a long and compared with latestRestoreTime. With
                        // latestRestoreTime 1000, a value of "1500" returns true, while "800" or
                        // an empty value hard-deletes the row and returns false. A non-numeric
                        // value throws into the catch and returns false without deleting.
                        if (!TextUtils.isEmpty(string) && Long.parseLong(string) > latestRestoreTime) {
                            return true;
                        }
                        long j = cursor.getLong(0);
                        LogUtils2.debug("CourseDataHandler", "deduplicateLesson: " + j);
                        CourseUtils.hardDeleteEvent(this.context, j);
                        return false;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            LogUtils2.error("CourseDataHandler", "deduplicateLesson exception: " + e.getMessage());
            return false;
        } finally {
            // Runs on every exit, including the early returns inside the loop, so the cursor is
            // always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Two placeholders, matching the two values getAccountFilter returns in order: account name,
     * then account type.
     */
    @Override
    public String getCalendarSelection() {
        return "account_name = ? AND account_type = ?";
    }

    @Override
    public int[] getCalendarColors() {
        return getCourseColors(this.context);
    }

    /**
     * Serialises the calendar's settings under the same keys saveCalendarExtProperties reads, so
     * the result can be written back to a calendar. A period whose count is 0 or less is left out
     * entirely. When such an object is read back, saveSessionStartSetting sees a missing count and
     * resets all session settings.
     */
    @Override
    public JSONObject getCalendarExtProperties(long calendarId) {
        JSONObject jsonObject = new JSONObject();
        try {
            CourseSettings courseSettings = new CourseSettings(this.context, calendarId);
            jsonObject.put("course_semester_start_day", courseSettings.getSemesterStartDay());
            jsonObject.put("semester_week_sum", courseSettings.getWeekSum());
            jsonObject.put("key_have_course_weekend", courseSettings.hasWeekendCourse());
            jsonObject.put("sessions_duration", courseSettings.getSessionDuration());
            jsonObject.put("sessions_break_time", courseSettings.getBreakTime());
            int sessionCount = courseSettings.getSessionCount("course_session_num_shangwu");
            int sessionCount2 = courseSettings.getSessionCount("course_session_num_xiawu");
            int sessionCount3 = courseSettings.getSessionCount("course_session_num_wanshang");
            if (sessionCount > 0) {
                jsonObject.put("course_session_num_shangwu", sessionCount);
                JSONArray jSONArray = new JSONArray();
                // Slot i becomes the object at array position i-1, with keys suffixed by i,
                // matching the layout saveSessionStartSetting parses.
                for (int i = 1; i <= sessionCount; i++) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("course_session_start_sw_h" + i, courseSettings.getSessionTime("course_session_start_sw_h", i));
                    jSONObject.put("course_session_start_sw_m" + i, courseSettings.getSessionTime("course_session_start_sw_m", i));
                    jSONObject.put("course_session_end_sw_h" + i, courseSettings.getSessionTime("course_session_end_sw_h", i));
                    jSONObject.put("course_session_end_sw_m" + i, courseSettings.getSessionTime("course_session_end_sw_m", i));
                    jSONArray.put(jSONObject);
                }
                jsonObject.put("course_session_morning_times", jSONArray);
            }
            if (sessionCount2 > 0) {
                jsonObject.put("course_session_num_xiawu", sessionCount2);
                JSONArray jSONArray2 = new JSONArray();
                for (int i2 = 1; i2 <= sessionCount2; i2++) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("course_session_start_xw_h" + i2, courseSettings.getSessionTime("course_session_start_xw_h", i2));
                    jSONObject2.put("course_session_start_xw_m" + i2, courseSettings.getSessionTime("course_session_start_xw_m", i2));
                    jSONObject2.put("course_session_end_xw_h" + i2, courseSettings.getSessionTime("course_session_end_xw_h", i2));
                    jSONObject2.put("course_session_end_xw_m" + i2, courseSettings.getSessionTime("course_session_end_xw_m", i2));
                    jSONArray2.put(jSONObject2);
                }
                jsonObject.put("course_session_afternoon_times", jSONArray2);
            }
            if (sessionCount3 > 0) {
                jsonObject.put("course_session_num_wanshang", sessionCount3);
                JSONArray jSONArray3 = new JSONArray();
                for (int i3 = 1; i3 <= sessionCount3; i3++) {
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("course_session_start_ws_h" + i3, courseSettings.getSessionTime("course_session_start_ws_h", i3));
                    jSONObject3.put("course_session_start_ws_m" + i3, courseSettings.getSessionTime("course_session_start_ws_m", i3));
                    jSONObject3.put("course_session_end_ws_h" + i3, courseSettings.getSessionTime("course_session_end_ws_h", i3));
                    jSONObject3.put("course_session_end_ws_m" + i3, courseSettings.getSessionTime("course_session_end_ws_m", i3));
                    jSONArray3.put(jSONObject3);
                }
                jsonObject.put("course_session_evening_times", jSONArray3);
            }
            jsonObject.put("key_show_non_week_course", courseSettings.showNonWeekCourse());
            jsonObject.put("course_preferences_default_reminder", courseSettings.getDefaultReminder());
            jsonObject.put("key_course_alerts_type", courseSettings.getAlertsType());
            jsonObject.put("key_course_show_agenda", courseSettings.showAgenda());
        } catch (Exception e) {
            LogUtils2.error("CourseDataHandler", "getCalendarExtProperties error:" + e.getMessage());
        } catch (Throwable th) {
            // Errors are swallowed; the properties collected so far are still returned.
        }
        LogUtils2.debug("CourseDataHandler", "getCalendarExtProperties: calendarId = " + calendarId + ", jsonObject = " + jsonObject);
        return jsonObject;
    }

    @Override
    public int[] getEventColors() {
        return getPaletteColors(this.context);
    }

    /**
     * Same two placeholders as getCalendarSelection. Rows must also have Bir_phoneid = 0 and not
     * be deleted, and must either have no original_id, have an original_sync_id, or have an
     * original_id greater than their own _id.
     */
    @Override
    public String getEventSelection() {
        return "account_name = ? AND account_type = ? AND Bir_phoneid = 0 AND deleted <> 1 AND (original_id is null OR original_sync_id is not null OR original_id > _id)";
    }

    /**
     * Account name and account type, in placeholder order. "Course account" is also the name
     * createCalendar inserts under.
     */
    @Override
    public String[] getAccountFilter() {
        return new String[]{"Course account", CalendarContract.ACCOUNT_TYPE_LOCAL};
    }
}
