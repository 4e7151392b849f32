/*
 * Deletes the given course calendars on a background thread, then updates sync and the owning
 * fragment, which is held weakly. onPreExecute passes this task to the fragment's cancelTask, and
 * doInBackground deletes through CourseUtils.deleteCalendars. On success showResult clears
 * sync-cache entries for the ids and starts course sync, then calls the fragment's executeTask and
 * onCalendarDeleted with deleteLocal.
 */
package com.evmerel.calendar.course;

import android.os.AsyncTask;

import com.evmerel.cloud.syncsdk.SyncSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import calendar.sync.CourseSyncInterface;
import app.util.CalLog;

public class CourseQueryTask2
  extends AsyncTask
{
  private long[] courseIds = null;
  private boolean deleteLocal = false;
  private WeakReference contextRef = null;
  
  public CourseQueryTask2(CourseFragment2 fragment, long[] courseIds, boolean deleteLocal)
  {
    this.contextRef = new WeakReference(fragment);
    this.courseIds = courseIds;
    this.deleteLocal = deleteLocal;
  }
  
  @Override
  protected Boolean doInBackground(Object... params)
  {
    CourseViewCallbacks callbacks = (CourseViewCallbacks)this.contextRef.get();
    if (callbacks == null) {
      // With the fragment gone the result is null, so nothing is cleared or synced.
      return null;
    }
    return Boolean.valueOf(CourseUtils.deleteCalendars(callbacks.getHostActivity(), this.courseIds));
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    showResult((Boolean)result);
  }
  
  @Override
  protected void onPreExecute()
  {
    CourseFragment2 fragment = (CourseFragment2)this.contextRef.get();
    if (fragment == null) {
      return;
    }
    fragment.cancelTask(this);
  }
  
  protected void showResult(Boolean result)
  {
    if ((result != null) && (result.booleanValue()))
    {
      // Cache entries are named by each id written as a string.
      List<String> ids = new ArrayList<>();
      int i = 0;
      while (i < this.courseIds.length)
      {
        ids.add(String.valueOf(this.courseIds[i]));
        i += 1;
      }
      SyncSdk.getInstance().deleteCacheWhenDeleteLocalData(44, ids);
      CourseSyncInterface.getInstance().startSync();
    }
    CourseFragment2 fragment = (CourseFragment2)this.contextRef.get();
    if (fragment == null)
    {
      CalLog.error("CourseSaveTask", "QueryTask fragment is null, onPostExecute do nothing");
      return;
    }
    // Runs whatever the result, before the success-only onCalendarDeleted.
    fragment.executeTask(this);
    if (result.booleanValue()) {
      fragment.onCalendarDeleted(this.deleteLocal);
    }
  }
}
