/*
 * Animates one cross-hour event through a long press and its release, and reports blended bounds
 * for drawing it. prepare stores the pressed event, a single-column copy and two styles in the
 * shared layoutHolder. startPress and startRelease rerun one ValueAnimator with the press or
 * release duration, and callers' update listeners call updateFraction each frame to store the
 * eased fraction and fade the pressed style. getEventRect picks the phase from the animator's
 * running state, the pressing flag and the duration, then blends a stored start rect toward the
 * event's current bounds.
 */
package com.evmerel.calendar.weekview;

import android.animation.Animator;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import drawing.DrawCanvas;

/**
 * 交叉渲染器，整合了获取 Rect、Alpha 渐变、长按拖动变形、放手动画。
 */
public class CrossHourEventPainterPressLong extends WeekEventRenderer {
    /**
     * 按住长按动画总时长
     */
    private int pressLongDuration = 400;

    /**
     * 按住长按动画分水岭标记
     */
    private int pressLongHandleDuration = 150;

    /**
     * 放手动画总时长
     */
    private int releaseDuration = 300;
    /**
     * Rect 插值器
     */
    private final RectEvaluator rectEvaluator = new RectEvaluator(new Rect());
    /**
     * 动画
     */
    private final ValueAnimator animator;
    /**
     * 当前进度
     */
    private float fraction;
    /**
     * 长按 rect 数据, 用于动画过渡
     */
    private final WeekLayoutHolder layoutHolder = new WeekLayoutHolder();
    /**
     * 长按状态
     */
    private boolean pressing;
    /**
     * 事件的开始时间
     */
    private long startTime;
    /**
     * 为 true 时使用缩短的线性动画
     */
    private boolean reduced;

    /**
     * Durations are not applied here; startPress and startRelease set them before each run, and
     * prepare may swap this cubic Bezier easing for a linear one.
     */
    CrossHourEventPainterPressLong() {
        super();
        fraction = 0;
        animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setInterpolator(new PathInterpolator(0.30f, 0.977f, 0.32f, 1f));
    }

    /**
     * PRESS_LONG_HANDLE covers the first pressLongHandleDuration ms of a press,
     * PRESS_LONG_WIDENING the rest of it, RELEASE_LONG_NEAR a release run, and NONE_ANI anything
     * else.
     */
    private enum State {
        PRESS_LONG_HANDLE,
        PRESS_LONG_WIDENING,
        RELEASE_LONG_NEAR,
        NONE_ANI
    }

    /**
     * 获得当前的动画状态
     *
     * @return 当前的动画状态
     */
    private State currentState() {
        // An idle animator has no phase, so getEventRect falls back to the base bounds.
        if (!animator.isRunning()) {
            return State.NONE_ANI;
        }

        if (pressing) {
            // With the default 400/150, play time 100 gives PRESS_LONG_HANDLE and 200 gives
            // PRESS_LONG_WIDENING; in reduced mode both are 100, so the whole press stays in the
            // handle phase.
            if (animator.getDuration() == pressLongDuration) {
                if (animator.getCurrentPlayTime() <= pressLongHandleDuration) {
                    return State.PRESS_LONG_HANDLE;
                } else {
                    return State.PRESS_LONG_WIDENING;
                }
            } else {
                return State.NONE_ANI;
            }
        }

        // In reduced mode all three durations are 100, so only the pressing flag tells a release
        // from a press.
        if (animator.getDuration() == releaseDuration) {
            return State.RELEASE_LONG_NEAR;
        }

        return State.NONE_ANI;
    }

    /**
     * 绘制事件
     *
     * @param helper DrawCanvas
     * @param style  渲染参数
     * @param layout 缓存的位置信息
     */
    @Override
    public void drawEvents(DrawCanvas helper, WeekEventStyle style, WeekEventLayout layout, int minDuration) {
        // Passes along the start time that prepare stored for the pressed event.
        super.drawEventMap(helper, style, layout, minDuration, startTime);
    }

    /**
     * 获取事件所处的矩形
     *
     * @param event 事件
     * @param style 渲染参数
     * @return 指定事件所处的矩形位置
     */
    @Override
    public Rect getEventRect(CrossHourEvent event, WeekEventStyle style) {
        Rect rectDown;
        Rect newRect = event.computeBounds(style);
        // Press phases blend from the rect captured in prepare; the release phase blends from the
        // rect captured in updateOffset.
        switch (currentState()) {
            case PRESS_LONG_HANDLE:
            case PRESS_LONG_WIDENING:
                rectDown = layoutHolder.getFirstRect();
                break;
            case RELEASE_LONG_NEAR:
                rectDown = layoutHolder.getSecondRect();
                break;
            case NONE_ANI:
            default:
                rectDown = null;
                break;
        }

        if (rectDown == null || newRect == null) {
            return super.getEventRect(event, style);
        } else {
            // The evaluator was built with a reuse Rect, so each call returns that same instance
            // and a caller that keeps it must copy it. Example: fraction 0.5 from left 0 to left
            // 100 gives left 50.
            return rectEvaluator.evaluate(fraction, rectDown, newRect);
        }
    }

    /**
     * 监听动画 (进入/放手)
     *
     * @param animatorListener 动画的监听者
     */
    public void addAnimationListener(Animator.AnimatorListener animatorListener) {
        if (animatorListener == null) {
            return;
        }
        animator.addListener(animatorListener);
    }

    /**
     * 推动动画进度更新
     *
     * @param animatorUpdateListener 动画变化监听器
     */
    public void addUpdateListener(ValueAnimator.AnimatorUpdateListener animatorUpdateListener) {
        if (animatorUpdateListener == null) {
            return;
        }
        animator.addUpdateListener(animatorUpdateListener);
    }

    /**
     * 绘制当前(Press) 最新的样式
     *
     * @param helper DrawCanvas
     */
    public void drawCurrent(DrawCanvas helper) {
        CrossHourEvent secondEvent = layoutHolder.getSecondEvent();
        if (secondEvent == null) {
            return;
        }

        // Draws the single-column copy with the pressed style; nothing is drawn before prepare
        // sets them.
        drawEvent(helper, layoutHolder.getSecondStyle(), secondEvent);
    }

    /**
     * 获取配置的 Layout 参数
     *
     * @return 布局参数
     */
    public WeekLayoutHolder getLayoutHolder() {
        return layoutHolder;
    }

    /**
     * 动画是否正在进行
     *
     * @return 正在播放动画返回 {@code true}，否则返回 {@code false}
     */
    public boolean isAnimating() {
        return animator.isRunning();
    }

    /**
     * 清除其所有的动画监听者
     */
    public void clearListeners() {
        if (animator != null) {
            // Removes every listener, including those added by other callers and by startRelease.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }

    /**
     * 长按开始时准备动画数据，每次调用都会重新初始化
     *
     * @param context Context
     * @param event   对应的事件
     * @param style   渲染参数
     */
    public void prepare(Context context, CrossHourEvent event, WeekEventStyle style) {
        // The durations belong to this painter, and a normal prepare restores the default values.
        reduced = event.hasFocus;
        // Events with focus get a linear 100 ms run for every phase; other events restore the
        // defaults, since the fields keep whatever the last prepare set.
        if (reduced) {
            pressLongDuration = 100;
            pressLongHandleDuration = 100;
            releaseDuration = 100;
            animator.setInterpolator(new LinearInterpolator());
        } else {
            pressLongDuration = 400;
            pressLongHandleDuration = 150;
            releaseDuration = 300;
            animator.setInterpolator(new PathInterpolator(0.30f, 0.977f, 0.32f, 1f));
        }

        // The copy is laid out alone as column 0 of 1, while the original keeps its column
        // position for the start rect.
        CrossHourEvent newEvent = event.copy();
        newEvent.setColumnIndex(0);
        newEvent.setColumnCount(1);

        // Reset runs before the setters so nothing from an earlier press survives.
        layoutHolder.reset();

        WeekEventStyle newStyle = new WeekEventStyle(context, style, true);
        layoutHolder.setStyles(style, newStyle);
        layoutHolder.setFirstRect(event.computeBounds(style));
        layoutHolder.setEvents(event, newEvent);
        // startTime and the pressed paint are only updated here, so a reduced prepare keeps the
        // previous startTime.
        if (!reduced) {
            this.startTime = event.getBeginTime();
            applyEventPaint(newStyle, event);
        }
    }

    /**
     * 放手动画的过程中会产生 Item 发生变化。
     * <p>
     * 因此 startMinute 和 startMinuteF 需要和实际的 Item 状态对齐
     *
     * @param startMinute Down 时的 startMinute 属性
     */
    public void updateOffset(int startMinute) {
        WeekEventStyle oldStyle = layoutHolder.getSecondStyle();
        if (oldStyle == null) {
            return;
        }
        // Puts the pressed style in its final state (fraction 1) before its bounds are measured.
        oldStyle.applyFraction(1, false);

        CrossHourEvent secondEvent = layoutHolder.getSecondEvent();
        if (secondEvent == null) {
            return;
        }

        // 长按放手时更新 startMinute
        layoutHolder.setSecondRect(secondEvent.computeBounds(oldStyle));
        // The spacing is converted to whole minutes by dividing it by the style's startScale.
        float spacing = secondEvent.spacing;
        float startScale = oldStyle.startScale;

        int newStartMinute;
        // A zero scale skips the division, so the start stays at startMinute.
        if (startScale != 0) {
            float startMinuteF = spacing / startScale;
            // Math.rint rounds halves to even: spacing 150 and scale 60 give 2.5, which becomes 2,
            // so startMinute 30 becomes 32 and setSpacing receives the 2-minute difference.
            int rint = (int) Math.rint(startMinuteF);
            newStartMinute = startMinute + rint;
        } else {
            newStartMinute = startMinute;
        }
        secondEvent.setSpacing(startScale, newStartMinute - startMinute);
        // The sort time follows the rounded start so ordering matches the snapped position.
        secondEvent.setSortTime(newStartMinute);
    }

    /**
     * 开始播放按住动画
     */
    public void startPress() {
        // The flag must be set before start so currentState can tell this run from a release.
        this.pressing = true;
        animator.setDuration(pressLongDuration);
        animator.start();
    }

    /**
     * 开始播放放手动画
     *
     * @param animatorListener Animator 监听器
     */
    public void startRelease(Animator.AnimatorListener animatorListener) {
        this.pressing = false;
        animator.setDuration(releaseDuration);
        // This listener stacks on top of any already added; only clearListeners removes it.
        animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * 更新长按拖拽帧状态 (RectF 动画插值 和 Alpha 渐变动画)
     */
    public void updateFraction() {
        WeekEventStyle style = layoutHolder.getSecondStyle();
        if (style == null) {
            return;
        }
        switch (currentState()) {
            case PRESS_LONG_HANDLE:
                // The style fade uses linear play time, not the eased value: 75 ms of 150 passes
                // 0.5 to applyFraction, while fraction takes the eased value used for rect
                // blending.
                style.applyFraction(animator.getCurrentPlayTime() * 1f / pressLongHandleDuration, reduced);
                fraction = animator.getAnimatedFraction();
                break;
            case PRESS_LONG_WIDENING:
                fraction = animator.getAnimatedFraction();
                break;
            case RELEASE_LONG_NEAR:
                fraction = animator.getAnimatedFraction();
                break;
            // fraction keeps its last value here; getEventRect ignores it while no phase runs.
            case NONE_ANI:
            default:
        }
    }

    /**
     * 缩放适配
     *
     * @param zoom 当前缩放比例
     */
    public void setZoom(float zoom) {
        WeekEventStyle oldStyle = layoutHolder.getSecondStyle();
        if (oldStyle == null) {
            return;
        }
        // Zoom only affects the pressed style, and only after prepare has set it.
        oldStyle.fadeOut(zoom);
    }
}
