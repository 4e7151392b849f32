/*
 * Saves course events into a course calendar on a background thread, creating the calendar first
 * when needed, and reports through SaveCallback. With its flag param set, doInBackground checks
 * each model against course index bits kept in CourseUtils and stops at the first conflict.
 * Without the flag, it replaces the calendar's events with ones parsed from raw data. It then
 * creates or, with forceUpdate, refreshes the calendar and writes the expanded models. The result
 * is 1 on success, -1 when calendar creation fails, -2 on a conflict and null on bad input.
 */
package com.evmerel.calendar.course;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.CalendarSettingsFragment2;
import com.evmerel.calendar.R;
import com.evmerel.calendar.event.EventOperationBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import calendar.sync.CourseSyncInterface;
import app.util.AccountUriBuilder;
import app.util.CalLog;

public class CourseSaveTask
  extends AsyncTask
{
  private SaveCallback callback = null;
  private long calendarId;
  /**
   * Holds the application context weakly, so a collected context makes the task return null or
   * skip its results.
   */
  private WeakReference contextRef = null;
  private CourseSettings courseCalendar;
  private boolean forceUpdate = false;
  private final EventOperationBuilder eventProvider;
  /**
   * skipDelete and forceUpdate each keep initCourseIndexBits from running in the model branch;
   * forceUpdate also clears and renames the calendar before saving.
   */
  private boolean skipDelete = false;
  
  public CourseSaveTask(Context context, long calendarId, SaveCallback callback)
  {
    Context appContext = context.getApplicationContext();
    this.contextRef = new WeakReference(appContext);
    this.eventProvider = new EventOperationBuilder(appContext);
    this.callback = callback;
    this.calendarId = calendarId;
    this.courseCalendar = new CourseSettings(context, calendarId);
  }
  
  @Override
  protected Integer doInBackground(Object... params)
  {
    // Exactly two params are accepted: a CalendarEventModel or List, then a Boolean choosing the
    // branch.
    if ((params == null) || (2 != params.length)) {
      return null;
    }
    if (((!(params[0] instanceof CalendarEventModel)) && (!(params[0] instanceof List))) || (!(params[1] instanceof Boolean))) {
      return null;
    }
    Context context = (Context)this.contextRef.get();
    if (context == null) {
      return null;
    }
    boolean fromModels = ((Boolean)params[1]).booleanValue();
    // Resets the index bits before either branch records models in them.
    CourseUtils.resetCourseBits(0);
    ArrayList savedModels = new ArrayList();
    ArrayList models = new ArrayList();
    int i;
    CalendarEventModel model;
    String customWeekDay;
    // A single model with false matches neither branch, so the calendar steps below still run with
    // an empty savedModels.
    if (fromModels)
    {
      if ((params[0] != null) && ((params[0] instanceof List))) {
        models.addAll((List)params[0]);
      } else if ((params[0] instanceof CalendarEventModel)) {
        models.add((CalendarEventModel)params[0]);
      }
      // Skipped when skipDelete or forceUpdate is set, so hasCourseIndexBits also sees entries
      // recorded before this save.
      if ((!this.skipDelete) && (!this.forceUpdate)) {
        CourseUtils.initCourseIndexBits(context, this.calendarId);
      }
      i = 0;
      while (i < models.size())
      {
        model = (CalendarEventModel)models.get(i);
        customWeekDay = CourseUtils.parseCourseRruleByStart(context, model.mRrule, model.mStart, model.mTimezone, this.courseCalendar);
        // A conflict returns -2 at once, before anything is written, even though earlier models
        // already set their bits.
        if (CourseUtils.hasCourseIndexBits(customWeekDay, model.mLessonStart, model.mLessonEnd))
        {
          StringBuilder message = new StringBuilder();
          message.append("hasCourseIndex, customWeekDay \uff1a");
          message.append(customWeekDay);
          message.append(" , course title : ");
          message.append(model.mTitle);
          message.append(" , course start : ");
          message.append(model.mLessonStart);
          message.append(" , course end : ");
          message.append(model.mLessonEnd);
          CalLog.info("CourseSaveTask", message.toString());
          return Integer.valueOf(-2);
        }
        StringBuilder message = new StringBuilder();
        message.append("setCourseIndex, customWeekDay : ");
        message.append(customWeekDay);
        message.append(" , course title : ");
        message.append(model.mTitle);
        message.append(" , course start : ");
        message.append(model.mLessonStart);
        message.append(" , course end : ");
        message.append(model.mLessonEnd);
        CalLog.info("CourseSaveTask", message.toString());
        CourseUtils.setCourseIndexBits(customWeekDay, model.mLessonStart, model.mLessonEnd);
        savedModels.add(model);
        i += 1;
      }
    }
    else if ((params[0] instanceof List))
    {
      // This branch replaces the calendar's course events and sets bits for parsed models without
      // checking for conflicts.
      CourseUtils.deleteCourseEventsByCalendar(context, this.calendarId);
      CourseUtils.parseCourseData(context, models, (ArrayList)params[0], this.courseCalendar);
      i = 0;
      while (i < models.size())
      {
        model = (CalendarEventModel)models.get(i);
        customWeekDay = CourseUtils.parseCourseRruleByStart(context, model.mRrule, model.mStart, model.mTimezone, this.courseCalendar);
        CourseUtils.setCourseIndexBits(customWeekDay, model.mLessonStart, model.mLessonEnd);
        savedModels.add(model);
        i += 1;
      }
    }
    // Settings are read for the id before creation; copyTo then carries them over to the new
    // calendar's id.
    CourseSettings settings = new CourseSettings(context, this.calendarId);
    long now = System.currentTimeMillis();
    // The calendar must exist before events are saved, because saveCourses takes its id.
    if (this.calendarId <= 0L)
    {
      this.calendarId = CourseUtils.createCourseAccount(context, settings.getClassName(), settings.getSemesterStartDay());
      StringBuilder message = new StringBuilder();
      message.append("saveCourseClass id : ");
      message.append(this.calendarId);
      CalLog.info("CourseSaveTask", message.toString());
      // A result of 0 or less from createCourseAccount means failure, which shows the
      // creation-failed toast.
      if (this.calendarId <= 0L) {
        return Integer.valueOf(-1);
      }
      settings.copyTo(context, new CourseSettings(context, this.calendarId));
      CourseUtils.setCourseVisible(context, this.calendarId, settings.showAgenda());
      CalendarSettingsFragment2.getPreferences(context).edit().putLong("preference_current_course_tab_calendar_id", this.calendarId).apply();
      CourseUtils.updateCalendarSyncState(context, this.calendarId, now);
    }
    if (this.forceUpdate)
    {
      CourseUtils.setCourseVisible(context, this.calendarId, settings.showAgenda());
      CalendarSettingsFragment2.getPreferences(context).edit().putLong("preference_current_course_tab_calendar_id", this.calendarId).apply();
      CourseUtils.deleteCourseEventsByCalendar(context, this.calendarId);
      if (this.calendarId > 0L)
      {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Sets the calendar row's display name and cal_sync3 to the current class name and
        // semester start day, through a URI marked with the course account.
        Uri uri = AccountUriBuilder.appendCourseAccount(ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, this.calendarId).buildUpon()).build();
        values.put("calendar_displayName", settings.getClassName());
        values.put("cal_sync3", Integer.valueOf(settings.getSemesterStartDay()));
        resolver.update(uri, values, null, null);
      }
      CourseUtils.updateCalendarSyncState(context, this.calendarId, now);
    }
    ArrayList events = new ArrayList();
    // splitCourseModels expands the saved models into events, which saveCourses writes under
    // calendarId.
    CourseUtils.splitCourseModels(context, savedModels, events, this.courseCalendar);
    CourseUtils.saveCourses(events, context, this.eventProvider, this.calendarId);
    i = savedModels.size();
    StringBuilder message = new StringBuilder();
    message.append("saveEventModel size = ");
    message.append(i);
    CalLog.info("CourseSaveTask", message.toString());
    return Integer.valueOf(1);
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    showResult((Integer)result);
  }
  
  @Override
  protected void onPreExecute()
  {
    SaveCallback callback = this.callback;
    if (callback != null) {
      callback.onStart();
    }
  }
  
  protected void showResult(Integer result)
  {
    boolean success = true;
    // Sync starts on success even when the context is gone or the task was cancelled, since those
    // checks come later.
    if ((result != null) && (result.intValue() == 1)) {
      CourseSyncInterface.getInstance().startSync();
    }
    Context context = (Context)this.contextRef.get();
    StringBuilder message = new StringBuilder();
    message.append("result = ");
    message.append(result);
    CalLog.info("CourseSaveTask", message.toString());
    if (context == null)
    {
      CalLog.error("CourseSaveTask", "context is null, onPostExecute do nothing");
      return;
    }
    if (isCancelled())
    {
      CalLog.warn("CourseSaveTask", "CourseSaveTask is cancelled, onPostExecute do nothing");
      return;
    }
    // Only -1 and -2 get a toast; every result but 1, including null, reports failure to the
    // callback.
    if (result != null)
    {
      if (result.intValue() == -1) {
        Toast.makeText(context, context.getString(R.string.course_class_create_failed), Toast.LENGTH_SHORT).show();
      } else if (result.intValue() == -2) {
        Toast.makeText(context, context.getString(R.string.course_conflict_prompt), Toast.LENGTH_SHORT).show();
      }
    }
    if ((result == null) || (result.intValue() != 1)) {
      success = false;
    }
    SaveCallback callback = this.callback;
    if (callback != null) {
      callback.onSaved(success);
    }
  }
  
  /**
   * Must be set before the task runs, since doInBackground reads it.
   */
  public void setForceUpdate(boolean forceUpdate)
  {
    this.forceUpdate = forceUpdate;
  }
  
  public void setSkipDelete(boolean skipDelete)
  {
    this.skipDelete = skipDelete;
  }
  
  public static abstract interface SaveCallback
  {
    public abstract void onSaved(boolean success);
    
    public abstract void onStart();
  }
}
