/*
 * Draws count evenly spaced vertical dividers across a NestedScrollLayout's measured width and
 * height, starting at x = 0. With the horizontal flag set, each divider is a filled bar in the
 * divider colour; otherwise it is a stroked line whose width comes from the stroke dimension.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.evmerel.calendar.R;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

public class DividerDrawable extends Drawable {
    private int dividerWidth;
    private boolean horizontal;
    private NestedScrollLayout nestedLayout;
    private int leftInset = 0;
    private Context context = null;
    private final Paint paint = new Paint();
    private int count = -1;

    public DividerDrawable(NestedScrollLayout parent, Context mContext, int count, boolean horizontal) {
        this.context = mContext;
        this.horizontal = horizontal;
        if (horizontal) {
            this.paint.setColor(mContext.getColor(R.color.divider_color));
            this.leftInset = 0;
            this.dividerWidth = this.context.getResources().getDimensionPixelSize(R.dimen.week_cell_textsize);
        } else {
            this.paint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.course_month_line_stroke));
            this.paint.setColor(this.context.getColor(R.color.valid_month_day));
            this.dividerWidth = 0;
            this.leftInset = 0;
        }
        this.count = count;
        this.nestedLayout = parent;
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        canvas.save();
        int width = this.nestedLayout.getMeasuredWidth();
        int height = this.nestedLayout.getMeasuredHeight();
        // Spacing is width divided by count in float. With width 700 and count 7, the dividers sit
        // at 0, 100, up to 600, and none sits at the right edge. A count of zero or less draws
        // nothing because the loop does not run.
        float offset = (float) width / this.count;
        for (int i = 0; i < this.count; i++) {
            if (this.horizontal) {
                // The bar spans from leftInset left of the slot start to dividerWidth right of it,
                // over the full measured height.
                canvas.drawRect((i * offset) - this.leftInset, 0.0f, (i * offset) + this.dividerWidth, height, this.paint);
            } else {
                float baseX = i * offset;
                canvas.drawLine(baseX, 0.0f, baseX, height, this.paint);
            }
        }
        canvas.restore();
    }

    @Override // android.graphics.drawable.Drawable
    public void setAlpha(int alpha) {
        // Alpha and the colour filter go to the single paint used by both modes.
        this.paint.setAlpha(alpha);
    }

    @Override // android.graphics.drawable.Drawable
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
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
