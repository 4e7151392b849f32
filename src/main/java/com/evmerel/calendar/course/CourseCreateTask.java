/*
 * Finds, on a background thread, which teaching weeks are free for a course slot and hands them to
 * a CreateCallback. doInBackground reads a mode and slot values from its params. It gathers
 * CourseEvents from the calendar through CourseUtils.loadCourseEventsByDay or from
 * CalendarEventModels through buildEvents. It then either checks one day and lesson range with
 * getAvailableLessons or searches for a slot with a free week through findFreeSlot, which records
 * its pick in foundDay and foundLesson. onPostExecute turns the week list into an int array,
 * offering every week when the list is null.
 */
package com.evmerel.calendar.course;

import android.content.Context;
import android.os.AsyncTask;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.util.CalLog;

public class CourseCreateTask
  extends AsyncTask
{
  public static int DAYS_IN_WEEK = 7;
  public static int MODE_COURSE_ID = 1;
  public static int MODE_EVENT_LIST = 2;
  public static int MODE_FREE_SLOTS = 3;
  public static int MODE_GROUPED = 4;
  public static int WEEKDAYS_COUNT = 5;
  private boolean autoSelect;
  private Context context;
  private long courseId;
  private CourseSettings courseInfo;
  /**
   * Index tag of a model for getAvailableLessons to ignore in mode 2; -1 means none.
   */
  private int excludedIndexTag = -1;
  /**
   * Day and lesson chosen by findFreeSlot and passed to the listener; they stay -1 unless that
   * search records a slot.
   */
  private int foundDay = -1;
  private int foundLesson = -1;
  private CreateCallback listener;
  private int mode;
  private final String TAG = "CourseCreateTask";
  
  public CourseCreateTask(Context context, CourseSettings courseInfo, boolean autoSelect)
  {
    this.context = context;
    this.courseInfo = courseInfo;
    this.autoSelect = autoSelect;
  }
  
  /**
   * Tries days from startDay and, within each day, lessons 1 to sessionTotal, stopping at the
   * first slot with a free week. A day missing from days is taken at lesson 1 with a null result,
   * which deliverResult turns into every week. If nothing is found it returns the last, empty,
   * list (null when sessionTotal is 0) and leaves foundDay and foundLesson unchanged.
   */
  private ArrayList findFreeSlot(HashMap eventMap, Set days, int startDay)
  {
    int dayCount;
    if (this.courseInfo.hasWeekendCourse()) {
      dayCount = DAYS_IN_WEEK;
    } else {
      dayCount = WEEKDAYS_COUNT;
    }
    int sessionTotal = this.courseInfo.getSessionTotal();
    // Without weekend courses, a search starting on a weekend day begins on day 2
    if (((startDay == 1) || (startDay == 7)) && (dayCount == WEEKDAYS_COUNT)) {
      startDay = 2;
    }
    ArrayList freeWeeks = null;
    // Days wrap around: with weekends, startDay 5 visits 5, 6, 7, 1, 2, 3, 4; without them a day
    // above 6 drops by 5, so startDay 5 visits 5, 6, 2, 3, 4.
    for (int offset = 0; offset < dayCount; offset++)
    {
      int day = startDay + offset;
      if (this.courseInfo.hasWeekendCourse())
      {
        if (day > 7) {
          day -= DAYS_IN_WEEK;
        }
      }
      else if (day > 6) {
        day -= WEEKDAYS_COUNT;
      }
      for (int lesson = 1; lesson <= sessionTotal; lesson++)
      {
        if (!days.contains(Integer.valueOf(day)))
        {
          this.foundDay = day;
          this.foundLesson = lesson;
          return null;
        }
        // Each lesson is checked on its own, so it is both the start and the end of the range.
        freeWeeks = getAvailableLessons((ArrayList)eventMap.get(Integer.valueOf(day)), lesson, lesson);
        if (!freeWeeks.isEmpty())
        {
          this.foundDay = day;
          this.foundLesson = lesson;
          return freeWeeks;
        }
      }
    }
    return freeWeeks;
  }
  
  /**
   * Collects the weeks used by events whose lessons overlap lessonStart to lessonEnd and returns
   * the weeks 1 to weekSum not among them. Example: weekSum 4 with overlapping events in weeks 2
   * and 3 gives [1, 4].
   */
  private ArrayList getAvailableLessons(ArrayList events, int lessonStart, int lessonEnd)
  {
    int weekSum = this.courseInfo.getWeekSum();
    ArrayList usedWeeks = new ArrayList();
    for (int i = 0; i < events.size(); i++)
    {
      CourseEvent event = (CourseEvent)events.get(i);
      // Skips the event whose getBeginTime equals courseId unless courseId is -1; the next test
      // likewise skips the model carrying excludedIndexTag.
      if ((this.courseId == -1L) || (event.getBeginTime() != this.courseId))
      {
        int excluded = this.excludedIndexTag;
        if ((excluded == -1) || (event.originalIndex != excluded))
        {
          int end = event.getLessonEnd();
          if (CourseUtils.isOverlapping(lessonStart, lessonEnd, event.getLessonStart(), end))
          {
            String weekDays = CourseUtils.parseCourseRruleByStart(this.context, event.getEvent().rrule, event.getEvent().startMillis, event.getTzName(), this.courseInfo);
            if (weekDays != null) {
              try
              {
                // The first comma-separated part is skipped and the rest are week numbers, each
                // added once; a bad number ends parsing for this event but keeps the weeks already
                // added.
                String[] parts = weekDays.split(",");
                for (int k = 1; k < parts.length; k++)
                {
                  Integer week = Integer.parseInt(parts[k]);
                  if (!usedWeeks.contains(week)) {
                    usedWeeks.add(week);
                  }
                }
              }
              catch (NumberFormatException e)
              {
                CalLog.exception("CourseCreateTask", "parse error ", e);
              }
            }
          }
        }
      }
    }
    ArrayList freeWeeks = new ArrayList();
    for (int week = 1; week <= weekSum; week++)
    {
      if (!usedWeeks.contains(Integer.valueOf(week))) {
        freeWeeks.add(Integer.valueOf(week));
      }
    }
    return freeWeeks;
  }
  
  /**
   * Builds CourseEvents with id -1, taking each weekday from the model's start time; unless
   * includeAll is set, only models on weekDay are kept.
   */
  private ArrayList buildEvents(ArrayList models, int weekDay, boolean includeAll)
  {
    CalendarTime time = new CalendarTime();
    ArrayList events = new ArrayList();
    for (int i = 0; i < models.size(); i++)
    {
      CalendarEventModel model = (CalendarEventModel)models.get(i);
      time.set(model.mStart);
      int day = time.getDayOfWeek();
      CourseEvent event = new CourseEvent(new Event());
      event.setWeekDay(day);
      event.setLessonEnd(model.mLessonEnd);
      event.setLessonStart(model.mLessonStart);
      event.originalIndex = model.mIndexTag;
      event.getEvent().id = -1L;
      event.getEvent().rrule = model.mRrule;
      event.getEvent().startMillis = model.mStart;
      event.getEvent().timezone = model.mTimezone;
      if (includeAll) {
        events.add(event);
      } else if (day == weekDay) {
        events.add(event);
      }
    }
    return events;
  }
  
  @Override
  protected ArrayList doInBackground(Object... params)
  {
    ArrayList result = null;
    if (params == null) {
      return null;
    }
    // params holds the mode, calendar id, weekday, lesson start and end, a Long used as course id
    // or index tag, and for modes 2 and 4 the model list. An unknown mode leaves result null.
    int mode = ((Integer)params[0]).intValue();
    long calendarId = ((Long)params[1]).longValue();
    Integer weekDayValue = (Integer)params[2];
    int weekDay = weekDayValue.intValue();
    int lessonStart = ((Integer)params[3]).intValue();
    int lessonEnd = ((Integer)params[4]).intValue();
    this.mode = mode;
    if (mode == MODE_COURSE_ID)
    {
      this.courseId = ((Long)params[5]).longValue();
      HashMap eventMap = CourseUtils.loadCourseEventsByDay(this.context, calendarId);
      // A weekday with no events leaves result null, so every week is offered.
      if (eventMap.keySet().contains(weekDayValue)) {
        result = getAvailableLessons((ArrayList)eventMap.get(weekDayValue), lessonStart, lessonEnd);
      }
    }
    else if (mode == MODE_EVENT_LIST)
    {
      if (!(params[6] instanceof ArrayList)) {
        return null;
      }
      this.excludedIndexTag = ((int)((Long)params[5]).longValue());
      ArrayList events = buildEvents((ArrayList)params[6], weekDay, false);
      if (events.size() > 0) {
        result = getAvailableLessons(events, lessonStart, lessonEnd);
      }
    }
    else
    {
      if (mode == MODE_FREE_SLOTS)
      {
        HashMap eventMap = CourseUtils.loadCourseEventsByDay(this.context, calendarId);
        return findFreeSlot(eventMap, eventMap.keySet(), weekDay);
      }
      if (mode == MODE_GROUPED)
      {
        // Groups every model by weekday so findFreeSlot can search them the same way as calendar
        // events.
        ArrayList events = buildEvents((ArrayList)params[6], weekDay, true);
        HashMap eventMap = new HashMap();
        for (int j = 0; j < events.size(); j++)
        {
          CourseEvent event = (CourseEvent)events.get(j);
          int day = event.getWeekDay();
          if (eventMap.keySet().contains(Integer.valueOf(day)))
          {
            ((ArrayList)eventMap.get(Integer.valueOf(day))).add(event);
          }
          else
          {
            ArrayList dayEvents = new ArrayList();
            dayEvents.add(event);
            eventMap.put(Integer.valueOf(day), dayEvents);
          }
        }
        return findFreeSlot(eventMap, eventMap.keySet(), weekDay);
      }
    }
    return result;
  }
  
  /**
   * A non-null list becomes an int array with null entries left as 0, so an empty list gives no
   * weeks, unlike null.
   */
  protected void deliverResult(ArrayList result)
  {
    super.onPostExecute(result);
    if (result != null)
    {
      int[] indexes = new int[result.size()];
      for (int i = 0; i < result.size(); i++)
      {
        Integer value = (Integer)result.get(i);
        if (value != null) {
          indexes[i] = value.intValue();
        }
      }
      CreateCallback listener = this.listener;
      if (listener != null) {
        listener.onIndexesReady(indexes, this.autoSelect, this.foundDay, this.foundLesson);
      }
      return;
    }
    // No result: offer every week from 1 to the week count
    int weekSum = this.courseInfo.getWeekSum();
    int[] indexes = new int[weekSum];
    for (int i = 0; i < weekSum; i++) {
      indexes[i] = i + 1;
    }
    CreateCallback listener = this.listener;
    if (listener != null) {
      listener.onIndexesReady(indexes, this.autoSelect, this.foundDay, this.foundLesson);
    }
  }
  
  public void setListener(CreateCallback listener)
  {
    this.listener = listener;
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    deliverResult((ArrayList)result);
  }
  
  public static abstract interface CreateCallback
  {
    public abstract void onIndexesReady(int[] indexes, boolean autoSelect, int day, int lesson);
  }
}
