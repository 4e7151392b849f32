/*
 * Draws one chosen event with its own animated style while all other events are drawn as in
 * WeekEventDrawer. setEvent records the event, builds a separate WeekEventStyle for it and stores
 * its begin time. drawDay uses that begin time to skip recoloring the shared style, and drawEvent
 * sends any matching item to the separate style. startAnimation and reverseAnimation run a linear
 * 150 ms animator from 0 to 1, and updateAnimation feeds its fraction into the separate style's
 * blendToColors.
 */
package com.evmerel.calendar.weekview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;

import drawing.DrawCanvas;

class AnimatedEventDrawer extends WeekEventDrawer {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    private EventItem event;
    private WeekEventStyle eventView;
    private long lastEventId;

    /**
     * Matches only objects whose class has exactly this simple name, so subclasses return false.
     */
    public static boolean isDrawerClass(Object o) {
        if (o == null) {
            return false;
        }
        return AnimatedEventDrawer.class.getSimpleName().equals(o.getClass().getSimpleName());
    }

    /**
     * An item matches when its begin time and start Julian day both equal the stored event's; it
     * is then drawn with the separate style and the caller's style is ignored.
     */
    private boolean drawIfSameEvent(DrawCanvas canvas, EventLayoutItem eventLayoutItem) {
        if (this.event == null) {
            return false;
        }
        if (this.eventView == null) {
            return false;
        }
        if (this.event.getBeginTime() == eventLayoutItem.getBeginTime()
                && this.event.getStartJulianDay() == eventLayoutItem.getStartJulianDay()) {
            super.drawEvent(canvas, this.eventView, eventLayoutItem);
            return true;
        }
        return false;
    }

    @Override
    public void drawDay(DrawCanvas canvas, WeekEventStyle weekEventStyle, WeekEventLayout weekEventLayout, int julianDay) {
        // Passes the chosen event's begin time as the exclusion, so the shared style is not
        // recolored for that item.
        super.drawEvents(canvas, weekEventStyle, weekEventLayout, julianDay, this.lastEventId);
    }

    @Override
    public void drawEvent(DrawCanvas canvas, WeekEventStyle weekEventStyle, EventLayoutItem eventLayoutItem) {
        if (drawIfSameEvent(canvas, eventLayoutItem)) {
            return;
        }
        super.drawEvent(canvas, weekEventStyle, eventLayoutItem);
    }

    void addAnimatorListener(Animator.AnimatorListener animatorListener) {
        if (animatorListener == null) {
            return;
        }
        this.animator.addListener(animatorListener);
    }

    void addUpdateListener(ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        if (animatorUpdateListener == null) {
            return;
        }
        this.animator.addUpdateListener(animatorUpdateListener);
    }

    void cancelAnimation() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.cancel();
        }
    }

    /**
     * Requires setEvent first; forces fraction 1.0 whatever position the animator has reached.
     */
    public void pauseAtEnd() {
        this.animator.pause();
        this.eventView.blendToColors(1.0f);
    }

    public WeekEventStyle getEventView() {
        return this.eventView;
    }

    public void setEvent(Context context, EventLayoutItem eventLayoutItem, WeekEventStyle weekEventStyle) {
        this.event = eventLayoutItem;
        // A separate style instance, so blending it leaves the caller's style object unblended.
        this.eventView = new WeekEventStyle(context, weekEventStyle, true, false);
        // lastEventId holds a begin time, later compared against item begin times in drawEvents.
        this.lastEventId = eventLayoutItem.getBeginTime();
        applyEventColor(this.eventView, eventLayoutItem);
    }

    void startAnimation() {
        // A null interpolator makes ValueAnimator run linearly.
        this.animator.setInterpolator(null);
        this.animator.setDuration(150L);
        this.animator.start();
    }

    void reverseAnimation() {
        this.animator.setInterpolator(null);
        this.animator.setDuration(150L);
        // Plays toward 0, from the reached point if running, otherwise from 1.
        this.animator.reverse();
    }

    public void updateAnimation() {
        if (this.eventView == null) {
            return;
        }
        // With linear 150 ms timing, 75 ms into a forward run gives fraction 0.5.
        this.eventView.blendToColors(this.animator.getAnimatedFraction());
    }
}
