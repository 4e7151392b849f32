/*
 * Clips this LinearLayout's own drawing and its children to a rectangle with rounded top corners
 * and square bottom corners. onSizeChanged keeps bounds equal to the view size. Each draw pass
 * rebuilds the shared clip path from bounds and the radii read once at construction.
 */
package com.evmerel.calendar.course;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evmerel.calendar.R;

public class LinearLayoutHalf extends LinearLayout {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * Eight values, an x and y radius per corner, clockwise from top-left, the layout addRoundRect
     * expects.
     */
    private float[] cornerRadii;
    
    public LinearLayoutHalf(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCornerRadii(context);
    }
    
    public LinearLayoutHalf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCornerRadii(context);
    }
    
    private Path getClipPath() {
        // The path object is reused, so without reset each pass would add another rectangle.
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        return clipPath;
    }
    
    private void initCornerRadii(Context context) {
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.course_item_half_corner_radius);
        cornerRadii = new float[]{
                cornerRadius, cornerRadius,  // 左上
                cornerRadius, cornerRadius,  // 右上
                0, 0,               // 右下
                0, 0                // 左下
        };
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore keep this clip from affecting anything drawn later on the canvas.
        canvas.save();
        canvas.clipPath(getClipPath());
        super.dispatchDraw(canvas);
        canvas.restore();
    }
    
    @Override
    public void draw(Canvas canvas) {
        // Clips the view's own background and foreground; dispatchDraw clips the children.
        canvas.save();
        canvas.clipPath(getClipPath());
        super.draw(canvas);
        canvas.restore();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Local coordinates starting at zero, so a 300 by 120 view gives the rect 0,0,300,120.
        bounds.set(0, 0, w, h);
    }
}
