/*
 * Keeps a weekly class timetable in the Android calendar provider, under calendars and events
 * owned by "Course account". Courses arrive as CourseData or as rows read back from the provider,
 * and become CalendarEventModel objects. splitCourseModels cuts lesson ranges at the morning,
 * afternoon and evening boundaries, and buildCourseRrule turns term weeks into a weekly rule with
 * BYWEEKNO. setCourseTimeMillis turns lesson numbers into start and end times, and batched
 * ContentProviderOperations write the rows. The static courseBits grid records which lessons are
 * taken on each term day, and callers use it to detect clashes. The parse methods turn a stored
 * rule back into a "weekDay,week,week…" string, and the bit methods and the reschedule paths read
 * that string.
 */
package com.evmerel.calendar.course;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import app.util.AccountUriBuilder;
import app.util.CalLog;

import calendar.sync.CourseSyncInterface;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.discover.bean.response.CourseData;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.event.EventRecurrence;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CourseUtils {

    /**
     * Occupancy grid shared by the static bit methods, with 30 weeks of 7 days each. The slot for
     * a day is (week-1)*7 + (day-1), and bit i-1 of a slot marks lesson i. The grid starts all
     * zero, is only ever ORed into, cleared by masks or filled by resetCourseBits, and is not
     * synchronized.
     */
    public static int[] courseBits = new int[210];


    public static final String[] ID_PROJECTION = new String[] { Events._ID };
    static {
        // Double-brace initialization builds an anonymous ArrayList subclass, so the column order
        // reads top to bottom before it is copied into a plain array.
        ArrayList<String> al = new ArrayList<String>() {{
            add(Events._ID);                        //0
            add(Events.DTSTART);                    //1
            add(Events.RRULE);                      //2
            add(Events.EVENT_TIMEZONE);             //3
        }};
        // Java allows a static block to assign a final field by its simple name before the field's
        // declaration, and this is the only assignment it gets.
        EVENT_PROJECTION_BASE = al.toArray(new String[al.size()]);
    };

    /**
     * Holds the same first four columns, in the same order, as EVENT_PROJECTION.
     */
    private static final String[] EVENT_PROJECTION_BASE;

    /**
     * Cursor code reads these columns by position, so the indexes in the trailing comments must
     * stay in step with buildCourseEvent, queryCourseModels and initCourseIndexBits. Moving or
     * inserting a column silently shifts the values each of them reads.
     */
    private static final String[] EVENT_PROJECTION;

    static {
        ArrayList<String> al = new ArrayList<String>() {{
            add(Events._ID);
            add(Events.DTSTART);                    //1
            add(Events.RRULE);                      //2
            add(Events.EVENT_TIMEZONE);             //3
            add(Events.EVENT_LOCATION);             //4
            add(Events.TITLE);                      //5
            add(Events.DESCRIPTION);                //6
            add(Events.ORGANIZER);                  //7
            add(Events.DTEND);                      //8
            add(Events.EVENT_COLOR_KEY);          //9
            // Each of these correlated subqueries pulls one named ExtendedProperties value for the
            // outer row through view_events._id. An event without that property gets NULL in the
            // column.
            add(String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name = 'lesson_start') as lesson_start", "view_events._id"));   //10
            add(String.format("(select b.value from ExtendedProperties b where %s = b.event_id and b.name = 'lesson_end') as lesson_end", "view_events._id"));     //11
            // The alias is "value" rather than the property name, and callers only ever read this
            // column by index 12.
            add(String.format("(select value from ExtendedProperties ex where %s = ex.event_id and ex.name = 'reminder_alert_type') as value", "view_events._id"));   //12
        }};
        EVENT_PROJECTION = al.toArray(new String[al.size()]);
    }

    /**
     * Returns the Julian day that begins the week holding the semester start. A getDayOfWeek value
     * of 2 counts as offset zero, higher values count up from there, and 1 wraps to offset six.
     * For example, a value of 4 moves the day back by two and a value of 1 moves it back by six.
     */
    public static int getWeekStartDay(Context ctx, CourseSettings cs) {
        int startDay = cs.getSemesterStartDay();

        CalendarTime vt = new CalendarTime();
        vt.setJulianDay(startDay);
        int day = vt.getDayOfWeek();
        if (day == 1) {
            day = 6;
        } else {
            day = day - 2;
        }
        startDay = startDay - day;

        return startDay;
    }


    /**
     * Deletes a single event through a URI that AccountUriBuilder tags for the course account. A
     * failure is logged and not rethrown, so the caller cannot tell whether the row went away.
     */
    public static void hardDeleteEvent(Context ctx, long eventId) {
        Uri deleteUri = AccountUriBuilder.appendCourseAccount(ContentUris.withAppendedId(Events.CONTENT_URI, eventId)
                .buildUpon()).build();

        ContentResolver cpo1 = ctx.getContentResolver();
        try {
            cpo1.delete(deleteUri, null, null);
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "hard delete course fail, exception is ", e);
        }
    }

    /**
     * Checks for course events rather than calendars, so a course calendar with no events still
     * reads as absent. Query errors count as false, and the cursor is always closed.
     */
    public static boolean hasCourseAccount(Context ctx) {
        Cursor eventCursor = null;
        try {
            ContentResolver cpo1 = ctx.getContentResolver();
            eventCursor = cpo1.query(Events.CONTENT_URI,
                    new String[] {Events._ID, Events.ORGANIZER},
                    Events.ORGANIZER + " = ? ",
                    new String[]{"Course account"}, null);

            if (eventCursor != null && eventCursor.moveToFirst()) {
                if (eventCursor.getCount() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "fail to query course, exception is ", e);
        } finally {
            closeCursor(eventCursor);
        }
        return false;
    }

    /**
     * Reports a clash when any lesson from start to end is already marked in courseBits for the
     * day and weeks in operIndex ("day,week,week…"). Lesson bounds outside 1..30, a day outside
     * 1..7, fewer than two fields or an unparsable number all give false. A week whose slot falls
     * beyond the grid counts as a clash.
     */
    public static boolean hasCourseIndexBits (String operIndex, int start, int end) {
        CalLog.debug("CourseUtils", "hasCourseIndx : " + operIndex + "  " + start + "  " + end);
        if (TextUtils.isEmpty(operIndex)) {
            return false;
        }
        if (start >= 1 && start <= 30 && end >= 1 && end <= 30) {
            String[] courseIndex = operIndex.split(",");
            try {
                int dayNum = Integer.parseInt(String.valueOf(courseIndex[0])); //第几天
                if (courseIndex.length < 2 || dayNum > 7 || dayNum < 1) {
                    CalLog.debug("CourseUtils", "weekDay Exception");
                    return false;
                }
                // Builds the lesson mask. Lessons 2 to 4 give 2+4+8 = 14. The double returned by
                // Math.pow is narrowed by the compound assignment, and with at most 30 bits the
                // sum fits in an int.
                int num = 0;
                for (int i = start; i <= end; i++) {
                    num += Math.pow(2, i - 1);
                }

                for (int i = 1; i < courseIndex.length; i++) {
                    int weekNum = Integer.parseInt(String.valueOf(courseIndex[i])) - 1; //第几周
                    // Day 3 in week 2 lands in slot 1*7 + 3 - 1 = 9.
                    int number = weekNum * 7 + dayNum - 1;
                    CalLog.debug("CourseUtils", "hasCourseIndx courseIndx : " + "weekNum = " + weekNum + ",length" + courseBits.length + ",number = " + number + ",dayNum = " + dayNum + ",num = " + num);
                    // Unlike setCourseIndexBits, which skips slots beyond the grid, this treats
                    // them as occupied, so weeks past 30 are always reported as taken.
                    if (number >= courseBits.length || (courseBits[number] & num) > 0) {
                        if (number < courseBits.length) {
                            CalLog.debug("CourseUtils", "hasCourseIndx true : " + courseBits[number]);
                        }
                        return true;
                    }
                }
            } catch (NumberFormatException e) {
                CalLog.error("CourseUtils", "hasCourseIndx: " + e);
            }
        } else {
            CalLog.debug("CourseUtils", "start end Exception : " + 30);
        }
        return false;
    }

    /**
     * Makes sure a calendar-type color row keyed by ci exists for the course account and returns
     * the key to use. An existing row's key is returned as is. When no row exists, it inserts one
     * whose color comes from getCourseColor and returns ci. If the insert fails, or ci is not
     * numeric, it returns "1".
     */
    private static String getCourseColorIndex(Context ctx, String ci) {
        String colorIx = "1";

        Cursor cursor = null;
        ContentResolver resolver = ctx.getContentResolver();
        try {
            // look up an existing course color with this index
            String colorString = CalendarContract.Colors.ACCOUNT_NAME + "=? AND "
                    + CalendarContract.Colors.ACCOUNT_TYPE + "=? AND "
                    + CalendarContract.Colors.COLOR_TYPE + "=? AND "
                    + CalendarContract.Colors.COLOR_KEY + "=?";
            cursor = resolver.query(CalendarContract.Colors.CONTENT_URI,
                    new String[] { CalendarContract.Colors.COLOR_KEY, CalendarContract.Colors._ID },
                    colorString,
                    new String[] {
                            "Course account",
                            "LOCAL",
                            String.valueOf(CalendarContract.Colors.TYPE_CALENDAR),
                            ci
                    }, null);
            if (cursor != null && cursor.moveToFirst()) {
                colorIx = cursor.getString(cursor.getColumnIndexOrThrow(CalendarContract.Colors.COLOR_KEY));

            } else {
                // A non-numeric ci throws NumberFormatException here, and the outer catch handles
                // it, leaving the result at "1".
                int colorInt = getCourseColor(ctx, Integer.parseInt(ci));
                // write the new account specific color to the database
                Uri newUri = CalendarContract.Colors.CONTENT_URI;
                // The calendar provider only lets a sync adapter write to the Colors table, so the
                // URI carries CALLER_IS_SYNCADAPTER together with the account name and type.
                newUri = newUri.buildUpon()
                        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                        .appendQueryParameter(CalendarContract.Colors.ACCOUNT_NAME,
                                "Course account")
                        .appendQueryParameter(CalendarContract.Colors.ACCOUNT_TYPE,
                                "LOCAL")
                        .build();
                ContentValues cv = new ContentValues();
                cv.put(CalendarContract.Colors.COLOR_TYPE, String.valueOf(CalendarContract.Colors.TYPE_CALENDAR));
                cv.put(CalendarContract.Colors.COLOR_KEY, ci);
                cv.put(CalendarContract.Colors.COLOR, colorInt);
                try {
                    resolver.insert(newUri, cv);
                } catch (Exception e) {
                    CalLog.logException("CourseUtils", "fail to insert course color, exception is ", e);
                    return colorIx;
                }
                colorIx = ci;
            }
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "fail query color ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return colorIx;
    }

    /**
     * Returns true only when the calendar row exists and its VISIBLE column equals 1. A missing
     * row and a query failure both give false.
     */
    public static boolean isCalendarVisible(Context ctx, long calId) {
        boolean visible = false;
        Cursor cursor = null;
        ContentResolver resolver = ctx.getContentResolver();
        try {
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[] {CalendarContract.Calendars.VISIBLE},
                    CalendarContract.Calendars._ID + " = ?",
                    new String[] { Long.toString(calId) }, null);

            if (cursor != null && cursor.moveToFirst()) {
                visible = cursor.getInt(cursor.getColumnIndexOrThrow(CalendarContract.Calendars.VISIBLE)) == 1;

            }
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "query calendar visibility error ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return visible;
    }

    /**
     * Tests whether two inclusive ranges meet. a1 is always false, so the result is simply s1 <=
     * e2 && s2 <= e1. For example, (1,2) and (2,4) overlap because they share 2, while (1,2) and
     * (3,4) do not.
     */
    public static boolean isOverlapping(int s1, int e1, int s2, int e2) {
        boolean a1,a2;
        if (s1 > e2) {
            return false;
        }else{
            a1=false;
        }
        if (s2 <= e1) {
            a2 = true;
        }else{
            return  false;
        }
        return (a1 || a2);
    }

    /**
     * Wraps one EVENT_PROJECTION row in a CourseEvent. It keeps the id, rrule, timezone and lesson
     * range, and takes the weekday from DTSTART. The vt argument is reused across rows, so this
     * overwrites its time on every call.
     */
    private static CourseEvent buildCourseEvent(Cursor cursor, CalendarTime vt) {
        Event event = new Event();
        event.id = cursor.getLong(0);
        event.rrule = cursor.getString(2);
        event.timezone = cursor.getString(3);
        int ls = cursor.getInt(10);
        int le = cursor.getInt(11);

        long st = cursor.getLong(1);
        CourseEvent courseEvent = new CourseEvent(event);
        vt.setMillis(st);
        courseEvent.setLessonStart(ls);
        courseEvent.setLessonEnd(le);
        courseEvent.setWeekDay(vt.getDayOfWeek());
        return courseEvent;
    }

    /**
     * Copies only the descriptive and recurrence fields into a fresh model with a local account
     * type. The id, end time and lesson range are left unset, and callers set the lesson range,
     * while setCourseTimeMillis later recomputes the end.
     */
    private static CalendarEventModel copyModelForLocal(CalendarEventModel model) {
        CalendarEventModel copyM = new CalendarEventModel();
        copyM.mTitle = model.mTitle;
        copyM.mDescription = model.mDescription;
        copyM.mLocation = model.mLocation;
        copyM.mStart = model.mStart;
        copyM.mTimezone = model.mTimezone;
        copyM.mRrule = model.mRrule;
        copyM.mEventColorIndex = model.mEventColorIndex;
        copyM.mAlertType = model.mAlertType;
        copyM.mAccountType = CalendarContract.ACCOUNT_TYPE_LOCAL;
        return copyM;
    }

    /**
     * Reads from imageUri when it is given and otherwise from the intent's data. It returns null
     * when the stream cannot be opened or read (IOException) or when BitmapFactory cannot decode
     * it. The try-with-resources closes the stream in every case.
     */
    public static Bitmap loadBitmap(Intent intent, Uri imageUri, Activity activity) {
        Bitmap bitmap = null;
        Uri uri = imageUri;
        if (uri == null) {
            uri = intent.getData();
        }
        ContentResolver cr = activity.getContentResolver();
        try (InputStream in = cr.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            CalLog.error("CourseUtils", "e: " + e);
        }
        return bitmap;
    }

    /**
     * Appends one model per live course event in the calendar to cms, taking values by
     * EVENT_PROJECTION position. No event id is copied, so the models describe new rows, and
     * resetCourseSchedule deletes the originals before writing them back.
     */
    private static void queryCourseModels(ContentResolver cpo1, ArrayList<CalendarEventModel> cms, long calId) {
        Cursor cursor = null;
        try {
            // Excluding DELETED = 1 matters because deletes made without the sync-adapter flag
            // leave rows in the provider marked as deleted.
            String courseSelection = Events.ORGANIZER + " = ? AND " + Events.CALENDAR_ID + " = ? and " + Events.DELETED  + " <> 1 ";
            cursor = cpo1.query(Events.CONTENT_URI,
                    EVENT_PROJECTION,
                    courseSelection,
                    new String[]{"Course account", String.valueOf(calId)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CalendarEventModel cm = new CalendarEventModel();
                    cm.mTitle = cursor.getString(5);
                    cm.mDescription = cursor.getString(6);
                    cm.mLocation = cursor.getString(4);

                    cm.mStart = cursor.getLong(1);
                    cm.mEnd = cursor.getLong(8);
                    cm.mTimezone = cursor.getString(3);
                    cm.mRrule = cursor.getString(2);
                    cm.mLessonStart = cursor.getInt(10);
                    cm.mLessonEnd = cursor.getInt(11);
                    cm.mEventColorIndex = cursor.getInt(9);
                    cm.mAlertType = cursor.getInt(12);

                    cms.add(cm);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "fail to query course, exception is ", e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Fills every slot with the same value. Passing 0 clears the grid, which initCourseIndexBits
     * needs beforehand because it only ORs bits in.
     */
    public static void resetCourseBits(int status) {
        Arrays.fill(courseBits, status);
    }

    /**
     * Moves each model into splitModels, cut so that no piece spans two day periods. Models whose
     * first lesson lies beyond the total session count are dropped. Ranges already within one
     * period are added as the original object, and every other piece is a copy from
     * copyModelForLocal.
     */
    public static void splitCourseModels(Context ctx, ArrayList<CalendarEventModel> originModels,
                                         ArrayList<CalendarEventModel> splitModels, CourseSettings cs) {
        int morning = cs.getSessionCount("course_session_num_shangwu");
        int afternoon = cs.getSessionCount("course_session_num_xiawu");
        int eveTime = cs.getSessionCount("course_session_num_wanshang");
        for (int i = 0; i < originModels.size(); i++) {
            CalendarEventModel cm = originModels.get(i);
            int lessonStart = cm.mLessonStart;
            if (lessonStart <= morning + afternoon + eveTime) {
                // Morning into afternoon. With 4 morning, 4 afternoon and 3 evening sessions,
                // lessons 3-6 become 3-4 and 5-6.
                if(lessonStart <= morning && cm.mLessonEnd > morning && cm.mLessonEnd<= morning+afternoon){		//跨上下午
                    CalendarEventModel splitEventM1 = copyModelForLocal(cm);
                    splitEventM1.mLessonStart = cm.mLessonStart;
                    splitEventM1.mLessonEnd = morning;
                    splitModels.add(splitEventM1);

                    CalendarEventModel splitEventM2 = copyModelForLocal(cm);
                    splitEventM2.mLessonStart = morning + 1;
                    splitEventM2.mLessonEnd = cm.mLessonEnd;
                    splitModels.add(splitEventM2);
                }else if(lessonStart <= morning && cm.mLessonEnd > morning + afternoon){		//跨全天
                    CalendarEventModel splitEventM1 = copyModelForLocal(cm);
                    splitEventM1.mLessonStart = cm.mLessonStart;
                    splitEventM1.mLessonEnd = morning;
                    splitModels.add(splitEventM1);

                    CalendarEventModel splitEventM2 = copyModelForLocal(cm);
                    splitEventM2.mLessonStart = morning + 1;
                    splitEventM2.mLessonEnd = morning + afternoon;
                    splitModels.add(splitEventM2);

                    CalendarEventModel splitEventM3 = copyModelForLocal(cm);
                    splitEventM3.mLessonStart = morning + afternoon + 1;
                    splitEventM3.mLessonEnd = Math.min(cm.mLessonEnd, morning + afternoon + eveTime);
                    splitModels.add(splitEventM3);
                }else if(lessonStart > morning && lessonStart<=morning+afternoon && cm.mLessonEnd > morning + afternoon){		//跨下晚
                    CalendarEventModel splitEventM1 = copyModelForLocal(cm);
                    splitEventM1.mLessonStart = cm.mLessonStart;
                    splitEventM1.mLessonEnd = morning + afternoon;
                    splitModels.add(splitEventM1);

                    CalendarEventModel splitEventM2 = copyModelForLocal(cm);
                    splitEventM2.mLessonStart = morning + afternoon + 1;
                    splitEventM2.mLessonEnd = Math.min(cm.mLessonEnd,morning + afternoon + eveTime);
                    splitModels.add(splitEventM2);
                } else if (lessonStart > morning + afternoon) {		// 晚上时间段拆分  判断开始时间在晚上，不用判断结束时间
                    CalendarEventModel splitEventM1 = copyModelForLocal(cm);
                    splitEventM1.mLessonStart = cm.mLessonStart;
                    splitEventM1.mLessonEnd = Math.min(cm.mLessonEnd,morning + afternoon + eveTime);
                    splitModels.add(splitEventM1);
                } else {
                    splitModels.add(cm);
                }
            }
        }
    }

    /**
     * Rebuilds the model's rule on a new weekday while keeping its term weeks. The weeks come from
     * the current rule through parseCourseRruleByStart, which maps them against the semester
     * start. The parsed day field is discarded in favour of weekDay. A null parse leaves the model
     * untouched, and a bad number is logged without changing the rule.
     */
    public static void resetCourseRrule(Context ctx, CalendarEventModel model, int weekDay, CourseSettings cs) {
        ArrayList<Integer> cw = new ArrayList<Integer>();
        String rule = parseCourseRruleByStart(ctx, model.mRrule, model.mStart, model.mTimezone, cs);
        if(rule != null) {
            String[] days = rule.split(",");
            try {
                for (int i = 1; i < days.length; i++) {
                    cw.add(Integer.parseInt(days[i]));
                }
                int[] courseWeek = new int[cw.size()];
                for (int i = 0; i < cw.size(); i++) {
                    courseWeek[i] = cw.get(i);
                }
                buildCourseRrule(ctx, model, courseWeek, weekDay, cs);
            } catch (NumberFormatException e) {
                CalLog.logException("CourseUtils", "reSetCourseRrule NumberFormatException is ", e);
            }
        }
    }

    /**
     * For each model, reads its weeks relative to startTime, which is either a Julian day or a
     * value below 1 meaning the semester start. It drops weeks beyond the configured total and
     * rebuilds the rule against the semester. Models left with no weeks, or whose rule cannot be
     * read, are removed from the list, which is why the loop runs on an explicit iterator.
     */
    private static void resetRruleByWeeks(Context ctx, ArrayList<CalendarEventModel> coursModels, int startTime, CourseSettings cs) {
        int maxWeek = cs.getWeekSum();
        Iterator<CalendarEventModel> it = coursModels.iterator();
        while (it.hasNext()) {
            CalendarEventModel cm = it.next();
            String rruleDays = parseCourseRrule(ctx, cm.mRrule, cm.mStart, startTime, cs);

            if (TextUtils.isEmpty(rruleDays)) {
                it.remove();
                continue;
            }
            String[] days = rruleDays.split(",");
            if (days.length < 2) {
                it.remove();
                continue;
            }
            ArrayList<Integer> weeks = new ArrayList<Integer>();
            int weekDay = 0;
            try {
                weekDay = Integer.parseInt(String.valueOf(days[0])); //第几天
                for (int i = 1; i < days.length; i++) {
                    int weekNum = Integer.parseInt(String.valueOf(days[i]));
                    // With 18 configured weeks, the parsed weeks 17,18,19,20 keep only 17 and 18.
                    if (weekNum <= maxWeek) {
                        weeks.add(weekNum);
                    }
                }
                if (weeks.size() <  1) {
                    it.remove();
                    continue;
                }

                int[] courseWeek = new int[weeks.size()];
                for (int i = 0; i < weeks.size(); i++) {
                    courseWeek[i] = weeks.get(i);
                }
                buildCourseRrule(ctx, cm, courseWeek, weekDay, cs);
            } catch (NumberFormatException e) {
                CalLog.logException("CourseUtils", "reSetCourseRrule exception: ", e);
            }
        }
    }

    /**
     * Works like resetRruleByWeeks, with two differences. Weeks are first shifted by the week
     * holding mWeekNumber (see mapDaysToOriginalWeek). The rule is then rebuilt by
     * buildRruleWithStart, which also moves mStart to startTime when that value is positive.
     */
    public static void resetRruleByWeekNumber(Context ctx, ArrayList<CalendarEventModel> coursModels, int startTime, CourseSettings cs, int mWeekNumber) {
        int maxWeek = cs.getWeekSum();
        Iterator<CalendarEventModel> it = coursModels.iterator();
        while (it.hasNext()) {
            CalendarEventModel cm = it.next();
            String rruleDays = parseCourseRruleWithWeek(ctx, cm.mRrule, cm.mStart, startTime, cs, mWeekNumber);
            if (TextUtils.isEmpty(rruleDays)) {
                it.remove();
                continue;
            }
            String[] days = rruleDays.split(",");
            if (days.length < 2) {
                it.remove();
                continue;
            }
            ArrayList<Integer> weeks = new ArrayList<Integer>();
            int weekDay = 0;
            try {
                weekDay = Integer.parseInt(String.valueOf(days[0])); //第几天
                for (int i = 1; i < days.length; i++) {
                    int weekNum = Integer.parseInt(String.valueOf(days[i]));
                    if (weekNum <= maxWeek) {
                        weeks.add(weekNum);
                    }
                }
                if (weeks.size() <  1) {
                    it.remove();
                    continue;
                }

                int[] courseWeek = new int[weeks.size()];
                for (int i = 0; i < weeks.size(); i++) {
                    courseWeek[i] = weeks.get(i);
                }
                buildRruleWithStart(ctx, cm, courseWeek, weekDay, cs, startTime);
            } catch (NumberFormatException e) {
                CalLog.logException("CourseUtils", "reSetCourseRrule exception is ", e);
            }
        }
    }


    /**
     * Tries to move the new model to weekDay while keeping the original's weeks. It returns false
     * when the original rule cannot be read, when the new lesson range clashes in courseBits, or
     * when no weeks remain. Bits set by the original event itself also count as a clash unless
     * they were cleared with cleanCourseIndexBits first. Once those checks pass it returns true,
     * even if reading the weeks then fails and newModel keeps its old rule.
     */
    public static boolean resetModelRrule(Context ctx, CalendarEventModel originModel, CalendarEventModel newModel, int weekDay, CourseSettings cs) {
        String ori = parseCourseRruleByStart(ctx, originModel.mRrule, originModel.mStart, originModel.mTimezone, cs);
        CalLog.debug("CourseUtils", "reSetModelRrule customWeekDay : " + ori);
        if (TextUtils.isEmpty(ori)) {
            CalLog.debug("CourseUtils", "reSetModelRrule false1");
            return false;
        }
        // The string starts with the single-digit day field, so replacing the first occurrence of
        // that character swaps the day. For example, "3,1,2,5" with weekDay 5 becomes "5,1,2,5",
        // while a later week "3" would be left alone.
        String customWeekDay = ori.replaceFirst(String.valueOf(ori.charAt(0)), String.valueOf(weekDay));
        if (hasCourseIndexBits(customWeekDay, newModel.mLessonStart, newModel.mLessonEnd)) {
            CalLog.debug("CourseUtils", "reSetModelRrule false2");
            return false;
        }

        String[] days = customWeekDay.split(",");
        if (days.length < 2) {
            CalLog.debug("CourseUtils", "reSetModelRrule false3");
            return false;
        }

        ArrayList<Integer> cw = new ArrayList<Integer>();
        try {
            for (int i = 1; i < days.length; i++) {
                cw.add(Integer.parseInt(String.valueOf(days[i])));
            }
            int[] courseWeek = new int[cw.size()];
            for (int i = 0; i < cw.size(); i++) {
                courseWeek[i] = cw.get(i);
            }
            buildCourseRrule(ctx, newModel, courseWeek, weekDay, cs);
        } catch (NumberFormatException e) {
            CalLog.logException("CourseUtils", "reSetModelRrule exception: ", e);
        }
        return true;
    }

    /**
     * Delegates to applyCourseColors, which writes each event's colorIndex back as its color key
     * in one batch.
     */
    public static void updateAllCourseColor(ArrayList<CourseEvent> courseEvents, Context ctx) {
        applyCourseColors(courseEvents, ctx);
    }

    /**
     * Inserts each model into the course calendar with shared reminder, alert type, timezone and
     * sync id values. Each model goes through its own applyBatch, so when one fails, the models
     * before it stay written and the rest are skipped, because the catch sits outside the loop.
     */
    public static void saveCourses(List<CalendarEventModel> models, Context ctx,
                                   EventOperationBuilder eob, long calId) {
        CalendarTime vt = new CalendarTime();
        String mTimeZone = vt.getTimezone();

        ContentResolver cpo1 = ctx.getContentResolver();
        try {
            CourseSettings cs = new CourseSettings(ctx, calId);
            int reminderAlertType = cs.getReminderType();
            ArrayList<CalendarEventModel.ReminderEntry> mReminders = new ArrayList<CalendarEventModel.ReminderEntry>();
            // The list always holds one entry, so mHasAlarm is always true on this path, unlike
            // updateCourseEvents, which checks isAlertEnabled.
            mReminders.add(CalendarEventModel.ReminderEntry.valueOf(cs.getDefaultReminder(), 1));
            boolean mHasAlarm = mReminders.size() > 0;
            // Every model saved in one call shares the same SYNC_DATA8 value, taken from a single
            // timestamp.
            String currentSyncId = String.valueOf(System.currentTimeMillis());
            for (CalendarEventModel cm : models) {
                cm.mCalendarId = calId;
                cm.mOwnerAccount = "Course account";
                cm.mHasAlarm = mHasAlarm;
                cm.mAlertType = reminderAlertType;
                cm.mReminders = mReminders;
                cm.mTimezone = mTimeZone;
                cm.mSyncData8 = currentSyncId;
                // Must run after the fields above are set, because it rewrites mStart and mEnd
                // from the rule and lesson range.
                setCourseTimeMillis(cm, ctx, cs);
                ArrayList<ContentProviderOperation> operations = eob.buildSaveOperations(cm, null, 3, false);
                cpo1.applyBatch(CalendarContract.AUTHORITY, operations);
            }
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "save Course fail, exception is ", e);
        }
    }

    /**
     * Creates a local "Course account" calendar and returns its new id, or 0 on any failure.
     * Before inserting, it picks a color key that is not yet used by existing course calendars,
     * and it cycles through the set once all of them are taken. The key starts as "1" and stays
     * that way when no course calendar or course color exists yet.
     */
    public static int createCourseAccount(Context ctx, String calendarName, int visible) {
        try {
            ContentResolver cpo1 = ctx.getContentResolver();
            Cursor cursor1 = null;
            Cursor cursor2 = null;
            String colorIx = "1";

            try {
                // Lists the color key of every existing course calendar, and each one marks a key
                // as used below.
                cursor1 = cpo1.query(Calendars.CONTENT_URI,
                        new String[]{Calendars.CALENDAR_COLOR_KEY},
                        Calendars.ACCOUNT_NAME + "=?",
                        new String[]{"Course account"}, null);
                if (cursor1 != null && cursor1.moveToFirst()) {
                    cursor2 = cpo1.query(CalendarContract.Colors.CONTENT_URI,
                            new String[]{CalendarContract.Colors.COLOR_KEY},
                            CalendarContract.Colors.ACCOUNT_NAME + "=? AND "
                                    + CalendarContract.Colors.ACCOUNT_TYPE + "=? AND "
                                    + CalendarContract.Colors.COLOR_TYPE + "=?",
                            new String[]{
                                    "Course account",
                                    "LOCAL",
                                    "0"
                            }, null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        if (cursor2.getCount() > 0) {
                            Map<Integer, Integer> rows = new HashMap<Integer, Integer>();
                            Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();
                            // With fewer than nine course color rows the candidates are keys 1 to
                            // 9. Otherwise the candidates are exactly the keys found in the Colors
                            // rows.
                            if (cursor2.getCount() < 9) {
                                for (int i = 1; i <= 9; i++) {
                                    colorMap.put(i, 0);
                                }
                                rows.putAll(colorMap);
                            } else {
                                do {
                                    colorMap.put(cursor2.getInt(0), 0);
                                } while (cursor2.moveToNext());
                                rows.putAll(colorMap);
                            }

                            // Marks each existing calendar's key as used. A key outside the
                            // candidate set is added as used, and it still counts toward the
                            // total.
                            do {
                                int colorIndex = cursor1.getInt(0);
                                rows.put(colorIndex, 1);
                                int usedColor = 0;
                                for (Iterator<Integer> iterator = rows.values().iterator(); iterator.hasNext();) {
                                    int status = iterator.next();
                                    if (status == 1) {
                                        usedColor++;
                                    }
                                }

                                // Once nine or more keys are used, every candidate is freed again
                                // so the colors repeat. The calendar that triggered the reset is
                                // not marked again afterwards.
                                if (usedColor >= 9) {
                                    rows.clear();
                                    rows.putAll(colorMap);
                                }
                            } while (cursor1.moveToNext());

                            // Takes the first free key in the map's iteration order. If none is
                            // free, colorIx keeps its earlier value.
                            for (Map.Entry<Integer, Integer> entry : rows.entrySet()) {
                                if(entry.getValue() == 0){
                                    colorIx = entry.getKey() + "";
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CalLog.logException("CourseUtils", "query error ", e);
                return 0;
            } finally {
                if (cursor1 != null) {
                    cursor1.close();
                }
                if (cursor2 != null) {
                    cursor2.close();
                }
            }

            // Makes sure a color row exists for the chosen key before the calendar refers to it.
            colorIx = getCourseColorIndex(ctx, colorIx);

            Uri uri = Calendars.CONTENT_URI;
            // Inserting a calendar row requires the sync-adapter flag and the account parameters
            // in the URI.
            uri = uri.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(Calendars.ACCOUNT_NAME,
                            "Course account")
                    .appendQueryParameter(Calendars.ACCOUNT_TYPE,
                            "LOCAL")
                    .build();

            ContentValues cv = new ContentValues();
            cv.put(Calendars.ACCOUNT_NAME, "Course account");
            cv.put(Calendars.ACCOUNT_TYPE, "LOCAL");
            cv.put(Calendars.CALENDAR_DISPLAY_NAME, calendarName);
            cv.put(Calendars.OWNER_ACCOUNT, "Course account");
            cv.put(Calendars.CALENDAR_ACCESS_LEVEL, String.valueOf(Calendars.CAL_ACCESS_ROOT));
            cv.put(Calendars.SYNC_EVENTS, "1");
            cv.put(Calendars.MAX_REMINDERS, "5");
            cv.put(Calendars.CALENDAR_COLOR_KEY, colorIx);
            cv.put(Calendars.CAL_SYNC10, System.currentTimeMillis());
            cv.put(Calendars.CAL_SYNC9, 0);
            // CAL_SYNC3 stores the visible argument here, while updateCalendarSyncFlag and
            // updateCourseSyncFlags write start-day values into the same column.
            cv.put(Calendars.CAL_SYNC3, visible);

            // The provider returns a URI that ends with the new row id. A null URI or a
            // non-numeric segment throws, and the outer catch turns that into 0.
            int id = Integer.parseInt(cpo1.insert(uri, cv).getLastPathSegment());
            return id;
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "create course account error ", e);
            return 0;
        }
    }

    /**
     * ORs the lesson bits of every live event in the calendar into courseBits. It never clears
     * anything, so a clean rebuild needs resetCourseBits(0) first. Events whose rule cannot be
     * read yield null and set nothing.
     */
    public static void initCourseIndexBits(Context ctx, long calId) {
        ContentResolver cpo1 = ctx.getContentResolver();
        Cursor cursor = null;
        CourseSettings cs = new CourseSettings(ctx, calId);
        try {
            cursor = cpo1.query(Events.CONTENT_URI,
                    EVENT_PROJECTION,
                    Events.CALENDAR_ID + " = ? and " + Events.DELETED + " <> 1 ",
                    new String[]{String.valueOf(calId)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long eventId = cursor.getLong(0);
                    int ls = cursor.getInt(10);
                    int le = cursor.getInt(11);
                    String rruleDays = parseCourseRruleByStart(ctx, cursor.getString(2), cursor.getLong(1), cursor.getString(3), cs);
                    setCourseIndexBits(rruleDays, ls, le);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "fail to query course, exception is ", e);
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Sets the calendar's VISIBLE flag and stamps CAL_SYNC10 with the current time. It has no
     * try/catch, so a provider exception reaches the caller.
     */
    public static void setCourseVisible(Context ctx, long calId, boolean visible) {
        ContentResolver cpo1 = ctx.getContentResolver();
        Uri eventUri = ContentUris.withAppendedId(Calendars.CONTENT_URI, calId)
                .buildUpon()
                .build();
        eventUri = AccountUriBuilder.appendCourseAccount(eventUri.buildUpon()).build();
        ContentValues values = new ContentValues();
        values.put(Calendars.VISIBLE, visible ? 1: 0);
        values.put(Calendars.CAL_SYNC10, System.currentTimeMillis());
        cpo1.update(eventUri, values, null, null);
    }

    /**
     * Marks lessons start to end as taken for every week listed in operIndex on its day. It needs
     * lesson bounds in 1..30, a day in 1..7 and at least one week. Slots beyond the grid are
     * silently skipped, and invalid input changes nothing.
     */
    public static void setCourseIndexBits(String operIndex, int start, int end) {
        if (TextUtils.isEmpty(operIndex)) {
            return;
        }

        if (start >= 1 && start <= 30 && end >= 1 && end <= 30) {
            int num = 0;
            for (int i = start; i <= end; i++) {
                num += Math.pow(2, i - 1);
            }
            String[] courseIndex = operIndex.split(",");
            try {
                int dayNum = Integer.parseInt(String.valueOf(courseIndex[0])); //第几天
                if (courseIndex.length < 2 || dayNum > 7 || dayNum < 1) {
                    return;
                }
                for (int i = 1; i < courseIndex.length; i++) {
                    int weekNum = Integer.parseInt(String.valueOf(courseIndex[i])) - 1; //第几周
                    int number = weekNum * 7 + dayNum - 1;
                    if (number < courseBits.length) {
                        courseBits[number] = (courseBits[number] | num);
                    }
                }
                CalLog.debug("CourseUtils", "courseIndx： " + Arrays.toString(courseBits));
            } catch (NumberFormatException e) {
                CalLog.error("CourseUtils", "setCourseIndx: " + e);
            }
        }
    }

    /**
     * Derives mStart and mEnd from the model's first listed week and its lesson range. Only the
     * first week in the parsed list is used. If the rule cannot be read, both times stay as they
     * were.
     */
    public static void setCourseTimeMillis(CalendarEventModel cm, Context ctx, CourseSettings cs) {
        int startDay = cs.getSemesterStartDay();
        String rBefore = parseCourseRruleByStart(ctx, cm.mRrule, cm.mStart, cm.mTimezone, cs);
        if (TextUtils.isEmpty(rBefore)) {
            return;
        }

        String[] days = rBefore.split(",");
        if (days.length < 2) {
            return;
        }
        try {
            int weekDay = Integer.parseInt(String.valueOf(days[0])); //第几天
            int weekNum = Integer.parseInt(String.valueOf(days[1])); //第几周
            CalendarTime vTime1 = new CalendarTime();
            vTime1.setJulianDay(startDay);
            // The shift is (weekNum-1)*7 + weekDay minus the start day's weekday, with a weekday
            // of 0 counted as 7. For example, a start day with weekday 3, course week 2 and day 5
            // give 7 + 5 - 3 = 9.
            vTime1.add(6, (weekNum - 1) * 7 + weekDay - (vTime1.getWeekDay() == 0 ? 7 : vTime1.getWeekDay()));
            vTime1.setHour(0);
            vTime1.setMinute(0);
            computeCourseTime(ctx, vTime1, cm, cs);
        } catch (NumberFormatException e) {
            CalLog.logException("CourseUtils", "setCourseTimeMillis exception: ", e);
        }
    }

    /**
     * Sets mStart and mEnd on the date held by vTime1, using the configured session start and end
     * times. The period is chosen from the first lesson alone, and the end index is read from that
     * same period's table, so a range is expected to lie within one period, as splitCourseModels
     * produces.
     */
    public static void computeCourseTime(Context ctx, CalendarTime vTime1, CalendarEventModel cm, CourseSettings cs) {
        int hour1 = 0;
        int min1 = 0;
        int hour2 = 0;
        int min2 = 0;
        int start = cm.mLessonStart;
        int end = cm.mLessonEnd;
        int morning = cs.getSessionCount("course_session_num_shangwu");
        int afternoon = cs.getSessionCount("course_session_num_xiawu");
        int startLesson = 0;
        // Lesson numbers are converted to indexes within their period. With 4 morning and 4
        // afternoon sessions, lessons 6-7 become afternoon sessions 2-3, and lessons 9-10 become
        // evening sessions 1-2.
        if (start <= morning) {
            startLesson = 0;
        } else if (start <= morning + afternoon) {
            startLesson = 1;
            start = start - morning;
            end = end - morning;
        } else {
            startLesson = 2;
            start = start - morning - afternoon;
            end = end - morning - afternoon;
        }

        switch (startLesson) {
            case 0:
                hour1 = cs.getSessionTime("course_session_start_sw_h", start);
                min1 = cs.getSessionTime("course_session_start_sw_m", start);
                hour2 = cs.getSessionTime("course_session_end_sw_h", end);
                min2 = cs.getSessionTime("course_session_end_sw_m", end);
                break;
            case 1:
                hour1 = cs.getSessionTime("course_session_start_xw_h", start);
                min1 = cs.getSessionTime("course_session_start_xw_m", start);
                hour2 = cs.getSessionTime("course_session_end_xw_h", end);
                min2 = cs.getSessionTime("course_session_end_xw_m", end);
                break;
            case 2:
                hour1 = cs.getSessionTime("course_session_start_ws_h", start);
                min1 = cs.getSessionTime("course_session_start_ws_m", start);
                hour2 = cs.getSessionTime("course_session_end_ws_h", end);
                min2 = cs.getSessionTime("course_session_end_ws_m", end);
                break;

        }

        // Both times share vTime1's date, so an end time earlier than the start time is not moved
        // to the next day.
        vTime1.setHour(hour1);
        vTime1.setMinute(min1);
        cm.mStart = vTime1.toMillis(true);
        vTime1.setHour(hour2);
        vTime1.setMinute(min2);
        cm.mEnd = vTime1.toMillis(true);
    }

    /**
     * Writes a weekly rule into cm.mRrule for weekDay in the given 1-based term weeks. The rule's
     * UNTIL comes from the semester start advanced by the week count, formatted through
     * format2445. It also clears mLunarEvent.
     */
    public static void buildCourseRrule(Context ctx, CalendarEventModel cm, int[] courseWeek, int weekDay,
                                        CourseSettings cs) {
        CalendarTime vTemp = new CalendarTime();
        vTemp.setJulianDay(cs.getSemesterStartDay());
        vTemp.add(3, cs.getWeekSum());
        EventRecurrence r = new EventRecurrence();
        r.until = vTemp.format2445();
        // weekly
        r.freq = 5;
        // mapDaysToAbsolute sorts and overwrites the array it is given, so the caller's courseWeek
        // array ends up holding calendar week numbers.
        courseWeek = mapDaysToAbsolute(ctx, courseWeek, cs);
        r.byweekno = courseWeek;
        r.byweeknoCount = courseWeek.length;
        // The rule names a single weekday, paired with ordinal 0 in bydayNum.
        int[] weekDays = new int[1];
        weekDays[0] = weekdayToMask(weekDay);
        int[] weeks = new int[1];
        weeks[0] = 0;
        r.bydayCount = 1;
        r.byday = weekDays;
        r.bydayNum = weeks;
        cm.mLunarEvent = false;
        // WKST is Monday, whatever the user's first day of week, so BYWEEKNO numbering matches
        // the week numbers the mapping methods compute (getWeekNumber counts weeks from Monday).
        r.wkst = EventRecurrence.MO;
        cm.mRrule = r.toString();
        CalLog.debug("CourseUtils", "model.mRrule： " + cm.mRrule);
    }

    /**
     * Turns downloaded CourseData into models appended to coursModels. Entries without a section
     * or a day of week are skipped, and entries with unparsable numbers are logged and skipped.
     * After the loop, the models are split at period boundaries, and their rules are rebuilt
     * against the semester with weeks beyond the configured total dropped.
     */
    public static void parseCourseData(Context ctx, ArrayList<CalendarEventModel> coursModels, ArrayList<CourseData> courses, CourseSettings cs) {
        int maxWeek = cs.getWeekSum();
        ArrayList<CalendarEventModel> outModels = new ArrayList<CalendarEventModel>();
        for (int i = 0; i < courses.size(); i++) {
            CourseData course = courses.get(i);
            String place = course.getStudyPlace();
            String cName = course.getCourseName();
            String teacherName = course.getTeacherName();
            String dur = course.getDuration();
            String section = course.getSection();
            String dayOfWeek = course.getDayOfWeek();

            if (TextUtils.isEmpty(section) || TextUtils.isEmpty(dayOfWeek)) {
                continue;
            }

            CalendarEventModel cm = new CalendarEventModel();
            cm.mAccountType = CalendarContract.ACCOUNT_TYPE_LOCAL;
            cm.mTitle = cName;
            cm.mLocation = place;
            cm.mDescription = teacherName;

            try {
                int[] weeks = null;
                // A course with no duration runs every week. With 16 configured weeks, that is
                // weeks 1 to 16.
                if (TextUtils.isEmpty(dur)) {
                    weeks = new int[maxWeek];
                    for (int j = 0; j < maxWeek; j++) {
                        weeks[j] = j + 1;
                    }
                } else {
                    String[] durations = dur.split(",");
                    weeks = new int[durations.length];
                    for (int j = 0; j < durations.length; j++) {
                        weeks[j] = Integer.parseInt(durations[j]);
                    }
                }

                String[] lessons = section.split(",");
                int[] lessonNumber = new int[lessons.length];
                for (int j = 0; j < lessons.length; j++) {
                    lessonNumber[j] = Integer.parseInt(lessons[j]);
                }

                // Only the lowest and highest section numbers survive, so "3,1,2" gives lessons
                // 1-3 and "1,5" gives 1-5 with the gap filled.
                Arrays.sort(lessonNumber);

                cm.mLessonStart = lessonNumber[0];
                cm.mLessonEnd = lessonNumber[lessonNumber.length - 1];
                buildCourseRrule(ctx, cm, weeks, Integer.parseInt(course.getDayOfWeek()), cs);
                outModels.add(cm);
            } catch (NumberFormatException e) {
                CalLog.logException("CourseUtils", "analysisCourseData exception: ", e);
            }
        }
        // Splitting must come before the rules are rebuilt, because copyModelForLocal carries the
        // rule into each piece and resetRruleByWeeks then rebuilds every piece.
        splitCourseModels(ctx, outModels, coursModels, cs);
        resetRruleByWeeks(ctx, coursModels, 0, cs);
    }

    /**
     * Works like buildCourseRrule. When week is positive, it is a Julian day, and that day becomes
     * both the new mStart (keeping vTemp's hour and minute) and the base that UNTIL is counted
     * from. Otherwise the semester start is the base and mStart is left alone.
     */
    public static void buildRruleWithStart(Context ctx, CalendarEventModel cm, int[] courseWeek, int weekDay,
                                        CourseSettings cs, int week) {
        CalendarTime vTemp = new CalendarTime();
        vTemp.setJulianDay(cs.getSemesterStartDay());
        if(week > 0) {
            CalendarTime start = new CalendarTime();
            start.setJulianDay(week);
            start.setHour(vTemp.getHour());
            start.setMinute(vTemp.getMinute());
            vTemp.setTime(start);
            cm.mStart = start.getMillis();
        }
        vTemp.add(3, cs.getWeekSum());
        EventRecurrence r = new EventRecurrence();
        r.until = vTemp.format2445();
        // weekly
        r.freq = 5;
        courseWeek = mapDaysToAbsolute(ctx, courseWeek, cs);
        r.byweekno = courseWeek;
        r.byweeknoCount = courseWeek.length;
        int[] weekDays = new int[1];
        weekDays[0] = weekdayToMask(weekDay);
        int[] weeks = new int[1];
        weeks[0] = 0;
        r.bydayCount = 1;
        r.byday = weekDays;
        r.bydayNum = weeks;
        cm.mLunarEvent = false;
        r.wkst = EventRecurrence.MO;
        cm.mRrule = r.toString();
        CalLog.info("CourseUtils", "model.mRrule： " + cm.mRrule);
    }

    /**
     * Looks up the framework's task-open animations by name in the "android" package.
     * getIdentifier returns 0 for a name it cannot find, and overridePendingTransition treats 0 as
     * no animation.
     */
    public static void openTaskAnimation(Activity activity){
        activity.overridePendingTransition(activity.getResources().getIdentifier("task_open_enter", "anim", "android"), activity.getResources().getIdentifier("task_open_exit", "anim", "android"));
    }

    /**
     * Sends one batch of updates that set each event's color key from its colorIndex, and stamps
     * every event with the same SYNC_DATA8 timestamp. If the batch fails as a whole, the failure
     * is logged only.
     */
    private static void applyCourseColors(ArrayList<CourseEvent> be, Context ctx) {
        ContentResolver cpo1 = ctx.getContentResolver();
        try {
            ArrayList<ContentProviderOperation> bList = new ArrayList<ContentProviderOperation>();
            long currentSyncId = System.currentTimeMillis();
            for (int i = 0; i < be.size(); i++) {
                CourseEvent cEvent = be.get(i);
                bList.add(ContentProviderOperation
                        .newUpdate(AccountUriBuilder.appendCourseAccount(ContentUris.withAppendedId(Events.CONTENT_URI, cEvent.getEvent().id)
                                .buildUpon())
                                .build())
                        .withValue(Events.EVENT_COLOR_KEY, cEvent.getEvent().colorIndex)
                        .withValue(Events.SYNC_DATA8, currentSyncId)
                        .build());
            }
            cpo1.applyBatch(CalendarContract.AUTHORITY, bList);
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "updateAllCourseColor Course fail, exception is ", e);
        }
    }

    /**
     * The closing counterpart of openTaskAnimation, looked up the same way.
     */
    public static void closeTaskAnimation(Activity activity){
        activity.overridePendingTransition(activity.getResources().getIdentifier("task_close_enter", "anim", "android"), activity.getResources().getIdentifier("task_close_exit", "anim", "android"));
    }

    /**
     * Stores startTime in the calendar's CAL_SYNC3 column. Exceptions are not caught here.
     */
    public static void updateCalendarSyncFlag(Context ctx, long calId, int startTime) {
        ContentResolver cpo1 = ctx.getContentResolver();
        Uri calUri = ContentUris.withAppendedId(Calendars.CONTENT_URI, calId)
                .buildUpon()
                .build();
        calUri = AccountUriBuilder.appendCourseAccount(calUri.buildUpon()).build();
        ContentValues values = new ContentValues();
        values.put(Calendars.CAL_SYNC3, startTime);
        cpo1.update(calUri, values, null, null);
    }

    /**
     * Shifts 2..7 down by one and wraps 1 to 7. Any other value throws a RuntimeException.
     */
    public static int weekdayToCalendarDay(int weekDay) {
        switch (weekDay) {
            case 1:
                return 7;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            default:
                throw new RuntimeException("bad day of week: " + weekDay);
        }
    }

    /**
     * Sends one batch that writes each CalendarInfo's startDay into CAL_SYNC3 of its calendar. An
     * empty list sends an empty batch.
     */
    public static void updateCourseSyncFlags(Context ctx, ArrayList<CourseSettings.CalendarInfo> calInfos) {
        ContentResolver cpo1 = ctx.getContentResolver();
        try {
            ArrayList<ContentProviderOperation> bList = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < calInfos.size(); i++) {
                bList.add(ContentProviderOperation
                        .newUpdate(AccountUriBuilder.appendCourseAccount(ContentUris.withAppendedId(Calendars.CONTENT_URI, calInfos.get(i).calendarId)
                                .buildUpon())
                                .build())
                        .withValue(Calendars.CAL_SYNC3, calInfos.get(i).startDay)
                        .build());
            }
            cpo1.applyBatch(CalendarContract.AUTHORITY, bList);
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "fail to update course sync, exception is ", e);
        }
    }

    /**
     * Turns a 1..7 course weekday into the value stored in EventRecurrence.byday. Day 7 gets the
     * lowest value, and days 1 to 6 each double the one before. Any other value throws, and the
     * exception passes through buildCourseRrule to its callers.
     */
    public static int weekdayToMask(int weekDay) {
        switch (weekDay) {
            case 1:
                return 131072;
            case 2:
                return 262144;
            case 3:
                return 524288;
            case 4:
                return 1048576;
            case 5:
                return 2097152;
            case 6:
                return 4194304;
            case 7:
                return 65536;
            default:
                throw new RuntimeException("bad day of week: " + weekDay);
        }
    }

    /**
     * Writes all models through one batch, so they succeed or fail together. A reminder is
     * attached only when alerts are enabled in the course settings, and mHasAlarm follows from
     * that. Each model's times are recomputed from its rule before its operations are built.
     */
    public static void updateCourseEvents(List<CalendarEventModel> models, Context ctx,
                                          EventOperationBuilder eob, long calId) {
        CalendarTime vt = new CalendarTime();
        String mTimeZone = vt.getTimezone();

        ContentResolver cpo1 = ctx.getContentResolver();
        try {
            CourseSettings cs = new CourseSettings(ctx, calId);
            boolean isRemindering = cs.isAlertEnabled();
            int reminderAlertType = cs.getReminderType();
            ArrayList<CalendarEventModel.ReminderEntry> mReminders = new ArrayList<CalendarEventModel.ReminderEntry>();
            if (isRemindering) {
                mReminders.add(CalendarEventModel.ReminderEntry.valueOf(cs.getDefaultReminder(), 1));
            }
            boolean mHasAlarm = !mReminders.isEmpty();
            ArrayList<ContentProviderOperation> bList = new ArrayList<ContentProviderOperation>();
            String currentSyncId = String.valueOf(System.currentTimeMillis());
            for (CalendarEventModel cm : models) {
                cm.mCalendarId = calId;
                cm.mOwnerAccount = "Course account";
                cm.mHasAlarm = mHasAlarm;
                if (reminderAlertType != cm.mAlertType) {
                    cm.mAlertType = reminderAlertType;
                }
                cm.mReminders = mReminders;
                cm.mTimezone = mTimeZone;
                cm.mSyncData8 = currentSyncId;
                setCourseTimeMillis(cm, ctx, cs);
                // Passes the number of operations already queued, so each model's operations are
                // built knowing where they sit in the combined list.
                ArrayList<ContentProviderOperation> oe = eob.buildEventOperations(cm, null, 3, bList.size(), false);
                bList.addAll(oe);
            }
            cpo1.applyBatch(CalendarContract.AUTHORITY, bList);
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "updateCourse Course fail, exception is ", e);
        }
    }

    /**
     * Clears lessons start to end from courseBits for each week in operIndex, the inverse of
     * setCourseIndexBits. It follows the same input rules and also skips slots beyond the grid.
     * Bits set by other events for the same lessons are cleared too, because the grid does not
     * record which event set a bit.
     */
    public static void cleanCourseIndexBits(String operIndex, int start, int end) {
        if (TextUtils.isEmpty(operIndex)) {
            return;
        } else {
            String[] courseIndex = operIndex.split(",");
            try {
                int dayNum = Integer.parseInt(String.valueOf(courseIndex[0])); //第几天
                if (courseIndex.length < 2 || dayNum > 7 || dayNum < 1) {
                    return;
                }

                if (start < 1 || start > 30 || end < 1 || end > 30) {
                    return;
                }

                int num = 0;
                for (int i = start; i <= end; i++) {
                    num += Math.pow(2, i - 1);
                }

                for (int i = 1; i < courseIndex.length; i++) {
                    int weekNum = Integer.parseInt(String.valueOf(courseIndex[i])) - 1; //第几周
                    int number = weekNum * 7 + dayNum - 1;
                    if (number < courseBits.length) {
                        courseBits[number] = (courseBits[number] & (~num));
                    }
                }
                CalLog.debug("CourseUtils", "cleanCourseIndx courseIndx： " + Arrays.toString(courseBits));
            } catch (NumberFormatException e) {
                CalLog.error("CourseUtils", "cleanCourseIndx: " + e);
            }
        }
    }

    /**
     * In one batch, first sets CAL_SYNC1 to "0" on every course account calendar, then sets it to
     * "1" on calId, so only that calendar ends up marked. The clearing operation has to come
     * first, or it would overwrite the mark. The syncState argument is not written.
     */
    public static void updateCalendarSyncState(Context ctx, long calId, long syncState) {
        ContentResolver cpo1 = ctx.getContentResolver();
        try {
            ArrayList<ContentProviderOperation> bList = new ArrayList<ContentProviderOperation>();
            Uri clearUri = Calendars.CONTENT_URI;
            clearUri = AccountUriBuilder.appendCourseAccount(clearUri.buildUpon()).build();
            bList.add(ContentProviderOperation.newUpdate(clearUri)
                    .withSelection(Calendars.ACCOUNT_NAME + "=?", new String[]{"Course account"})
                    .withValue(Calendars.CAL_SYNC1, "0")
                    .build());
            Uri updateUri = Calendars.CONTENT_URI;
            updateUri = ContentUris.withAppendedId(updateUri, calId)
                    .buildUpon()
                    .build();
            updateUri = AccountUriBuilder.appendCourseAccount(updateUri.buildUpon()).build();
            bList.add(ContentProviderOperation.newUpdate(updateUri)
                    .withValue(Calendars.CAL_SYNC1, "1")
                    .build());
            cpo1.applyBatch(CalendarContract.AUTHORITY, bList);
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "fail to update course sync, exception is ", e);
        }
    }

    /**
     * Closes the cursor only when it is non-null and still open, and logs any error on close, so
     * it is harmless to call more than once or from a finally block.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "closeCursorError", e);
        }
    }

    /**
     * Renames the calendar and sets its CAL_SYNC1 flag to "1" in the same update.
     */
    public static void renameCourseAccount(ContentResolver cpo1, long calId, String name) {
        try {
            ArrayList<ContentProviderOperation> bList = new ArrayList<ContentProviderOperation>();
            Uri renameUri = ContentUris.withAppendedId(Calendars.CONTENT_URI, calId)
                    .buildUpon()
                    .build();
            renameUri = AccountUriBuilder.appendCourseAccount(renameUri.buildUpon()).build();
            bList.add(ContentProviderOperation.newUpdate(renameUri)
                    .withValue(Calendars.CAL_SYNC1, "1")
                    .withValue(Calendars.CALENDAR_DISPLAY_NAME, name)
                    .build());
            cpo1.applyBatch(CalendarContract.AUTHORITY, bList);
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "fail to update course account, exception is ", e);
        }
    }

    /**
     * Deletes every event in the calendar through the plain events URI, without the sync-adapter
     * flag, so the provider flags the rows as deleted rather than dropping them.
     */
    public static void deleteCourseEventsByCalendar(Context ctx, long calId) {
        ContentResolver cpo1 = ctx.getContentResolver();
        try {
            ArrayList<ContentProviderOperation> bList = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(Events.CONTENT_URI);
            builder.withSelection(Events.CALENDAR_ID + " = ?", new String[] { String.valueOf(calId)});
            bList.add(builder.build());
            cpo1.applyBatch(CalendarContract.AUTHORITY, bList);
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "delete fail to query course, exception is ", e);
        }
    }

    /**
     * Deletes the events one call at a time. A failure is logged by deleteCourseEvent, and the
     * loop moves on to the next id.
     */
    public static void removeEvents(ArrayList<Long> eventIds, Context ctx) {
        for (Long eventId : eventIds) {
            deleteCourseEvent(ctx, eventId);
        }
    }

    /**
     * Uses a selection on the plain events URI, unlike hardDeleteEvent, which goes through the
     * course-account URI.
     */
    public static void deleteCourseEvent(Context ctx, long eventId) {
        ContentResolver cpo1 = ctx.getContentResolver();
        try {
            cpo1.delete(Events.CONTENT_URI, "_id=?", new String[]{Long.toString(eventId)});
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "delete fail to query course, exception is ", e);
        }
    }

    /**
     * Deletes all listed calendars in one batch and returns true only when the batch applied. An
     * empty array sends an empty batch and returns true.
     */
    public static boolean deleteCalendars(Context ctx, long[] calendarIds) {
        ContentResolver cpo1 = ctx.getContentResolver();
        try {
            ArrayList<ContentProviderOperation> bList = new ArrayList<ContentProviderOperation>();
            for (int i = 0; i < calendarIds.length; i++) {
                Uri deleteUri = ContentUris.withAppendedId(Calendars.CONTENT_URI, calendarIds[i]);
                bList.add(ContentProviderOperation.newDelete(deleteUri).build());
            }
            cpo1.applyBatch(CalendarContract.AUTHORITY, bList);
            return true;
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "delete course fail, exception is ", e);
        }
        return false;
    }

    /**
     * Deletes the events whose _SYNC_ID is in the list, using one bound placeholder per id, for
     * example "_sync_id IN (?,?,?)" for three ids. Course sync starts only after the delete
     * returns without an exception.
     */
    public static void deleteCoursesBySyncIds(Context ctx, List<String> needDelete) {
        ContentResolver cpo1 = ctx.getContentResolver();
        try {
            StringBuffer sb = new StringBuffer(Events._SYNC_ID + " IN (");
            String[] selectionArgs = new String[needDelete.size()];
            for (int i = 0; i < needDelete.size(); i++) {
                sb.append("?");
                selectionArgs[i] = needDelete.get(i);
                if (i == needDelete.size() - 1) {
                    sb.append(")");
                } else {
                    sb.append(",");
                }
            }
            cpo1.delete(Events.CONTENT_URI, sb.toString(), selectionArgs);
            CourseSyncInterface.getInstance().startSync();
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "delete fail to query course, exception is ", e);
        }
    }

    /**
     * Rebuilds the calendar's schedule. It reads the current course events, deletes them all,
     * splits the models at period boundaries, recomputes their weeks, and writes them back in one
     * batch. An mWeekNumber of -1 selects the plain week remapping, and any other value routes
     * through the shift based on mWeekNumber.
     */
    public static void resetCourseSchedule(Context ctx, EventOperationBuilder eob, int startTime, long calId, CourseSettings cs, int mWeekNumber) {
        ArrayList<CalendarEventModel> coursModels = new ArrayList<CalendarEventModel>();
        ContentResolver cpo1 = ctx.getContentResolver();
        // The read must happen before the delete, because the models built here are the only copy
        // of the events that get rewritten.
        queryCourseModels(cpo1, coursModels, calId);
        deleteCourseEventsByCalendar(ctx, calId);
        ArrayList<CalendarEventModel> tempModels = new ArrayList<CalendarEventModel>();
        splitCourseModels(ctx, coursModels, tempModels, cs);
        if (mWeekNumber == -1) {
            resetRruleByWeeks(ctx, tempModels, startTime, cs);
        } else {
            resetRruleByWeekNumber(ctx, tempModels, startTime, cs, mWeekNumber);
        }
        updateCourseEvents(tempModels, ctx, eob, calId);
    }

    /**
     * Overwrites an existing event with newModel's weekday, rule and lesson range, but keeps the
     * original's id, texts, color and timezone. newModel must already hold the rule and mStart
     * that setCourseTimeMillis reads. Reminders always get one default entry, and errors are
     * logged only.
     */
    public static void updateCourseEvent(CalendarEventModel originModel, CalendarEventModel newModel, Context ctx, EventOperationBuilder eob, long calId) {
        CourseSettings cs = new CourseSettings(ctx, calId);
        ContentResolver cpo1 = ctx.getContentResolver();
        setCourseTimeMillis(newModel, ctx, cs);
        newModel.mUri = ContentUris.withAppendedId(Events.CONTENT_URI, originModel.mId).toString();
        newModel.mOwnerAccount = "Course account";
        newModel.mCalendarId = calId;
        newModel.mId = originModel.mId;
        newModel.mOriginalStart = originModel.mStart;
        newModel.mOriginalEnd = originModel.mEnd;
        newModel.mTitle = originModel.mTitle;
        newModel.mDescription = originModel.mDescription;
        newModel.mLocation = originModel.mLocation;
        newModel.mEventColorIndex = originModel.mEventColorIndex;
        int reType = cs.getReminderType();
        ArrayList<CalendarEventModel.ReminderEntry> mReminders = new ArrayList<CalendarEventModel.ReminderEntry>();
        mReminders.add(CalendarEventModel.ReminderEntry.valueOf(cs.getDefaultReminder(), 1));
        newModel.mHasAlarm = mReminders.size() > 0;
        newModel.mAlertType = reType;
        newModel.mReminders = mReminders;
        newModel.mTimezone = originModel.mTimezone;
        newModel.mSyncData8 = String.valueOf(System.currentTimeMillis());
        try {
            ArrayList<ContentProviderOperation> list = new ArrayList<ContentProviderOperation>();
            Uri mExtraUri = CalendarContract.ExtendedProperties.CONTENT_URI;
            mExtraUri = AccountUriBuilder.appendCourseAccount(mExtraUri.buildUpon()).build();
            // When the lesson range changes, the event's lesson_start and lesson_end extended
            // properties are deleted first in the same batch, ahead of the save operations.
            if (originModel.mLessonStart != newModel.mLessonStart || originModel.mLessonEnd != newModel.mLessonEnd) {
                String[] mExtSelectionArgs = {
                        "lesson_start",
                        "lesson_end",
                        String.valueOf(newModel.mId)
                };
                ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(mExtraUri);
                builder.withSelection(CalendarContract.ExtendedProperties.NAME + " IN (?,?) and "
                        + CalendarContract.ExtendedProperties.EVENT_ID + " = ?", mExtSelectionArgs);
                list.add(builder.build());
            }
            ArrayList<ContentProviderOperation> llist = eob.buildSaveOperations(newModel, originModel, 3, false);
            if (llist != null) {
                list.addAll(llist);
            }
            cpo1.applyBatch(CalendarContract.AUTHORITY, list);
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "save Course fail, exception is ", e);
        }
    }

    /**
     * Groups the calendar's live course events by the getDayOfWeek value of their DTSTART. It
     * returns whatever it collected, which may be empty, even when the query fails partway
     * through.
     */
    public static HashMap<Integer, ArrayList<CourseEvent>> loadCourseEventsByDay(Context ctx, long calId) {
        HashMap<Integer, ArrayList<CourseEvent>> cachedEvents = new HashMap<Integer, ArrayList<CourseEvent>>();
        ContentResolver cpo1 = ctx.getContentResolver();
        Cursor cursor = null;
        CalendarTime vt = new CalendarTime();
        try {
            String courseSelection = Events.CALENDAR_ID + " = ? and " + Events.DELETED  + " <> 1 ";
            cursor = cpo1.query(Events.CONTENT_URI,
                    EVENT_PROJECTION,
                    courseSelection,
                    new String[]{String.valueOf(calId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    CourseEvent ce = buildCourseEvent(cursor, vt);
                    int key = ce.getWeekDay();
                    Set<Integer> keys = cachedEvents.keySet();
                    if (keys.contains(key)) {
                        cachedEvents.get(key).add(ce);
                    } else {
                        ArrayList<CourseEvent> value = new ArrayList<CourseEvent>();
                        value.add(ce);
                        cachedEvents.put(key, value);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            CalLog.logException("CourseUtils", "fail to query course, exception is ", e);
            return cachedEvents;
        } finally {
            closeCursor(cursor);
        }
        return cachedEvents;
    }

    /**
     * Returns the course color resource unless colorIndex is 2 to 9. For those, it looks up the
     * local-account color row with key colorIndex-1 and type "0", and falls back to the resource
     * when no row is found or the query fails.
     */
    private static int getCourseColor(Context ctx, int colorIndex) {
        Resources res = ctx.getResources();
        int color = ResourcesCompat.getColor(res,
                R.color.calendar_color_select_course, ctx.getTheme());
        if (colorIndex > 1 && colorIndex <= 9) {
            ContentResolver cpo1 = ctx.getContentResolver();
            Cursor cursor = null;
            try {
                String[] projection = new String[]{CalendarContract.Colors.COLOR};
                String colorString = CalendarContract.Colors.ACCOUNT_NAME + "=? AND "
                        + CalendarContract.Colors.ACCOUNT_TYPE + "=? AND "
                        + CalendarContract.Colors.COLOR_KEY + "=? AND "
                        + CalendarContract.Colors.COLOR_TYPE + "=?";
                cursor = cpo1.query(CalendarContract.Colors.CONTENT_URI,
                        projection, colorString, new String[]{
                                "Local account",
                                CalendarContract.ACCOUNT_TYPE_LOCAL,
                                String.valueOf(colorIndex - 1),
                                "0"
                        }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    if (cursor.getCount() > 0) {
                        color = cursor.getInt(cursor.getColumnIndexOrThrow(CalendarContract.Colors.COLOR));
                    }
                }
            } catch (Exception e) {
                CalLog.logException("CourseUtils", "query error ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return color;
    }

    /**
     * Returns what normalize(true) yields for the end time of the range. buildSessionEndTime sets
     * only the hour and minute of a fresh CalendarTime.
     */
    public static long getSessionTimeMillis(Context ctx, int lesson_start, int lesson_end, CourseSettings cs) {
        CalendarTime vt = buildSessionEndTime(ctx, lesson_start, lesson_end, cs);
        return vt.normalize(true);
    }

    /**
     * Picks the period from lesson_start and reads the end time of lesson_end within it. With 4
     * morning and 4 afternoon sessions, lessons 5-7 read afternoon end index 3.
     */
    public static CalendarTime buildSessionEndTime(Context ctx, int lesson_start, int lesson_end, CourseSettings cs) {
        CalendarTime evetTime1 = new CalendarTime();

        int hour = 0;
        int min = 0;
        int morning = cs.getSessionCount("course_session_num_shangwu");
        int afternoon = cs.getSessionCount("course_session_num_xiawu");
        int startLesson = 0;
        if (lesson_start <= morning) {
            startLesson = 0; //上午
        } else if (lesson_start <= morning + afternoon) {
            startLesson = 1; //下午
            lesson_end = lesson_end - morning;
        } else {
            startLesson = 2; //晚上
            lesson_end = lesson_end - morning - afternoon;
        }

        switch (startLesson) {
            case 0://上午
                hour = cs.getSessionTime("course_session_end_sw_h", lesson_end);
                min = cs.getSessionTime("course_session_end_sw_m", lesson_end);
                break;
            case 1://下午
                hour = cs.getSessionTime("course_session_end_xw_h", lesson_end);
                min = cs.getSessionTime("course_session_end_xw_m", lesson_end);
                break;
            case 2://晚上
                hour = cs.getSessionTime("course_session_end_ws_h", lesson_end);
                min = cs.getSessionTime("course_session_end_ws_m", lesson_end);
                break;
        }

        evetTime1.setHour(hour);
        evetTime1.setMinute(min);

        return evetTime1;
    }

    /**
     * Collects the settings into a string map. It holds the three period start times as "H:MM"
     * read at index 0, the lesson and break lengths, up to four extra breaks as parallel comma
     * lists, the term start as the normalize(true) value of the semester start day, and the week
     * count.
     */
    public static Map buildCourseSettingsMap(Context ctx, CourseSettings cs) {
        Map maps = new HashMap();
        StringBuilder morning = new StringBuilder();
        int morHour = cs.getSessionTime("course_session_start_sw_h", 0);
        int morMinute = cs.getSessionTime("course_session_start_sw_m", 0);
        morning.append(morHour);
        morning.append(":");
        // Only the minute is padded, so hour 8 and minute 5 give "8:05" and hour 14 with minute 30
        // gives "14:30".
        if (morMinute < 10) {
            morning.append("0");
        }
        morning.append(morMinute);
        maps.put("morn_start", morning.toString());

        StringBuilder afternoon = new StringBuilder();
        int afterHour = cs.getSessionTime("course_session_start_xw_h", 0);
        int afterMinute = cs.getSessionTime("course_session_start_xw_m", 0);
        afternoon.append(afterHour);
        afternoon.append(":");
        if (afterMinute < 10) {
            afternoon.append("0");
        }
        afternoon.append(afterMinute);
        maps.put("after_start", afternoon.toString());

        StringBuilder night = new StringBuilder();
        int nightHour = cs.getSessionTime("course_session_start_ws_h", 0);
        int nightMinute = cs.getSessionTime("course_session_start_ws_m", 0);
        night.append(nightHour);
        night.append(":");
        if (nightMinute < 10) {
            night.append("0");
        }
        night.append(nightMinute);
        maps.put("night_start", night.toString());


        int classTime = cs.getSessionDuration();
        int breakTime = cs.getBreakTime();
        maps.put("class_time", String.valueOf(classTime));
        maps.put("break_time", String.valueOf(breakTime));

        StringBuilder remarks = new StringBuilder();
        StringBuilder insertTime = new StringBuilder();
        // A break is included only when both its session and its duration are set, -1 meaning
        // unset. For example, breaks at sessions 2 and 6 of 20 and 10 minutes give "2,6" and
        // "20,10".
        for (int i = 1; i <= 4; i++) {
            int remark = cs.getBreakSession(i);
            int inter = cs.getBreakDuration(i);
            if(remark != -1  && inter != -1) {
                remarks.append(remark);
                insertTime.append(inter);
                remarks.append(",");
                insertTime.append(",");
            }
        }
        // Removes the trailing comma. Both keys are left out of the map when no break is set.
        if(remarks.length() > 0 && insertTime.length() > 0){
            remarks.deleteCharAt(remarks.lastIndexOf(","));
            insertTime.deleteCharAt(insertTime.lastIndexOf(","));
            maps.put("other_remarks", remarks.toString());
            maps.put("other_break_time", insertTime.toString());
        }

        int startDay = cs.getSemesterStartDay();
        CalendarTime startTime = new CalendarTime();
        startTime.setJulianDay(startDay);
        long times = startTime.normalize(true);
        maps.put("term_start", String.valueOf(times));

        int teachWeek = cs.getWeekSum();
        maps.put("term_weeks", String.valueOf(teachWeek));
        return maps;
    }

    /**
     * Turns calendar week numbers into 1-based term weeks in place, counting from the week of
     * whichWeek (a Julian day) or of the semester start when whichWeek is below 1. Weeks numbered
     * below the start week belong to the next year and continue the count past the year's last
     * week.
     */
    public static int[] mapDaysToTermWeek(Context ctx, int[] courseWeek, int whichWeek, CourseSettings cs) {
        CalendarTime vTemp = new CalendarTime();
        if (whichWeek < 1) {
            vTemp.setJulianDay(cs.getSemesterStartDay());
        } else {
            vTemp.setJulianDay(whichWeek);
        }

        int startWeek = vTemp.getWeekNumber();
        // The start week's Thursday names the year the week belongs to: Jan 1 2027 lies in week
        // 53 of 2026.
        vTemp.add(5, 3 - vTemp.getMondayBasedDayOfWeek());//日期切换到12月
        vTemp.setMonth(11);
        vTemp.setMonthDay(28);
        int maxWeek = vTemp.getWeekNumber();
        for (int i = 0; i < courseWeek.length; i++) {
            int courseDay = courseWeek[i];
            // With a start week of 50 and a last week of 52, calendar week 51 becomes term week 2,
            // and calendar week 2 becomes 52 - 50 + 1 + 2 = 5.
            if (courseDay - startWeek < 0) {
                courseWeek[i] = maxWeek - startWeek + 1 + courseDay;
            } else {
                courseWeek[i] = courseDay - startWeek + 1;
            }
        }
        return courseWeek;
    }

    /**
     * Works like mapDaysToTermWeek, but first shifts every week by the distance between the week
     * holding originalWeek (a Julian day) and the start week. When originalWeek is not positive
     * the shift is zero.
     */
    public static int[] mapDaysToOriginalWeek(Context ctx, int[] courseWeek, int whichWeek, CourseSettings cs, int originalWeek) {
        CalendarTime vTemp = new CalendarTime();
        if (whichWeek < 1) {
            vTemp.setJulianDay(cs.getSemesterStartDay());
        } else {
            vTemp.setJulianDay(whichWeek);
        }

        int startWeek = vTemp.getWeekNumber();//日历开始周次 n
        int originWeek = startWeek;//课程已修改过的周次 m
        if(originalWeek > 0) {
            CalendarTime temTime = new CalendarTime();
            temTime.setJulianDay(originalWeek);
            originWeek = temTime.getWeekNumber();
        }
        CalLog.info("CourseUtils","getCourseWeekNumber,startWeek = " + startWeek + ",originalWeek = " + originWeek);
        // The start week's Thursday names the year the week belongs to: Jan 1 2027 lies in week
        // 53 of 2026.
        vTemp.add(5, 3 - vTemp.getMondayBasedDayOfWeek());//日期切换到12月
        vTemp.setMonth(11);
        vTemp.setMonthDay(28);
        int maxWeek = vTemp.getWeekNumber();
        for (int i = 0; i < courseWeek.length; i++) {
            int courseDay = courseWeek[i];
            // With the start week n = 12 and the original week m = 10, calendar week 11 moves to
            // 13 and then maps to term week 2.
            courseDay = courseDay - originWeek + startWeek;//修正课程周次  x-m+n
            if (courseDay - startWeek < 0) {
                courseWeek[i] = maxWeek - startWeek + 1 + courseDay;
            } else {
                courseWeek[i] = courseDay - startWeek + 1;
            }
        }
        return courseWeek;
    }

    /**
     * Returns the Julian day that begins the given week of the term, seven days per step. A value
     * of 3 gives the week start plus 14.
     */
    public static int getWeekDayOffset(Context ctx, int weekDay, CourseSettings cs){
        int startDay = getWeekStartDay(ctx, cs);
        return startDay + (weekDay - 1) * 7;
    }

    /**
     * Reads a stored rule back into "weekDay,week,week…" with term weeks counted from startWeek,
     * where a value below 1 means the semester start. It returns null for a non-weekly rule or an
     * inconsistent BYDAY list.
     */
    public static String parseCourseRrule(Context ctx, String rRule, long startTime, int startWeek, CourseSettings cs) {
        CalendarTime vt = new CalendarTime();
        vt.setMillis(startTime);
        vt.switchTimezone(vt.getTimezone());

        StringBuilder courseWeek = new StringBuilder();
        // A one-off event gives its own weekday and its raw calendar week number. Here the week is
        // not converted to a term week.
        if (TextUtils.isEmpty(rRule)) {
            int day = vt.getWeekDay();
            courseWeek.append(day != 0 ? day : 7);
            courseWeek.append(",");
            courseWeek.append(vt.getWeekNumber());
            CalLog.debug("CourseUtils", "rRuleisEmpty ");
            return courseWeek.toString();
        }

        EventRecurrence mRecurrence = new EventRecurrence();
        mRecurrence.parse(rRule);
        mRecurrence.setStartDate(vt);
        if (mRecurrence.freq != 5) {
            CalLog.debug("CourseUtils", "freq != WEEKLY ");
            return null;
        }

        SparseBooleanArray contains = new SparseBooleanArray();
        // byday must be present and its count must match its length before it can be read safely.
        if (mRecurrence.byday == null || mRecurrence.bydayCount != mRecurrence.byday.length) {
            CalLog.debug("CourseUtils", "byday Exception");
            return null;
        } else {
            for (int i = 0; i < mRecurrence.bydayCount; i++) {
                contains.put(EventRecurrence.dayToTimeDay(mRecurrence.byday[i]), true);
            }

            // Keeps only one weekday. Scanning 0 to 6 picks the smallest time-day value present,
            // so a day with value 0 wins and is written as 7.
            for (int i = 0; i < 7; i++) {
                if (contains.get(i)) {
                    courseWeek.append(i != 0 ? i : 7);
                    courseWeek.append(",");
                    break;
                }
            }

            // A rule without BYWEEKNO is read as running in all 30 weeks, the full height of
            // courseBits.
            if (mRecurrence.byweekno == null) {
                for (int i = 1; i < 31; i++) {
                    courseWeek.append(i);
                    if (i < 30) {
                        courseWeek.append(",");
                    }
                }
                return courseWeek.toString();
            } else {
                // The mapping rewrites the parsed recurrence's array in place, and terms below 1
                // are left out of the string.
                mapDaysToTermWeek(ctx, mRecurrence.byweekno, startWeek, cs);
                for (int j = 0; j < mRecurrence.byweeknoCount; j++) {
                    int week = mRecurrence.byweekno[j];
                    if (week >= 1) {
                        courseWeek.append(week);
                        if (j < mRecurrence.byweeknoCount -1) {
                            courseWeek.append(",");
                        }
                    }
                }
                if (courseWeek.length() <= 0) {
                    return null;
                }
                return courseWeek.toString();
            }
        }
    }

    /**
     * Works like parseCourseRrule, except that term weeks come from mapDaysToOriginalWeek, shifted
     * by the week holding originalWeek.
     */
    public static String parseCourseRruleWithWeek(Context ctx, String rRule, long startTime, int startWeek, CourseSettings cs, int originalWeek) {
        CalendarTime vt = new CalendarTime();
        vt.setMillis(startTime);
        vt.switchTimezone(vt.getTimezone());

        StringBuilder courseWeek = new StringBuilder();
        if (TextUtils.isEmpty(rRule)) {
            int day = vt.getWeekDay();
            courseWeek.append(day != 0 ? day : 7);
            courseWeek.append(",");
            courseWeek.append(vt.getWeekNumber());
            CalLog.debug("CourseUtils", "rRuleisEmpty ");
            return courseWeek.toString();
        }

        EventRecurrence mRecurrence = new EventRecurrence();
        mRecurrence.parse(rRule);
        mRecurrence.setStartDate(vt);
        if (mRecurrence.freq != 5) {
            CalLog.debug("CourseUtils", "freq != WEEKLY ");
            return null;
        }

        SparseBooleanArray contains = new SparseBooleanArray();
        if (mRecurrence.byday == null || mRecurrence.bydayCount != mRecurrence.byday.length) {
            CalLog.debug("CourseUtils", "byday Exception");
            return null;
        } else {
            for (int i = 0; i < mRecurrence.bydayCount; i++) {
                contains.put(EventRecurrence.dayToTimeDay(mRecurrence.byday[i]), true);
            }

            for (int i = 0; i < 7; i++) {
                if (contains.get(i)) {
                    courseWeek.append(i != 0 ? i : 7);
                    courseWeek.append(",");
                    break;
                }
            }

            if (mRecurrence.byweekno == null) {
                for (int i = 1; i < 31; i++) {
                    courseWeek.append(i);
                    if (i < 30) {
                        courseWeek.append(",");
                    }
                }
                return courseWeek.toString();
            } else {
                mapDaysToOriginalWeek(ctx, mRecurrence.byweekno, startWeek, cs, originalWeek);
                for (int j = 0; j < mRecurrence.byweeknoCount; j++) {
                    int week = mRecurrence.byweekno[j];
                    if (week >= 1) {
                        courseWeek.append(week);
                        if (j < mRecurrence.byweeknoCount -1) {
                            courseWeek.append(",");
                        }
                    }
                }
                if (courseWeek.length() <= 0) {
                    return null;
                }
                return courseWeek.toString();
            }
        }
    }

    /**
     * Works like parseCourseRrule, with weeks always counted from the semester start. The timezone
     * argument is not read.
     */
    public static String parseCourseRruleByStart(Context ctx, String rRule, long startTime, String timezone, CourseSettings cs) {

        CalendarTime vt = new CalendarTime();
        // -1 leaves the CalendarTime at the value a fresh instance holds instead of loading a
        // start time.
        if(startTime != -1L) {
            vt.setMillis(startTime);
        }
        vt.switchTimezone(vt.getTimezone());

        StringBuilder courseWeek = new StringBuilder();
        if (TextUtils.isEmpty(rRule)) {
            int day = vt.getWeekDay();
            courseWeek.append(day != 0 ? day : 7);
            courseWeek.append(",");
            courseWeek.append(vt.getWeekNumber());
            CalLog.debug("CourseUtils", "rRuleisEmpty ");
            return courseWeek.toString();
        }

        EventRecurrence mRecurrence = new EventRecurrence();
        mRecurrence.parse(rRule);
        mRecurrence.setStartDate(vt);
        if (mRecurrence.freq != 5) {
                CalLog.debug("CourseUtils", "freq != WEEKLY ");
                return null;
            }

        SparseBooleanArray contains = new SparseBooleanArray();
        if (mRecurrence.byday == null || mRecurrence.bydayCount != mRecurrence.byday.length) {
            CalLog.debug("CourseUtils", "byday Exception");
            return null;
        }
        for (int i = 0; i < mRecurrence.bydayCount; i++) {
            contains.put(EventRecurrence.dayToTimeDay(mRecurrence.byday[i]), true);
        }
        for (int i = 0; i < 7; i++) {
            if (contains.get(i)) {
                courseWeek.append(i != 0 ? i : 7);
                courseWeek.append(",");
                break;
            }
        }

        if (mRecurrence.byweekno == null) {
            for (int i = 1; i < 31; i++) {
                courseWeek.append(i);
                if (i < 30) {
                    courseWeek.append(",");
                }
            }
            return courseWeek.toString();
        }
        // Passing 0 selects the semester start as the base week.
        mapDaysToTermWeek(ctx, mRecurrence.byweekno, 0, cs);
        for (int j = 0; j < mRecurrence.byweeknoCount; j++) {
            int week = mRecurrence.byweekno[j];
            if (week >= 1) {
                courseWeek.append(week);
                if (j < mRecurrence.byweeknoCount - 1) {
                    courseWeek.append(",");
                }
            }
        }
        if (courseWeek.length() <= 0) {
            return null;
        }

        return courseWeek.toString();
    }

    /**
     * Converts 1-based term weeks into calendar week numbers for BYWEEKNO. It sorts and overwrites
     * the passed array in place. maxWeek is the week number of December 28 in the term-start year
     * (the year's last week, 52 or 53), and it is where numbering wraps into the next year.
     */
    public static int[] mapDaysToAbsolute(Context ctx, int[] courseWeek, CourseSettings cs) {
        CalendarTime vTemp = new CalendarTime();
        vTemp.setJulianDay(cs.getSemesterStartDay());
        // The term's first week is the calendar week that holds the semester start day.
        int startWeek = vTemp.getWeekNumber();
        // The start week's Thursday names the year the week belongs to: Jan 1 2027 lies in week
        // 53 of 2026.
        vTemp.add(5, 3 - vTemp.getMondayBasedDayOfWeek());//日期切换到12月
        vTemp.setMonth(11);
        vTemp.setMonthDay(28);
        int maxWeek = vTemp.getWeekNumber();
        Arrays.sort(courseWeek);
        for (int i = 0; i < courseWeek.length; i++) {
            int courseDay = courseWeek[i];
            // With a start week of 50 and a last week of 52, term week 2 maps to week 51, and term
            // week 5 maps to 5 + 50 - 52 - 1 = 2 of the next year, the inverse of
            // mapDaysToTermWeek.
            if (startWeek + courseDay - 1 > maxWeek) {
                courseWeek[i] = courseDay + startWeek - maxWeek - 1;
            } else {
                courseWeek[i] = courseDay + startWeek - 1;
            }
        }
        return courseWeek;
    }

    /**
     * 获取分享日程文件URI
     *
     * @param file    文件
     * @param context 上下文
     * @return uri 成功分享的输入类型
     */
    public static Uri getShareFileUri(File file, Context context) {
        if (file == null) {
            return null;
        }
        Uri uri;
        // When a FileProvider is needed, the URI comes from the "com.evmerel.calendar.share"
        // authority, which must match a provider declared in the app. Otherwise it is a plain file
        // URI.
        if (Utils.isFileProviderRequired()) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.evmerel.calendar.share", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
