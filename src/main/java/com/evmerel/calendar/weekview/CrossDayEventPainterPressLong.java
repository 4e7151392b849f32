/*
 * Draws one event block, or an empty slot with a plus mark, for a press-and-hold interaction, and
 * moves it with a single 100 ms ValueAnimator. bind supplies the position, row height, style and
 * event, and getBounds turns them into the rectangle that draw fills. While pressing, step feeds
 * the elapsed fraction into the style's applyFraction. After release, step slides currentX from
 * startX to the day column chosen by applyDay. step only changes fields, so it has to be called
 * for each frame, for example from an update listener, and be followed by draw.
 */
package com.evmerel.calendar.weekview;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import drawing.DrawCanvas;

import com.evmerel.calendar.util.TextLayoutUtils;

public class CrossDayEventPainterPressLong {

    /**
     * Style that supplies sizes, paints and colors; bind must set it before draw, getBounds,
     * applyDay or step dereference it.
     */
    WeekEventStyle layout;
    public final Path path = new Path();
    public int mode = 0;
    private float progress = 0f;
    private EventLayoutItem event;
    private boolean pressing;
    /**
     * Start and end x of the release slide, both fixed by applyDay and read by step.
     */
    private float startX;
    private float targetX;
    /**
     * One animator serves both press and release; each start reruns it from 0 to 1, and the
     * pressing flag tells the two runs apart.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float currentX;
    /**
     * Added to the bounds only when no event is bound.
     */
    private int topOffset;
    private int rowHeight;

    private enum State {
        PRESS_LONG_HANDLE,
        PRESS_LONG_WIDENING,
        RELEASE_LONG_NEAR,
        NONE_ANI
    }

    private final IntEvaluator evaluator = new IntEvaluator();

    private void drawPlusMark(DrawCanvas canvas, WeekEventStyle layout, Rect rectf) {
        // Each stroke is timeSize long and centred in the rectangle: for a rectangle 0..100 wide
        // and timeSize 20, the horizontal stroke runs from 40 to 60.
        float centerX = (rectf.right + rectf.left) / 2f;
        float centerY = (rectf.bottom + rectf.top) / 2f;
        canvas.drawLine(
                (rectf.right + rectf.left - layout.timeSize) / 2f, centerY,
                (rectf.right + rectf.left + layout.timeSize) / 2f, centerY,
                layout.accentPaint);
        canvas.drawLine(centerX,
                (rectf.top + rectf.bottom - layout.timeSize) / 2f,
                centerX,
                (rectf.top + rectf.bottom + layout.timeSize) / 2f,
                layout.accentPaint);
    }

    private void drawHighlight(DrawCanvas canvas, WeekEventStyle layout, int color,
                               Rect rect) {
        final Rect rectf = WeekEventStyle.combineRects(rect, layout.tempRect);
        // The event color is drawn with lineSpacing as corner radius and backgroundAlpha as alpha.
        fillBox(canvas, layout.basePaint, color, rectf, layout.lineWidth, layout.lineSpacing,
                layout.mainAlpha, layout.backgroundAlpha);
    }

    private void drawTitle(DrawCanvas canvas, WeekEventStyle layout, CharSequence title,
                           Rect rect) {
        final Rect rectf = WeekEventStyle.combineRects(rect, layout.innerRect);
        // The title uses dividerColor, not the event color, and wraps inside the rectangle
        // combined with innerRect.
        layout.mainDrawer.setColor(layout.dividerColor);
        TextLayoutUtils.drawWrappedText(
                canvas,
                layout.mainDrawer,
                null,
                rectf,
                title);
    }

    /**
     * NONE_ANI when idle; otherwise pressing picks the press or release phase, but only while the
     * duration is still the 100 ms set in the constructor.
     */
    private State currentState() {
        if (!animator.isRunning()) {
            return State.NONE_ANI;
        }
        if (pressing) {
            if (animator.getDuration() == 100) {
                return State.PRESS_LONG_HANDLE;
            } else {
                return State.NONE_ANI;
            }
        } else {
            if (animator.getDuration() == 100) {
                return State.RELEASE_LONG_NEAR;
            } else {
                return State.NONE_ANI;
            }
        }
    }

    // This animation creates the press-hold/release effect.
    CrossDayEventPainterPressLong() {
        animator.setDuration(100);
    }

    public void addAnimListener(Animator.AnimatorListener listener) {
        // Null is ignored; other listeners stay until clearListeners.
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

    public void fillBox(DrawCanvas canvas, Paint paint, int color, Rect rect, float defalue, float
            roundRectVal, int alpha, int overlayAlpha) {
        paint.setColor(color);
        // Set after setColor, so overlayAlpha replaces any alpha the color carried.
        paint.setAlpha(overlayAlpha);
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipRect(rect.left, rect.top, rect.right, rect.bottom);
        canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, roundRectVal, roundRectVal, paint);
        canvas.restore();
    }

    public void draw(DrawCanvas canvas) {
        // Bounds are rebuilt from currentX on every draw, so x changes from step or setX show on
        // the next draw.
        final Rect rect = getBounds();
        if (event == null) {
            // no event: background with a plus mark
            drawBackground(canvas, layout, rect);
            drawPlusMark(canvas, layout, rect);
        } else {
            // existing event: colored block with its title
            drawHighlight(canvas, layout, event.getColor(), rect);
            drawTitle(canvas, layout, event.getTitle(), rect);
        }
    }

    public void fillRect(DrawCanvas canvas, Paint paint, int color, Rect rect, float roundRectVal, int
            overlayAlpha) {
        paint.setColor(color);
        paint.setAlpha(overlayAlpha);
        canvas.save();
        canvas.clipRect(rect.left, rect.top, rect.right, rect.bottom);
        canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, roundRectVal, roundRectVal, paint);
        canvas.restore();
    }

    /**
     * Empty-slot background: highlightColor at backgroundAlpha, with lineSpacing as corner radius.
     */
    public void drawBackground(DrawCanvas canvas, WeekEventStyle layout, Rect rect) {
        final Rect rectf = WeekEventStyle.combineRects(rect, layout.tempRect);
        final Paint paint = layout.basePaint;
        final float roundRectVal = layout.lineSpacing;
        canvas.save();
        fillRect(canvas, paint, layout.highlightColor, rectf, roundRectVal, layout.backgroundAlpha);
        canvas.restore();
    }

    /**
     * One column wide (startScale) from currentX. Without an event the box spans the row less
     * timeHeight at both ends, shifted by topOffset. With an event, rows stack: timeHeight 4,
     * eventGap 2, rowHeight 20 and row 2 give top 4 + 22 * 2 = 48 and bottom 68.
     */
    public Rect getBounds() {
        Rect rect = new Rect();
        rect.left = (int) currentX;
        rect.right = rect.left + (int) layout.startScale;
        if (event == null) {
            float monyear = layout.timeHeight;
            rect.top = (int) monyear + topOffset;
            rect.bottom = rowHeight - (int) monyear + topOffset;
        } else {
            float monyear = layout.timeHeight;
            float gap = layout.eventGap;
            rect.top = (int) monyear + ((int) gap + rowHeight) * event.row;
            rect.bottom = rect.top + rowHeight;
        }
        return rect;
    }

    public EventLayoutItem getEvent() {
        return event;
    }

    public float getX() {
        return currentX;
    }

    public boolean isAnimating() {
        return animator.isRunning();
    }

    public void clearListeners() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }

    public void bind(int topOffset, float x, int rowHeight, WeekEventStyle
            layout, EventLayoutItem event) {
        this.topOffset = topOffset;
        this.currentX = x;
        this.rowHeight = rowHeight;
        this.layout = layout;
        this.event = event;
    }

    /**
     * Must run before startRelease, since it fixes the slide's ends. It forces the full press
     * fraction, then rounds currentX to the nearest column with Math.rint: startScale 100 and x
     * 160 give offset 2 and targetX 200. A zero startScale keeps startDay and targets x 0. A moved
     * event is rewritten to span one day.
     */
    public void applyDay(int startDay) {
        layout.applyFraction(1f, false);
        startX = currentX;
        int targetDay = startDay;
        if (layout.startScale != 0) {
            // snap to the nearest day column
            targetDay = ((int) Math.rint(startX / layout.startScale)) + startDay;
        }
        targetX = layout.startScale * (targetDay - startDay);

        if (event != null) {
            if (event.getStartJulianDay() != targetDay) {
                event.getEvent().startDay = targetDay;
                event.getEvent().endDay = targetDay + 1;
            }
        }
    }

    /**
     * Starts the press animation.
     */
    public void startPress() {
        // Set before starting so currentState reports the press phase from the first frame.
        pressing = true;
        final LinearInterpolator linear = new LinearInterpolator();
        animator.setInterpolator(linear);
        animator.start();
    }

    /**
     * Starts the release animation; the listener is added to the animator before it starts.
     */
    public void startRelease(Animator.AnimatorListener listener) {
        pressing = false;
        final LinearInterpolator linear = new LinearInterpolator();
        animator.setInterpolator(linear);
        // Each call adds the listener again, and it also fires on later press runs until
        // clearListeners removes it.
        animator.addListener(listener);
        animator.start();
    }

    /**
     * Updates |layout| or the x offset for the current animation frame.
     */
    public void step() {
        switch (currentState()) {
            case PRESS_LONG_HANDLE:
                // Elapsed time over the 100 ms duration, capped at 1: 40 ms gives 0.4; the flag
                // tells the style whether no event is bound.
                float progress = ((float) animator.getCurrentPlayTime()) / ((float) 100);
                if (progress > 1f) {
                    progress = 1f;
                }
                boolean dragNew = event == null;
                layout.applyFraction(progress, dragNew);
                break;
            case PRESS_LONG_WIDENING:
                break;
            case RELEASE_LONG_NEAR:
                float fraction = animator.getAnimatedFraction();
                // Linear slide: startX 160, targetX 200 and fraction 0.5 put currentX at 180.
                float translation = (targetX - startX) * fraction;
                currentX = translation + startX;
                break;
            default:
                break;
        }
    }

    /**
     * Passes the given progress to the layout's fade.
     */
    public void setLayoutProgress(float progress) {
        // Does nothing until bind has supplied a style.
        if (layout == null) {
            return;
        }
        layout.fadeOut(progress);
    }

    public void setX(float x) {
        this.currentX = x;
    }

}
