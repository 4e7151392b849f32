/*
 * Draws week events with a move animation in which a 0-to-1 ValueAnimator carries each event's
 * rectangle from a start bounds to its own bounds. The WeekLayoutHolder set as controller supplies
 * two events and two styles: the second event is the one matched as moving, and the first is drawn
 * as the current event. drawEvents wraps the parent's drawing and the current event in one canvas
 * save and restore, which also undoes the clip left by drawMovingEvent. setController and
 * setWeekData must be called first, or drawing falls back to the parent or returns early.
 */
package com.evmerel.calendar.weekview;

import android.animation.Animator;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.text.TextUtils;
import android.view.animation.PathInterpolator;

import com.evmerel.calendar.Utils;

import java.util.HashMap;

public class WeekEventAnimator extends WeekEventRenderer {
    /**
     * Its animated fraction interpolates rectangles in getEventRect; updateAnimationProgress reads
     * its play time.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
    private final Path clipPath = new Path();
    private WeekLayoutHolder controller;
    private WeekEventLayout dataSource;
    /**
     * When true and the moving event has a time zone name, matching uses original id and original
     * time instead of begin time.
     */
    private boolean matchByTitle = true;
    /**
     * Built with a reused Rect, so each evaluate call overwrites the rectangle returned by the
     * previous one.
     */
    private final RectEvaluator rectEvaluator = new RectEvaluator(new Rect());

    /**
     * Draws a moving event with the first style, then clips its rectangle out of the canvas so
     * later drawing does not paint over it. When it is the first event itself, a copy is drawn so
     * isFinalEvent is false for it and getEventRect animates its rectangle.
     */
    private boolean drawMovingEvent(drawing.DrawCanvas drawCanvas, CrossHourEvent weekEvent) {
        if (this.controller == null) {
            return false;
        }
        if (isMovingEvent(weekEvent)) {
            WeekEventStyle eventPaintConfig = this.controller.getFirstStyle();
            if (eventPaintConfig == null) {
                return false;
            }
            boolean isFinalEvent = isFinalEvent(weekEvent);
            CrossHourEvent drawnEvent = weekEvent;
            if (isFinalEvent) {
                drawnEvent = new CrossHourEvent(weekEvent);
            }
            super.drawEvent(drawCanvas, eventPaintConfig, drawnEvent);
            Rect eventRect = getEventRect(drawnEvent, eventPaintConfig);
            this.clipPath.reset();
            this.clipPath.addRect((float) eventRect.left, (float) eventRect.top, (float) eventRect.right, (float) eventRect.bottom, Path.Direction.CW);
            // Both branches remove the rectangle from the clip; the call used follows
            // Utils.isDualPaneEnabled().
            if (Utils.isDualPaneEnabled()) {
                drawCanvas.getCanvas().clipOutPath(this.clipPath);
            } else {
                drawCanvas.getCanvas().clipPath(this.clipPath, Region.Op.DIFFERENCE);
            }
            return true;
        }
        return false;
    }

    private void drawCurrentWeekEvent(drawing.DrawCanvas drawCanvas) {
        if (this.controller == null) {
            return;
        }
        CrossHourEvent firstEvent = this.controller.getFirstEvent();
        WeekEventStyle eventPaintConfig = this.controller.getSecondStyle();
        // Only drawn when it spans fewer than two columns and its start day lies in the shown
        // range. With offset 100, that range is days 100 through 106.
        if (firstEvent == null || eventPaintConfig == null || firstEvent.getColumnCount() >= 2) {
            return;
        }
        WeekEventLayout weekEventLayout = this.dataSource;
        if (weekEventLayout == null) {
            return;
        }
        if (weekEventLayout.getOffset() > firstEvent.getStartJulianDay() || this.dataSource.getOffset() + 7 <= firstEvent.getStartJulianDay()) {
            return;
        }
        super.drawEvent(drawCanvas, eventPaintConfig, firstEvent);
    }

    /**
     * Looks up the event in the layout's day map by start Julian day, then by begin time; null
     * when either level is missing.
     */
    private CrossHourEvent findEventInData(CrossHourEvent weekEvent) {
        if (weekEvent == null) {
            return null;
        }
        WeekEventLayout weekEventLayout = this.dataSource;
        if (weekEventLayout == null) {
            return null;
        }
        HashMap hashMap = (HashMap) this.dataSource.getDayMap().get(weekEvent.getStartJulianDay());
        if (hashMap == null) {
            return null;
        }
        return (CrossHourEvent) hashMap.get(weekEvent.getBeginTime());
    }

    /**
     * Matches the second event by ids as chosen by matchByTitle, and only when both start on the
     * same Julian day.
     */
    private boolean isMovingEvent(CrossHourEvent weekEvent) {
        if (this.controller == null) {
            return false;
        }
        CrossHourEvent movingEvent = this.controller.getSecondEvent();
        if (movingEvent == null) {
            return false;
        }
        boolean sameDay = true;
        if (!TextUtils.isEmpty(movingEvent.getTzName()) && this.matchByTitle) {
            if (movingEvent.getBeginTime() != weekEvent.getEvent().originalId || movingEvent.getEvent().originalTime != weekEvent.getEvent().originalTime) {
                return false;
            }
        } else if (movingEvent.getBeginTime() != weekEvent.getBeginTime()) {
            return false;
        }
        if (movingEvent.getStartJulianDay() != weekEvent.getStartJulianDay()) {
            sameDay = false;
        }
        return sameDay;
    }

    private boolean isFinalEvent(CrossHourEvent weekEvent) {
        WeekLayoutHolder crossHourEditState = this.controller;
        boolean isFinal = false;
        if (crossHourEditState == null) {
            return false;
        }
        if (weekEvent == crossHourEditState.getFirstEvent()) {
            isFinal = true;
        }
        return isFinal;
    }

    @Override
    public void drawEvents(drawing.DrawCanvas drawCanvas, WeekEventStyle eventPaintConfig, WeekEventLayout weekEventLayout, int i) {
        drawCanvas.save();
        super.drawEvents(drawCanvas, eventPaintConfig, weekEventLayout, i);
        // Drawn after the parent's events so the current event sits on top, and before restore so
        // the moving event's clip still applies.
        drawCurrentWeekEvent(drawCanvas);
        drawCanvas.restore();
    }

    @Override
    public void drawEvent(drawing.DrawCanvas drawCanvas, WeekEventStyle eventPaintConfig, CrossHourEvent weekEvent) {
        if (drawMovingEvent(drawCanvas, weekEvent)) {
            return;
        }
        super.drawEvent(drawCanvas, eventPaintConfig, weekEvent);
    }

    /**
     * The first event itself keeps the parent's rectangle. A moving event animates from the second
     * event's bounds and any other from its bounds in the layout data, to its own bounds; with
     * either missing the parent's rectangle is used. E.g. fraction 0.5 from top 100 to top 200
     * gives top 150.
     */
    @Override
    public Rect getEventRect(CrossHourEvent event, WeekEventStyle paintConfig) {
        Rect selfBounds = event.computeBounds(paintConfig);
        Rect startBounds = null;
        if (!isFinalEvent(event)) {
            if (isMovingEvent(event)) {
                startBounds = controller.getSecondEvent().computeBounds(paintConfig);
            } else {
                CrossHourEvent dataEvent = findEventInData(event);
                if (dataEvent != null) {
                    startBounds = dataEvent.computeBounds(paintConfig);
                }
            }
        }
        if (startBounds == null || selfBounds == null) {
            return super.getEventRect(event, paintConfig);
        }
        return rectEvaluator.evaluate(animator.getAnimatedFraction(), startBounds, selfBounds);
    }

    void addAnimatorListener(Animator.AnimatorListener animatorListener) {
        if (animatorListener == null) {
            return;
        }
        animator.addListener(animatorListener);
    }

    void addUpdateListener(ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        if (animatorUpdateListener == null) {
            return;
        }
        animator.addUpdateListener(animatorUpdateListener);
    }

    public void setController(WeekLayoutHolder controller) {
        this.controller = controller;
    }

    public void setMatchByTitle(boolean matchByTitle) {
        this.matchByTitle = matchByTitle;
    }

    /**
     * Without it findEventInData and drawCurrentWeekEvent return early.
     */
    public void setWeekData(WeekEventLayout weekEventLayout) {
        this.dataSource = weekEventLayout;
    }

    public void startAnimation() {
        // Each call resets the curve, the 400 ms duration and the 50 ms delay before starting.
        animator.setInterpolator(new PathInterpolator(0.3f, 0.977f, 0.32f, 1.0f));
        animator.setDuration(400L);
        animator.setStartDelay(50L);
        animator.start();
    }

    /**
     * Reads controller without a null check, so setController must have been called.
     */
    public void updateAnimationProgress() {
        WeekEventStyle eventPaintConfig = this.controller.getSecondStyle();
        WeekEventStyle eventPaintConfig2 = this.controller.getFirstStyle();
        if (eventPaintConfig == null || eventPaintConfig2 == null) {
            return;
        }
        // Play time in ms; the fade ramps linearly from 0 to 1, e.g. 75 ms gives 0.5.
        long currentPlayTime = animator.getCurrentPlayTime();
        // The first style reaches full progress after the first 150 ms of play time
        eventPaintConfig.fadeOut(currentPlayTime < 150L ? ((float) currentPlayTime) * 1.0f / 150.0f : 1.0f);
        // Blended by the interpolated fraction, unlike the fade, which follows raw play time.
        eventPaintConfig2.blendToSelected(animator.getAnimatedFraction());
    }
}
