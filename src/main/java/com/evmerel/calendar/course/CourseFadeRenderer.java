/*
 * Course renderer that draws one chosen event with its own CourseCellStyler and animates that
 * style's colors over 150 ms. prepare stores the event and builds the target style from the style
 * given. animateIn runs the linear animator forward and animateOut runs it backward.
 * updateFraction pushes the animated fraction into blendToColors, and finishAnimation pauses and
 * sets the selected end state. prepare must run before finishAnimation, which uses the target
 * style without a null check; before prepare, every event is drawn normally.
 */
package com.evmerel.calendar.course;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;

import com.evmerel.calendar.weekview.CrossHourEvent;
import com.evmerel.calendar.weekview.WeekEventStyle;
import drawing.DrawCanvas;

class CourseFadeRenderer extends CourseCellRenderer {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    private CrossHourEvent currentEvent;
    private WeekEventStyle targetRenderer;

    public static boolean isSameClass(Object obj) {
        if (obj == null) {
            return false;
        }
        return CourseFadeRenderer.class.getSimpleName().equals(obj.getClass().getSimpleName());
    }

    /**
     * Returns true after drawing the event with the target style, so drawEvent skips the normal
     * path. An event with a begin time matches on both begin time and start Julian day. An event
     * whose begin time is -1 matches only when both are CourseEvents with the same originalIndex.
     */
    private boolean drawIfMatching(DrawCanvas canvas, CrossHourEvent event) {
        if (currentEvent == null) {
            return false;
        }
        if (targetRenderer == null) {
            return false;
        }
        if (event.getBeginTime() != -1) {
            if (currentEvent.getBeginTime() == event.getBeginTime() &&
                    currentEvent.getStartJulianDay() == event.getStartJulianDay()) {
                // Calls the superclass drawEvent directly so the match check does not run again on
                // this call.
                super.drawEvent(canvas, targetRenderer, event);
                return true;
            }
        } else if (event instanceof CourseEvent && currentEvent instanceof CourseEvent) {
            CourseEvent e1 = (CourseEvent) event;
            CourseEvent e2 = (CourseEvent) currentEvent;
            if (e1.originalIndex == e2.originalIndex) {
                super.drawEvent(canvas, targetRenderer, event);
                return true;
            }
        }
        return false;
    }

    @Override
    public void drawEvent(DrawCanvas canvas, WeekEventStyle style, CrossHourEvent event) {
        if (drawIfMatching(canvas, event)) {
            return;
        }
        super.drawEvent(canvas, style, event);
    }

    public void addAnimationListener(Animator.AnimatorListener listener) {
        if (listener == null) {
            return;
        }
        this.animator.addListener(listener);
    }

    public void addUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        if (listener == null) {
            return;
        }
        this.animator.addUpdateListener(listener);
    }

    public void finishAnimation() {
        this.animator.pause();
        this.targetRenderer.blendToColors(1.0f);
    }

    public WeekEventStyle getTargetRenderer() {
        return this.targetRenderer;
    }

    public void prepare(Context context, CrossHourEvent crossHourEvent, WeekEventStyle weekEventStyle) {
        this.currentEvent = crossHourEvent;
        this.targetRenderer = new CourseCellStyler(context, weekEventStyle);
    }

    public void animateIn() {
        // A null interpolator makes the animator interpolate linearly, so the fraction grows
        // evenly over the 150 ms.
        this.animator.setInterpolator(null);
        this.animator.setDuration(150);
        this.animator.start();
    }

    public void animateOut() {
        this.animator.setInterpolator(null);
        this.animator.setDuration(150);
        // reverse runs the fraction back toward 0, from where it is if the animator is running.
        this.animator.reverse();
    }

    public void updateFraction() {
        if (this.targetRenderer == null) {
            return;
        }
        // Each call reads the animator's current fraction. An owner typically calls it from an
        // update listener added with addUpdateListener.
        this.targetRenderer.blendToColors(this.animator.getAnimatedFraction());
    }
}
