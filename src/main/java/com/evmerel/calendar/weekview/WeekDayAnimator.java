/*
 * Draws one day of a week view in which a single bound event gets its own animated style, while
 * every other event is drawn with the caller's style. A ValueAnimator running from 0 to 1 drives
 * the effect: startExpand plays it forward, startCollapse reverses it, and syncAnimatedFraction
 * pushes the current fraction into the bound style as a colour blend. bind must come before
 * pauseAnimation, setRenderFraction or any drawing, because it creates the style those calls use
 * and records the value drawEvents passes on.
 */
package com.evmerel.calendar.weekview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;

public class WeekDayAnimator extends WeekEventRenderer {
    private final ValueAnimator animator;
    private CrossHourEvent item;
    private WeekEventStyle renderer;
    private long startJulian;

    public WeekDayAnimator() {
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
    }

    /**
     * Compares simple class names only, so a class with the same simple name in another package
     * also matches; null gives false.
     */
    public static boolean isSameClass(Object obj) {
        if (obj == null) {
            return false;
        }
        Class type = WeekDayAnimator.class;
        return type.getSimpleName().equals(obj.getClass().getSimpleName());
    }

    /**
     * Matches only when both getBeginTime and the underlying event's start millis are equal, then
     * draws with the bound style and reports true; before bind it always reports false.
     */
    private boolean drawIfSameItem(drawing.DrawCanvas canvas, CrossHourEvent event) {
        boolean drawn;
        if (item == null) {
            return false;
        }
        if (renderer == null) {
            return false;
        }
        long itemId = item.getBeginTime();
        long eventId = event.getBeginTime();
        drawn = true;
        if (itemId == eventId) {
            if (item.getEvent().getStartMillis() == event.getEvent().getStartMillis()) {
                super.drawEvent(canvas, renderer, event);
                return drawn;
            }
        }
        drawn = false;
        return drawn;
    }

    @Override
    public void drawEvents(drawing.DrawCanvas canvas, WeekEventStyle config, WeekEventLayout layout, int day) {
        // Uses the begin time recorded by bind rather than anything derived from day; before bind
        // this is 0.
        super.drawEventMap(canvas, config, layout, day, this.startJulian);
    }

    @Override
    public void drawEvent(drawing.DrawCanvas canvas, WeekEventStyle config, CrossHourEvent event) {
        // Only the bound event is redirected; every other event keeps the caller's config.
        if (drawIfSameItem(canvas, event)) {
            return;
        } else {
            super.drawEvent(canvas, config, event);
        }
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (listener == null){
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

    /**
     * Pausing leaves the colours fully blended (1.0) regardless of the fraction reached; renderer
     * must already exist, so bind has to run first.
     */
    public void pauseAnimation() {
        animator.pause();
        this.renderer.blendToColors(1.0f);
    }

    public WeekEventStyle getRenderer() {
        return renderer;
    }

    /**
     * Requires bind first, since the style is dereferenced without a null check.
     */
    public void setRenderFraction(float fraction) {
        this.renderer.setEndScale(fraction);
    }

    public void bind(Context context, CrossHourEvent event, WeekEventStyle config) {
        item = event;
        // The style is built from the caller's config with the flag set to true, and
        // applyEventPaint then prepares it for this event.
        renderer = new WeekEventStyle(context, config, true);
        startJulian = event.getBeginTime();
        super.applyEventPaint(renderer, event);
    }

    public void startExpand() {
        // A null interpolator makes ValueAnimator interpolate linearly, so both directions take
        // 150 ms at even speed.
        animator.setInterpolator(null);
        animator.setDuration(150L);
        animator.start();
    }

    public void startCollapse() {
        animator.setInterpolator(null);
        animator.setDuration(150L);
        // reverse runs from the current fraction back towards 0, so a collapse started mid-expand
        // does not jump.
        animator.reverse();
    }

    /**
     * No-op before bind; otherwise the colours track the animator's current fraction.
     */
    public void syncAnimatedFraction() {
        if (renderer == null){
            return;
        }

        float fraction = animator.getAnimatedFraction();
        renderer.blendToColors(fraction);
    }
}
