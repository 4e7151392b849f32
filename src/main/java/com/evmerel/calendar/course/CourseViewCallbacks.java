/*
 * Declares what the course screen's logic needs from its host view: loading state; adding,
 * updating, deleting and showing courses; running and cancelling AsyncTasks; toasts and dialogs;
 * touch interception; scroll and animation checks; time selection; and access to the host
 * activity, drag view, calendar id and current time.
 */
package com.evmerel.calendar.course;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.ArrayList;

public interface CourseViewCallbacks {
    public void setLoading(boolean loading);

    public void addCourse(CourseEvent course);

    long getCurrentTime();

    public void updateCourses(ArrayList courses);

    public boolean isScrolling();

    public void deleteCourses(ArrayList ids);

    public void showToast(Context context, String msg);

    public void cancelTask(AsyncTask task);

    public void executeTask(AsyncTask task);

    public void showDialog(CourseEvent courseInfo, DialogInterface.OnDismissListener listener);

    public void showCourses(ArrayList courses, String subject, int dayCode);

    public void requestDisallowInterceptTouchEvent(boolean disallow);

    public boolean isAnimating();

    public void onTimeSelected(int hourOfDay, int minute, int second);

    public Activity getHostActivity();

    DragView getDragView();

    long getCurrentCalendarId();

    /**
     * Follows the host activity's system 12- or 24-hour setting, so implementers need only supply
     * getHostActivity for it.
     */
    default boolean is24HourFormat() {
        return android.text.format.DateFormat.is24HourFormat(getHostActivity());
    }
}
