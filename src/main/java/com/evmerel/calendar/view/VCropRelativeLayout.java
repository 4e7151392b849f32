/*
 * A RelativeLayout that clips its own drawing and its children's drawing to a rounded rectangle
 * the size of the view, with every corner rounded by 8dp unless setFilletCorner supplies other
 * radii. The path is rebuilt from clipRect and cornerRadii on each draw, and onSizeChanged keeps
 * clipRect equal to the view bounds.
 */
package com.evmerel.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.RoundCornerUtils;

public class VCropRelativeLayout extends RelativeLayout {
    /**
     * 定义一个Path类，该类用于封装复合(多轮廓)几何路径
     */
    private final Path clipPath = new Path();
    /**
     * 定义一个RectF类，该类表示可使用浮点坐标指定的矩形
     */
    private final RectF clipRect = new RectF();
    /**
     * Eight values: an x and y radius for each corner, in Path.addRoundRect order.
     */
    private float[] cornerRadii;

    public VCropRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCorners(context);
    }

    private Path buildClipPath() {
        // 重置clipPath的几何路径
        clipPath.reset();
        // 将一个圆角矩形路径轮廓添加到clipPath的几何路径中
        clipPath.addRoundRect(clipRect, cornerRadii, Path.Direction.CW);
        return clipPath;
    }

    private void initCorners(Context context) {
        final float radius = DensityUtils.dp2Px(8);
        // 给四个角的圆角半径赋值
        cornerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 保存画布状态
        canvas.save();
        // 使用指定的Path类裁剪画布
        RoundCornerUtils.clipPath(canvas, buildClipPath(), this);
        // 这里在裁剪画布区域内绘制自身及其子组件内容
        super.dispatchDraw(canvas);
        // 恢复调用save方法时的画布状态
        canvas.restore();
    }

    /**
     * draw clips the view's own background and content while dispatchDraw clips the children, so
     * both overrides are needed for the whole view to be rounded.
     */
    @Override
    public void draw(Canvas canvas) {
        // 保存画布状态
        canvas.save();
        // 使用指定的Path类裁剪画布
        RoundCornerUtils.clipPath(canvas, buildClipPath(), this);
        // 在裁剪画布区域内绘制自身及其子组件内容
        super.draw(canvas);
        // 恢复调用save方法时的画布状态
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipRect.set(0, 0, w, h);
    }

    /**
     * 定义圆角矩形的四个角的圆角半径
     *
     * @param cornerRadii 外部传入的四个角的圆角半径
     */
    public void setFilletCorner(float[] cornerRadii) {
        // Takes effect at the next draw; the array needs at least eight values.
        this.cornerRadii = cornerRadii;
    }
}
