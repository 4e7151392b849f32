/*
 * Cycles one text slot through a list of strings, animating a progress value from 0 to 1 and
 * asking a weakly held UpdateListener to redraw at each step. setTexts with two or more strings
 * activates the switcher, builds the animation and posts the first switch 2500 ms later on a
 * main-thread Handler. showNext picks the next index and restarts the animation, and
 * onAnimationEnd makes that index current and posts the next switch, so the loop runs until stop,
 * release or setActive(false). draw renders the current and next strings either as a clipped
 * vertical slide (style 0) or as a horizontal slide with a crossfade.
 */
package com.evmerel.calendar.box;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import animation.Animations;
import animation2.AnimListener;
import animation2.AnimatedFloat;
import animation2.DynamicAnimation;
import drawing.DrawCanvas;
import property.FloatProperty;

import java.lang.ref.WeakReference;
import java.util.List;

public class TextSwitcher {
    /**
     * Animated from 0 to 1 for each switch; onProgress copies each step into progress, which the
     * draw methods read.
     */
    private AnimatedFloat animValue = new AnimatedFloat(0f);
    private DynamicAnimation animator;
    private float progress;
    private int currentIndex = 0;
    private int nextIndex;
    private int style = 0; // 0:上下滚动, 1:左右移动并渐变
    private boolean active;
    /**
     * Bound to the main looper, so posted switches run on the main thread whichever thread called
     * setTexts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List texts;
    private int switchDuration = 200; // 切换时长
    private boolean paused = false;
    /**
     * Held weakly so the switcher does not keep the listener alive; every use checks get() for
     * null first.
     */
    private WeakReference callback;

    /**
     * 上下滚动时，当前文本和下一个文本的绘制纵坐标
     */
    float slideY = 0;
    float nextSlideY = 0;

    public TextSwitcher(UpdateListener callback) {

        this.callback = new WeakReference(callback);
    }

    private void drawSlide(DrawCanvas canvas, String text, String nextText, Paint p, float x, float y) {
        // 确定切换范围的宽度（两段文本中较宽者）
        float rangeWidth = Math.max(p.measureText(text), p.measureText(nextText)) + 5;

// 当前文本开始切换时的位置
        float currentTextOffset = -rangeWidth * progress;

// 下一个文本开始切换时的位置
        float nextTextOffset = rangeWidth * (1 - progress);

// 计算透明度渐变效果
        int textAlpha = (int) (p.getAlpha() * (1 - progress));
        int nextTextAlpha = (int) (p.getAlpha() * progress);

// 根据进度设置当前文本的透明度和位置
        p.setAlpha(textAlpha);
        canvas.drawText(text, x + currentTextOffset, y, p);

// 根据进度设置下一个文本的透明度和位置
        p.setAlpha(nextTextAlpha);
        canvas.drawText(nextText, x + nextTextOffset, y, p);

    }

    private void drawFade(DrawCanvas canvas, String text, String nextText, Paint p, float x, float y) {

        // 计算切换动画的位置偏移量
        slideY = y - progress * 40; // 当前文本向上滑出
        nextSlideY = y + (1 - progress) * 40; // 下一个文本从下方滑入

        // 使用画布剪裁区域，以限制绘制范围
        canvas.save();
        // The clip spans from 30 above the baseline to 10 below it, so text slid further than that
        // is hidden.
        canvas.clipRect(0, y - 30, x + p.measureText(text) + 30, y + 10); // 调整剪裁区域的大小

        // 根据进度绘制当前文本滑出的效果
        canvas.drawText(text, x, slideY, p);

        // 根据进度绘制下一个文本滑入的效果
        if (progress > 0 && progress < 1) {
            canvas.drawText( nextText, x, nextSlideY, p);
        }

        // 恢复画布剪裁区域
        canvas.restore();

    }


    private void startAnimation(boolean reset) {
        // Any running animation is cancelled first so that two animations never drive the same
        // value.
        if (animator != null && animator.isRunning()) {
            animator.cancelAll();
        }

        FloatProperty PROPERTY = new FloatProperty(0f, "Progress");
        // Each switch starts from 0 again.
        animValue.setValue(0f);

        // Steps go to onProgress and completion goes to onAnimationEnd.
        animator = Animations.of(animValue)
                .animateToFinalPosition(PROPERTY, 1f, 0.35f, 0f)
                .addUpdateListener(PROPERTY, this::onProgress)
                .addEndListener(PROPERTY, this::onAnimationEnd);

        // showNext passes true; setTexts passes false.
        if (reset) {
            animator.updateValues();
        }
    }

    private void onProgress(AnimListener listener, float value, float velocity) {
        // Progress only advances while the listener is alive, so a collected listener freezes the
        // current frame.
        if (null != callback && null != callback.get()) {
            progress = value;
            ((UpdateListener) callback.get()).onUpdate();
        }
    }

    private void onAnimationEnd(AnimListener listener, boolean canceled, float value, float velocity) {
        // The canceled flag is not checked; only active decides whether the switch is committed
        // and the next one is posted 2500 ms later.
        if (active) {
            currentIndex = nextIndex;
            progress = 0f;
            scheduleNext(true);
        }

    }

    private void showNext() {
        if (!active || null == texts || texts.isEmpty()) return;
        // Wraps around: with three strings, index 2 is followed by 0.
        nextIndex = (currentIndex + 1) % texts.size();
        if (null != animValue) {
            Animations.cancel(animValue);
        }
        startAnimation(true);
    }

    /**
     * 小于两个就不用动画了
     */
    private void scheduleNext(boolean immediate) {
        // Clearing pending posts first keeps at most one queued showNext.
        handler.removeCallbacksAndMessages(null);
        boolean shouldSchedule = null != texts && texts.size() >= 2 && active;
        if (shouldSchedule) {
            // 一次切换结束后停留较长时间
            handler.postDelayed(this::showNext,
                    immediate ? 2500L : style == 0 ? 300L : 10L);

        }

    }

    public void draw(DrawCanvas canvas, Paint paint, BoxData data, float x, float y) {

        if (null == texts || texts.isEmpty()) {
            return;
        }
        // 总长改变，越界问题
        if (currentIndex >= texts.size()) {
            currentIndex = 0;
            nextIndex = 1 % texts.size();
        }
        if (nextIndex >= texts.size()) {
            nextIndex = (currentIndex + 1) % texts.size();
        }
        String text = (String) texts.get(currentIndex);
        String nextText = (String) texts.get(nextIndex);

        if (style == 0) {
            drawFade(canvas, text, nextText, paint, x, y);
        } else {
            drawSlide(canvas, text, nextText, paint, x, y);
        }

        // Each draw also stores the upcoming string in the cell's data.
        data.extraText = nextText;
    }
    /**
     * 提供文字并开启动画
     *
     * @param texts    文字列表
     * @param callback 更新回调
     */
    public void start(List texts, UpdateListener callback) {
// 更新文字列表
        this.texts = texts;
        // The listener is only replaced when there is none or it has been collected.
        if (null == this.callback || null == this.callback.get()) {
            this.callback = new WeakReference(callback);
        }

        // 仅在未激活且未暂停时重新启动动画
        if (!active && !paused) {
            setTexts(texts);
        }

    }

    public void setTexts(List texts) {
// 更新文字列表
        this.texts = texts;
        // Fewer than two strings deactivates the switcher; draw still shows the single string
        // without animating.
        if (null != texts && texts.size() >= 2) {

// 根据样式调整切换时长
            switchDuration = style == 0 ? 200 : 1000;

// 启动动画
            setActive(true);
            startAnimation(false);
            scheduleNext(true);
            paused = false;
        } else {
            setActive(false);
        }

    }

    public void stop(boolean reset) {
        // paused stops start from restarting the animation until resume is called.
        paused = true;
        if (null != animValue) {
            Animations.cancel(animValue);
        }
        if (null != animator) {
            animator.cancelAll();
        }
        setActive(false);
        progress = 0f;
// 重置
        if (reset && currentIndex != 0) {
            currentIndex = 0;
            if (null != callback && null != callback.get()) {
                ((UpdateListener) callback.get()).onUpdate();
            }

        }

    }

    public void release() {
        setActive(false);
        if (null != animValue) {
            Animations.cancel(animValue);
        }
        if (null != animator) {
            animator.cancelAll();
            animator = null;
        }
        handler.removeCallbacksAndMessages(null);
        // With the listener and list cleared, draw returns early and onProgress does nothing; a
        // later start supplies a new listener.
        callback = null;
        texts = null;
    }

    public interface UpdateListener {
        void onUpdate();
    }

    public void resume() {
        // Acts only after stop, and restarts with the same list; after release that list is null,
        // so the switcher stays inactive.
        if (!paused) return;
        setTexts(texts);
    }

    public void setActive(boolean active) {
        this.active = active;
        // Deactivating cancels the animation and the pending posts only when an animator exists;
        // activating changes nothing but the flag.
        if (!active) {
            if (animator != null) {
                animator.cancelAll();
                handler.removeCallbacksAndMessages(null);
                animator = null;
            }
        }
    }

}
