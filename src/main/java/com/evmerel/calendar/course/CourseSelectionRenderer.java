/*
 * Course renderer that draws a selection taken from a WeekLayoutHolder. An event matching the
 * holder's first event is drawn with the holder's first style instead of the style passed in.
 * After all courses, the holder's second event is drawn again with the second style, so it lies on
 * top of the cells. Without a holder, or with missing events or styles, drawing falls back to the
 * plain course renderer.
 */
package com.evmerel.calendar.course;

import com.evmerel.calendar.weekview.CrossHourEvent;
import com.evmerel.calendar.weekview.WeekEventStyle;
import com.evmerel.calendar.weekview.WeekLayoutHolder;
import drawing.DrawCanvas;

public class CourseSelectionRenderer extends CourseCellRenderer {
    private WeekLayoutHolder holder;

    public static boolean isSameClass(Object obj) {
        if (obj == null) {
            return false;
        }
        return CourseSelectionRenderer.class.getSimpleName().equals(obj.getClass().getSimpleName());
    }

    private void drawSelected(DrawCanvas canvas) {
        if (holder == null) {
            return;
        }
        CrossHourEvent crossHourEvent = this.holder.getSecondEvent();
        if (crossHourEvent == null) {
            return;
        }
        WeekEventStyle renderer = this.holder.getSecondStyle();
        if (renderer == null) {
            return;
        }
        // Superclass drawEvent is used so this extra draw does not pass the selection check.
        super.drawEvent(canvas, renderer, crossHourEvent);
    }

    private boolean drawIfSelected(DrawCanvas canvas, CrossHourEvent event) {
        if (holder == null) {
            return false;
        }
        if (!matchesSelected(event)) {
            return false;
        }
        WeekEventStyle style = this.holder.getFirstStyle();
        if (style == null) {
            return false;
        }
        // Drawn with the first style in place of the caller's style; true tells drawEvent not to
        // draw it again.
        super.drawEvent(canvas, style, event);
        return true;
    }

    private boolean matchesSelected(CrossHourEvent eventInfo) {
        if (this.holder == null) {
            return false;
        }
        CrossHourEvent selectedEvent = this.holder.getFirstEvent();
        if (selectedEvent == null) {
            return false;
        }
        // When both begin times are set, only equal begin times match.
        if (selectedEvent.getBeginTime() != -1 && eventInfo.getBeginTime() != -1) {
            return selectedEvent.getBeginTime() == eventInfo.getBeginTime();
        }
        // If either begin time is -1 and either event is not a CourseEvent, the event counts as a
        // match.
        if (!(selectedEvent instanceof CourseEvent) || !(eventInfo instanceof CourseEvent)) {
            return true;
        }
        CourseEvent courseEvent1 = (CourseEvent) selectedEvent;
        CourseEvent courseEvent2 = (CourseEvent) eventInfo;
        // Two CourseEvents with a begin time of -1 match by originalIndex.
        return courseEvent1.originalIndex == courseEvent2.originalIndex;
    }

    @Override
    public void drawEvent(DrawCanvas canvas, WeekEventStyle weekEventStyle, CrossHourEvent crossHourEvent) {
        if (drawIfSelected(canvas, crossHourEvent)) {
            return;
        }
        super.drawEvent(canvas, weekEventStyle, crossHourEvent);
    }

    @Override
    public void drawCourses(DrawCanvas canvas, WeekEventStyle weekEventStyle, CourseInfo courseInfo) {
        super.drawCourses(canvas, weekEventStyle, courseInfo);
        // The selected event is drawn last so it covers the courses drawn before it.
        drawSelected(canvas);
    }

    public WeekLayoutHolder getHolder() {
        return this.holder;
    }

    public void setHolder(WeekLayoutHolder weekLayoutHolder) {
        this.holder = weekLayoutHolder;
    }
}
