/*
 * Stores and edits a per-calendar course timetable in key-value preferences: session counts and
 * start/end times for the "sw", "xw" and "ws" session groups, plus semester, reminder, display and
 * colour settings. Each CourseSettings instance is bound to one calendar's store by getPreferences
 * and keeps an in-memory bitmask grid, mCourseIndex, of sessions already taken per week and
 * weekday. The static helpers work across calendars: they seed course calendars from the content
 * provider, copy the shared template store into a calendar with recomputed session times, and keep
 * a no-reminder id list in the app settings in step with each calendar's alert type. initSettings
 * or resetSessionSettings must run before the session getters return stored values rather than
 * their defaults.
 */
package com.evmerel.calendar.course;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.R;

import app.threading.ThreadPoolUtil;
import app.util.CalLog;
import app.util.MMKVUtils;
import app.util.StorageContextHolder;
import calendar.permission.PermissionProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Every setter calls apply() on its own editor, so each value is written by itself and no group of
 * setter calls is stored as one unit.
 */
public class CourseSettings {

    public static long NO_COURSE_ID = -10;
    public static long NO_CALENDAR_ID = -100;
    /**
     * Selects the shared store named "course_setting" instead of a per-id store;
     * copyCourseSettings reads it as the template for new course calendars.
     */
    public static long DEFAULT_CALENDAR_ID = -1;

    /**
     * Rebound by switchCalendar; every getter and setter reads or writes through this store, so it
     * always matches mCalendarId.
     */
    private SharedPreferences mPreferences;
    /**
     * Each slot is a bitmask of taken sessions, bit n-1 for session n (1 to 30), at index
     * (week-1)*7 + weekDay-1, so 210 slots cover weeks 1 to 30; for example week 2, weekday 3 is
     * slot 9. Only memory holds it, never the store.
     */
    private int[] mCourseIndex = new int[210];


    private Context mContext;
    /**
     * Preference key of the colour key set read by getColorSet and written by saveColorSet and
     * clearColorSet.
     */
    private final String colorSetKey = "extra_color_index";
    private String mClassName = "";

    /**
     * The id that picked mPreferences; DEFAULT_CALENDAR_ID means the shared template store.
     */
    private long mCalendarId;

    /**
     * Opens the store but writes nothing; call initSettings to fill a new calendar's defaults.
     */
    public CourseSettings(Context context, long calendarId) {
        mContext = context;
        mCalendarId = calendarId;
        mPreferences = getPreferences(context, calendarId);
    }

    /**
     * Sets up toCalendarId from the template store. If the template has no stored count for the
     * first group, the target gets fresh defaults with today as its semester start. Otherwise all
     * template settings are copied, then every session time is recomputed from the template's
     * start values, duration, break time and extra breaks, and the class name and weekend flag are
     * overwritten.
     */
    public static void copyCourseSettings(Context context, long toCalendarId, boolean haveWeekend) {
        CourseSettings fromConfig = new CourseSettings(context, DEFAULT_CALENDAR_ID);
        CourseSettings toConfig = new CourseSettings(context, toCalendarId);
        SharedPreferences dp = fromConfig.getPreferences(context, DEFAULT_CALENDAR_ID);
        // Read raw with a -1 default because getSessionCount would answer 4 for a missing key and
        // hide an unset template.
        int s = dp.getInt("course_session_num_shangwu", -1);
        if (s == -1) {
            toConfig.initSettings(true, 0);
        } else {
            // Copies counts, times and the other settings first; the loops below then replace
            // every start and end time for the copied counts.
            fromConfig.copyTo(context, toConfig);

            // These keys carry no session index suffix, so getSessionStart looks them up exactly
            // as written.
            int h1 = fromConfig.getSessionStart("course_session_start_sw_h");
            int m1 = fromConfig.getSessionStart("course_session_start_sw_m");
            int h2 = fromConfig.getSessionStart("course_session_start_xw_h");
            int m2 = fromConfig.getSessionStart("course_session_start_xw_m");
            int h3 = fromConfig.getSessionStart("course_session_start_ws_h");
            int m3 = fromConfig.getSessionStart("course_session_start_ws_m");
            int sw = fromConfig.getSessionCount("course_session_num_shangwu");
            int xw = fromConfig.getSessionCount("course_session_num_xiawu");
            int ws = fromConfig.getSessionCount("course_session_num_wanshang");
            int duration = fromConfig.getSessionDuration();
            // Rounds down to a multiple of 5 minutes, e.g. 47 becomes 45 and 12 becomes 10, the
            // same rounding copyAllSessionsTo applies.
            duration = duration - duration % 5;
            int breakTime = fromConfig.getBreakTime();
            breakTime = breakTime - breakTime % 5;
            boolean allowBreak = fromConfig.isOtherBreakAllowed();

            int startHour = h1;
            int startMinute = m1;
            int endHour = 0;
            int endMinute = 0;
            // Maps a session number to the length of the break that follows it. Only slots 1 to 3
            // are read; a slot missing either value is skipped, and when two slots name the same
            // session the later slot wins.
            Map<Integer, Integer> breaks = new HashMap<>();
            for (int i = 1; i <= 3; i++) {
                int breakSession = fromConfig.getBreakSession(i);
                int breakDuration = fromConfig.getBreakDuration(i);
                if (breakSession == -1 || breakDuration == -1) {
                    continue;
                }
                breaks.put(breakSession, breakDuration);
            }
            // Session i starts (i-1) durations plus the breaks before it after the group start.
            // With m1 = 30, duration 45, break 10 and no extra breaks, i = 2 gives 45 + 30 + 10 =
            // 85 minutes, so the start is h1+1 : 25.
            for (int i = 1; i <= sw; i++) {
                int time = duration * (i - 1) + startMinute
                        + calcBreakMinutes(allowBreak, breaks, 1, i, breakTime);
                int startH = startHour + time / 60;
                int startM = time % 60;
                toConfig.setSessionTime("course_session_start_sw_h", i, startH);
                toConfig.setSessionTime("course_session_start_sw_m", i, startM);

                // End time carries overflow into the hour: start 25 + 45 = 70 gives minute 10 and
                // hour startH+1.
                int endM = (startM + duration) % 60;
                int endH = (startM + duration) / 60 + startH;
                toConfig.setSessionTime("course_session_end_sw_h", i, endH);
                toConfig.setSessionTime("course_session_end_sw_m", i, endM);

                // Keeps the last session's end so the next group cannot begin before it.
                if (i == sw) {
                    endMinute = endM;
                    endHour = endH;
                }
            }

            for (int i = 1; i <= xw; i++) {
                // If the previous group ends later than this group's stored start, the start moves
                // to that end; e.g. an end of 12:10 against a start of 12:00 moves it to 12:10.
                if (i == 1 && (endHour > h2 || (endHour == h2 && endMinute > m2))) {
                    h2 = endHour;
                    m2 = endMinute;
                }
                // Break lookup uses numbering across all groups, so the first session of this
                // group is number sw+1 and the breaks counted are those after sessions sw+1 up to
                // i+sw-1.
                int time = duration * (i - 1) + m2
                        + calcBreakMinutes(allowBreak, breaks, sw + 1, i + sw, breakTime);
                int startH = h2 + time / 60;
                int startM = time % 60;
                toConfig.setSessionTime("course_session_start_xw_h", i, startH);
                toConfig.setSessionTime("course_session_start_xw_m", i, startM);

                int endM = (startM + duration) % 60;
                int endH = (startM + duration) / 60 + startH;
                toConfig.setSessionTime("course_session_end_xw_h", i, endH);
                toConfig.setSessionTime("course_session_end_xw_m", i, endM);

                if (i == xw) {
                    endMinute = endM;
                    endHour = endH;
                }
            }

            // Same pattern as the group above, numbered after the first two groups (sw+xw+1
            // onward) and pushed after the second group's end when it overlaps.
            for (int i = 1; i <= ws; i++) {
                if (i == 1 && (endHour > h3 || (endHour == h3 && endMinute > m3))) {
                    h3 = endHour;
                    m3 = endMinute;
                }
                int time = duration * (i - 1) + m3
                        + calcBreakMinutes(allowBreak, breaks, sw + xw + 1, i + sw + xw, breakTime);
                int startH = h3 + time / 60;
                int startM = time % 60;
                toConfig.setSessionTime("course_session_start_ws_h", i, startH);
                toConfig.setSessionTime("course_session_start_ws_m", i, startM);

                int endM = (startM + duration) % 60;
                int endH = (startM + duration) / 60 + startH;
                toConfig.setSessionTime("course_session_end_ws_h", i, endH);
                toConfig.setSessionTime("course_session_end_ws_m", i, endM);
            }
            // Replaces the class name that copyTo copied from the template.
            toConfig.setClassName(context.getString(R.string.course_name_default));
            toConfig.setHaveWeekend(haveWeekend);
        }
    }

    /**
     * Adds calendarId to the shared no-reminder id set only when this calendar's alert type is
     * "2"; an id already in the set is not written again.
     */
    public static void addToNoReminderList(Context context, long calendarId) {
        SharedPreferences preferences = CalendarSettingsFragment2.getPreferences(context);
        CourseSettings config = new CourseSettings(context, calendarId);
        if (!config.isAlertEnabled()) {
            Set<String> ids = preferences.getStringSet("key_course_no_reminder_list", null);
            if (ids == null) {
                ids = new HashSet<>();
            }
            String id = String.valueOf(calendarId);
            // The set is written back only when a new id is added, so repeated calls leave the
            // store untouched.
            if (!ids.contains(id)) {
                ids.add(id);
                preferences.edit().putStringSet("key_course_no_reminder_list", ids).apply();
            }
        }
    }

    /**
     * Without the basic permission nothing is queried. Otherwise, on a pool thread, every calendar
     * of the "Course account" account gets its settings initialised. CAL_SYNC3 is read as an int
     * and passed as the semester start day, where 0 means today. Only calendars with 0 there are
     * collected, with the start day now stored, and saved through CourseUtils.updateCourseSyncFlags.
     */
    public static void initCourseCalendars(Context context) {
        boolean isReady = PermissionProxy.checkBasicPermission(context);
        if (!isReady) {
            CalLog.error("CourseSettingData", "setDefaultValues no permission");
            return;
        }

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so callers get no result and no signal when the seeding
                // has finished.
                Cursor cursor = null;
                ContentResolver resolver = context.getContentResolver();
                String[] projection = {CalendarContract.Calendars._ID,
                        CalendarContract.Calendars.CAL_SYNC3};
                String where = CalendarContract.Calendars.ACCOUNT_NAME + "=?";
                String[] args = {"Course account"};
                ArrayList<CalendarInfo> calendarInfos = new ArrayList<>();
                try {
                    cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                            projection, where, args, null);
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        int flag = cursor.getInt(1);
                        CourseSettings config = new CourseSettings(context, id);
                        // Defaults are written only for calendars not yet set up; a non-zero flag
                        // also replaces a different stored start day.
                        config.initSettings(false, flag);
                        if (flag == 0) {
                            CalendarInfo info = new CalendarInfo();
                            info.calendarId = id;
                            // Read after initSettings, so this is either today's day number just
                            // stored or the start day the calendar already had.
                            info.startDay = config.getSemesterStartDay();
                            calendarInfos.add(info);
                        }
                    }
                    // Nothing is sent when no calendar had a zero flag.
                    if (!calendarInfos.isEmpty()) {
                        CourseUtils.updateCourseSyncFlags(context, calendarInfos);
                    }
                } catch (Exception e) {
                    // Any failure, including one from the query or the cursor, is logged and ends
                    // the loop; calendars handled before it keep their new settings and none are
                    // sent to updateCourseSyncFlags.
                    CalLog.error("CourseSettingData", "query calendar error ", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    /**
     * Mirror of addToNoReminderList: the id leaves the set only if present and the calendar's
     * alert type is no longer "2".
     */
    public static void removeFromNoReminderList(Context context, long calendarId) {
        SharedPreferences preferences = CalendarSettingsFragment2.getPreferences(context);
        Set<String> ids = preferences.getStringSet("key_course_no_reminder_list", null);
        if (ids != null) {
            String id = String.valueOf(calendarId);
            if (ids.contains(id)) {
                CourseSettings config = new CourseSettings(context, calendarId);
                if (config.isAlertEnabled()) {
                    ids.remove(id);
                    preferences.edit().putStringSet("key_course_no_reminder_list", ids).apply();
                }
            }
        }
    }

    /**
     * Removes each given id whatever its alert type, and writes the set back whenever one was
     * stored, even if no id matched.
     */
    public static void removeIdsFromNoReminderList(Context context, long[] ids) {
        SharedPreferences preferences = CalendarSettingsFragment2.getPreferences(context);
        Set<String> sets = preferences.getStringSet("key_course_no_reminder_list", null);
        if (sets != null) {
            for (int i = 0; i < ids.length; i++) {
                String id = String.valueOf((int) ids[i]);
                if (sets.contains(id)) {
                    sets.remove(id);
                }
            }
            preferences.edit().putStringSet("key_course_no_reminder_list", sets).apply();
        }
    }

    /**
     * Returns the break minutes before session endIndex counted from session beginIndex. Without
     * extra breaks each gap is breakTime: begin 1, end 3, break 10 gives 20. With extra breaks, a
     * session key k in [beginIndex, endIndex) adds its own length in place of breakTime: breaks
     * {2: 20}, begin 1, end 3, break 10 gives 20 + 10*(2-1) = 30.
     */
    public static int calcBreakMinutes(boolean allowBreak, Map<Integer, Integer> breaks,
                                 int beginIndex, int endIndex, int breakTime) {
        if (!allowBreak) {
            return (endIndex - beginIndex) * breakTime;
        }
        int breakDurations = 0;
        int count = 0;
        Set<Map.Entry<Integer, Integer>> entrys = breaks.entrySet();
        for (Map.Entry<Integer, Integer> entry:entrys) {
            int key = entry.getKey();
            // The upper bound is exclusive because a break after the target session itself does
            // not delay its start.
            if (beginIndex <= key && endIndex > key) {
                breakDurations += entry.getValue();
                count ++;
            }
        }
        return breakDurations + breakTime * (endIndex - beginIndex - count);
    }

    /**
     * Today's day number from CalendarTime.julianDayOffset using the truncated current time and
     * GMT offset; initSettings and getSemesterStartDay use it as the semester start when none is
     * given.
     */
    public static int getDefaultStartDay() {
        CalendarTime time = new CalendarTime();
        return CalendarTime.julianDayOffset(time.getMillisTruncated(), time.getGmtOffset());
    }

    /**
     * Appends the 1-based session number to one of the twelve base keys, e.g.
     * ("course_session_end_xw_m", 3) reads "course_session_end_xw_m3"; a missing value gives -1.
     */
    public int getSessionTime(String key, int session) {
        if ("course_session_start_sw_h".equals(key)) {
            return mPreferences.getInt("course_session_start_sw_h" + session, -1);
        } else if ("course_session_start_sw_m".equals(key)) {
            return mPreferences.getInt("course_session_start_sw_m" + session, -1);
        } else if ("course_session_end_sw_h".equals(key)) {
            return mPreferences.getInt("course_session_end_sw_h" + session, -1);
        } else if ("course_session_end_sw_m".equals(key)) {
            return mPreferences.getInt("course_session_end_sw_m" + session, -1);
        } else if ("course_session_start_xw_h".equals(key)) {
            return mPreferences.getInt("course_session_start_xw_h" + session, -1);
        } else if ("course_session_start_xw_m".equals(key)) {
            return mPreferences.getInt("course_session_start_xw_m" + session, -1);
        } else if ("course_session_end_xw_h".equals(key)) {
            return mPreferences.getInt("course_session_end_xw_h" + session, -1);
        } else if ("course_session_end_xw_m".equals(key)) {
            return mPreferences.getInt("course_session_end_xw_m" + session, -1);
        } else if ("course_session_start_ws_h".equals(key)) {
            return mPreferences.getInt("course_session_start_ws_h" + session, -1);
        } else if ("course_session_start_ws_m".equals(key)) {
            return mPreferences.getInt("course_session_start_ws_m" + session, -1);
        } else if ("course_session_end_ws_h".equals(key)) {
            return mPreferences.getInt("course_session_end_ws_h" + session, -1);
        } else if ("course_session_end_ws_m".equals(key)) {
            return mPreferences.getInt("course_session_end_ws_m" + session, -1);
        }
        // An unrecognised base key gives 0, not -1, so callers cannot tell it from a stored
        // midnight value.
        return 0;
    }

    /**
     * Break minutes between sessions; 10 when unset, matching resetSessionSettings.
     */
    public int getBreakTime() {
        return mPreferences.getInt("sessions_break_time", 10);
    }

    /**
     * Session length in minutes; 45 when unset, matching resetSessionSettings.
     */
    public int getSessionDuration() {
        return mPreferences.getInt("sessions_duration", 45);
    }


    /**
     * Each calendar id gets its own store named "course_setting_" plus the id, e.g. id 7 uses
     * "course_setting_7"; DEFAULT_CALENDAR_ID uses "course_setting". Both live in the
     * device-protected storage context.
     */
    public SharedPreferences getPreferences(Context context, long id) {
        if (id == DEFAULT_CALENDAR_ID) {
            return MMKVUtils.getSharedPreferencesWithMode(StorageContextHolder.getInstance(context).getDeviceProtectedContext(),
                    "course_setting",
                    2);
        } else {
            return MMKVUtils.getSharedPreferencesWithMode(StorageContextHolder.getInstance(context).getDeviceProtectedContext(),
                    "course_setting_" + id,
                    2);
        }
    }

    /**
     * Converts the event's recurrence with CourseUtils.parseCourseRruleByStart and checks its
     * lesson range against mCourseIndex; it reads the grid only and changes nothing.
     */
    public boolean hasCourseAt(CalendarEventModel event) {
        String strRrule = CourseUtils.parseCourseRruleByStart(mContext, event.mRrule, event.mStart,
                event.mTimezone, this);
        return hasCourseIndex(strRrule, event.mLessonStart, event.mLessonEnd);
    }

    /**
     * strRrule must be a comma list whose first field is a weekday 1 to 7 and whose other fields
     * are week numbers. Returns true when any listed week already has a bit set in the startNum to
     * endNum range, e.g. "3,1,5" with sessions 2 to 4 tests mask 14 in slots 2 and 30.
     */
    public boolean hasCourseIndex(String strRrule, int startNum, int endNum) {
        if (TextUtils.isEmpty(strRrule)) {
            return false;
        }
        // Sessions outside 1 to 30 would shift past the 30 bits the mask uses, so they report no
        // clash.
        if (startNum < 1 || startNum > 30 || endNum < 1 || endNum > 30) {
            return false;
        }

        boolean has = false;
        String[] weeks = strRrule.split(",");
        try {
            int weekDay = Integer.parseInt(String.valueOf(weeks[0]));
            // A weekday without at least one week number, or outside 1 to 7, is rejected.
            if (weeks.length < 2 || weekDay > 7 || weekDay < 1) {
                CalLog.debug("CourseSettingData", "weekDay Exception");
                return false;
            }
            int noSelect = 0;

            // Builds the range mask: sessions 2 to 4 give 2 + 4 + 8 = 14. When startNum > endNum
            // the mask is 0 and no clash can be found.
            for (int i = startNum; i <= endNum; i++) {
                noSelect += Math.pow(2, i - 1);
            }

            for (int i = 1; i < weeks.length; i++) {
                int index = (Integer.parseInt(String.valueOf(weeks[i])) - 1) * 7 + weekDay - 1;
                // A week past slot 209 counts as a clash, so out-of-range weeks are reported as
                // taken.
                if (index >= mCourseIndex.length || (mCourseIndex[index] & noSelect) > 0) {
                    has = true;
                    break;
                }
            }
        } catch (NumberFormatException e) {
            CalLog.error("CourseSettingData", "hasCourseIndex error ", e);
        }
        return has;
    }

    public boolean hasWeekendCourse() {
        return mPreferences.getBoolean("key_have_course_weekend", false);
    }

    public boolean showAgenda() {
        return mPreferences.getBoolean("key_course_show_agenda", true);
    }

    public boolean showNonWeekCourse() {
        return mPreferences.getBoolean("key_show_non_week_course", false);
    }

    /**
     * Deletes both values of extra break slot session; getBreakSession and getBreakDuration then
     * return -1 for it, so copyCourseSettings skips it.
     */
    public void removeBreakSettings(int session) {
        mPreferences.edit().remove("course_allow_other_break_session" + session).apply();
        mPreferences.edit().remove("course_allow_other_break_duration" + session).apply();
    }

    /**
     * type 0 and 1 pick the first two groups and any other value the third; only the start keys
     * go, end keys stay until overwritten.
     */
    public void removeSessionStart(int type, int index) {
        if (type == 0) {
            mPreferences.edit().remove("course_session_start_sw_h" + index).apply();
            mPreferences.edit().remove("course_session_start_sw_m" + index).apply();
        } else if (type == 1) {
            mPreferences.edit().remove("course_session_start_xw_h" + index).apply();
            mPreferences.edit().remove("course_session_start_xw_m" + index).apply();
        } else {
            mPreferences.edit().remove("course_session_start_ws_h" + index).apply();
            mPreferences.edit().remove("course_session_start_ws_m" + index).apply();
        }

    }

    /**
     * Adds key to the colour set unless already present; getColorSet may empty the set first once
     * it holds 12 keys.
     */
    public void addColorKey(String key) {
        Set<String> colorSet = getColorSet();
        if (colorSet.contains(key)) {
            return;
        }
        colorSet.add(key);
        saveColorSet(colorSet);
    }

    /**
     * Copies sessions, semester, reminder, name, display flags and colours into other.
     */
    public void copyTo(Context context, CourseSettings other) {
        copyAllSessionsTo(other);

        int startDay = getSemesterStartDay();
        int weekSum = getWeekSum();
        int defaultReminder = getDefaultReminder();
        String alertType = getAlertsType();
        String className = getClassName();
        boolean weekend = hasWeekendCourse();
        boolean nonWeek = showNonWeekCourse();
        boolean showAgenda = showAgenda();
        Set<String> colorSet = getColorSet();
        other.setSemesterStartDay(startDay);
        other.setWeekSum(weekSum);
        other.setDefaultReminder(defaultReminder);
        other.setAlertsType(alertType);
        other.setClassName(className);
        other.setHaveWeekend(weekend);
        other.setShowNonWeekCourse(nonWeek);
        other.setShowAgenda(showAgenda);
        other.saveColorSet(colorSet);

        // Runs last because it reads other's alert type, which setAlertsType has just copied.
        addToNoReminderList(context, other.getCalendarId());
    }

    /**
     * Replaces other's session counts and times with this calendar's, and writes duration and
     * break time rounded down to multiples of 5.
     */
    public void copyAllSessionsTo(CourseSettings other) {
        int sessionNumSw = getSessionCount("course_session_num_shangwu");
        int sessionNumXw = getSessionCount("course_session_num_xiawu");
        int sessionNumWs = getSessionCount("course_session_num_wanshang");

        // Arrays are 1-based like the session keys, so slot 0 stays unused and each array has
        // count+1 slots.
        int startHoursSw[] = new int[sessionNumSw + 1];
        int startMinutesSw[] = new int[sessionNumSw + 1];
        int endHoursSw[] = new int[sessionNumSw + 1];
        int endMinutesSw[] = new int[sessionNumSw + 1];
        for (int i = 1; i <= sessionNumSw; i++) {
            startHoursSw[i] = getSessionTime("course_session_start_sw_h", i);
            startMinutesSw[i] = getSessionTime("course_session_start_sw_m", i);
            endHoursSw[i] = getSessionTime("course_session_end_sw_h", i);
            endMinutesSw[i] = getSessionTime("course_session_end_sw_m", i);
        }

        int startHoursXw[] = new int[sessionNumXw + 1];
        int startMinutesXw[] = new int[sessionNumXw + 1];
        int endHoursXw[] = new int[sessionNumXw + 1];
        int endMinutesXw[] = new int[sessionNumXw + 1];

        for (int i = 1; i <= sessionNumXw; i++) {
            startHoursXw[i] = getSessionTime("course_session_start_xw_h", i);
            startMinutesXw[i] = getSessionTime("course_session_start_xw_m", i);
            endHoursXw[i] = getSessionTime("course_session_end_xw_h", i);
            endMinutesXw[i] = getSessionTime("course_session_end_xw_m", i);
        }

        int startHoursWs[] = new int[sessionNumWs + 1];
        int startMinutesWs[] = new int[sessionNumWs + 1];
        int endHoursWs[] = new int[sessionNumWs + 1];
        int endMinutesWs[] = new int[sessionNumWs + 1];
        for (int i = 1; i <= sessionNumWs; i++) {
            startHoursWs[i] = getSessionTime("course_session_start_ws_h", i);
            startMinutesWs[i] = getSessionTime("course_session_start_ws_m", i);
            endHoursWs[i] = getSessionTime("course_session_end_ws_h", i);
            endMinutesWs[i] = getSessionTime("course_session_end_ws_m", i);
        }

        int duration = getSessionDuration();
        duration = duration - duration % 5;
        int breakTime = getBreakTime();
        breakTime = breakTime - breakTime % 5;

        // Clears other's old start keys using its old counts before the new counts are written; a
        // missing count reads as 4, so four slots are cleared.
        int originSessionTotal = other.getSessionCount("course_session_num_shangwu");
        for (int i = 1; i <= originSessionTotal; i++) {
            other.removeSessionStart(0, i);
        }
        int originSessionTotalXw = other.getSessionCount("course_session_num_xiawu");
        for (int i = 1; i <= originSessionTotalXw; i++) {
            other.removeSessionStart(1, i);
        }

        int originSessionTotalWs = other.getSessionCount("course_session_num_wanshang");
        for (int i = 1; i <= originSessionTotalWs; i++) {
            other.removeSessionStart(2, i);
        }
        // Counts are written before the times, then one apply() per value.
        other.setSessionCount("course_session_num_shangwu", sessionNumSw);
        other.setSessionCount("course_session_num_xiawu", sessionNumXw);
        other.setSessionCount("course_session_num_wanshang", sessionNumWs);

        for (int i = 1; i <= sessionNumSw; i++) {
            other.setSessionTime("course_session_start_sw_h", i, startHoursSw[i]);
            other.setSessionTime("course_session_start_sw_m", i, startMinutesSw[i]);
            other.setSessionTime("course_session_end_sw_h", i, endHoursSw[i]);
            other.setSessionTime("course_session_end_sw_m", i, endMinutesSw[i]);
        }

        for (int i = 1; i <= sessionNumXw; i++) {
            other.setSessionTime("course_session_start_xw_h", i, startHoursXw[i]);
            other.setSessionTime("course_session_start_xw_m", i, startMinutesXw[i]);
            other.setSessionTime("course_session_end_xw_h", i, endHoursXw[i]);
            other.setSessionTime("course_session_end_xw_m", i, endMinutesXw[i]);
        }

        for (int i = 1; i <= sessionNumWs; i++) {
            other.setSessionTime("course_session_start_ws_h", i, startHoursWs[i]);
            other.setSessionTime("course_session_start_ws_m", i, startMinutesWs[i]);
            other.setSessionTime("course_session_end_ws_h", i, endHoursWs[i]);
            other.setSessionTime("course_session_end_ws_m", i, endMinutesWs[i]);

        }
        // Stores the rounded values, so the copy can differ from this calendar's own duration and
        // break time, e.g. 47 here becomes 45 there.
        other.setSessionDuration(duration);
        other.setBreakTime(breakTime);
    }

    public void setClassName(String className) {
        mPreferences.edit().putString("key_course_class_name", className).apply();
    }

    public void saveColorSet(Set<String> colorSet) {
        mPreferences.edit().putStringSet(colorSetKey, colorSet).apply();
    }

    /**
     * Points this instance at another calendar's store; mCourseIndex keeps its marks, since only
     * clear() empties it.
     */
    public void switchCalendar(Context context, long id) {
        mCalendarId = id;
        mPreferences = getPreferences(context, id);
    }

    /**
     * Marks the event's lesson range as taken in mCourseIndex through setCourseIndexRange.
     */
    public void setCourseIndex(CalendarEventModel event) {
        String strRrule = CourseUtils.parseCourseRruleByStart(mContext, event.mRrule, event.mStart,
                event.mTimezone, this);
        setCourseIndexRange(strRrule, event.mLessonStart, event.mLessonEnd);
    }

    /**
     * ORs the startNum to endNum mask into every listed week's slot for the weekday, e.g. "3,1,5"
     * with sessions 2 to 4 sets bits 14 in slots 2 and 30. Empty input, sessions outside 1 to 30
     * or a bad weekday change nothing.
     */
    public void setCourseIndexRange(String rrule, int startNum, int endNum) {
        if (TextUtils.isEmpty(rrule)) {
            return;
        }
        if (startNum < 1 || startNum > 30 || endNum < 1 || endNum > 30) {
            return;
        }

        int noSelect = 0;

        for (int i = startNum; i <= endNum; i++) {
            noSelect += Math.pow(2, i - 1);
        }
        String[] weeks = rrule.split(",");
        try {
            int weekDay = Integer.parseInt(String.valueOf(weeks[0]));
            if (weeks.length < 2 || weekDay > 7 || weekDay < 1) {
                return;
            }

            for (int i = 1; i < weeks.length; i++) {
                int index = (Integer.parseInt(String.valueOf(weeks[i])) - 1) * 7 + weekDay - 1;
                // Weeks past slot 209 are skipped, so they are never marked.
                if (index < mCourseIndex.length) {
                    mCourseIndex[index] |= noSelect;
                }
            }
        } catch (NumberFormatException e) {
            CalLog.error("CourseSettingData", "setCourseIndex error ", e);
        }
        CalLog.debug("CourseSettingData", "mCourseIndex： " + Arrays.toString(mCourseIndex));
    }

    /**
     * Writes the default timetable: 4, 4 and 3 sessions of 45 minutes with 10-minute breaks
     * starting at 8:30, 14:00 and 19:00. Without forceReset it does nothing once a first-group
     * count is stored.
     */
    public void resetSessionSettings(boolean forceReset) {
        int n = mPreferences.getInt("course_session_num_shangwu", -1);
        // Read raw with -1 because getSessionCount defaults to 4 and would make an unset calendar
        // look set up.
        if (n != -1 && !forceReset) {
            return;
        }
        // Old start keys are removed using the stored counts, and extra break slots 1 to 3 are
        // dropped, before the new values are written.
        int originSessionTotal = getSessionCount("course_session_num_shangwu");
        for (int i = 1; i <= originSessionTotal; i++) {
            removeSessionStart(0, i);
        }
        int originSessionTotalXw = getSessionCount("course_session_num_xiawu");
        for (int i = 1; i <= originSessionTotalXw; i++) {
            removeSessionStart(1, i);
        }

        int originSessionTotalWs = getSessionCount("course_session_num_wanshang");
        for (int i = 1; i <= originSessionTotalWs; i++) {
            removeSessionStart(2, i);
        }

        for (int i = 1; i <= 3; i++) {
            removeBreakSettings(i);
        }

        SharedPreferences.Editor editor = mPreferences.edit();
        //sessions
        int sessionNumSW = 4;
        int sessionNumXW = 4;
        int sessionNumWS = 3;
        editor.putInt("course_session_num_shangwu", sessionNumSW);
        editor.putInt("course_session_num_xiawu", sessionNumXW);
        editor.putInt("course_session_num_wanshang", sessionNumWS);
        int duration = 45;
        int breakTime = 10;
        editor.putInt("sessions_duration", duration);
        editor.putInt("sessions_break_time", breakTime);
        int startHourSW = 8;
        int startMinuteSW = 30;
        int startHourXW = 14;
        int startMinuteXW = 0;
        int startHourWS = 19;
        int startMinuteWS = 0;
        for (int i = 1; i <= sessionNumSW; i++) {
            // 8:30 9:25  10:20 11:15
            int sumMinute = startMinuteSW + duration * (i - 1) + breakTime * (i - 1);
            int startHour = startHourSW + sumMinute / 60;
            int startMinute = sumMinute % 60;
            int endMinute = (startMinute + duration) % 60;
            int endHour = startHour + (startMinute + duration) / 60;
            editor.putInt("course_session_start_sw_h" + i, startHour);
            editor.putInt("course_session_start_sw_m" + i, startMinute);
            editor.putInt("course_session_end_sw_h" + i, endHour);
            editor.putInt("course_session_end_sw_m" + i, endMinute);
        }

        for (int i = 1; i <= sessionNumXW; i++) {
            //14:00  14:55  15:50  16:45
            int sumMinute = startMinuteXW + duration * (i - 1) + breakTime * (i - 1);
            int startHour = startHourXW + sumMinute / 60;
            int startMinute = sumMinute % 60;
            int endMinute = (startMinute + duration) % 60;
            int endHour = startHour + (startMinute + duration) / 60;
            editor.putInt("course_session_start_xw_h" + i, startHour);
            editor.putInt("course_session_start_xw_m" + i, startMinute);
            editor.putInt("course_session_end_xw_h" + i, endHour);
            editor.putInt("course_session_end_xw_m" + i, endMinute);
        }

        for (int i = 1; i <= sessionNumWS; i++) {
            // 19:00 19:55  20:50
            int sumMinute = startMinuteWS + duration * (i - 1) + breakTime * (i - 1);
            int startHour = startHourWS + sumMinute / 60;
            int startMinute = sumMinute % 60;
            int endMinute = (startMinute + duration) % 60;
            int endHour = startHour + (startMinute + duration) / 60;
            editor.putInt("course_session_start_ws_h" + i, startHour);
            editor.putInt("course_session_start_ws_m" + i, startMinute);
            editor.putInt("course_session_end_ws_h" + i, endHour);
            editor.putInt("course_session_end_ws_m" + i, endMinute);

        }
        // All defaults go out in this one editor, unlike the single-value setters.
        editor.apply();
    }

    /**
     * Sets up this calendar. startDay 0 means today; any other value is stored as the semester
     * start day.
     */
    public void initSettings(boolean forceReset, int startDay) {
        int n = mPreferences.getInt("course_session_num_shangwu", -1);
        // Without forceReset, a calendar that already has a first-group count keeps all its
        // settings except a different non-zero start day.
        if (n == -1 || forceReset) {
            resetSessionSettings(forceReset);
            SharedPreferences.Editor editor = mPreferences.edit();
            //semester
            if (startDay == 0) {
                editor.putInt("course_semester_start_day", getDefaultStartDay());
            } else {
                editor.putInt("course_semester_start_day", startDay);
            }

            editor.putInt("course_semester_number_of_week", 18);
            editor.putInt("semester_week_sum", 18);
            editor.putBoolean("course_allow_other_break", false);
            editor.putInt("course_preferences_default_reminder", 5);
            editor.putString("key_course_alerts_type", "1");
            editor.putString("key_course_class_name", "");
            editor.putBoolean("key_have_course_weekend", false);
            editor.putBoolean("key_show_non_week_course", false);
            editor.putBoolean("key_course_show_agenda", true);
            editor.apply();
            // Empties a stored colour set; a set never stored stays absent.
            clearColorSet();
        }
        // Overwrite a stored start day that differs from the given one
        int startDayOld = mPreferences.getInt("course_semester_start_day", -1);
        // After a reset with a non-zero startDay the stored value already equals it, so this write
        // happens only for a calendar already set up whose start day differs.
        if (startDay != 0 && startDayOld != -1 && startDayOld != startDay) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt("course_semester_start_day", startDay);
            editor.apply();
        }
    }

    public void setHaveWeekend(boolean have) {
        mPreferences.edit().putBoolean("key_have_course_weekend", have).apply();
    }

    public void setDefaultReminder(int reminder) {
        mPreferences.edit().putInt("course_preferences_default_reminder", reminder).apply();
    }

    /**
     * Only alert type "2" turns alerts off; a missing value reads as "1", so alerts are on.
     */
    public boolean isAlertEnabled() {
        String type = mPreferences.getString("key_course_alerts_type", "1");
        return !TextUtils.equals(type, "2");
    }

    public void setAlertsType(String type) {
        mPreferences.edit().putString("key_course_alerts_type", type).apply();
    }

    /**
     * Removes the event's lesson range from mCourseIndex through cleanCourseIndexRange; the
     * counterpart of setCourseIndex.
     */
    public void cleanCourseIndex(CalendarEventModel event) {
        String strRrule = CourseUtils.parseCourseRruleByStart(mContext, event.mRrule, event.mStart,
                event.mTimezone, this);
        cleanCourseIndexRange(strRrule, event.mLessonStart, event.mLessonEnd);
    }

    public void setSemesterStartDay(int startDay) {
        mPreferences.edit().putInt("course_semester_start_day", startDay).apply();
    }

    /**
     * Clears the startNum to endNum bits with AND NOT in every listed week's slot for the weekday;
     * other sessions' bits in the same slot stay set.
     */
    public void cleanCourseIndexRange(String strRrule, int startNum, int endNum) {
        if (TextUtils.isEmpty(strRrule)) {
            return;
        }
        String[] weeks = strRrule.split(",");
        try {
            int weekDay = Integer.parseInt(String.valueOf(weeks[0]));
            // Range checks run after the weekday is parsed, so a non-numeric weekday is logged by
            // the catch below.
            if (weeks.length < 2 || weekDay > 7 || weekDay < 1
                    || startNum < 1 || startNum > 30 || endNum < 1 || endNum > 30) {
                return;
            }

            int noSelect = 0;

            for (int i = startNum; i <= endNum; i++) {
                noSelect += Math.pow(2, i - 1);
            }

            for (int i = 1; i < weeks.length; i++) {
                int index = (Integer.parseInt(String.valueOf(weeks[i])) - 1) * 7 + weekDay - 1;
                if (index < mCourseIndex.length) {
                    mCourseIndex[index] &= ~noSelect;
                }
            }
        } catch (NumberFormatException e) {
            CalLog.error("CourseSettingData", "cleanCourseIndex error ", e);
        }
        CalLog.debug("CourseSettingData", "mCourseIndex： " + Arrays.toString(mCourseIndex));
    }

    public void setWeekSum(int weekSum) {
        mPreferences.edit().putInt("semester_week_sum", weekSum).apply();
    }

    /** Whether this calendar's timetable has been set up (initSettings has stored its sessions). */
    public boolean isEnabled() {
        return mPreferences.getInt("course_session_num_shangwu", -1) != -1;
    }

    /** Forgets the taken sessions marked in memory; the stored settings stay. */
    public void clear() {
        Arrays.fill(mCourseIndex, 0);
    }

    /**
     * Clears the stored colour set in place and writes it back.
     */
    public void clearColorSet() {
        Set<String> colorSet = mPreferences.getStringSet(colorSetKey, null);
        if (colorSet != null) {
            colorSet.clear();
            saveColorSet(colorSet);
        }
    }


    /**
     * Writes a count under whatever key is given, so callers must pass one of the three count
     * keys.
     */
    public void setSessionCount(String key, int sw) {
        mPreferences.edit().putInt(key, sw).apply();
    }

    /**
     * Same key scheme as getSessionTime; a base key not in the twelve writes nothing.
     */
    public void setSessionTime(String key, int index, int time) {
        if ("course_session_start_sw_h".equals(key)) {
            mPreferences.edit().putInt("course_session_start_sw_h" + index, time).apply();
        }
        if ("course_session_start_sw_m".equals(key)) {
            mPreferences.edit().putInt("course_session_start_sw_m" + index, time).apply();
        }
        if ("course_session_end_sw_h".equals(key)) {
            mPreferences.edit().putInt("course_session_end_sw_h" + index, time).apply();
        }
        if ("course_session_end_sw_m".equals(key)) {
            mPreferences.edit().putInt("course_session_end_sw_m" + index, time).apply();
        }
        if ("course_session_start_xw_h".equals(key)) {
            mPreferences.edit().putInt("course_session_start_xw_h" + index, time).apply();
        }
        if ("course_session_start_xw_m".equals(key)) {
            mPreferences.edit().putInt("course_session_start_xw_m" + index, time).apply();
        }
        if ("course_session_end_xw_h".equals(key)) {
            mPreferences.edit().putInt("course_session_end_xw_h" + index, time).apply();
        }
        if ("course_session_end_xw_m".equals(key)) {
            mPreferences.edit().putInt("course_session_end_xw_m" + index, time).apply();
        }
        if ("course_session_start_ws_h".equals(key)) {
            mPreferences.edit().putInt("course_session_start_ws_h" + index, time).apply();
        }
        if ("course_session_start_ws_m".equals(key)) {
            mPreferences.edit().putInt("course_session_start_ws_m" + index, time).apply();
        }
        if ("course_session_end_ws_h".equals(key)) {
            mPreferences.edit().putInt("course_session_end_ws_h" + index, time).apply();
        }
        if ("course_session_end_ws_m".equals(key)) {
            mPreferences.edit().putInt("course_session_end_ws_m" + index, time).apply();
        }
    }

    public void setBreakTime(int duration) {
        mPreferences.edit().putInt("sessions_break_time", duration).apply();
    }

    /**
     * Compares semester start day and week sum, then all sessions through isSameSessions.
     */
    public boolean isSameBasicSettings(CourseSettings config) {
        int startDay = getSemesterStartDay();
        if (startDay != config.getSemesterStartDay()) {
            return false;
        }

        int x = getWeekSum();
        if (x != config.getWeekSum()) {
            return false;
        }
        return isSameSessions(config);
    }

    public void setSessionDuration(int duration) {
        mPreferences.edit().putInt("sessions_duration", duration).apply();
    }

    /**
     * Compares the three counts first, then every start and end time up to those counts, then
     * duration and break time; stored values past the counts are not compared.
     */
    public boolean isSameSessions(CourseSettings config) {
        int x = getSessionCount("course_session_num_shangwu");
        if (x != config.getSessionCount("course_session_num_shangwu")) {
            return false;
        }
        x = getSessionCount("course_session_num_xiawu");
        if (x != config.getSessionCount("course_session_num_xiawu")) {
            return false;
        }
        x = getSessionCount("course_session_num_wanshang");
        if (x != config.getSessionCount("course_session_num_wanshang")) {
            return false;
        }

        int num = getSessionCount("course_session_num_shangwu");
        for (int i = 1; i <= num; i++) {
            if (getSessionTime("course_session_start_sw_h", i) != config.getSessionTime("course_session_start_sw_h", i)) {
                return false;
            }
            if (getSessionTime("course_session_start_sw_m", i) != config.getSessionTime("course_session_start_sw_m", i)) {
                return false;
            }
            if (getSessionTime("course_session_end_sw_h", i) != config.getSessionTime("course_session_end_sw_h", i)) {
                return false;
            }
            if (getSessionTime("course_session_end_sw_m", i) != config.getSessionTime("course_session_end_sw_m", i)) {
                return false;
            }
        }
        num = getSessionCount("course_session_num_xiawu");
        for (int i = 1; i <= num; i++) {
            if (getSessionTime("course_session_start_xw_h", i) != config.getSessionTime("course_session_start_xw_h", i)) {
                return false;
            }
            if (getSessionTime("course_session_start_xw_m", i) != config.getSessionTime("course_session_start_xw_m", i)) {
                return false;
            }
            if (getSessionTime("course_session_end_xw_h", i) != config.getSessionTime("course_session_end_xw_h", i)) {
                return false;
            }
            if (getSessionTime("course_session_end_xw_m", i) != config.getSessionTime("course_session_end_xw_m", i)) {
                return false;
            }
        }
        num = getSessionCount("course_session_num_wanshang");
        for (int i = 1; i <= num; i++) {
            if (getSessionTime("course_session_start_ws_h", i)
                    != config.getSessionTime("course_session_start_ws_h", i)) {
                return false;
            }
            if (getSessionTime("course_session_start_ws_m", i)
                    != config.getSessionTime("course_session_start_ws_m", i)) {
                return false;
            }
            if (getSessionTime("course_session_end_ws_h", i)
                    != config.getSessionTime("course_session_end_ws_h", i)) {
                return false;
            }
            if (getSessionTime("course_session_end_ws_m", i)
                    != config.getSessionTime("course_session_end_ws_m", i)) {
                return false;
            }
        }

        x = getSessionDuration();
        if (x != config.getSessionDuration()) {
            return false;
        }

        x = getBreakTime();
        if (x != config.getBreakTime()) {
                return false;
        }
        return true;
    }

    public void setShowAgenda(boolean show) {
        mPreferences.edit().putBoolean("key_course_show_agenda", show).apply();
    }

    /**
     * isSameAllSettings runs first, but the name, weekend and non-week checks can still return
     * false before its result is used.
     */
    public boolean isSameSettingsAndName(CourseSettings config) {
        boolean same = isSameAllSettings(config);
        String name = getClassName();
        if (!name.equals(config.getClassName())) {
            return false;
        }
        boolean weekend = hasWeekendCourse();
        if (weekend != config.hasWeekendCourse()) {
            return false;
        }
        boolean nonWeek = showNonWeekCourse();
        if (nonWeek != config.showNonWeekCourse()) {
            return false;
        }
        return same;
    }

    public void setShowNonWeekCourse(boolean show) {
        mPreferences.edit().putBoolean("key_show_non_week_course", show).apply();
    }

    /**
     * Basic settings are compared first; reminder, alert type and agenda flag can return false
     * before that result is returned.
     */
    public boolean isSameAllSettings(CourseSettings config) {
        boolean same = isSameBasicSettings(config);
        int x = getDefaultReminder();
        if (x != config.getDefaultReminder()) {
            return false;
        }
        String str = getAlertsType();
        if (!str.equals(config.getAlertsType())) {
            return false;
        }
        boolean show = showAgenda();
        if (show != config.showAgenda()) {
            return false;
        }
        return same;
    }

    /**
     * Alert type "3" gives 1; "1" and every other value, including "2", give 0.
     */
    public int getReminderType() {
        String type = getAlertsType();
        if (TextUtils.equals(type, "1")) {
            return 0;
        } else if (TextUtils.equals(type, "3")) {
            return 1;
        }
        return 0;
    }

    /**
     * When false, copyCourseSettings ignores the extra break slots and uses breakTime between
     * every pair of sessions.
     */
    public boolean isOtherBreakAllowed() {
        return mPreferences.getBoolean("course_allow_other_break", false);
    }

    public String getClassName() {
        return mPreferences.getString("key_course_class_name", "");
    }

    /**
     * Returns the stored set or a new empty one. Once it holds 12 or more keys it is emptied and
     * saved first, so the 13th colour key starts a fresh set.
     */
    public Set<String> getColorSet() {
        Set<String> colorSet = mPreferences.getStringSet(colorSetKey, null);
        if (colorSet == null) {
            colorSet = new HashSet<>();
        }
        if (colorSet.size() >= 12) {
            colorSet.clear();
            saveColorSet(colorSet);
        }
        return colorSet;
    }

    public long getCalendarId() {
        return mCalendarId;
    }

    /**
     * Reads the base keys without a session number; an unknown key gives 0 and a missing value -1.
     */
    public int getSessionStart(String key) {
        if ("course_session_start_sw_h".equals(key)) {
            return mPreferences.getInt("course_session_start_sw_h", -1);
        } else if ("course_session_start_sw_m".equals(key)) {
            return mPreferences.getInt("course_session_start_sw_m", -1);
        } else if ("course_session_start_xw_h".equals(key)) {
            return mPreferences.getInt("course_session_start_xw_h", -1);
        } else if ("course_session_start_xw_m".equals(key)) {
            return mPreferences.getInt("course_session_start_xw_m", -1);
        } else if ("course_session_start_ws_h".equals(key)) {
            return mPreferences.getInt("course_session_start_ws_h", -1);
        } else if ("course_session_start_ws_m".equals(key)) {
            return mPreferences.getInt("course_session_start_ws_m", -1);
        }
        return 0;
    }

    /**
     * Raw read of any key with -1 for a missing value.
     */
    public int getInt(String key) {
        return mPreferences.getInt(key, -1);
    }

    /**
     * Minutes of extra break slot index, or -1 when unset; copyCourseSettings reads slots 1 to 3.
     */
    public int getBreakDuration(int index) {
        return mPreferences.getInt("course_allow_other_break_duration" + index, -1);
    }

    /**
     * Session number that extra break slot index follows, or -1 when unset.
     */
    public int getBreakSession(int index) {
        return mPreferences.getInt("course_allow_other_break_session" + index, -1);
    }

    public int getDefaultReminder() {
        return mPreferences.getInt("course_preferences_default_reminder", 5);
    }

    public String getAlertsType() {
        return mPreferences.getString("key_course_alerts_type", "1");
    }

    /**
     * When unset, the default is recomputed on each call, so the answer follows today's date until
     * a start day is stored.
     */
    public int getSemesterStartDay() {
        return mPreferences.getInt("course_semester_start_day", getDefaultStartDay());
    }

    public int getWeekSum() {
        return mPreferences.getInt("semester_week_sum", 18);
    }

    /**
     * Each missing count reads as 4, so a calendar with no stored counts reports 12.
     */
    public int getSessionTotal() {
        return getSessionCount("course_session_num_shangwu") + getSessionCount("course_session_num_xiawu") +
                getSessionCount("course_session_num_wanshang");
    }

    /**
     * Every count key defaults to 4 when missing, including for calendars never set up.
     */
    public int getSessionCount(String key) {
        return mPreferences.getInt(key, 4);
    }

    /**
     * Holds the calendar id and semester start day handed to CourseUtils.updateCourseSyncFlags.
     */
    public static class CalendarInfo {
        long calendarId;
        int startDay;
    }
}
