/*
 * Draws the background grid of a course timetable across a NestedScrollLayout's measured width. It
 * draws separator strips between rows of the morning, afternoon and evening sections, a band just
 * above the afternoon and evening sections, and a highlight strip with a divider at the top of the
 * visible area. Row geometry comes from the CourseGridLayout built in setData, which must run
 * before the first draw because draw reads it without a null check.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evmerel.calendar.R;
import com.evmerel.calendar.course.CourseGridLayout;
import com.evmerel.calendar.course.CourseSettings;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import app.util.CommonUtils;

public class CourseGridDrawable extends Drawable {
    private CourseSettings courseInfo;
    private boolean darkMode;
    private CourseGridLayout layoutInfo;
    private NestedScrollLayout nestedLayout;
    private float topOffset;
    private Context context = null;
    private final Paint linePaint = new Paint();
    private final Paint highlightPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final Rect topRect = new Rect();
    private final Rect bottomRect = new Rect();
    private float gridLineWidth;
    private int scrollOffset = 0;

    public CourseGridDrawable(NestedScrollLayout parent, Context mContext) {
        this.context = mContext;
        // The card-style flag picks the highlight colour here and, in draw, whether the top
        // divider shows when the grid is not offset.
        this.darkMode = CommonUtils.isCardStyleEnabled();
        this.linePaint.setColor(this.context.getColor(R.color.divider_color));
        this.dividerPaint.setColor(this.context.getResources().getColor(R.color.grid_devider_color));
        this.highlightPaint.setColor(this.context.getColor(this.darkMode ? R.color.course_item_text_color : R.color.background_highlighted_color));
        this.nestedLayout = parent;
        this.gridLineWidth = mContext.getResources().getDimension(R.dimen.widget_course_info_item_main_margin_top);
        this.topOffset = mContext.getResources().getDimension(R.dimen.recyclerview_outside_rect_offset) + this.gridLineWidth;
    }

    /**
     * Does nothing before setData has built the layout; otherwise recomputes its dimensions and
     * requests a redraw.
     */
    public void reset() {
        CourseGridLayout courseGridLayout = this.layoutInfo;
        if (courseGridLayout != null) {
            courseGridLayout.updateDimens();
            invalidateSelf();
        }
    }

    public void setData(CourseSettings info, int padding) {
        this.courseInfo = info;
        this.layoutInfo = new CourseGridLayout(this.context, this.courseInfo);
        this.scrollOffset = padding;
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        // Shifting up by the offset means anything drawn at y equal to scrollOffset lands at the
        // top edge of the canvas.
        canvas.translate(0.0f, -this.scrollOffset);
        Rect tmpRect = this.topRect;
        CourseGridLayout courseGridLayout = this.layoutInfo;
        // topRect covers the edgePadding-high band ending at afternoonTop, and bottomRect the same
        // band ending at eveningTop; both are drawn later, shifted down by topOffset.
        tmpRect.set(0, courseGridLayout.afternoonTop - courseGridLayout.edgePadding, this.nestedLayout.getMeasuredWidth(), this.layoutInfo.afternoonTop);
        Rect tmpRect2 = this.bottomRect;
        CourseGridLayout courseGridLayout2 = this.layoutInfo;
        tmpRect2.set(0, courseGridLayout2.eveningTop - courseGridLayout2.edgePadding, this.nestedLayout.getMeasuredWidth(), this.layoutInfo.eveningTop);
        // Row separators of the morning, afternoon and evening sections
        for (int i = 1; i < this.layoutInfo.morningCount; i++) {
            // Draws morningCount minus one strips, each itemGap high and ending at top. With
            // itemHeight 100 and itemGap 2, i = 1 gives top = 100 + 4 = 104 and a strip from 102
            // to 104 before the topOffset shift.
            int top = (this.layoutInfo.itemHeight * i) + ((i + 1) * this.layoutInfo.itemGap);
            canvas.drawRect(0.0f, (top - this.layoutInfo.itemGap) + this.topOffset, this.nestedLayout.getMeasuredWidth(), this.topOffset + top, this.linePaint);
        }
        for (int i2 = 0; i2 < this.layoutInfo.afternoonCount - 1; i2++) {
            // With afternoonTop 500, itemHeight 100 and itemGap 2, i2 = 0 gives top2 = 602 and a
            // strip from 600 to 602; afternoonCount minus one strips are drawn.
            int top2 = this.layoutInfo.afternoonTop + ((i2 + 1) * (this.layoutInfo.itemHeight + this.layoutInfo.itemGap));
            canvas.drawRect(0.0f, (top2 - this.layoutInfo.itemGap) + this.topOffset, this.nestedLayout.getMeasuredWidth(), this.topOffset + top2, this.linePaint);
        }
        for (int i3 = 0; i3 < this.layoutInfo.eveningCount; i3++) {
            // This loop runs eveningCount times, so a strip also follows the last evening row.
            int top3 = this.layoutInfo.eveningTop + ((i3 + 1) * (this.layoutInfo.itemHeight + this.layoutInfo.itemGap));
            canvas.drawRect(0.0f, (top3 - this.layoutInfo.itemGap) + this.topOffset, this.nestedLayout.getMeasuredWidth(), this.topOffset + top3, this.linePaint);
        }
        Rect rect = this.topRect;
        float f = rect.left;
        float f2 = rect.top;
        float f3 = this.topOffset;
        canvas.drawRect(f, f2 + f3, rect.right, rect.bottom + f3, this.linePaint);
        Rect rect2 = this.bottomRect;
        float f4 = rect2.left;
        float f5 = rect2.top;
        float f6 = this.topOffset;
        canvas.drawRect(f4, f5 + f6, rect2.right, rect2.bottom + f6, this.linePaint);
        // Because of the translate, this gridLineWidth-high strip sits at the visible top whatever
        // the offset is.
        canvas.drawRect(0.0f, this.scrollOffset, this.nestedLayout.getMeasuredWidth(), this.scrollOffset + this.gridLineWidth, this.highlightPaint);
        int i4 = this.scrollOffset;
        // The half-gap divider under the highlight strip is drawn once the grid is offset, or
        // always when the card-style flag is off; itemGap / 2 is integer division, so a gap of 3
        // gives 1.
        if (i4 > 0 || !this.darkMode) {
            float f7 = this.gridLineWidth;
            canvas.drawRect(0.0f, (i4 + f7) - (this.layoutInfo.itemGap / 2), this.nestedLayout.getMeasuredWidth(), this.scrollOffset + f7, this.dividerPaint);
        }
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        // Only the separator paint takes the alpha and the colour filter; the highlight and
        // divider paints keep theirs.
        this.linePaint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.linePaint.setColorFilter(colorFilter);
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicWidth() {
        return 0;
    }

    @Override // android.graphics.drawable.Drawable
    public int getIntrinsicHeight() {
        return 0;
    }
}
