/*
 * Loads course timetable data from the Android calendar provider on a background thread and
 * delivers it to a CourseViewCallbacks fragment. The calendarId given to the constructor selects
 * one of three jobs: -2 prepares the local course account and its colours, -1 lists the course
 * calendars, and any other value builds one week's laid-out courses for that calendar. The
 * constructor sets up the colour palette and CourseSettings from the host activity. onPreExecute
 * passes the task to cancelTask, doInBackground runs the chosen query, and onPostExecute hands the
 * resulting list of CourseInfo to the matching callback. The fragment is held weakly, and each
 * stage stops once it is gone.
 */
package com.evmerel.calendar.course;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;
import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.event.EventOperationBuilder;
import com.evmerel.calendar.weekview.EventLayoutUtils;

import app.util.AccountUriBuilder;
import app.util.CalLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * The constructor fixes all inputs as fields, and the same calendarId decides both which query
 * doInBackground runs and which fragment callback receives the result.
 */
class CourseQueryTask extends AsyncTask<Void, Void, ArrayList> {

    private static final String TAG = "CourseQueryTask";
    /**
     * A WeakReference does not keep the fragment reachable while the task is pending;
     * onPostExecute clears it after delivering.
     */
    private WeakReference<CourseViewCallbacks> fragmentRef = null;
    /**
     * Not read by the queries; it is handed back unchanged to showCourses together with position.
     */
    private String dateKey = "";
    /**
     * Zero-based week index; every query and check uses position + 1 as the week number.
     */
    private int position = 0;
    /**
     * Mode selector: -2 queries or creates the course account, -1 lists all course calendars, and
     * any other value loads that calendar's courses.
     */
    private long calendarId = -1L;
    /**
     * When non-null, queryCourses builds courses from these CalendarEventModel items instead of
     * querying the provider for events.
     */
    private List calendarEvents = null;
    /**
     * Maps a zero-based colour index to a colour int; colour keys written to the provider are this
     * index plus one.
     */
    private HashMap mColorMap;
    /**
     * Background colour for courses outside the current week, handed to every CourseEvent.
     */
    private int defaultColor;
    /**
     * Only created when calendarId is zero or more, so it is null in the -1 and -2 modes.
     */
    private CourseSettings courseStore;

    /**
     * Column 0 is the calendar id, which callers parse from its string form, and column 1 is its
     * display name.
     */
    public static final String[] CALENDAR_PROJECTION = new String[] {
            "_id",
            "calendar_displayName",
    };

    /**
     * The column order is load-bearing: cursorToEvent reads indexes 0 to 19 and 22 by position, and
     * queryCourses reads lesson_start and lesson_end as columns 20 and 21. The two subqueries tie
     * each ExtendedProperties row to the outer event through view_events._id.
     */
    private static final String[] EVENT_PROJECTION = new String[] {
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
            "duration",
    };

    /**
     * queryOrCreateAccount reads column 1, the one-based color_index, and column 2, the colour
     * int.
     */
    private static final String[] COLOR_PROJECTION = new String[]{
            "account_name",
            "color_index",
            "color",
    };

    /**
     * queryCourses reads only EVENT_ID at index 8, to learn which events have an instance in the
     * chosen week.
     */
    private static final String[] INSTANCE_PROJECTION = new String[] {
            "allDay",
            "begin",
            "end",
            "title",
            "rrule",
            "hasAlarm",
            "eventLocation",
            CalendarContract.Instances.CALENDAR_ID,
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.START_DAY,
            CalendarContract.Instances.END_DAY
    };


    /**
     * If the host activity is no longer alive, the constructor returns early and leaves mColorMap
     * and courseStore null and defaultColor 0. insertColors and the colour branches of
     * queryCourses then skip colouring.
     */
    CourseQueryTask(CourseViewCallbacks fragment, String dateKey, int position,
                    long calendarId, List calendarEvents, HashMap colorMap) {
        fragmentRef = new WeakReference<CourseViewCallbacks>(fragment);
        this.dateKey = dateKey;
        this.position = position;
        this.calendarId = calendarId;
        this.calendarEvents = calendarEvents;
        Activity activity = fragment.getHostActivity();
        if (!Utils.isActivityAlive(activity)){
            return;
        }
        if (this.calendarId >= 0) {
            courseStore = new CourseSettings(activity, this.calendarId);
        }
        // A null or empty colorMap falls back to the twelve built-in course colours under keys 0
        // to 11. A non-empty map is kept as the caller's own instance.
        if (colorMap == null || colorMap.isEmpty()) {
            mColorMap = new HashMap();
            int colorId1 = activity.getColor(R.color.calendar_color_course_first);
            int colorId2 = activity.getColor(R.color.calendar_color_course_second);
            int colorId3 = activity.getColor(R.color.calendar_color_course_third);
            int colorId4 = activity.getColor(R.color.calendar_color_course_fourth);
            int colorId5 = activity.getColor(R.color.calendar_color_course_fifth);
            int colorId6 = activity.getColor(R.color.calendar_color_course_sixth);
            int colorId7 = activity.getColor(R.color.calendar_color_course_seventh);
            int colorId8 = activity.getColor(R.color.calendar_color_course_eighth);
            int colorId9 = activity.getColor(R.color.calendar_color_course_ninth);
            int colorId10 = activity.getColor(R.color.calendar_color_course_tenth);
            int colorId11 = activity.getColor(R.color.calendar_color_course_eleventh);
            int colorId12 = activity.getColor(R.color.calendar_color_course_twelfth);
            mColorMap.put(0, colorId1);
            mColorMap.put(1, colorId2);
            mColorMap.put(2, colorId3);
            mColorMap.put(3, colorId4);
            mColorMap.put(4, colorId5);
            mColorMap.put(5, colorId6);
            mColorMap.put(6, colorId7);
            mColorMap.put(7, colorId8);
            mColorMap.put(8, colorId9);
            mColorMap.put(9, colorId10);
            mColorMap.put(10, colorId11);
            mColorMap.put(11, colorId12);
        } else {
            mColorMap = colorMap;
        }
        defaultColor = activity.getColor(R.color.not_current_week_bg);
    }

    /**
     * Writes the palette into the provider's Colors table as an event-colour row for each map
     * entry. Keys are read as 0 to size - 1 and stored with color_key i + 1; for example, key 0
     * becomes "1", which is why readers subtract one. A failed batch is only logged.
     */
    private void insertColors(ContentResolver contentResolver) {
        if (mColorMap == null || mColorMap.isEmpty()) {
            return;
        }
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        Uri colorsUri = CalendarContract.Colors.CONTENT_URI;
        // The Colors table accepts writes only from a sync adapter, so the URI carries the
        // sync-adapter flag plus the local course account name and type.
        colorsUri = colorsUri.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", "Course account")
                .appendQueryParameter("account_type", "LOCAL").build();

        for (int i = 0; i < mColorMap.size(); i++) {
            ContentProviderOperation operation = ContentProviderOperation.newInsert(colorsUri)
                    .withValue(CalendarContract.Colors.COLOR_TYPE, "1")
                    .withValue(CalendarContract.Colors.COLOR_KEY, i+1 + "")
                    .withValue(CalendarContract.Colors.COLOR, mColorMap.get(i))
                    .build();
            operationList.add(operation);
        }
        try {
            contentResolver.applyBatch("com.android.calendar", operationList);
        } catch (Exception e) {
            CalLog.exception(TAG, "fail to insert course color, exception is ", e);
        }
    }

    /**
     * Parses the event's rrule with CourseUtils.parseCourseRrule into a comma-separated string,
     * skips the first field, and reads each later field as a week number. If the fields after the
     * first are 1, 3 and 5, position 3 returns true and position 4 returns false. A non-numeric
     * field ends the scan with false unless an earlier field already matched. A collected fragment
     * also gives false. The caller passes the one-based week.
     */
    private boolean isInWeek(Context context, CourseEvent courseEvent, int position) {
        CourseViewCallbacks fragment = fragmentRef.get();
        if (fragment == null) {
            return false;
        }

        // Weeks are counted from the term start (0), as position is.
        String weekStr = CourseUtils.parseCourseRrule(context, courseEvent.getEvent().rrule, courseEvent.getEvent().startMillis,
                0, courseStore);
        String[] time = weekStr.split(",");
        int week = 0;
        try {
            for (int i = 1; i < time.length; i++) {
                week = Integer.parseInt(time[i]);
                if (week == position) {
                    return true;
                }
            }
        } catch (Exception e) {
            CalLog.exception(TAG, "getWeekName parseInt error, e = ", e);
        }
        return false;
    }

    /**
     * Maps the row the cursor already points at onto an Event, reading EVENT_PROJECTION by
     * position; status is always set to 0.
     */
    private Event cursorToEvent(Cursor cursor) {
        Event event = new Event();
        event.id = cursor.getLong(0);
        event.originalId = cursor.getLong(1);
        event.birthFebAddDays = cursor.getInt(2);
        event.leapMonth = cursor.getInt(3);
        event.colorIndex = cursor.getInt(4);
        event.endTimezone = cursor.getString(5);
        event.location = cursor.getString(6);
        event.startMillis = cursor.getLong(7);
        // A repeating course keeps a duration (P6000S) and no end.
        event.endMillis = cursor.isNull(8) ? event.startMillis + EventOperationBuilder.parseDuration(cursor.getString(22)) : cursor.getLong(8);
        // The overview reads a course's start and end through getCreatedTime and getLastUpdated.
        event.createdTime = event.startMillis;
        event.lastUpdated = event.endMillis;
        event.originalTime = cursor.getLong(9);
        event.rrule = cursor.getString(10);
        event.syncId = cursor.getString(11);
        event.timezone = cursor.getString(12);
        event.title = cursor.getString(13);
        // Any non-zero integer counts as true, here and for guestsCanModify.
        event.allDay = cursor.getInt(14) == 0 ? false : true;
        event.status = 0;
        event.ownerAccount = cursor.getString(15);
        event.organizer = cursor.getString(16);
        event.accessLevel = cursor.getInt(17);
        event.guestsCanModify = cursor.getInt(18) == 0 ? false : true;
        event.description = cursor.getString(19);
        return event;
    }

    /**
     * Builds an Event from an in-memory CalendarEventModel when calendarEvents was supplied.
     * Unlike cursorToEvent, it copies mEnd as is, with no duration fallback, and sets neither
     * createdTime nor lastUpdated.
     */
    private Event modelToEvent(CalendarEventModel model) {
        Event event = new Event();
        event.id = model.mId;
        event.originalId = model.mOriginalId;
        event.birthFebAddDays = model.mBirthFebaddDays;
        event.leapMonth = model.mBirthLeapMonth;
        event.colorIndex = model.mEventColorIndex;
        event.endTimezone = model.mEndTimezone;
        event.location = model.mLocation;
        event.startMillis = model.mStart;
        event.endMillis = model.mEnd;
        // A null mOriginalTime leaves the Event's own default originalTime in place.
        if (model.mOriginalTime != null) {
            event.originalTime = model.mOriginalTime;
        }
        event.rrule = model.mRrule;
        event.syncId = model.mSyncId;
        event.timezone = model.mTimezone;
        event.title = model.mTitle;
        event.allDay = model.mAllDay;
        event.status = 0;
        event.ownerAccount = model.mOwnerAccount;
        event.organizer = model.mOrganizer;
        event.accessLevel = model.mCalendarAccessLevel;
        event.guestsCanModify = model.mGuestsCanModify;
        event.description = model.mDescription;
        return event;
    }

    /**
     * Lists each calendar of the local course account, highest id first, as a CourseInfo with id,
     * title and the semester start day read from that calendar's CourseSettings. It returns an
     * empty list for a dead activity or when there are no rows. If an exception occurs, the
     * entries gathered before it are kept.
     */
    private ArrayList queryAllCalendars(CourseViewCallbacks fragment) {
        ArrayList courseInfos = new ArrayList();
        Activity activity = fragment.getHostActivity();
        if (!Utils.isActivityAlive(activity)) {
            return courseInfos;
        }
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = null;
        String selection = "account_type = ? and account_name = ?";
        String[] selectionArgs = new String[]{
                "LOCAL",
                "Course account"
        };
        try {
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, selection, selectionArgs,
                    CalendarContract.Calendars._ID + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return courseInfos;
            }
            do {
                CourseInfo courseInfo = new CourseInfo(null, null, null);
                // A non-numeric id throws into the catch, which stops the scan after the rows
                // already added.
                long id = Long.parseLong(cursor.getString(0));
                courseInfo.setId(id);
                courseInfo.setTitle(cursor.getString(1));
                CourseSettings cs = new CourseSettings(fragment.getHostActivity(), id);
                int index = cs.getSemesterStartDay();
                courseInfo.setIndex(index);
                courseInfos.add(courseInfo);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            CalLog.exception(TAG, "fail to query course, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return courseInfos;
    }

    /**
     * Builds the view for week position + 1 of calendarId. Events come from calendarEvents when
     * that is set, otherwise from the provider. Each event becomes a CourseEvent with weekday,
     * lesson span, grid minutes, week list and colour, and is filed under its weekday as in-week
     * or not. Afterwards each weekday's two lists are sorted and merged by
     * EventLayoutUtils.resolveCrossHourEvents. The method returns a single-element list holding
     * one CourseInfo with the laid-out events, the occupied-slot map and every course.
     */
    private ArrayList queryCourses(CourseViewCallbacks fragment, int position, boolean is24Hour) {
        ArrayList courseInfos = new ArrayList();
        ArrayList dayCourses = new ArrayList();
        ArrayList<CourseEvent> courses = new ArrayList();
        ArrayList<Long> eventIds = new ArrayList<>();
        // Occupied slots: CourseInfo.makeKey(lesson, weekday) maps to true for every lesson a
        // course spans.
        HashMap courseMap = new HashMap();
        Activity activity = fragment.getHostActivity();
        if (!Utils.isActivityAlive(activity)) {
            CalLog.info(TAG, "activity does not exist");
            return courseInfos;
        }
        // Per-weekday buckets keyed 1 to 7. The weekday from CalendarTime.getDayOfWeek picks the
        // bucket, so both maps hold all seven lists before any event is filed.
        HashMap selectEventMap = new HashMap();
        HashMap notSelectEventMap = new HashMap();
        for (int i = 1; i <= 7; i++) {
            ArrayList list1 = new ArrayList();
            ArrayList list2 = new ArrayList();
            selectEventMap.put(i, list1);
            notSelectEventMap.put(i, list2);
        }
        CourseGridLayout courseGridLayout = new CourseGridLayout(activity, courseStore);
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = null, eventCursor = null;
        try {
            if (calendarEvents != null) {
                CalendarTime time = new CalendarTime();
                int calendarEventSize = calendarEvents.size();
                for (int i = 0; i < calendarEventSize; i++) {
                    CalendarEventModel calendarEventModel = (CalendarEventModel)calendarEvents.get(i);
                    Event event = modelToEvent(calendarEventModel);
                    int start = calendarEventModel.mLessonStart;
                    int end = calendarEventModel.mLessonEnd;
                    CourseEvent courseEvent = new CourseEvent(event);
                    courseEvent.setLessonStart(start);
                    courseEvent.setLessonEnd(end);
                    time.set(event.startMillis);
                    int week = time.getDayOfWeek();
                    courseEvent.setWeekDay(week);
                    // Grid positions come from the lesson numbers through CourseGridLayout, called
                    // with true for the start and false for the end.
                    courseEvent.startMinute = courseGridLayout.getPosition(start, true);
                    courseEvent.endMinute = courseGridLayout.getPosition(end, false);
                    // Without an instance query on this path, week membership comes from the
                    // rrule; isInWeek expects the one-based week.
                    courseEvent.setInWeek(isInWeek(activity, courseEvent, position + 1));
                    courseEvent.setWeeks(CourseUtils.parseCourseRruleByStart(activity, event.rrule, event.startMillis, event.timezone, courseStore));
                    courseEvent.set24Hour(is24Hour);
                    courseEvent.setDefaultColor(defaultColor);
                    courseEvent.originalIndex = calendarEventModel.mIndexTag;
                    if (mColorMap != null && !mColorMap.isEmpty()) {
                        // Colour indexes are 1-based; events without a valid one cycle through the palette
                        if (event.colorIndex > 0 && (event.colorIndex - 1) < mColorMap.size()) {
                            // Valid indexes are shifted to the zero-based key; for example,
                            // colorIndex 3 reads key 2.
                            if (mColorMap.containsKey(event.colorIndex - 1)) {
                                event.color = (int) mColorMap.get(event.colorIndex - 1);
                            }
                        } else {
                            // The loop position i picks the fallback: with 12 colours, i = 13
                            // gives 1, and any multiple of 12, including 0, gives 12. The value is
                            // stored in colorIndex and looked up as a key directly, and
                            // containsKey leaves color unset when that key is absent.
                            int index;
                            if (i % mColorMap.size() == 0) {
                                index = mColorMap.size();
                            } else {
                                index = i % mColorMap.size();
                            }
                            event.colorIndex = index;
                            if (mColorMap.containsKey(event.colorIndex)) {
                                event.color = (int) mColorMap.get(event.colorIndex);
                            }
                        }
                    }
                    courses.add(courseEvent);
                    if (courseEvent.isInWeek()) {
                        ((ArrayList) selectEventMap.get(week)).add(courseEvent);
                    } else {
                        ((ArrayList) notSelectEventMap.get(week)).add(courseEvent);
                    }
                    // Marks every lesson from start to end inclusive; for example, lessons 3 to 4
                    // on weekday 2 add makeKey(3, 2) and makeKey(4, 2).
                    for (int j = start; j <= end; j++) {
                        courseMap.put(CourseInfo.makeKey(j, week), true);
                    }
                }
            } else {
                // Provider path: load every non-deleted event of this calendar, then the instances
                // of the chosen week to decide which of those events fall in it.
                String[] args = {String.valueOf(calendarId)};
                eventCursor = resolver.query(CalendarContract.Events.CONTENT_URI, EVENT_PROJECTION, "calendar_id = ? and deleted <> 1 ",
                        args, null);
                if (eventCursor != null && eventCursor.moveToFirst()) {
                    CalendarTime time = new CalendarTime();
                    Uri.Builder builder = CalendarContract.Instances.CONTENT_BY_DAY_URI.buildUpon();
                    // CONTENT_BY_DAY_URI takes a start and an end Julian day. The value for week
                    // position + 1 is the start, and six days later is the end, giving a seven-day
                    // window.
                    int startDay = CourseUtils.getWeekDayOffset(activity, position + 1, courseStore);
                    ContentUris.appendId(builder, startDay);
                    ContentUris.appendId(builder, startDay + 6);
                    cursor = resolver.query(builder.build(), INSTANCE_PROJECTION, "calendar_id = ? and deleted <> 1 ",
                            args, null);
                    // The instances cursor is read in full before the event rows. A null cursor
                    // leaves eventIds empty, so every event counts as outside the week.
                    while (cursor != null && cursor.moveToNext()) {
                        eventIds.add(cursor.getLong(8));
                    }
                    // One-based row counter for colour cycling; it is incremented before use, so
                    // the first row sees 1.
                    int id = 0;
                    do {
                        Event event = cursorToEvent(eventCursor);
                        id += 1;
                        // Columns 20 and 21 are the lesson_start and lesson_end subqueries over
                        // ExtendedProperties.
                        int start = eventCursor.getInt(20);
                        int end = eventCursor.getInt(21);
                        CourseEvent courseEvent = new CourseEvent(event);
                        courseEvent.setLessonStart(start);
                        courseEvent.setLessonEnd(end);
                        time.set(event.startMillis);
                        int week = time.getDayOfWeek();
                        courseEvent.setWeekDay(week);
                        courseEvent.startMinute = courseGridLayout.getPosition(start, true);
                        courseEvent.endMinute = courseGridLayout.getPosition(end, false);
                        // An event is in the week when at least one of its instances lies inside
                        // the seven-day window; eventIds is searched linearly.
                        courseEvent.setInWeek(eventIds.contains(event.id));
                        courseEvent.setWeeks(CourseUtils.parseCourseRruleByStart(activity, event.rrule, event.startMillis, event.timezone, courseStore));
                        courseEvent.setDefaultColor(defaultColor);
                        courseEvent.set24Hour(is24Hour);
                        if (mColorMap != null && !mColorMap.isEmpty()) {
                            Set set = mColorMap.keySet();
                            if (event.colorIndex > 0 && (event.colorIndex - 1) < mColorMap.size()) {
                                if (set.contains(event.colorIndex - 1) && mColorMap.containsKey(event.colorIndex - 1)) {
                                    event.color = (int) mColorMap.get(event.colorIndex - 1);
                                }
                            } else {
                                // Same cycling as the model path but driven by the row counter;
                                // with 12 colours, the fifth row gets 5 and the twelfth gets 12.
                                // When the key exists, the chosen index is also recorded through
                                // courseStore.addColorKey.
                                if (id % mColorMap.size() == 0) {
                                    event.colorIndex = mColorMap.size();
                                } else {
                                    event.colorIndex = id % mColorMap.size();
                                }
                                if (set.contains(event.colorIndex) && mColorMap.containsKey(event.colorIndex)) {
                                    event.color = (int) mColorMap.get(event.colorIndex);
                                    String index = String.valueOf(event.colorIndex);
                                    CalLog.info(TAG, "The upgraded corner mark and color are " + index + " and " + event.color);
                                    courseStore.addColorKey(index);
                                }
                            }
                        }
                        courses.add(courseEvent);
                        if (!courseEvent.isInWeek()) {
                            ((ArrayList) notSelectEventMap.get(week)).add(courseEvent);
                        } else {
                            ((ArrayList) selectEventMap.get(week)).add(courseEvent);
                        }
                        // Same slot marking as the model path.
                        for (int j = start; j <= end; j++) {
                            courseMap.put(CourseInfo.makeKey(j, week), true);
                        }
                    } while (eventCursor.moveToNext());
                } else {
                    // With no event rows, the result still holds one CourseInfo with empty day
                    // courses and null slot and course collections, and the week layout is
                    // skipped.
                    courseInfos.add(new CourseInfo(dayCourses, null, null));
                    CalLog.info(TAG, "eventCursor is null");
                    return courseInfos;
                }
            }
        } catch (Exception e) {
            // A failure is logged, and the method goes on to lay out whatever events were filed
            // before it.
            CalLog.exception(TAG, "fail to query course, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (eventCursor != null) {
                eventCursor.close();
            }
        }

        dayCourses.clear();
        // Days run from 1 to 7, so dayCourses holds the laid-out events in weekday order, each day
        // sorted by CourseEvent.compareItems before layout.
        for (int i = 1; i <= 7; i++) {
            Collections.sort((List) selectEventMap.get(i), CourseEvent::compareItems);
            Collections.sort((List) notSelectEventMap.get(i), CourseEvent::compareItems);
            ArrayList<CourseEvent> events = EventLayoutUtils.resolveCrossHourEvents(
                    activity, (ArrayList) selectEventMap.get(i), (ArrayList) notSelectEventMap.get(i),
                    position + 1, is24Hour, courseStore, courseGridLayout);
            if (!events.isEmpty()) {
                dayCourses.addAll(events);
            }
        }
        CalLog.info(TAG, "queryCourse size = " + dayCourses.size() + ",position = " + position);
        courseInfos.add(new CourseInfo(dayCourses, courseMap, courses));
        return courseInfos;
    }

    /**
     * Prepares the course account. It first reads the account's event colours into indexMap,
     * seeding the Colors table through insertColors when none exist. It then queries the course
     * calendars and records their count with setTotal. When the fragment has a current calendar
     * id, only the row with that id fills id, title and semester start day. Otherwise the first
     * row does, and setChanged(true) is set.
     */
    private ArrayList queryOrCreateAccount(CourseViewCallbacks fragment) {
        ArrayList courseInfos = new ArrayList();
        Activity activity = fragment.getHostActivity();
        if (!Utils.isActivityAlive(activity)) {
            return courseInfos;
        }
        CourseInfo courseInfo = new CourseInfo(null, null, null);
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = null, colorCursor = null;
        String selection = "account_type = ? and account_name = ?";
        String accountName = "Course account";
        String[] selectionArgs = new String[]{
                "LOCAL",
                "Course account"
        };
        HashMap indexMap = new HashMap();
        try {
            String[] accountArgs = new String[]{
                    String.valueOf(CalendarContract.Colors.TYPE_EVENT),
                    accountName
            };
            colorCursor = resolver.query(CalendarContract.Colors.CONTENT_URI, COLOR_PROJECTION,
                    "color_type=? AND account_name=?", accountArgs, null);
            if (colorCursor != null && colorCursor.moveToFirst()) {
                do {
                    // Keys become zero-based, matching mColorMap; for example, color_index 1 is
                    // stored under key 0.
                    indexMap.put(colorCursor.getInt(1) - 1, colorCursor.getInt(2));
                } while (colorCursor.moveToNext());
            } else {
                // Freshly inserted colours are not read back in this call, so indexMap stays empty
                // and the name update below runs.
                insertColors(resolver);
            }
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                courseInfo.setTotal(cursor.getCount());
                // -1 from getCurrentCalendarId means none is selected. Otherwise, if no row
                // matches, courseInfo keeps its constructed values apart from the total.
                if (fragment.getCurrentCalendarId() != -1L) {
                    do {
                        long id = Long.parseLong(cursor.getString(0));
                        if (id == fragment.getCurrentCalendarId()) {
                            courseInfo.setId(id);
                            courseInfo.setTitle(cursor.getString(1));
                            CourseSettings cs = new CourseSettings(fragment.getHostActivity(), id);
                            int index = cs.getSemesterStartDay();
                            courseInfo.setIndex(index);
                        }
                    } while (cursor.moveToNext());
                } else {
                    long id = Long.parseLong(cursor.getString(0));
                    courseInfo.setId(id);
                    courseInfo.setTitle(cursor.getString(1));
                    CourseSettings cs = new CourseSettings(fragment.getHostActivity(), id);
                    int index = cs.getSemesterStartDay();
                    courseInfo.setIndex(index);
                    courseInfo.setChanged(true);
                }
            } else {
                // No course calendar exists yet
                courseInfo.setId(-1);
                // This early return skips both attaching colours and the calendar name update.
                courseInfos.add(courseInfo);
                return courseInfos;
            }
        } catch (Exception e) {
            CalLog.exception(TAG, "fail to query course, exception is ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (colorCursor != null) {
                colorCursor.close();
            }
        }

        // An empty indexMap, including after a failed colour query, leads to updateCalendarName on
        // courseInfo's id instead of attaching the colour map.
        if (!indexMap.isEmpty()) {
            courseInfo.setIndexMap(indexMap);
        } else {
            updateCalendarName(activity, courseInfo.getId());
        }
        courseInfos.add(courseInfo);
        return courseInfos;
    }

    /**
     * On calendar row id, sets cal_sync1 to "1" and the display name to the localized course
     * calendar name, through a URI extended by AccountUriBuilder.appendLocalAccount. Errors are
     * logged and swallowed.
     */
    private void updateCalendarName(Context context, long id) {
        try {
            ContentResolver resolver = context.getContentResolver();
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            Uri.Builder builder = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, id).buildUpon();
            ContentProviderOperation operation = ContentProviderOperation
                    .newUpdate(AccountUriBuilder.appendLocalAccount(builder).build())
                    .withValue("cal_sync1", "1")
                    .withValue("calendar_displayName", context.getString(R.string.calendar_display_name_coures))
                    .build();
            operations.add(operation);
            resolver.applyBatch("com.android.calendar", operations);
        } catch (Exception e) {
            CalLog.exception(TAG, "fail to update course account, exception is ", e);
        }
    }

    /**
     * Runs off the main thread and picks the query by calendarId with the same three-way split as
     * onPostExecute. It returns null when the fragment has been collected.
     */
    @Override
    protected ArrayList doInBackground(Void... none) {
        CourseViewCallbacks fragment = fragmentRef.get();
        ArrayList courses = null;
        if (fragment == null) {
            return courses;
        }
        if (calendarId == -2) {
            courses = queryOrCreateAccount(fragment);
        } else if (calendarId == -1) {
            courses = queryAllCalendars(fragment);
        } else {
            // The clock format is read from the fragment here and stored on each CourseEvent.
            courses = queryCourses(fragment, position, fragment.is24HourFormat());
        }
        return courses;
    }

    /**
     * Runs on the main thread. It calls executeTask(this) before the cancellation check, then
     * passes the result to updateCourses, deleteCourses or showCourses, matching the mode
     * doInBackground used. The weak reference is cleared afterwards, so later stages of this task
     * find no fragment.
     */
    @Override
    protected void onPostExecute(ArrayList result) {
        CourseViewCallbacks fragment = fragmentRef.get();
        if (fragment == null) {
            CalLog.error(TAG, "QueryTask fragment is null, onPostExecute do nothing");
            return;
        }
        fragment.executeTask(this);
        if (isCancelled()) {
            CalLog.warn(TAG, "QueryTask is cancelled, onPostExecute do nothing");
            return;
        }
        if (calendarId == -2) {
            fragment.updateCourses(result);
        } else if (calendarId == -1) {
            fragment.deleteCourses(result);
        } else {
            fragment.showCourses(result, dateKey, position);
        }

        if (fragmentRef != null) {
            fragmentRef.clear();
        }
    }

    /**
     * Hands this task to the fragment's cancelTask before doInBackground starts; nothing happens
     * when the fragment is gone.
     */
    @Override
    protected void onPreExecute() {
        CourseViewCallbacks fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        fragment.cancelTask(this);
    }

}
