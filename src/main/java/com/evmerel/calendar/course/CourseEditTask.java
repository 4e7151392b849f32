/*
 * Runs course edits off the main thread: the task type given to the constructor picks the branch
 * that doInBackground takes, and the positional params passed to execute must match that branch.
 * The work goes through CourseUtils, which keeps course index bits that the drag and save paths
 * reset, reload and check before writing any event. onPreExecute tells the listener the work has
 * begun. onPostExecute passes the result to handleResult, which shows a failure toast only for an
 * explicit false and reports to the listener once.
 */
package com.evmerel.calendar.course;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.evmerel.calendar.CalendarEventModel;
import com.evmerel.calendar.R;
import com.evmerel.calendar.event.EventOperationBuilder;

import app.util.CalLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CourseEditTask extends AsyncTask {

    /**
     * Holds the application context weakly, so a queued task does not keep it alive. Both
     * doInBackground and handleResult stop early once it has been cleared.
     */
    private WeakReference<Context> contextRef = null;
    private final Handler handler;
    private final EventOperationBuilder eventRepository;
    /**
     * Gets onStart before the background work and onSaved after it, and is dropped once it has
     * reported.
     */
    private CourseSaveTask.SaveCallback listener = null;
    private CourseSettings courseHelper;
    private long courseId;
    public static final int SAVE_COURSE = 2;
    public static final int DRAG_COURSE = 1;
    public static final int DELETE_LESSONS = 6;
    public static final int REFRESH_COURSES = 5;
    public static final int REFRESH_LESSONS = 3;
    public static final int TYPE_REMOVE_EVENTS = 4;
    private int taskType;
    /**
     * Only deleteLessons and refreshLessons read this; the other task types ignore it.
     */
    private int lessonIndex;

    public CourseEditTask(Context context, int taskType, int lessonIndex, long courseId,
                          CourseSaveTask.SaveCallback listener) {
        Context appContext = context.getApplicationContext();
        contextRef = new WeakReference<>(appContext);

        this.listener = listener;
        this.eventRepository = new EventOperationBuilder(appContext);
        // A Handler built with no Looper argument binds to the constructing thread's Looper, so
        // the task must be created on a thread that has one.
        this.handler = new Handler();
        this.lessonIndex = lessonIndex;
        this.taskType = taskType;
        this.courseId = courseId;
        // Unlike the repository, the settings get the caller's context rather than the application
        // context.
        this.courseHelper = new CourseSettings(context, courseId);
    }

    private Boolean refreshCourse(Context context, long courseId) {
        CourseUtils.updateCalendarSyncState(context, courseId, System.currentTimeMillis());
        // A null result counts as success in handleResult.
        return null;
    }

    private Boolean deleteLessons(Context context, long courseId) {
        CourseUtils.updateCalendarSyncFlag(context, courseId, this.lessonIndex);
        return null;
    }

    private boolean removeEvents(Context context, ArrayList deleteIds) {
        CourseUtils.removeEvents(deleteIds, context);
        // The result is always true, so a removal never shows the failure toast.
        return true;
    }

    /**
     * 拖拽课程修改结束时存储课程数据
     */
    private Boolean saveForDrag(Context context, CalendarEventModel event, int newStartTime, int newStartSlot,
                                int newEndSlot) {
        CalendarEventModel newevent = new CalendarEventModel();
        // Clears the index bits and reloads them for this course. It then frees the slots the
        // dragged lesson held, so its old position is not counted against its new one.
        CourseUtils.resetCourseBits(0);
        CourseUtils.initCourseIndexBits(context, this.courseId);
        CourseUtils.cleanCourseIndexBits(CourseUtils.parseCourseRruleByStart(context, event.mRrule, event.mStart, event.mTimezone,
                this.courseHelper), event.mLessonStart, event.mLessonEnd);
        newevent.mLessonEnd = newEndSlot;
        newevent.mLessonStart = newStartSlot;
        newevent.mStart = event.mStart;
        newevent.mAccountType = "LOCAL";
        // resetModelRrule decides the result: true saves the moved lesson, false leaves storage
        // unchanged.
        boolean containsAlarm = CourseUtils.resetModelRrule(context, event, newevent, newStartTime, this.courseHelper);

        if (containsAlarm) {
            // Both the old and the new model are handed over, so the stored event can be matched
            // and then replaced.
            CourseUtils.updateCourseEvent(event, newevent, context, eventRepository, courseId);
            return true;
        } else {
            CalLog.debug("CourseEditTask", "saveForDrag false!");
            return false;
        }
    }

    private Boolean saveCourse(Context context, final CalendarEventModel courseEventModel, List<CalendarEventModel> events) {
        // Rebuilds the bits as in saveForDrag, freeing the edited course's own slots before the
        // new entries are checked.
        CourseUtils.resetCourseBits(0);
        CourseUtils.initCourseIndexBits(context, courseId);
        CourseUtils.cleanCourseIndexBits(CourseUtils.parseCourseRruleByStart(context, courseEventModel.mRrule,
                courseEventModel.mStart, courseEventModel.mTimezone, this.courseHelper),
                courseEventModel.mLessonStart, courseEventModel.mLessonEnd);
        for (CalendarEventModel event : events) {
            String key = CourseUtils.parseCourseRruleByStart(context, event.mRrule,
                    event.mStart, event.mTimezone, this.courseHelper);
            // Each entry marks its slots after passing the check, so a later entry with the same
            // key and lessons in the same list fails. Nothing has been written at that point.
            boolean containsAlarm = CourseUtils.hasCourseIndexBits(key, event.mLessonStart, event.mLessonEnd);
            if (containsAlarm) {
                return false;
            } else {
                CourseUtils.setCourseIndexBits(key, event.mLessonStart, event.mLessonEnd);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        // The old event is deleted by id and the new list is written only after every entry has
        // passed the check.
        CourseUtils.deleteCourseEvent(context, courseEventModel.mId);
        CourseUtils.updateCourseEvents(events, context, eventRepository, courseId);
        return true;
    }



    private Boolean refreshLessons(Context context, int type) {
        CourseUtils.resetCourseSchedule(context, eventRepository, lessonIndex, this.courseId, this.courseHelper, type);
        return true;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // A cleared context makes the task return null without touching any data.
        Context context = contextRef.get();
        if (context == null) {
            return null;
        }
        switch (this.taskType) {
            case DRAG_COURSE:
                // Expects [event, new start time, new start slot, new end slot]. Any other shape
                // returns null, which handleResult reports as success.
                if (params != null && params[0] instanceof CalendarEventModel && params[1] instanceof Integer
                        && params[2] instanceof Integer && params[3] instanceof Integer) {
                    CalendarEventModel event = (CalendarEventModel) params[0];
                    int newStartTime = (Integer) params[1];
                    int newStartSlot = (Integer) params[2];
                    int newEndSlot = (Integer) params[3];
                    return saveForDrag(context, event, newStartTime, newStartSlot, newEndSlot);
                }
                return null;
            case SAVE_COURSE:
                // Expects [edited course model, list of replacement models]; the elements of the
                // list are not type-checked.
                if (params != null && params[0] instanceof CalendarEventModel && params[1] instanceof List) {
                    CalendarEventModel event = (CalendarEventModel) params[0];
                    List<CalendarEventModel> events = (List<CalendarEventModel>) params[1];
                    return saveCourse(context, event, events);
                }
                return null;
            case REFRESH_LESSONS:
                // Expects params[0] to be an Integer, which is passed on as the refresh type.
                Integer type = (Integer) params[0];
                return refreshLessons(context, type);

            case TYPE_REMOVE_EVENTS:
                // Expects params[0] to be the list of event ids to remove.
                return removeEvents(context, (ArrayList) params[0]);

            case REFRESH_COURSES:
                // The course id comes from params[0], not from the courseId field.
                if (params != null && params[0] instanceof Long) {
                    return refreshCourse(context, (Long) params[0]);
                }
                return null;

            case DELETE_LESSONS:
                if (params != null && params[0] instanceof Long) {
                    return deleteLessons(context, (Long) params[0]);
                }
                return null;

            default:
                return null;
        }

    }

    @Override
    protected void onPreExecute() {
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    /**
     * Runs on the main thread after doInBackground, so the toast and the callback are safe to
     * raise here.
     */
    protected void handleResult(Boolean success) {
        Context context = contextRef.get();
        if (context == null) {
            CalLog.error("CourseEditTask", "context is null, onPostExecute do nothing");
            return;
        }
        if (isCancelled()) {
            CalLog.warn("CourseEditTask", "CourseSaveTask is cancelled, onPostExecute do nothing");
            return;
        }

        // Only Boolean.FALSE counts as failure. For example, REFRESH_COURSES returns null, which
        // ends in onSaved(true).
        final boolean succ = (success != null && !success) ? false : true;
        CalLog.debug("CourseEditTask", "CourseEditTask success : " + succ + "  " + success);

        if (!succ) {
            Toast.makeText(context, context.getString(R.string.course_editfail), Toast.LENGTH_SHORT).show();
        }

        if (this.listener != null) {
            this.listener.onSaved(succ);
            // Clearing the listener means a second call to handleResult does not report again.
            this.listener = null;
        }
    }

    @Override
    protected void onPostExecute(Object success) {
        // doInBackground returns only a Boolean or null, so this cast holds.
        handleResult((Boolean) success);
    }
}
