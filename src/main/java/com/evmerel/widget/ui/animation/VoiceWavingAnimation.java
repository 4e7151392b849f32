/*
 * Draws a row of dots that stretch vertically into rounded bars and ripple like a voice wave. Each
 * dot has its own infinitely repeating ValueAnimator, which writes into dotHeights for onDraw to
 * use. On every repeat the animator is retargeted from its current height to a random peak and
 * then a random low, so the wave does not loop identically. onMeasure fixes the view size and then
 * calls computeLayout, which derives the geometry and wave bounds that startAnimation reads.
 * setAnimationFlag starts or cancels the whole set, and cancelling makes each dot shrink back to
 * its resting circle.
 */
package com.evmerel.widget.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.evmerel.widget.ui.R;

import java.util.Arrays;
import java.util.Random;

public class VoiceWavingAnimation extends View {

    /**
     * Cubic ease curve used only for the 250 ms shrink that runs when a dot animator is cancelled.
     */
    public static final PathInterpolator easeInterpolator = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);

    // dot
    private final RectF dotRect = new RectF();
    protected Paint paint;

    /**
     * Plays every dot animator together; its running state decides whether setAnimationFlag(1)
     * starts anything and whether setDotCount restarts the wave.
     */
    private AnimatorSet animatorSet;
    private Random random;
    // 波动状态
    private int state;
    // 动画初始阶段圆点向上浮动的高度
    private float topLimit;
    // 顶点y坐标
    private float dotTop;
    // 底点y坐标
    private float dotBottom;
    // 每个圆点动画的进度上限
    private float[] dotLimits;
    // 所有圆点高度以及动画
    private ValueAnimator[] dotAnimators;
    private float[] dotHeights;

    // 波峰的认定范围的最小值
    private int baseHeight;
    // 派生出最小值
    private int initMinHeight;
    // 触顶的波峰认定范围两波的差值
    private float waveRange;
    // 派生最小增高值
    private int minHeight;

    // view的大小
    private int viewWidth;
    private int viewHeight;

    /**
     * Length of every per-dot array; change it only through setDotCount, which rebuilds the arrays
     * and animators to match.
     */
    private int dotCount = 12;
    // 圆点半径
    private float dotRadius = 0f;
    // 水平间距
    private float dotSpacing = 0f;

    public VoiceWavingAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWavingAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initDots();
    }

    /**
     * Builds one animator per dot for the current dotCount. When called from the constructor,
     * topLimit and initMinHeight are still 0, so the float values given here are placeholders that
     * startAnimation overwrites.
     */
    private void initDots() {

        final Resources res = getResources();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(res.getColor(R.color.dot_color));
        paint.setStrokeWidth(3);

        random = new Random();
        state = 1;
        animatorSet = new AnimatorSet();

        final ValueAnimator[] valueAnimatorArr = new ValueAnimator[dotCount];
        dotAnimators = valueAnimatorArr;
        dotLimits = new float[valueAnimatorArr.length];
        dotHeights = new float[valueAnimatorArr.length];
        // A limit of 1.0 lets every update of the first cycle write a height; each repeat then
        // replaces the dot's limit with the fraction seen at that moment.
        Arrays.fill(dotLimits, 1.0f);
        final float[] limits = dotLimits;
        final float[] heights = dotHeights;
        for (int index = 0; index < dotAnimators.length; index++) {
            final ValueAnimator animator = ValueAnimator.ofFloat(0.0f, topLimit, initMinHeight);
            final int index2 = index;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Updates whose fraction is not below the recorded limit are ignored, so
                    // heights keeps its last accepted value instead of taking that frame's value.
                    if (valueAnimator.getAnimatedFraction() < limits[index2]) {
                        heights[index2] = ((Float) (valueAnimator.getAnimatedValue()));
                        invalidate();
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // The next cycle starts from the height the dot has now, so the bar does not
                    // jump when it is retargeted.
                    float current = ((Float) animator.getAnimatedValue()).floatValue();
                    // Because waveRange is dotTop - baseHeight, the peak falls in [baseHeight,
                    // dotTop); the low falls in [0, minHeight).
                    float next = baseHeight + random.nextFloat() * waveRange;
                    float low = 0 + random.nextFloat() * minHeight;
                    limits[index2] = animator.getAnimatedFraction();
                    animator.setFloatValues(current, next, low);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Runs its own 250 ms animation from whatever height the dot had down to 0,
                    // separate from the cancelled set, so the bars ease back into round dots.
                    final ValueAnimator disappearAnimator = ValueAnimator.ofFloat(heights[index2], 0);
                    disappearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            heights[index2] = ((Float) (valueAnimator.getAnimatedValue()));
                            invalidate();
                        }
                    });
                    disappearAnimator.setRepeatCount(0);
                    disappearAnimator.setInterpolator(easeInterpolator);
                    disappearAnimator.setDuration(250);
                    disappearAnimator.start();
                }
            });
            dotAnimators[index] = animator;
        }
    }

    private void computeLayout() {
        final Resources res = getResources();
        // 默认圆点半径
        if (dotRadius == 0) {
            dotRadius = res.getDimensionPixelOffset(R.dimen.dot_radius);
        }
        // Example: width 240, 12 dots of radius 4 gives (240 - 96) / 11 ≈ 13.09, and the last
        // dot's right edge is 11 * (8 + 13.09) + 8 = 240, flush with the view.
        dotSpacing = (viewWidth - (dotCount * dotRadius * 2)) / (dotCount - 1);
        // viewHeight / 2 is integer division, so a height of 101 centres at 50 and gives dotTop 46
        // with radius 4.
        dotTop = viewHeight / 2 - dotRadius;
        dotBottom = viewHeight / 2 + dotRadius;

        baseHeight = res.getDimensionPixelOffset(R.dimen.voice_waving_base_height);
        // A height equal to dotTop moves the bar's top to y = 0, so the first rise reaches the top
        // edge of the view.
        topLimit = dotTop;
        initMinHeight = res.getDimensionPixelOffset(R.dimen.voice_waving_init_min_height_1);
        waveRange = dotTop - baseHeight;
        minHeight = res.getDimensionPixelOffset(R.dimen.voice_waving_min_height);
    }

    private void startAnimation() {
        for (int index = 0; index < dotAnimators.length; index++) {
            final ValueAnimator animator = dotAnimators[index];
            animator.setFloatValues(0.0f, topLimit, initMinHeight);
            // Durations range from 500 to 1000 ms in 25 ms steps, and start delays from 0 to 135
            // ms in 15 ms steps, so the dots move out of phase.
            animator.setDuration(500 + random.nextInt(21) * 25);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(random.nextInt(10) * 15);
        }
        animatorSet.playTogether(dotAnimators);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int index = 0; index < dotHeights.length; index++) {
            dotRect.left = index * (dotRadius * 2 + dotSpacing);
            // A height h stretches the dot by h both upward and downward, keeping it centred
            // vertically.
            dotRect.top = dotTop - dotHeights[index];
            dotRect.right = dotRect.left + dotRadius * 2;
            dotRect.bottom = dotBottom + dotHeights[index];
            // 修改绘制起点为左边 可以解释dotSpacing是除以(count-1)
            canvas.drawRoundRect(dotRect, 50, 50, this.paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final Resources resources = getResources();
        viewWidth = resources.getDimensionPixelOffset(R.dimen.animation_view_width);
        viewHeight = resources.getDimensionPixelOffset(R.dimen.animation_view_height);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Any axis not measured EXACTLY falls back to its resource default size and ignores an
        // AT_MOST bound; an EXACTLY axis uses the spec size, which the second chain then copies
        // into viewWidth or viewHeight.
        if ((widthMode != MeasureSpec.EXACTLY) && (heightMode != MeasureSpec.EXACTLY)) {
            mWidth = viewWidth;
            mHeight = viewHeight;
        } else if (widthMode != MeasureSpec.EXACTLY) {
            mWidth = viewWidth;
        } else if (heightMode != MeasureSpec.EXACTLY) {
            mHeight = viewHeight;
        }

        if ((widthMode == MeasureSpec.EXACTLY) && (heightMode == MeasureSpec.EXACTLY)) {
            viewWidth = mWidth;
            viewHeight = mHeight;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = mWidth;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = mHeight;
        }

        // Geometry is recomputed after every measure, but running animators keep their current
        // targets until their next repeat or a restart.
        setMeasuredDimension(mWidth, mHeight);
        /**
         * 计算触顶的波峰高度约束范围
         */
        computeLayout();
    }

    /**
     * Flag 1 starts the wave unless the set is already running; flag 2 cancels it; any other value
     * does nothing.
     */
    public void setAnimationFlag(int animationFlag) {
        if (1 == animationFlag) {
            if (!animatorSet.isRunning()) {
                startAnimation();
            }
        }
        if (2 == animationFlag) {
            animatorSet.cancel();
        }
    }

    /**
     * Takes effect only at the next measure, since computeLayout reads it; a radius of 0 falls
     * back to the resource default there.
     */
    public void setCircleDotRadius(float radius) {
        dotRadius = radius;
    }

    /**
     * The cancel happens before initDots, so the old animators' cancel listeners write into the
     * old height array, not the new one. Spacing for the new count is recalculated only at the
     * next measure.
     */
    public void setDotCount(int count) {
        this.dotCount = count;
        boolean running = animatorSet.isRunning();
        animatorSet.cancel();
        initDots();
        if (running) {
            startAnimation();
        }
    }

}
