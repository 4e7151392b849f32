/*
 * Draws the parts of a calendar cell's event display onto a DrawCanvas: a rounded event bar built
 * from up to three paints, and a clipped text label. initPaints must run before either draw
 * method, because it fetches the paints from the CalendarViewStyle. The draw methods change colour
 * and alpha on those same paint objects on every call, so each call sets the values it needs.
 * updateBounds fills the protected bounds fields with one cell's bar area.
 */
package com.evmerel.calendar.box;

import android.graphics.Paint;
import android.text.TextPaint;

import app.util.ResourceHolder;
import drawing.DrawCanvas;
import com.evmerel.calendar.util.CalendarViewStyle;
import com.evmerel.calendar.util.ScreenUtils;

class BasePainter {
    protected float left, top, right, bottom;
    protected TextPaint basicTextPaint, lightTextPaint, selectedTextPaint;
    protected TextPaint weekTextPaint;
    protected Paint lunarTextPaint;
    private Paint eventFillPaint, eventBorderPaint;
    private Paint eventStrokePaint;
    protected int cellPaddingX, cellPaddingY;
    protected int dotPaddingX, dotPaddingY;

    /**
     * Picks the outline alpha by matching the exact colour value against three ResourceHolder
     * colours; any other colour gets the last value. getFillAlpha does the same for the fill
     * paint.
     */
    private int getStrokeAlpha(int color) {
        if (color == ResourceHolder.titleColor) {
            return 0x4D;
        } else if (color == ResourceHolder.subtitleColor) {
            return 0x66;
        } else if (color == ResourceHolder.hintColor) {
            return 0x7A;
        } else {
            return 0x42;
        }
    }

    private int getFillAlpha(int color) {
        if (color == ResourceHolder.titleColor) {
            return 0x94;
        } else if (color == ResourceHolder.subtitleColor) {
            return 0xC7;
        } else if (color == ResourceHolder.hintColor) {
            return 0xAD;
        } else {
            return 0x7A;
        }
    }

    protected void drawEventRect(DrawCanvas canvas, boolean isNotLefRound, boolean isFutureRow,
                                 int color, float left, float top, float right, float bottom, int contentAlpha) {
        int strokeAlpha = getStrokeAlpha(color);
        int fillAlpha = getFillAlpha(color);
        // Future rows scale the per-colour alpha linearly by contentAlpha; other rows also
        // multiply by 0.3. With a fill alpha of 100 and contentAlpha 255, a future row gets
        // 100*255/255 = 100 and a past one (int)(100*255*0.3)/255 = 30.
        if (isFutureRow) {
            eventFillPaint.setColor(color);
            eventFillPaint.setAlpha((fillAlpha * contentAlpha) / 255);
            eventStrokePaint.setColor(color);
            eventStrokePaint.setAlpha((strokeAlpha * contentAlpha) / 255);
            // Only the border paint's alpha follows contentAlpha, and only when night mode is
            // reported unsupported; otherwise it keeps the alpha it already had.
            if (!ScreenUtils.isNightModeSupported()) {
                eventBorderPaint.setAlpha(contentAlpha);
            }
        } else {
            eventFillPaint.setColor(color);
            eventFillPaint.setAlpha(((int) (fillAlpha * contentAlpha * 0.3f)) / 255);
            eventStrokePaint.setColor(color);
            eventStrokePaint.setAlpha(((int) (strokeAlpha * contentAlpha * 0.3f)) / 255);
            if (!ScreenUtils.isNightModeSupported()) {
                eventBorderPaint.setAlpha((0x4D * contentAlpha) / 255);
            }
        }
        // 绘制一个有圆角的矩形
        int leftBack = (int) left;
        // Left and right are truncated to whole pixels while top and bottom are rounded, and all
        // three drawRoundRect passes reuse these edges so they line up.
        float leftBackF = leftBack;
        float topBackF = Math.round(top);
        float rightBackF = (int) right;
        float bottomBackF = Math.round(bottom);
        // The border paint covers the whole rounded rectangle first; the fill and stroke passes
        // then paint over it in clipped strips.
        canvas.drawRoundRect(leftBackF, topBackF, rightBackF,
                bottomBackF, ResourceHolder.marginLarge, ResourceHolder.marginLarge, eventBorderPaint);
        // When the left end is rounded, only a strip marginSmall wide at the left gets the fill
        // paint, and leftBack moves past that strip so the next pass starts where it ends.
        if (!isNotLefRound) {
            // 绘制填充矩形的左侧直角
            canvas.save();
            canvas.clipRect(leftBackF, Math.round(top),
                    left + ResourceHolder.marginSmall, Math.round(bottom));
            topBackF = Math.round(top);
            bottomBackF = Math.round(bottom);
            canvas.drawRoundRect(leftBackF, topBackF, rightBackF,
                    bottomBackF, ResourceHolder.marginLarge, ResourceHolder.marginLarge, eventFillPaint);
            canvas.restore();
            leftBack = leftBack + ResourceHolder.marginSmall;
        }
        // 绘制外框
        canvas.save();
        // The stroke paint covers the rest of the bar up to the right edge, so the right corners
        // keep the full rounded shape.
        canvas.clipRect(leftBack, Math.round(top), rightBackF,
                Math.round(bottom));
        topBackF = Math.round(top);
        bottomBackF = Math.round(bottom);
        canvas.drawRoundRect(leftBackF, topBackF, rightBackF,
                bottomBackF, ResourceHolder.marginLarge, ResourceHolder.marginLarge, eventStrokePaint);
        canvas.restore();
    }

    /**
     * Draws the text from left plus the label and inner paddings, clipped to the box so long text
     * is cut at the right edge instead of spilling into the next cell.
     */
    protected void drawLabel(DrawCanvas canvas, String text, float left, float top, float right, float bottom,
                             float baseline, boolean isFutureEvent, Integer alpha) {
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        Paint textPaint;
        if (isFutureEvent) {
            textPaint = selectedTextPaint;
        } else {
            textPaint = lightTextPaint;
        }
        // A null alpha leaves the shared paint's current alpha, which may still hold a value set
        // by an earlier call.
        if (alpha != null) {
            textPaint.setAlpha(alpha);
        }
        canvas.drawText(text,
                left + CalendarViewStyle.labelPaddingStart + CalendarViewStyle.eventInnerPadding, baseline, textPaint);
        canvas.restore();
    }

    void initPaints(CalendarViewStyle dimens) {
        basicTextPaint = dimens.getBasicTextPaint();
        lightTextPaint = dimens.getLightTextPaint();
        // A separate copy of the basic paint, so alpha set in drawLabel stays off basicTextPaint.
        selectedTextPaint = new TextPaint(dimens.getBasicTextPaint());
        weekTextPaint = dimens.getWeekTextPaint();
        lunarTextPaint = dimens.getLunarTextPaint();
        eventFillPaint = dimens.getEventFillPaint();
        eventStrokePaint = dimens.getEventStrokePaint();
        eventBorderPaint = dimens.getEventBorderPaint();
        // Both paddings of each pair come from one style value; subclasses may overwrite the dot
        // paddings afterwards.
        cellPaddingY = cellPaddingX = CalendarViewStyle.eventTextPadding;
        dotPaddingY = dotPaddingX = CalendarViewStyle.eventInnerPadding;
    }

    void updateBounds(BoxExternalEnvironment environment, int row, int column,
                      boolean selected, BoxPainter box) {
        // With the event layer fully transparent the previous bounds are kept.
        if (environment.eventAlpha <= 0) {
            return;
        }
        // One cell wide and one bar high: with originX 10, cellWidth 100 and column 2, left is 210
        // and right 310.
        left = environment.originX + environment.cellWidth * column;
        top = CalendarViewStyle.rowContentTop + (environment.cellHeight * row);
        right = left + environment.cellWidth;
        bottom = top + CalendarViewStyle.eventBarHeight;
    }
}
