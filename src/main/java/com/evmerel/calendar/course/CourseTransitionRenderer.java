/*
 * Animates course cells from one layout to another, using the first and second events and styles
 * of a WeekLayoutHolder. drawCourses draws the holder's first event underneath all courses.
 * drawEvent redraws the event matching the holder's second event with the second style.
 * getEventRect moves each event's bounds from a matching box to its own computed box as the
 * animator advances. startAnimation runs 400 ms after a 50 ms delay, and updateAnimation must be
 * called during it; it needs setCellHolder first, since it uses the holder without a null check.
 */
package com.evmerel.calendar.course;

import android.animation.Animator;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.animation.PathInterpolator;

import com.evmerel.calendar.weekview.CrossHourEvent;
import com.evmerel.calendar.weekview.WeekEventStyle;
import com.evmerel.calendar.weekview.WeekLayoutHolder;
import drawing.DrawCanvas;

public class CourseTransitionRenderer extends CourseCellRenderer {
    /**
     * Built with a reuse Rect, so every evaluate returns that same object: a rect from
     * getEventRect is overwritten by the next call.
     */
    private final RectEvaluator rectEvaluator = new RectEvaluator(new Rect());
    private final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    private final Path path = new Path();
    /**
     * Source of earlier bounds for events that do not match the holder's second event; without it,
     * drawCurrentEvent draws nothing.
     */
    private CourseInfo courseProvider;
    /**
     * When false, startAnimation jumps straight to the end state.
     */
    private boolean animationEnabled = true;
    private WeekLayoutHolder cellHolder;

    private boolean drawMatchingEvent(DrawCanvas canvas, CrossHourEvent event) {
        if (cellHolder == null) {
            return false;
        }
        if (!isSameEvent(event)) {
            return false;
        }
        WeekEventStyle style = cellHolder.getSecondStyle();
        if (style == null) {
            return false;
        }
        // The holder's first event object itself is drawn through a new CrossHourEvent built from
        // it, not through the holder's instance.
        CrossHourEvent drawEvent = isCurrentEvent(event) ? new CrossHourEvent(event) : event;
        super.drawEvent(canvas, style, drawEvent);
        return true;
    }

    private void drawCurrentEvent(DrawCanvas canvas) {
        if (cellHolder == null) {
            return;
        }
        CrossHourEvent event = cellHolder.getFirstEvent();
        WeekEventStyle style = cellHolder.getFirstStyle();
        if (event == null || style == null) {
            return;
        }
        if (courseProvider == null) {
            return;
        }
        super.drawEvent(canvas, style, event);
    }

    private CrossHourEvent findProvidedEvent(CrossHourEvent event) {
        if (event == null) {
            return null;
        }
        if (courseProvider == null) {
            return null;
        }
        // Events with a begin time, or any event that is not a CourseEvent, are looked up by begin
        // time; a CourseEvent with a begin time of -1 is looked up by originalIndex.
        if (event.getBeginTime() != -1L || !(event instanceof CourseEvent)) {
            return courseProvider.findEvent(event.getBeginTime());
        }
        return courseProvider.findEvent(((CourseEvent) event).originalIndex);
    }

    private boolean isSameEvent(CrossHourEvent event) {
        if (cellHolder == null) {
            return false;
        }
        CrossHourEvent secondEvent = cellHolder.getSecondEvent();
        if (secondEvent == null) {
            return false;
        }
        // If either begin time is -1, two CourseEvents match only on equal originalIndex, and any
        // other pair matches. Otherwise begin times must be equal.
        if (event.getBeginTime() == -1L || secondEvent.getBeginTime() == -1L) {
            if (event instanceof CourseEvent && secondEvent instanceof CourseEvent) {
                CourseEvent e1 = (CourseEvent) event;
                CourseEvent e2 = (CourseEvent) secondEvent;
                if (e1.originalIndex != e2.originalIndex) {
                    return false;
                }
            }
            return true;
        }
        return secondEvent.getBeginTime() == event.getBeginTime();
    }

    private boolean isCurrentEvent(CrossHourEvent event) {
        if (cellHolder == null) {
            return false;
        }
        // Checks object identity, not equal content.
        return event == cellHolder.getFirstEvent();
    }

    public void startAnimation() {
        animator.setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f));
        animator.setDuration(400);
        animator.setStartDelay(50L);
        if (!animationEnabled) {
            // end jumps the animator to its final value, so the fraction is 1 and rects sit at
            // their end bounds.
            animator.end();
            return;
        }
        animator.start();
    }

    public void updateAnimation() {
        WeekEventStyle current = cellHolder.getFirstStyle();
        WeekEventStyle target = cellHolder.getSecondStyle();
        if (current == null || target == null) {
            return;
        }
        long playTime = animator.getCurrentPlayTime();
        // The current style fades out within the first 150 ms
        float selectedFraction = playTime < 150 ? playTime * 1.0f / 150 : 1.0f;
        // For example, a play time of 75 ms gives a fade-out progress of 0.5, while the target's
        // blend follows the full 400 ms interpolated fraction.
        current.setFadeOutProgress(selectedFraction);
        target.blendToSelected(animator.getAnimatedFraction());
    }

    @Override
    public void drawEvent(DrawCanvas canvas, WeekEventStyle style, CrossHourEvent event) {
        if (drawMatchingEvent(canvas, event)) {
            return;
        }
        super.drawEvent(canvas, style, event);
    }

    /**
     * Interpolates from the earlier box at fraction 0 to the event's own box at 1. For example,
     * left 0 and left 100 at fraction 0.25 give left 25. The holder's first event, or an event
     * with no box found, uses the superclass rect.
     */
    @Override
    public Rect getEventRect(CrossHourEvent event, WeekEventStyle style) {
        Rect secondBox;
        Rect eventBox = event.computeBounds(style);
        if (!isCurrentEvent(event)) {
            if (isSameEvent(event)) {
                secondBox = cellHolder.getSecondEvent().computeBounds(style);
            } else {
                CrossHourEvent findEvent = findProvidedEvent(event);
                if (findEvent != null) {
                    secondBox = findEvent.computeBounds(style);
                } else {
                    secondBox = null;
                }
            }
        } else {
            secondBox = null;
        }
        return (secondBox == null || eventBox == null) ? super.getEventRect(event, style) : this.rectEvaluator.evaluate(animator.getAnimatedFraction(), secondBox, eventBox);
    }

    @Override
    public void drawCourses(DrawCanvas canvas, WeekEventStyle style, CourseInfo courseInfo) {
        // Drawn before the courses so the outgoing cell stays underneath them.
        drawCurrentEvent(canvas);
        super.drawCourses(canvas, style, courseInfo);
    }

    void addAnimationListener(Animator.AnimatorListener listener) {
        if (listener == null) {
            return;
        }
        animator.addListener(listener);
    }

    void addUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        if (listener == null) {
            return;
        }
        animator.addUpdateListener(listener);
    }

    public void setCellHolder(WeekLayoutHolder holder) {
        cellHolder = holder;
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setCourseProvider(CourseInfo provider) {
        courseProvider = provider;
    }
}
