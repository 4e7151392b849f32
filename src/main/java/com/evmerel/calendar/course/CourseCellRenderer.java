/*
 * Draws course cells in the week view on top of WeekEventRenderer, whose drawing hooks the other
 * methods override. drawCourses walks a CourseInfo's events, sets each one's spacing from the
 * style's start scale, and passes it to drawEvent. A course event that has children and reports
 * isAllDay2 gets a split cell. Its body is clipped above a bottom strip bottomInset pixels tall,
 * and the overlay fills that strip and puts either the style's icon (when selected) or the style's
 * label into it. All paints, colors and sizes come from the WeekEventStyle passed in, so one
 * renderer can draw with several styles.
 */
package com.evmerel.calendar.course;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evmerel.calendar.util.TextLayoutUtils;
import com.evmerel.calendar.weekview.CrossHourEvent;
import com.evmerel.calendar.weekview.WeekEventRenderer;
import com.evmerel.calendar.weekview.WeekEventStyle;
import drawing.DrawCanvas;

import java.util.ArrayList;

class CourseCellRenderer extends WeekEventRenderer {
    /**
     * Compares simple class names, not classes, so a subclass instance such as CourseFadeRenderer
     * returns false, while a class with the same simple name in another package returns true.
     */
    public static boolean isSameClass(Object obj) {
        if (obj == null) {
            return false;
        }
        return CourseCellRenderer.class.getSimpleName().equals(obj.getClass().getSimpleName());
    }

    @Override
    public void drawEventBody(DrawCanvas canvas, Paint paint, int color, Rect rect, float offset, float radius, int state, int alpha, boolean highlighted, CrossHourEvent crossHourEvent, WeekEventStyle weekEventStyle) {
        // Events that are not CourseEvent get no body here.
        if (crossHourEvent instanceof CourseEvent) {
            CourseEvent courseEvent = (CourseEvent) crossHourEvent;
            // Split cell: the clip stops bottomInset pixels above the bottom, so the full-height
            // round rect keeps its rounded top corners but ends in a straight edge where the strip
            // begins. For example, top 100, bottom 300 and inset 24 fill rows 100 to 276, and
            // drawCourseOverlay paints 276 to 300.
            if (courseEvent.getChildren() != null && courseEvent.getChildren().size() > 0 && courseEvent.isAllDay2()) {
                paint.setColor(color);
                paint.setAlpha(alpha);
                canvas.save();
                canvas.clipRect(rect.left, rect.top, rect.right, rect.bottom - weekEventStyle.bottomInset);
                canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, paint);
                canvas.restore();
                return;
            }
            // Any other course event gets one unclipped rounded rectangle in the given color and
            // alpha.
            paint.setColor(color);
            paint.setAlpha(alpha);
            canvas.save();
            canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public void drawEventBlock(DrawCanvas canvas, WeekEventStyle weekEventStyle, int color, Rect rect, boolean highlighted, CrossHourEvent crossHourEvent) {
        // Paints a backing shape in the style's textColor with basePaint before the superclass
        // block, so the superclass drawing lands on top of it. The event rect is combined with
        // tempRect to size the shape.
        drawClippedRoundRect(canvas, weekEventStyle.basePaint, weekEventStyle.textColor, WeekEventStyle.combineRects(rect, weekEventStyle.tempRect), weekEventStyle.lineSpacing, weekEventStyle.shadeAlpha);
        super.drawEventBlock(canvas, weekEventStyle, color, rect, highlighted, crossHourEvent);
    }

    @Override
    public void drawEventText(DrawCanvas canvas, WeekEventStyle weekEventStyle, CrossHourEvent crossHourEvent, Rect rect) {
        // Stacks title, location and subtitle top to bottom inside the event rect combined with
        // innerRect.
        Rect combineRects = WeekEventStyle.combineRects(rect, weekEventStyle.innerRect);
        int subtitleHeight = 0;
        // Space for the location line is reserved only when a location exists. An empty location
        // leaves 0, so the title may use that room.
        int lineHeight = TextUtils.isEmpty(crossHourEvent.getLocation()) ? 0 : (int) weekEventStyle.outlineDrawer.getLineHeight(true, true) + (int) weekEventStyle.outlineDrawer.topPadding;
        if (!TextUtils.isEmpty(crossHourEvent.getEvent().subtitle)) {
            // The subtitle reserve uses the secondary drawer's line height but the outline
            // drawer's top padding.
            subtitleHeight = (int) weekEventStyle.secondaryDrawer.getLineHeight(true, true) + (int) weekEventStyle.outlineDrawer.topPadding;
        }
        // Pulls the bottom up by both reserves so a long title wraps or stops before the lines
        // below it. For example, top 10, bottom 200, location 20 and subtitle 18 give the title
        // rows 10 to 162.
        combineRects.bottom = (combineRects.bottom - lineHeight) - subtitleHeight;
        // The height field of the draw result is used as the next top, so the location starts
        // where the title stopped.
        combineRects.top = (int) TextLayoutUtils.drawWrappedText(canvas, weekEventStyle.mainDrawer, null, combineRects, crossHourEvent.getDisplayTitle()).height;
        // Gives the location reserve back (182 in the example), leaving the subtitle reserve still
        // held.
        combineRects.bottom += lineHeight;
        combineRects.top = (int) TextLayoutUtils.drawWrappedText(canvas, weekEventStyle.outlineDrawer, null, combineRects, crossHourEvent.getLocation()).height;
        // Gives the subtitle reserve back, so the subtitle can reach the original bottom.
        combineRects.bottom += subtitleHeight;
        TextLayoutUtils.drawWrappedText(canvas, weekEventStyle.secondaryDrawer, null, combineRects, crossHourEvent.getEvent().subtitle);
    }

    @Override
    protected void drawCourseOverlay(DrawCanvas canvas, Paint paint, int color, Rect rect, float offset, float radius, int state, int alpha, boolean highlighted, CrossHourEvent crossHourEvent, WeekEventStyle weekEventStyle) {
        if (crossHourEvent instanceof CourseEvent) {
            CourseEvent courseEvent = (CourseEvent) crossHourEvent;
            // Only split cells get an overlay. This is the same condition drawEventBody uses to
            // leave the strip empty.
            if (courseEvent.getChildren() != null && courseEvent.getChildren().size() > 0 && courseEvent.isAllDay2()) {
                // Fills the strip with the opaque day color first, so the event color drawn next
                // at mainAlpha is not mixed with whatever lies underneath.
                paint.setColor(weekEventStyle.dayColor);
                paint.setAlpha(255);
                canvas.save();
                // The clip keeps only the bottom strip, so only the rounded bottom corners of the
                // full-height shape show.
                canvas.clipRect(rect.left, rect.bottom - weekEventStyle.bottomInset, rect.right, rect.bottom);
                canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, paint);
                canvas.restore();
                paint.setColor(color);
                paint.setAlpha(weekEventStyle.mainAlpha);
                canvas.save();
                canvas.clipRect(rect.left, rect.bottom - weekEventStyle.bottomInset, rect.right, rect.bottom);
                canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, paint);
                canvas.restore();
                // A selected cell shows only the icon. Otherwise the label is drawn, with an icon
                // badge beside it when there is more than one child.
                if (crossHourEvent.isSelected()) {
                    drawIcon(canvas, weekEventStyle, rect, crossHourEvent);
                } else {
                    drawTitle(canvas, weekEventStyle, rect, courseEvent.getChildren().size() > 1);
                }
            }
        }
    }

    public void drawCourses(DrawCanvas canvas, WeekEventStyle weekEventStyle, CourseInfo courseInfo) {
        if (courseInfo == null) {
            return;
        }
        // A start scale of 0 stops all drawing, since it is what every event's spacing is set
        // from.
        if (weekEventStyle.getStartScale() == 0.0f) {
            return;
        }
        ArrayList events = courseInfo.getEvents();
        if (events == null || events.isEmpty()) {
            return;
        }
        for (int i = 0; i < events.size(); i++) {
            // Every element must be a CourseEvent, or the cast throws ClassCastException. Spacing
            // is set before drawEvent so the event is drawn at the current scale.
            CourseEvent courseEvent = (CourseEvent) events.get(i);
            courseEvent.setSpacing(weekEventStyle.getStartScale(), courseEvent.getWeekIndex());
            drawEvent(canvas, weekEventStyle, courseEvent);
        }
    }

    /**
     * Places the style's icon as a square badgeMargin pixels wide, centered horizontally, with its
     * bottom innerGap above the cell bottom. For example, left 0, right 100, bottom 300, size 20
     * and gap 3 give bounds 40, 277, 60, 297. The bounds are set on the style's shared Drawable.
     */
    protected void drawIcon(DrawCanvas canvas, WeekEventStyle weekEventStyle, Rect rect, CrossHourEvent crossHourEvent) {
        canvas.save();
        Drawable drawable = weekEventStyle.icon;
        Rect iconRect = new Rect();
        int bottom = rect.bottom;
        int iconSize = weekEventStyle.badgeMargin;
        int top = (bottom - iconSize) - weekEventStyle.innerGap;
        iconRect.top = top;
        int left = rect.left;
        int iconLeft = (((rect.right - left) - iconSize) / 2) + left;
        iconRect.left = iconLeft;
        iconRect.bottom = top + iconSize;
        iconRect.right = iconLeft + iconSize;
        drawable.setBounds(iconRect);
        canvas.drawDrawable(drawable);
        canvas.restore();
    }

    /**
     * Draws the style's label in the bottom strip. When hasMultiple is set, the label and the icon
     * are centered as one group, with the icon directly right of the text.
     */
    protected void drawTitle(DrawCanvas canvas, WeekEventStyle weekEventStyle, Rect rect, boolean hasMultiple) {
        int width = rect.right - rect.left;
        if (hasMultiple) {
            int textWidth = (int) weekEventStyle.ghostDrawer.getPaint().measureText(weekEventStyle.label);
            int textHeight = (int) TextLayoutUtils.getFontOffset(weekEventStyle.ghostDrawer.getPaint().getFontMetrics());
            // Caps the text so text plus icon fit inside the cell with innerGap on each side. For
            // example, width 100, icon 20 and gap 3 give at most 74 pixels.
            if (textWidth > (width - weekEventStyle.badgeMargin) - (weekEventStyle.innerGap * 2)) {
                textWidth = (width - weekEventStyle.badgeMargin) - (weekEventStyle.innerGap * 2);
            }
            Rect textRect = new Rect();
            int bottom = rect.bottom;
            int inset = weekEventStyle.bottomInset;
            // Centers the text vertically in the strip. With inset 24 and text height 14, the top
            // is bottom minus 24 plus 5.
            textRect.top = (bottom - inset) + ((inset - textHeight) / 2);
            // Centers the text-and-icon group. With width 100, text 50 and icon 20, the left is
            // 15, so the text spans 15 to 65 and the icon 65 to 85, offset by rect.left.
            textRect.left = rect.left + ((width - textWidth) - weekEventStyle.badgeMargin) / 2;
            textRect.right = textRect.left + textWidth;
            textRect.bottom = bottom;
            TextLayoutUtils.drawWrappedText(canvas, weekEventStyle.ghostDrawer, null, textRect, weekEventStyle.label);
            canvas.save();
            Drawable drawable = weekEventStyle.icon;
            Rect iconRect = new Rect();
            int iconBottom = rect.bottom;
            int iconSize = weekEventStyle.badgeMargin;
            iconRect.top = (iconBottom - iconSize) - weekEventStyle.innerGap;
            iconRect.left = textRect.right;
            iconRect.bottom = iconRect.top + iconSize;
            iconRect.right = iconRect.left + iconSize;
            drawable.setBounds(iconRect);
            canvas.drawDrawable(drawable);
            canvas.restore();
        } else {
            int textWidth = (int) weekEventStyle.ghostDrawer.getPaint().measureText(weekEventStyle.label);
            int textHeight = (int) TextLayoutUtils.getFontOffset(weekEventStyle.ghostDrawer.getPaint().getFontMetrics());
            // Without the badge, only innerGap on each side limits the text, and the text alone is
            // centered.
            if (textWidth > width - (weekEventStyle.innerGap * 2)) {
                textWidth = width - (weekEventStyle.innerGap * 2);
            }
            Rect textRect = new Rect();
            int bottom = rect.bottom;
            int inset = weekEventStyle.bottomInset;
            textRect.top = (bottom - inset) + ((inset - textHeight) / 2);
            int left = rect.left + ((width - textWidth) / 2);
            textRect.left = left;
            textRect.right = left + textWidth;
            textRect.bottom = bottom;
            TextLayoutUtils.drawWrappedText(canvas, weekEventStyle.ghostDrawer, null, textRect, weekEventStyle.label);
        }
    }
}
