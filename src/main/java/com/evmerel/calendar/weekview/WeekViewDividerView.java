/*
 * Draws a thin divider along the bottom edge of the view. In mode 1 the line rises to a peak above
 * the selected day column, and the triangle under the peak is filled. setMode sets the mode, the
 * view height (taller in mode 1) and the horizontal offset. onMeasure divides the width left after
 * the offset and time column into seven cells, and onDraw places the peak at the centre of the
 * selected cell.
 */
package com.evmerel.calendar.weekview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.calendar.R;
import com.evmerel.calendar.util.ScreenUtils;

import app.util.CalLog;

public class WeekViewDividerView extends View {

    private Path linePath;
    private Paint dividerPaint;
    /**
     * Zero-based day column that the peak points at in mode 1.
     */
    private int selectedColumn;
    private float cellWidth;
    private Context context;
    private float strokeWidth;
    private boolean compact;
    private int horizontalOffset;

    private final Path fillPath = new Path();
    private Paint fillPaint;

    private int arcWidth;

    /**
     * Mode 1 draws the peak. Mode 7 makes setSelectedColumn skip redrawing.
     */
    private int mode;

    public WeekViewDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initPaints();
    }

    private void init(Context aContext) {
        context = aContext;
        arcWidth = context.getResources().getDimensionPixelOffset(R.dimen.day_event_view_arc_width);
        strokeWidth = context.getResources().getDimension(R.dimen.week_view_divider_stroke);
        linePath = new Path();
        ScreenUtils.setViewNightMode(this, 0);
    }

    private void initPaints() {
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(strokeWidth);
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setColor(context.getResources().getColor(R.color.color_CCD2DB));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(context.getResources().getColor(R.color.color_F7F8FA));
    }

    /**
     * The column is stored even in mode 7, but no layout or redraw is requested then.
     */
    public void setSelectedColumn(int column, boolean animate) {
        selectedColumn = column;
        if (mode == 7) {
            return;
        }
        if (animate) {
            requestLayout();
        }
        invalidate();
    }

    /**
     * Needs existing layout params, so this must run after the view is attached to a parent.
     */
    public void setMode(int i, boolean compact) {
        mode = i;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = context.getResources().getDimensionPixelSize(
                mode == 1 ? R.dimen.week_view_dividerview_height
                        : R.dimen.week_view_divider_stroke);
        setLayoutParams(params);

        this.compact = compact;
        // The compact flag chooses between two offset dimensions, and onConfigurationChanged makes
        // the same choice again.
        if (compact) {
            horizontalOffset = context.getResources().getDimensionPixelOffset(
                    R.dimen.week_view_divider_offset1);
        } else {
            horizontalOffset = context.getResources().getDimensionPixelOffset(
                    R.dimen.week_view_divider_offset2);
        }
    }

    /**
     * Rereads the offset and stroke width for the new configuration. requestLayout makes onMeasure
     * recompute cellWidth with the new offset.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (compact) {
            horizontalOffset = context.getResources().getDimensionPixelOffset(
                    R.dimen.week_view_divider_offset1);
        } else {
            horizontalOffset = context.getResources().getDimensionPixelOffset(
                    R.dimen.week_view_divider_offset2);
        }
        strokeWidth = context.getResources().getDimension(R.dimen.week_view_divider_stroke);
        dividerPaint.setStrokeWidth(strokeWidth);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();

        linePath.reset();
        // The line is drawn half a stroke above the bottom so the whole stroke stays inside the
        // view.
        linePath.moveTo(0, getMeasuredHeight() - strokeWidth / 2);
        if (mode == 1) {
            // Pointer notch above the selected column
            linePath.lineTo(
                    cellWidth * selectedColumn + cellWidth / 2 - arcWidth + horizontalOffset,
                    getMeasuredHeight() - strokeWidth / 2);
            linePath.lineTo(cellWidth * selectedColumn + cellWidth / 2 + horizontalOffset, 0);
            linePath.lineTo(
                    cellWidth * selectedColumn + cellWidth / 2 + arcWidth + horizontalOffset,
                    getMeasuredHeight() - strokeWidth / 2);
        }
        linePath.lineTo(getMeasuredWidth(),
                getMeasuredHeight() - strokeWidth / 2);
        canvas.drawPath(linePath, dividerPaint);

        // The fill triangle uses the same base x values as the line, reaches down to the full
        // height, and is drawn after the stroke path, on top of it.
        if (mode == 1) {
            fillPath.reset();

            fillPath.moveTo(
                    cellWidth * selectedColumn + cellWidth / 2 - arcWidth + horizontalOffset,
                    getMeasuredHeight());
            fillPath.lineTo(
                    cellWidth * selectedColumn + cellWidth / 2 + horizontalOffset,
                    3);

            fillPath.lineTo(
                    cellWidth * selectedColumn + cellWidth / 2 + arcWidth + horizontalOffset,
                    getMeasuredHeight());
            fillPath.close();
            canvas.drawPath(fillPath, fillPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        // For example, width 1080, offset 60 and a time column of 120 give 900 / 7, about 128.57
        // px per cell.
        cellWidth = (getMeasuredWidth() - horizontalOffset - context.getResources()
                .getDimensionPixelSize(R.dimen.week_view_time_width)) * 1f / 7;
        CalLog.debug("WeekViewDividerView", "mCellWidth : " + cellWidth
                + "  " + getMeasuredWidth() + "  " + horizontalOffset);
    }

}
