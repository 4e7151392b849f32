/*
 * Shows text growing on a TextView. Each appendText() call replaces the view's whole content and
 * hands the newly added index range to a per-character gradient effect. start() works out the
 * first range and starts an unbounded animator; its frames advance the effect until the effect
 * reports idle, and then the task cancels itself. The view is redrawn only when more than 100 ms
 * have passed since the last append. The end handler reports the effect's last end index, removes
 * the effect and notifies the owner once.
 */
package teltano.task;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.CoreLog;
import com.torviria.widget.teltano.effect.PerTextColorGradientEffect;

import java.lang.ref.WeakReference;

import animator.Animator2;
import animator.AnimatorListener;
import animator.UnboundedAnimator;
import callback.ProgressCallback;
import config.CanvasConfig;
import textutil.EffectTextUtils;

/**
 * 一个逐字增加文字效果的动画任务
 */
public class PerTextGenerateEffectAnimateTask {

    private final static String TAG = "PerTextGenerateEffectAnimateTask";

    /**
     * 距离上次追加text超过该时间时请求刷新界面
     */
    private final float appendIntervalMs = 100f;

    /**
     * 动画不同进度下的状态：0 空闲，1 进行中，2 结束，3 手动停止
     */
    private int state;

    /**
     * 防止View发生内存泄漏的弱引用
     */
    private final WeakReference viewRef;

    /**
     * The initial text shown by start(); later appends pass their own text and do not change this
     * field.
     */
    private CharSequence text;

    private CanvasConfig effectConfig;

    /**
     * 本任务管理的动画
     */
    private Animator2 animator;

    private PerTextColorGradientEffect charEffect;

    /**
     * 最后一次更新text显示的系统时间，用来判断是否需要请求刷新界面
     */
    private long lastAppendTime = -1;

    public PerTextGenerateEffectAnimateTask(CharSequence text, CanvasConfig effectConfig, TextView view, ProgressCallback o) {
        this.state = 0;
        this.text = text;
        this.viewRef = new WeakReference<>(view);
        this.effectConfig = effectConfig;
        this.ownerRef = new WeakReference<>(o);

        boolean isRtl = EffectTextUtils.isRtl(view);
        // Text direction is read from the view at construction and stays fixed for the task's
        // life.
        charEffect = new PerTextColorGradientEffect(view, effectConfig.getWidth(), isRtl);
    }

    /**
     * 动画结束的外部回调
     */
    private GenerateEffectAnimateTask.EndListener endListener;

    /**
     * 动画实现
     * @param s 动画文字的开始
     * @param e 当前要被决定是否需要动画的文字末尾
     */
    private void startAnimation(int s, int e) {
        // Shows the initial text and registers the range from s to the text's last character.
        appendText(text, s);

        final Animator2 anim = new UnboundedAnimator(Integer.MAX_VALUE);
        anim.setListener(new AnimatorListener() {
            @Override
            public void onUpdate(Object animation) {
                update((Float) animation);
            }

            public void update(Float value) {
                if (state == 2 || state == 3) {
                    return;
                }

                // Once every range is finished, the task stops its own animator.
                if (charEffect.isIdle()) {
                    // 当前所有文字都处理完毕后，取消动画
                    cancel();
                    return;
                }

                // E.g. with the last append at 1000 ms, a frame at 1050 gives no redraw and the
                // animator value is passed on; at 1150 the effect gets 200f and the view is
                // invalidated.
                boolean redraw = System.currentTimeMillis() - lastAppendTime > appendIntervalMs;
                Float testValue = redraw ? 200f : value;
                charEffect.update(null, testValue);
                final View view = (TextView) viewRef.get();
                if (view == null || !redraw) {
                    return;
                }

                view.invalidate();
            }

            @Override
            public void onEnd() {
                // The listener gets getLastEnd() before removeEffect() runs; then onComplete is
                // sent once and ownerRef is cleared.
                state = 2;

                if (endListener != null) {
                    endListener.onFinished(charEffect.getLastEnd());
                }

                charEffect.removeEffect(null);
                if (ownerRef != null && ownerRef.get() != null) {
                    ((ProgressCallback) ownerRef.get()).onComplete();
                    ownerRef = null;
                }

                animator = null;
                final TextView view = (TextView) viewRef.get();
                if (view == null) {
                    return;
                }

                view.invalidate();
            }
        });

        state = 1;
        anim.start();
        animator = anim;
    }

    public int getState() {
        return state;
    }

    public CharSequence getText() {
        return text;
    }

    public CanvasConfig getConfig() {
        return effectConfig;
    }

    public void stopWithListener(GenerateEffectAnimateTask.EndListener listener) {
        // State 3 makes any later frame return early; the listener is stored first, so an onEnd
        // raised by stopping reaches it.
        state = 3;
        endListener = listener;
        cancel();
    }

    /**
     * 追加单个text
     * @param text 需要追加的文本
     * @param start 起始位置
     */
    public void appendText(CharSequence text, int start) {
        if (charEffect == null) {
            CoreLog.w(TAG, "Append per text before task start! Ignored.");
            return;
        }

        TextView view = (TextView) viewRef.get();
        if (view == null) {
            CoreLog.w(TAG, "Append per text with text view recycled! Ignored.");
            return;
        }

        // setText replaces the whole content, so text must be the full text so far, with start
        // marking where the new part begins; e.g. "Hello" with start 3 registers {3, 4}.
        view.setText(text, TextView.BufferType.SPANNABLE);
        int[] range = new int[]{start, view.getText().length() - 1};
        charEffect.addRange(range);
        lastAppendTime = System.currentTimeMillis();
    }

    /**
     * 外部可以通过seekTo控制动画第一次开始于文字的哪个位置
     */
    public void seekTo(int offSet) {
        if (charEffect != null) {
            charEffect.setMinOffset(offSet);
        }
    }

    /**
     * 真正启动动画
     */
    public void start() {
        // Empty text ends the task at once with state 2; no animator runs and the owner is not
        // notified.
        if (TextUtils.isEmpty(text)) {
            state = 2;
            return;
        }

        final SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        final int duration = effectConfig.getMode();
        // Start index from getMode(), at least 0 and pulled back below the last index only when
        // past it; e.g. length 4 with getMode() 10 gives e = 3 and s = 2.
        int s = Math.max(duration, 0);
        int e = spannable.length() - 1;
        if (s > e) {
            s = Math.max(e - 1, 0);
        }

        startAnimation(s, e);
    }

    /**
     * 动画被取消
     */
    public void cancel() {
        // Stops and clears the animator; repeated calls do nothing more.
        if (animator != null) {
            animator.stop();
        }

        animator = null;
    }

    /**
     * 弱引用，动画结束后通知并置空
     */
    private WeakReference ownerRef;
}
