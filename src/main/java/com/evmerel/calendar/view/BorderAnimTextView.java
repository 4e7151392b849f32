/*
 * A text view that paints a filled rounded rectangle over its full bounds. It animates the fill
 * and text colors between a normal pair and an accent pair. animateBorder runs normal to accent in
 * 200 ms and reports completion to a caller's listener. setNormalAnim runs accent back to normal,
 * and refreshBorderColor jumps the fill straight to accent. The accent pair depends on whether the
 * system color mode is enabled. All three share borderPaint, whose color is the only drawing
 * state.
 */
package com.evmerel.calendar.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import app.util.CommonUtils;

import com.evmerel.calendar.R;
import com.torviria.core.utils.RoundCornerUtils;

public class BorderAnimTextView extends ScaleAbleTextView {

    private Paint borderPaint;
    private int borderColor;
    private RectF borderBounds = new RectF();
    private PathInterpolator interpolator;
    private float cornerRadius;// 圆角大小
    private int textColor;
    private int accentTextColor;
    private int accentBorderColor;

    public BorderAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context);
    }

    public BorderAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context);
    }

    /**
     * 初始化动画基础配置
     */
    private void initAttributes(Context context) {
        // 初始化动画插值器
        interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
        // 初始化圆角半径
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.search_item_item_radius);
        if (CommonUtils.isSystemColorModeEnabled()) {
            accentTextColor = context.getResources().getColor(R.color.dark_accent_select_color);
            // The accent fill reuses the accent text's RGB at alpha 38 of 255, about 15% opacity.
            accentBorderColor = Color.argb(38, Color.red(accentTextColor),
                    Color.green(accentTextColor), Color.blue(accentTextColor));
        } else {
            accentTextColor = context.getResources().getColor(R.color.search_item_bk_select_color);
            accentBorderColor = context.getResources().getColor(R.color.search_item_text_border_select_color);
        }
        borderColor = context.getResources().getColor(R.color.search_item_text_border_color);
        textColor = context.getResources().getColor(R.color.vigour_module_day_time_text_color);
        // 初始化边框画笔
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Jumps without animating and leaves the text color unchanged.
     */
    public void refreshBorderColor() {
        borderPaint.setColor(accentBorderColor);
        invalidate();
    }

    /**
     * 触发边框变色、文本变色动画
     * @param endListener 动画回调
     */
    public void animateBorder(Animator.AnimatorListener endListener, boolean needChangeText) {
        // 边框颜色变化动画
        ValueAnimator borderColorAnim = ValueAnimator.ofObject(
                new ArgbEvaluator(), borderColor, accentBorderColor
        );
        borderColorAnim.setDuration(200);
        borderColorAnim.setInterpolator(interpolator);
        borderColorAnim.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            borderPaint.setColor(color);
            invalidate(); // 触发重绘
        });

        // 文本颜色变化动画
        ValueAnimator textColorAnim = ValueAnimator.ofObject(
                new ArgbEvaluator(), textColor, accentTextColor
        );
        textColorAnim.setDuration(200);
        textColorAnim.setInterpolator(interpolator);
        textColorAnim.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            setTextColor(color);
        });

        // 同时启动动画，统一管理
        AnimatorSet animatorSet = new AnimatorSet();
        // Attached to the set rather than to one animator, so the listener's end callback runs
        // once when the whole group finishes, in either branch.
        animatorSet.addListener(endListener); // 绑定回调到整个动画组
        if (needChangeText) {
            animatorSet.playTogether(borderColorAnim, textColorAnim);
        } else {
            // Without text change only the fill animates and the text keeps whatever color it has.
            animatorSet.play(borderColorAnim);
        }
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制圆角矩形背景
        RoundCornerUtils.drawRoundRect(canvas, borderBounds, cornerRadius, cornerRadius, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 初始化边框绘制区域（与View尺寸一致）
        borderBounds.set(
                0,
                0,
                getWidth(),
                getHeight()
        );
    }


    /**
     * 恢复普通状态动画
     */
    public void setNormalAnim(boolean needChangeText) {
        // 边框颜色变化动画
        ValueAnimator borderColorAnim = ValueAnimator.ofObject(
                new ArgbEvaluator(), accentBorderColor, borderColor
        );
        // Mirrors animateBorder with start and end swapped; no listener is attached, and sets
        // started by earlier calls are not cancelled here.
        borderColorAnim.setDuration(200);
        borderColorAnim.setInterpolator(interpolator);
        borderColorAnim.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            borderPaint.setColor(color);
            invalidate(); // 触发重绘
        });

        // 文本颜色变化动画
        ValueAnimator textColorAnim = ValueAnimator.ofObject(
                new ArgbEvaluator(), accentTextColor, textColor
        );
        textColorAnim.setDuration(200);
        textColorAnim.setInterpolator(interpolator);
        textColorAnim.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            setTextColor(color);
        });

        // 同时启动动画，统一管理
        AnimatorSet animatorSet = new AnimatorSet();
        if (needChangeText) {
            animatorSet.playTogether(borderColorAnim, textColorAnim);
        } else {
            animatorSet.play(borderColorAnim);
        }
        animatorSet.start();
    }
}
