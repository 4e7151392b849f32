/*
 * Animates a transition between two sets of month grids. startAnimation hands the before and after
 * grid maps to an AniCaculator. setAnimateProgress pushes each frame's progress and play time to
 * it, and onDraw paints whatever grids the calculator holds inside a clip whose top slides with
 * progress. The calculator is the shared state: it exists only between startAnimation and
 * resetAnimation, and onDraw draws nothing outside that window. setClipOffsets supplies the clip's
 * start and travel; until it is called, both are zero.
 */
package com.evmerel.calendar.month;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;

import app.util.CalLog;
import com.evmerel.calendar.MainActivity;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.baseview.RtlAdaptedView;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;

import java.util.HashMap;

public class AniBoxMonthView extends RtlAdaptedView {
    /**
     * Per-animation choices read by AniCaculator: the main and sub motion kinds, and for each
     * drawn part whether it fades out, fades in, or stays hidden or shown. The calculator may
     * overwrite weatherWay on the object it receives.
     */
    public static class AnimateConfig {
        public AniCaculator.AniVariationWay mainAniWay;
        public AniCaculator.AniVariationWay subAniWay;

        public AniCaculator.AlphaVariationWay secondCalendarWay;
        public AniCaculator.AlphaVariationWay festivalWay;
        public AniCaculator.AlphaVariationWay weatherWay;
        public AniCaculator.AlphaVariationWay eventWay;
        public AniCaculator.AlphaVariationWay eventViewBgWay;
        public AniCaculator.AlphaVariationWay eventDotWay;
        public AniCaculator.AlphaVariationWay weekNumWay;
        public AniCaculator.AlphaVariationWay monthTitleWay;
        public AniCaculator.AlphaVariationWay selectRectWay;
        public AniCaculator.AlphaVariationWay lunarUnderScoreWay;
        public AniCaculator.AlphaVariationWay weekTitleWay;
    }

    protected Paint primaryPaint;
    protected Paint secondaryPaint;

    private AniCaculator animCalculator;
    private int slideDistance;
    private int baseTop;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Last progress from setAnimateProgress; onDraw uses it to move the clip top, and it is stored
     * even when no calculator exists.
     */
    private float animateValue;

    protected CalendarTime time = new CalendarTime();
    protected Handler handler = new Handler();
    protected boolean selectionChanged = false;

    public AniBoxMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarTime getTime() {
        return time;
    }

    /**
     * Returns false without touching the view if either map is null, and otherwise returns true.
     */
    public boolean startAnimation(MainActivity mainActivity, HashMap from, HashMap to, AnimateConfig config) {
        boolean success = true;
        if (from == null || to == null) {
            return false;
        }

        // Paints must be captured before the first frame, and setSelectedTime later relies on them
        // being set.
        applyResources(mainActivity.getCalendarViewStyle());

        animCalculator = new AniCaculator(from, to, config);
        setVisibility(VISIBLE);
        invalidate();
        return success;
    }

    protected void applyResources(CalendarViewStyle viewResource) {
        ScreenUtils.setViewNightMode(this, 0);
        primaryPaint = viewResource.getPrimaryPaint();
        secondaryPaint = viewResource.getSecondaryPaint();
        // The tertiary and quaternary paints are set fully opaque (255), and the view keeps no
        // reference to them.
        viewResource.getTertiaryPaint().setAlpha(255);
        viewResource.getQuaternaryPaint().setAlpha(255);
    }

    public void resetAnimation() {
        CalLog.verbose("AniBoxMonthView", "resetAnimateEnvironment");
        setVisibility(GONE);

        // Resetting the calculator zeroes each grid's anchor offset and empties the grid map it
        // was given; dropping the reference then makes onDraw return early.
        if (animCalculator != null) {
            animCalculator.reset();
            animCalculator = null;
        }
    }

    /**
     * Progress drives both the clip position and every interpolated grid value; the play time
     * separately drives the timed part fades inside the calculator.
     */
    public void setAnimateProgress(float progress, long playTimeUintMS) {
        animateValue = progress;
        CalLog.verbose("AniBoxMonthView", "setAnimateValue,animateValue = " + animateValue);
        if (animCalculator == null) {
            return;
        }
        animCalculator.animate(progress, playTimeUintMS);
    }

    @Override
    public void onAnimationEnd2() {}

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animCalculator == null) {
            return;
        }

        HashMap<Integer, MonthBoxGrid> grids = animCalculator.getItems();
        if (grids == null) {
            return;
        }
        // Example: baseTop 100, slideDistance 200 and progress 0.5 give a clip top of 200, so
        // nothing above y=200 is drawn.
        float top = baseTop + slideDistance * animateValue;

        canvas.clipRect(0.0F, top, measuredWidth, measuredHeight);
        // The helper carries the canvas only for this pass and is cleared afterwards, so it holds
        // no stale canvas between frames.
        layoutHelper.setCanvas(canvas);
        for (MonthBoxGrid grid : grids.values()) {
            grid.draw(layoutHelper);
        }
        layoutHelper.setCanvas(null);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void setClipOffsets(int top, int dt) {
        baseTop = top;
        slideDistance = dt;
    }

    /**
     * Goes straight to the calculator, so it must follow a successful startAnimation and precede
     * resetAnimation.
     */
    public void setPaddingTopY(int offsetY) {
        animCalculator.shiftPaddingTop(offsetY);
    }

    /**
     * The passed time is only logged. The method clears selectionChanged and restores full opacity
     * on the paints captured by applyResources, so applyResources must have run first.
     */
    public void setSelectedTime(CalendarTime time) {
        CalLog.verbose("AniBoxMonthView", "set selected time, " + time);
        selectionChanged = false;
        primaryPaint.setAlpha(255);
        secondaryPaint.setAlpha(255);
    }

    /**
     * Same precondition as setPaddingTopY: the calculator from startAnimation must still exist.
     */
    public void setTitleVisible(boolean visible) {
        animCalculator.setTitleVisible(visible);
    }
}
