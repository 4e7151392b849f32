/*
 * Animates one course cell during a long press and its release on a single 0-to-1 animator.
 * startPress runs it for 400 ms and startRelease for 300 ms, and getState works out the phase from
 * that duration, isPressing and the play time. The holder keeps the original event and rect as
 * "first" and a one-column clone with its own CourseCellStyler style as "second". Call init before
 * startPress. On each update, updateFraction caches the fraction and getEventRect uses it to
 * interpolate from the phase's start rect to the event's normal bounds. moveBy shifts the clone's
 * sort time and records its rect as the start rect for the release.
 */
package com.evmerel.calendar.course;

import android.animation.Animator;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.animation.PathInterpolator;

import com.evmerel.calendar.weekview.CrossHourEvent;
import com.evmerel.calendar.weekview.WeekEventStyle;
import com.evmerel.calendar.weekview.WeekLayoutHolder;

import drawing.DrawCanvas;

public class CourseEventPainterPressLong extends CourseCellRenderer {
    private enum State {
        PRESS_LONG_HANDLE,
        PRESS_LONG_WIDENING,
        RELEASE_LONG_NEAR,
        NONE_ANI
    }

    /**
     * The evaluator is built with a reusable Rect, so every evaluate call returns that same
     * instance; a caller that keeps a result must copy it.
     */
    private final RectEvaluator rectEvaluator = new RectEvaluator(new Rect());
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    private boolean isPressing;
    /**
     * The cached progress read by getEventRect, refreshed only by updateFraction.
     */
    private float fraction = 0;
    private final WeekLayoutHolder eventHolder = new WeekLayoutHolder();

    private State getState() {
        if (!animator.isRunning()) {
            return State.NONE_ANI;
        }
        if (isPressing) {
            // The durations are how press and release are told apart, so they must match
            // startPress and startRelease. During a press, play time up to 150 ms is the handle
            // phase: 100 ms gives PRESS_LONG_HANDLE and 200 ms gives PRESS_LONG_WIDENING.
            if (animator.getDuration() == 400) {
                return animator.getCurrentPlayTime() <= 150 ? State.PRESS_LONG_HANDLE : State.PRESS_LONG_WIDENING;
            }
        } else {
            if (animator.getDuration() == 300) {
                return State.RELEASE_LONG_NEAR;
            }
        }
        return State.NONE_ANI;
    }

    public void startRelease(Animator.AnimatorListener listener) {
        isPressing = false;
        animator.setInterpolator(new PathInterpolator(0.3f,0.977f,0.32f,1.0f));
        animator.setDuration(300);
        // Earlier listeners, the press one included, must not fire again on this release.
        animator.removeAllListeners();
        animator.addListener(listener);
        animator.start();
    }

    public void updateFraction() {
        WeekEventStyle style = eventHolder.getSecondStyle();
        if (style == null) {
            return;
        }
        switch (getState()) {
            case PRESS_LONG_HANDLE:
                // Maps the 150 ms handle phase to 0..1 for the style, so 75 ms gives 0.5. The
                // value can exceed 1 only outside this phase, where this branch is never reached.
                style.applyFraction(animator.getCurrentPlayTime() * 1.0f / 150.0f, false);
                fraction = animator.getAnimatedFraction();
                break;
            case PRESS_LONG_WIDENING:
            case RELEASE_LONG_NEAR:
                fraction = animator.getAnimatedFraction();
                break;
            default:
                break;
        }
    }

    @Override
    public Rect getEventRect(CrossHourEvent event, WeekEventStyle eventStyle) {
        Rect normalRect = event.computeBounds(eventStyle);
        Rect startRect = null;
        // The press phases grow from the original cell rect; the release starts from the rect that
        // moveBy stored.
        switch (getState()) {
            case PRESS_LONG_HANDLE:
            case PRESS_LONG_WIDENING:
                startRect = eventHolder.getFirstRect();
                break;
            case RELEASE_LONG_NEAR:
                startRect = eventHolder.getSecondRect();
                break;
            default:
                break;
        }
        // Falls back to the plain rect when no animation is running, or when a release starts
        // before moveBy has stored a second rect.
        if (startRect==null || normalRect == null) {
            return super.getEventRect(event, eventStyle);
        }
        // A fraction of 0 gives the start rect and 1 gives the normal bounds.
        return rectEvaluator.evaluate(fraction, startRect, normalRect);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (listener == null) {
            return;
        }
        animator.addListener(listener);
    }

    public void addUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        if (listener == null) {
            return;
        }
        animator.addUpdateListener(listener);
    }

    public void drawEvent(DrawCanvas canvas) {
        // Only the clone is drawn here, with the second style.
        CrossHourEvent selfEvent = eventHolder.getSecondEvent();
        if (selfEvent == null) {
            return;
        }
        drawEvent(canvas, eventHolder.getSecondStyle(), selfEvent);
    }

    public WeekLayoutHolder getHolder() {
        return eventHolder;
    }

    public int[] getCenter() {
        int[] center = new int[2];
        // Measures the clone under the second style, so the center follows moveBy. Integer
        // division rounds down: left 10 and right 15 give 12.
        Rect rect = getHolder().getSecondEvent().computeBounds(getHolder().getSecondStyle());
        center[0] = (rect.left + rect.right) / 2;
        center[1] = (rect.top + rect.bottom) / 2;
        return center;
    }

    public boolean isRunning() {
        return animator.isRunning();
    }


    public void init(Context context, CrossHourEvent event, WeekEventStyle eventStyle) {
        // The clone is put in column 0 of 1 so its bounds are not split among overlapping events;
        // its focus flag is copied across.
        CrossHourEvent clickEventClone = event.copy();
        clickEventClone.setColumnIndex(0);
        clickEventClone.setColumnCount(1);
        clickEventClone.hasFocus = event.hasFocus;
        eventHolder.reset();
        // The first style is the caller's; the second wraps it in a new CourseCellStyler.
        eventHolder.setStyles(eventStyle, new CourseCellStyler(context,eventStyle));
        eventHolder.setFirstRect(event.computeBounds(eventStyle));
        eventHolder.setEvents(event, clickEventClone);
    }

    public void moveBy(int timeIntervalSortTime) {
        WeekEventStyle nextEventStyle = eventHolder.getSecondStyle();
        if (nextEventStyle == null) {
            return;
        }
        // The style is set to its end state before the rect is measured, so the stored release
        // start matches the fully pressed look.
        nextEventStyle.applyFraction(1, false);
        CrossHourEvent nextCrossHourEvent = eventHolder.getSecondEvent();
        if (nextCrossHourEvent == null) {
            return;
        }
        // The rect is stored before spacing and sort time change, so the release starts from where
        // the cell sits now.
        eventHolder.setSecondRect(nextCrossHourEvent.computeBounds(nextEventStyle));
        float spacing = nextCrossHourEvent.spacing;
        float startScale = nextEventStyle.getStartScale();
        int eventMinute = timeIntervalSortTime;
        // Turns spacing into minutes: spacing 120 at startScale 2 gives rint(60) = 60, so the sort
        // time becomes timeIntervalSortTime + 60 and the spacing is set from 60 minutes. A scale
        // of 0 adds nothing, which avoids dividing by zero.
        if (startScale != 0) {
            eventMinute += (int)Math.rint(spacing/startScale);
        }
        nextCrossHourEvent.setSpacing(startScale, eventMinute- timeIntervalSortTime);
        nextCrossHourEvent.setSortTime(eventMinute);
    }

    public void startPress() {
        isPressing = true;
        // Unlike startRelease, this keeps existing listeners, so those added through
        // addAnimatorListener also see the press.
        animator.setInterpolator(new PathInterpolator(0.3f,0.977f,0.32f,1.0f));
        animator.setDuration(400);
        animator.start();
    }
}
