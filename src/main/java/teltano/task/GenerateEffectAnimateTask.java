/*
 * Runs a one-shot text reveal animation on a weakly held TextView. apply() either appends the
 * task's text to the view's current text (mode 0) or replaces the whole content (mode 1), works
 * out the inclusive character range to animate, and starts either a gradient color effect (config
 * id 0) or a span effect (config id 1). Until the view has a usable Layout, apply() only hides the
 * range with a transparent span and returns, so the caller must call apply() again after layout.
 * In either path the end handler reports an index to the EndListener, removes the effect from the
 * text and notifies the ProgressCallback once.
 */
package teltano.task;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.torviria.core.utils.CoreLog;
import com.torviria.widget.teltano.effect.SequentialGradientEffect;
import com.torviria.widget.teltano.effect.ColorEffect;
import com.torviria.widget.teltano.effect.SpanEffect;

import java.lang.ref.WeakReference;

import animator.Animator2;
import animator.AnimatorListener;
import animator.DurationAnimator;
import callback.ProgressCallback;
import config.CanvasConfig;
import config.Tuning;
import textutil.EffectTextUtils;

/**
 * 文字生成效果的动画任务
 */
public class GenerateEffectAnimateTask {

    private final static String TAG = "GenerateEffectAnimateTask";
    /**
     * Mode values compared in apply(); any other mode leaves the range at 0..0 and inserts no
     * text.
     */
    private final static int ADD_TO_TAIL = 0;
    private final static int ADD_TO_HEAD = 1;

    /**
     * 动画不同进度下的状态：0 空闲，1 进行中，2 结束，3 手动停止
     */
    private int state;

    /**
     * 持有TextView，防止内存泄露
     */
    private final WeakReference viewRef;
    /**
     * Fixed at construction; apply() uses it to decide between appending the text (ADD_TO_TAIL)
     * and setting it as the whole content (ADD_TO_HEAD).
     */
    private final int mode;
    private CharSequence text;

    /**
     * Read when apply() and the start methods run, for the effect id, start index (getMode),
     * buffer colors, width, height and timings.
     */
    private CanvasConfig effectConfig;

    /**
     * 本任务关联的动画
     */
    private Animator2 animator;

    /**
     * Set only by stopWithListener(); on a normal run it stays null and onEnd reports to nobody.
     */
    private EndListener endListener;

    /**
     * 当前进度
     */
    private float progress;

    /**
     * TextView在WRAP_CONTENT模式下需要等待测量完成才进行动画处理
     */
    private boolean waitingForMeasure;

    /**
     * 弱引用，用来及时将自身引用置空，减少内存占用
     */
    private WeakReference ownerRef;

    /**
     * textView显示的内容是否已经追加
     */
    private boolean textAppended;

    /**
     * One shared ForegroundColorSpan with color 0, which is fully transparent, so repeated
     * deferred passes in apply() move the same span and a single removeSpan clears it.
     */
    private final CharacterStyle highlightSpan;

    /**
     * Width WRAP_CONTENT makes apply() defer once even if a layout already exists; with no
     * LayoutParams the flag stays false.
     */
    public GenerateEffectAnimateTask(int mode, CharSequence text, CanvasConfig effectConfig, TextView view, ProgressCallback owner) {
        state = 0;
        // -1 means no animation frame has run yet.
        progress = -1;
        waitingForMeasure = false;
        textAppended = false;
        highlightSpan = new ForegroundColorSpan(0);

        this.mode = mode;
        this.text = text;
        this.viewRef = new WeakReference<>(view);
        this.effectConfig = effectConfig;
        this.ownerRef = new WeakReference<>(owner);

        // 宽度为WRAP_CONTENT时需要等待测量完成
        if (view.getLayoutParams() != null) {
            waitingForMeasure = view.getLayoutParams().width == LayoutParams.WRAP_CONTENT;
            CoreLog.i(TAG, "Need Wait for measure is " + waitingForMeasure);
        } else {
            CoreLog.i(TAG,  "mOwner.getLayoutParams() null");
        }
    }

    /**
     * 色彩动画
     *
     * @param text   需要动画的文字
     * @param start  开始下标
     * @param end    结束下标
     * @param layout 测量结果
     */
    private void startColorEffect(final Spannable text, final int start, final int end, final Layout layout) {
        // Start and end are both inclusive indices into text, e.g. {3, 4} for two appended
        // characters.
        final int[] index = {start, end};
        final TextView view = (TextView) viewRef.get();
        if (view == null) {
            return;
        }
        final boolean isRtl = EffectTextUtils.isRtl(view);

        int[] bufColors = effectConfig.getBuffer();
        // Without configured buffer colors, four copies of the view's current text color are used,
        // so the gradient stays in the text's own color.
        if (bufColors == null) {
            int defaultBuf = view.getCurrentTextColor();
            bufColors = new int[]{defaultBuf, defaultBuf, defaultBuf, defaultBuf};
        }
        final SequentialGradientEffect effect = SequentialGradientEffect.create(index, layout,
                bufColors, effectConfig.getWidth(), isRtl);

        final long totalDuration = effect.getTotalDuration();
        // A positive configured duration overrides the effect's own length, but update() still
        // maps the animator value onto the effect's timeline: a 1200 ms effect at value 0.5 is set
        // to 600 ms whatever the configured duration.
        long duration = effectConfig.getDuration() > 0 ?
                effectConfig.getDuration() : totalDuration;
        final Animator2 anim = new DurationAnimator(duration);
        anim.setListener(new AnimatorListener() {
            @Override
            public void onUpdate(Object animation) {
                update((Float)animation);
            }

            public void update(Float value) {
                // Frames that arrive after onEnd (2) or stopWithListener (3) are ignored, so the
                // effect is not applied to the text again after it was removed.
                if (state == 2 || state == 3) {
                    return;
                }
                final TextView view = (TextView) viewRef.get();
                if (view == null) {
                    return;
                }
                progress = value;
                final long time = (long)(totalDuration * value);
                effect.setPosition(time);
                effect.apply(text, value);
                view.invalidate();
            }

            @Override
            public void onEnd() {
                // The listener reads effect.getLastIndex() before remove() runs on the text; then
                // the owner gets onComplete once and ownerRef is cleared, so a second onEnd cannot
                // repeat it.
                state = 2;

                if (endListener != null) {
                    endListener.onFinished(effect.getLastIndex());
                }

                effect.remove(text);
                if (ownerRef != null && ownerRef.get() != null) {
                    ((ProgressCallback) ownerRef.get()).onComplete();
                    ownerRef = null;
                }

                // Cleared so a later cancel() has no animator to stop.
                animator = null;
                TextView view = (TextView) viewRef.get();
                if (view == null) {
                    return;
                }
                view.invalidate();
            }
        });

        // Marks the task running before the animator starts; the animator is kept so cancel() can
        // stop it.
        state = 1;
        anim.start();
        animator = anim;
    }

    /**
     * 动画实现
     *
     * @param text   需要动画的文字
     * @param start  开始下标
     * @param end    结束下标
     * @param layout 测量结果
     */
    private void startSpanEffect(final Spannable text, final int start, final int end, final Layout layout) {
        final int[] index = {start, end};
        final TextView view = (TextView) viewRef.get();
        if (view == null) {
            return;
        }

        int[] bufColors = effectConfig.getBuffer();
        if (bufColors == null) {
            // Without buffer colors, the shared Tuning.colors array is used.
            bufColors = Tuning.colors;
        }
        final SpanEffect spanEffect = new SpanEffect(layout, bufColors, index, effectConfig);
        // Two effects animate the same range, each on its own timeline.
        final ColorEffect colorEffect = ColorEffect.create(index, layout, effectConfig.getHeight(), effectConfig.getTimeoutMs(), effectConfig.getFrameInterval());
        final long totalDuration = spanEffect.getTotalDuration();
        final long coloTotalDuration = colorEffect.getTotalDuration();
        // With no configured duration the animator runs as long as the longer effect. For example,
        // span 800 ms and color 1000 ms give 1000 ms; at value 0.5 update() sets the span to 400
        // ms and the color effect to 500 ms, so both reach their ends together.
        final long duration = effectConfig.getDuration() > 0 ?
                effectConfig.getDuration() : Math.max(coloTotalDuration, totalDuration);

        final Animator2 anim = new DurationAnimator(duration);
        anim.setListener(new AnimatorListener() {
            @Override
            public void onUpdate(Object animation) {
                update((Float)animation);
            }

            public void update(Float value) {
                progress = value;
                final TextView view = (TextView) viewRef.get();
                if (view == null) {
                    return;
                }

                // Every frame is reported to the owner as onProgress(value) before the two effects
                // are moved.
                if (ownerRef != null && ownerRef.get() != null) {
                    ((ProgressCallback) ownerRef.get()).onProgress(value);
                }

                colorEffect.setTime((long)(coloTotalDuration * value));
                colorEffect.apply(text, value);

                final long time = (long)(totalDuration * value);
                spanEffect.setTime(time);
                spanEffect.apply(text, value);
                view.invalidate();
            }

            @Override
            public void onEnd() {
                state = 2;
                if (endListener != null) {
                    // Reports the end index passed to startSpanEffect rather than a value read
                    // from an effect; only the span effect's spans are then removed.
                    endListener.onFinished(end);
                }
                spanEffect.removeSpans(text);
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
        // 0 idle, 1 running, 2 ended, 3 stopped by stopWithListener; if onEnd runs afterwards it
        // overwrites 3 with 2.
        return state;
    }

    public CharSequence getText() {
        return text;
    }

    public void stopWithListener(EndListener listener) {
        // State and listener are set before cancel(), so an onEnd raised by stopping reports to
        // this listener and later frames in the color path are skipped.
        state = 3;
        endListener = listener;
        cancel();
    }

    /**
     * 真正启动动画
     */
    public void apply() {
        // A copy of text is what gets inserted; the spans are later set on the view's own
        // Spannable, not on this copy.
        final SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        final TextView view = (TextView) viewRef.get();
        if (view == null) {
            return;
        }

        int s = 0;
        int e = 0;
        // Tail mode, first call: if the view shows "abc" and text is "de", then s = 3 and e = 3 +
        // 2 - 1 = 4, and the text is appended. A retry after a deferred layout recomputes the same
        // range from the new length, 5 - 2 = 3 and 5 - 1 = 4, without appending again.
        if (this.mode == ADD_TO_TAIL) {
            if (textAppended) {
                s = view.getText().length() - spannable.length();
                e = view.getText().length() - 1;
            } else {
                s = view.getText().length();
                e = view.getText().length() + spannable.length() - 1;

                view.append(spannable);
                textAppended = true;
            }
        } else if (this.mode == ADD_TO_HEAD) {
            // Head mode replaces the whole content only once; retries after a deferred layout
            // reuse it.
            if (!textAppended) {
                view.setText(spannable, TextView.BufferType.SPANNABLE);
                textAppended = true;
            }

            // The start index comes from the config's getMode(), clamped to at least 0 and below
            // e. For example, length 5 with getMode() 7 gives e = 4 and s = 3, and a one-character
            // text gives s = e = 0.
            final int duration = effectConfig.getMode();
            s = Math.max(duration, 0);
            e = spannable.length() - 1;
            if (s >= e) {
                s = Math.max(e - 1, 0);
            }
        }

        // Without a Layout the range is hidden with the transparent span and apply() returns; the
        // effect starts only when apply() is called again.
        Layout layout = view.getLayout();
        if (layout == null) {
            CoreLog.d(TAG, "Wait for layout init");

            ((Spannable) view.getText()).setSpan(highlightSpan, s, e+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            view.invalidate();
            return;
        }

        // A zero-width layout or a pending WRAP_CONTENT wait also defers. Clearing
        // waitingForMeasure here means the next apply() goes on once the layout has width.
        if ((layout.getWidth() == 0) || waitingForMeasure) {
            CoreLog.d(TAG, "Wait for measure");

            waitingForMeasure = false;
            ((Spannable) view.getText()).setSpan(highlightSpan, s, e+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            view.invalidate();
            return;
        }

        // 测量完成后移除占位的透明色
        ((Spannable) view.getText()).removeSpan(highlightSpan);

        // 确认字体颜色一致
        if (view.getCurrentTextColor() != layout.getPaint().getColor()) {
            // The layout's paint is set to the view's color before the layout is handed to an
            // effect.
            layout.getPaint().setColor(view.getCurrentTextColor());
        }

        final Spannable currentSpannable = (Spannable) view.getText();
        final int id = effectConfig.getId();
        // Id 0 runs the gradient color effect and 1 the span effect; any other id starts nothing
        // and state stays 0, although the placeholder span has already been removed.
        switch (id) {
            // 颜色效果
            case 0: {
                startColorEffect(currentSpannable, s, e, layout);
            } break;

            // 样式效果
            case 1: {
                startSpanEffect(currentSpannable, s, e, layout);
            } break;

            default: break;
        }
    }

    /**
     * 动画被取消
     */
    public void cancel() {
        // Stops and drops the animator; with no animator it does nothing, so it can be called
        // repeatedly.
        if (animator != null) {
            animator.stop();
        }

        animator = null;
    }

    /**
     * 一个动画段生命的结束
     */
    public interface EndListener {

        /**
         * 动画结束
         *
         * @param index 最终停留的index
         */
        void onFinished(int index);
    }
}
