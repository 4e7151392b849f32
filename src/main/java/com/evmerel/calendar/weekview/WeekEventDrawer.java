/*
 * Draws week-view event blocks onto a DrawCanvas. drawDay hands a layout to drawEvents, which for
 * each block writes that event's color into the shared style and then calls drawEvent. drawEvent
 * computes the block's bounds from style metrics and paints a rounded background and wrapped title
 * text. Because color lives in the shared style, it is set before each draw, and drawEvents skips
 * that step for the item whose begin time equals the excluded one.
 */
package com.evmerel.calendar.weekview;

import android.graphics.Paint;
import android.graphics.Rect;

import com.evmerel.calendar.util.TextLayoutUtils;

import app.util.ColorUtils;

import drawing.DrawCanvas;

import java.util.ArrayList;

public class WeekEventDrawer {
    private void drawEventBackground(DrawCanvas canvas, WeekEventStyle style, int paintColor, Rect drawRect) {
        Rect mergedRect = WeekEventStyle.combineRects(drawRect, style.tempRect);
        drawRoundedRect(canvas, style.basePaint, paintColor, mergedRect, style.lineWidth, style.lineSpacing, style.mainAlpha, style.backgroundAlpha);
    }

    private void drawEventText(DrawCanvas canvas, WeekEventStyle style, CharSequence eventTitle, Rect drawRect) {
        Rect mergedRect = WeekEventStyle.combineRects(drawRect, style.innerRect);
        TextLayoutUtils.drawWrappedTextLines(canvas, style.mainDrawer, null, mergedRect, eventTitle, true);
    }

    public static boolean isDrawerClass(Object obj) {
        if (obj == null) {
            return false;
        }
        // Matches by exact simple class name, so subclasses return false.
        return WeekEventDrawer.class.getSimpleName().equals(obj.getClass().getSimpleName());
    }

    public void drawRoundedRect(DrawCanvas canvas, Paint paint, int color,
                                Rect rect, float dx, float dy, int mainAlpha, int backgroundAlpha) {
        // setColor also sets alpha from the color, so setAlpha must follow it for backgroundAlpha
        // to apply.
        paint.setColor(color);
        paint.setAlpha(backgroundAlpha);
        // save and restore keep the clip from affecting later draws.
        canvas.save();
        canvas.clipRect(rect.left, rect.top, rect.right, rect.bottom);
        // Both corner radii use dy.
        canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, dy, dy, paint);
        canvas.restore();
    }

    public void drawDay(DrawCanvas canvas, WeekEventStyle weekEventStyle, WeekEventLayout weekEventLayout, int julianDay) {
        drawEvents(canvas, weekEventStyle, weekEventLayout, julianDay, -1);
    }

    /**
     * For a 7-day layout every block is drawn at its stored row. Otherwise only blocks whose
     * Julian day span contains julianDay are drawn, renumbered 0, 1, 2 in list order. A null or
     * empty layout draws nothing.
     */
    public void drawEvents(DrawCanvas canvas, WeekEventStyle weekEventStyle, WeekEventLayout weekEventLayout, int julianDay, long excludeBeginTime) {
        if (weekEventLayout == null) {
            return;
        }
        ArrayList<EventLayoutItem> blocks = weekEventLayout.getBlocks();
        if (blocks == null || blocks.isEmpty()) {
            return;
        }
        int i = 0;
        for (int i2 = 0; i2 < blocks.size(); i2++) {
            EventLayoutItem event = blocks.get(i2);
            if (weekEventLayout.getDays() == 7) {
                if (event.getBeginTime() != excludeBeginTime) {
                    applyEventColor(weekEventStyle, event);
                }
                drawEvent(canvas, weekEventStyle, event);
            } else if (event.getStartJulianDay() <= julianDay && event.getEndJulianDay() >= julianDay) {
                event.setRow(i);
                i++;
                if (event.getBeginTime() != excludeBeginTime) {
                    applyEventColor(weekEventStyle, event);
                }
                drawEvent(canvas, weekEventStyle, event);
            }
        }
    }

    public void drawEvent(DrawCanvas canvas, WeekEventStyle weekEventStyle, EventLayoutItem event) {
        // Column width comes from startScale, row height from titleHeight, gap from eventGap and
        // top offset from timeHeight.
        Rect computeBounds = event.computeBounds(weekEventStyle.startScale, weekEventStyle.titleHeight, weekEventStyle.eventGap, weekEventStyle.timeHeight);
        if (computeBounds == null) {
            return;
        }
        drawEventBackground(canvas, weekEventStyle, event.getColor(), computeBounds);
        drawEventText(canvas, weekEventStyle, event.getDisplayTitle(), computeBounds);
    }

    public void applyEventColor(WeekEventStyle weekEventStyle, EventItem eventItem) {
        // Overwrites the shared style's color, which then holds for every later draw with it until
        // changed again.
        weekEventStyle.primaryColor = ColorUtils.toDisplayColor(eventItem.getColor());
        weekEventStyle.setMainColor(weekEventStyle.primaryColor);
    }
}
