/*
 * Animates a TextView changing from one string to another. A pluggable EffectFactory builds a list
 * of per-position effects, and one animator drives them. The constructor prepares both texts and
 * asks the factory for the effects. start() sets the final text, applies every effect's start
 * state, then runs an animator that lasts from the earliest delay to the latest end time. Timed
 * NumberAnimEffects read the wall clock from the first frame on, and onEnd applies every effect's
 * end state, so the text settles however many frames ran.
 */
package teltano.task;

import android.os.Trace;
import android.text.Spannable;
import android.widget.TextView;

import com.torviria.core.utils.CoreLog;
import com.torviria.widget.teltano.effect.ColonEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import animator.Animator2;
import animator.AnimatorListener;
import animator.DurationAnimator;
import config.ViewSettings;
import textutil.EffectTextUtils;
import timing.CharRange;
import timing.EffectTiming;
import texteffect.TextEffectUtils;

import static textutil.EffectTextUtils.isQuoted;
import static textutil.TextChecks.isBlank;

/**
 * 在文字变换过程中展示带数字的动画
 */
public class NumberChangeTask {

    /**
     * 数字变化中的单个效果
     */
    public interface NumberEffect {

        /**
         * Called once, when the animation finishes.
         */
        void applyEnd(Spannable spannable);

        /**
         * Called on the final text before the animator starts, or alone when there is no timed
         * effect.
         */
        void applyStart(Spannable spannable);
    }

    /**
     * 封装独立的数字动画流程
     */
    public static class NumberAnimEffect implements NumberEffect {

        /**
         * Offset added to the shared start time in setStartTime(), in System.currentTimeMillis()
         * milliseconds.
         */
        private final long delay;
        private final com.torviria.widget.teltano.effect.e effect;
        /**
         * 本数字动画开始时间
         */
        private long startTime = -1;

        private final long endTime;

        public NumberAnimEffect(int start, String from, String to, long delay, EffectTiming config) {
            this.delay = delay;
            this.effect = new com.torviria.widget.teltano.effect.e(start, from, to, config);
            // endTime is delay plus effect.b(), the same value applyProgress() compares against;
            // NumberChangeTask uses it to size the animator.
            this.endTime = delay + effect.b();
        }

        @Override
        public void applyEnd(Spannable spannable) {
            // Passes the current wall-clock time plus endTime to effect.c(), a value far beyond
            // any elapsed time that applyProgress() passes.
            effect.c(System.currentTimeMillis() + getEndTime());
            effect.a(spannable, -1);
        }

        @Override
        public void applyStart(Spannable spannable) {
            // Same calls as a frame at elapsed time 0.
            this.effect.c(0);
            this.effect.a(spannable, -1);
        }

        /**
         * 动画的延迟起效时间
         */
        public long getDelay() {
            return delay;
        }

        /**
         * 本动画结束具体时间
         */
        public long getEndTime() {
            return endTime;
        }

        /**
         * 设置动画开始时间
         */
        public void setStartTime(long start) {
            // Stores the absolute time this effect begins; e.g. start 10000 with delay 50 gives
            // 10050.
            startTime = start + delay;
        }

        /**
         * 动画是否已播放完毕
         */
        private boolean finished;

        /**
         * 应用动画过程
         */
        public void applyProgress(Spannable spannable) {
            // startTime must be set first: at -1 the elapsed time would be the whole clock value.
            if (finished) {
                return;
            }

            final long time = System.currentTimeMillis() - startTime;
            // Before the delay has passed, the elapsed time is negative and nothing is applied;
            // e.g. startTime 10050 at clock 10020 gives -30.
            if (time >= 0) {
                effect.c(time);
                effect.a(spannable, -1);
            }

            // finished is set on the frame that reaches effect.b(), after that frame has been
            // applied.
            if (time >= effect.b()) {
                finished = true;
            }
        }
    }

    /**
     * 无需变化的静态效果
     */
    public static class StaticEffect implements NumberEffect {

        /**
         * Range from its first to its last character index, both included, for unchanged
         * characters that get the digit styling.
         */
        private final CharRange spanConfig;
        private EffectTiming colorConfig;

        public StaticEffect(CharRange spanConfig, EffectTiming colorConfig) {
            this.spanConfig = spanConfig;
            this.colorConfig = colorConfig;
        }

        @Override
        public void applyEnd(Spannable spannable) {

        }

        @Override
        public void applyStart(Spannable spannable) {
            // The styling is applied once at start and has no end step.
            TextEffectUtils.applyDigitEffects(spannable, spanConfig, colorConfig);
        }
    }

    /**
     * 数字中的冒号效果
     */
    public static class LocaleEffect implements NumberEffect {

        private final ColonEffect colorEffect;

        public LocaleEffect(int offset, Locale locale) {
            // The colon position is passed as a one-character range whose start and end are equal.
            colorEffect = new ColonEffect(new int[] {offset, offset}, locale);
        }

        @Override
        public void applyEnd(Spannable spannable) {

        }

        @Override
        public void applyStart(Spannable spannable) {
            colorEffect.apply(spannable);
        }
    }

    public interface EffectFactory {
        /**
         * An empty list makes NumberChangeTask only set the text.
         */
        List<NumberEffect> createEffects(TextView view, String  start, String end, ViewSettings config);
    }

    public static abstract class BaseEffectFactory implements EffectFactory {

        /**
         * Index in the view's text where the compared strings begin.
         */
        protected final int startOffset;
        /**
         * extraOffset and staggerDelay start at 0 here; they are added to startOffset and to each
         * effect's delay.
         */
        protected int extraOffset;
        protected long staggerDelay;

        public BaseEffectFactory() {
            this(0);
        }

        public BaseEffectFactory(int startOffset) {
            this.startOffset = startOffset;
        }
    }

    /**
     * 数字逐位动画的生成
     */
    public static class NumericDiffFactory extends BaseEffectFactory {

        /**
         * Pairs characters from the right one at a time, then maps the leftover head of one string
         * onto the head of the other in one final effect. Each new effect's delay is staggerDelay
         * plus 50 ms for each entry already in the list, StaticEffects included.
         */
        @Override
        public List<NumberEffect> createEffects(TextView view, String sText, String fText, ViewSettings viewSettings) {
            // 出现NumberFormatException时退回整体变化的效果
            try {
                List<NumberEffect> out = new ArrayList<>();

                // 预置生成动效
                EffectTiming config = new EffectTiming(viewSettings.getSpacing(), true, viewSettings.isEnabled());

                // 逐位变化使用的动效
                EffectTiming backwardConfig = new EffectTiming(viewSettings.getSpacing(), false, viewSettings.isEnabled());
                // The two timings differ only in the boolean passed to the constructor: differing
                // single characters use backwardConfig and the final head segment uses config.
                config.applyConfig(viewSettings);
                backwardConfig.applyConfig(viewSettings);

                String start = sText;
                String end = fText;

                // 每一个文本需要动画展示的起始位置
                int baseStart = startOffset + extraOffset;

                // 两个文本的首字符都满足条件时去掉首字符
                if (isBlank(start) && isBlank(end)) {
                    // Dropping the first character moves every later offset right by one.
                    start = sText.substring(1);
                    end = fText.substring(1);

                    baseStart += 1;
                }

                // 去掉首尾字符后再比较
                if (isQuoted(fText) && start.length() >= 2) {
                    // The quote test looks at the untrimmed fText; both strings lose their first
                    // and last characters and offsets move by one.
                    baseStart += 1;
                    start = start.substring(1, start.length() - 1);
                    end = end.substring(1, end.length() - 1);
                }

                // a and b are the numbers of positions to pair; a first character that is isBlank
                // on one side only is not counted for that side.
                int a = start.length();
                int b = end.length();

                // 只有一侧首字符满足条件时，该侧长度不计入此字符
                if (!isBlank(start) && isBlank(end)) {
                    b -= 1;
                } else if (!isBlank(end) && isBlank(start)) {
                    a -= 1;
                }

                // Start is shorter. The loop pairs the last a - 1 characters from the right, and
                // the last pass compares start's head (start.length() - a + 1 characters) with the
                // rest of end. E.g. "99" to "100": i = 1 pairs "9" with "0" at baseStart + 2 with
                // delay 0, and i = 2 pairs "9" with "10" at baseStart with delay 50.
                if (a < b) {
                    for (int i = 1; i <= a; i++) {
                        String e = null;
                        String s;
                        // 记录当前是否需要显示全动画，启用时为自身idx为负数，静止时为自身idx为正
                        int idx = -1;
                        if (i != a) {
                            s = String.valueOf(start.charAt(start.length() - i));
                            e = String.valueOf(end.charAt(end.length() - i));

                            if (!isSameChar(s, e)) {
                                // Offset counts back from the end of end: i = 1 is end's last
                                // character, at baseStart + end.length() - 1.
                                int currentOffset = baseStart + end.length() - i;
                                out.add(new NumberAnimEffect(currentOffset, s, e, staggerDelay + out.size() * 50L, backwardConfig));
                            } else {
                                // Equal characters keep their index for a StaticEffect below.
                                idx = end.length() - i;
                            }
                        } else {
                            s = start.substring(0, start.length() - i + 1);
                            e = end.substring(0, end.length() - i + 1);

                            if (!isSameChar(s, e)) {
                                // In this branch an equal head leaves idx at -1, so it gets no
                                // StaticEffect.
                                out.add(new NumberAnimEffect(baseStart, s, e, staggerDelay + out.size() * 50L, config));
                            }
                        }

                        // Static styling is added only when the view settings enable it; inside
                        // the loop e is a single character.
                        if (idx >= 0 && viewSettings.isEnabled()) {
                            int endIdx = baseStart + idx;
                            int e1 = endIdx + e.length() - 1;
                            CharRange staticSpan = new CharRange(endIdx, e1);
                            out.add(new StaticEffect(staticSpan, config));
                        }
                    }
                } else {
                    // Start is as long or longer, so the roles swap and the last pass maps start's
                    // remaining head onto end's first character. E.g. "120" to "45": i = 1 pairs
                    // "0" with "5" at baseStart + 1, and i = 2 pairs "12" with "4" at baseStart
                    // with delay 50.
                    for (int i = 1; i <= b; i++) {
                        String e;
                        String s;
                        int idx = -1;
                        if (i != b) {
                            e = String.valueOf(end.charAt(end.length() - i));
                            s = String.valueOf(start.charAt(start.length() - i));

                            if (isSameChar(s, e)) {
                                idx = end.length() - i;
                            } else {
                                // 生成数字动画任务,实际动画开始位置构成包括上文结束位置、当前文本开始位置、需要被变换的倒位
                                int currentOffset = baseStart + end.length() - i;
                                out.add(new NumberAnimEffect(currentOffset, s, e, staggerDelay + out.size() * 50L, backwardConfig));
                            }
                        } else {
                            e = end.substring(0, end.length() - i + 1);
                            s = start.substring(0, start.length() - i + 1);
                            if (!isSameChar(s, e)) {
                                out.add(new NumberAnimEffect(baseStart, s, e, staggerDelay + out.size() * 50L, config));
                            } else {
                                // In this branch an equal head gets a StaticEffect that covers e
                                // from baseStart.
                                idx = 0;
                            }
                        }

                        if (idx >= 0 && viewSettings.isEnabled()) {
                            int startIdx = baseStart + idx;
                            int e2 = startIdx + e.length() - 1;
                            CharRange spanConfig = new CharRange(startIdx, e2);
                            out.add(new StaticEffect(spanConfig, config));
                        }
                    }
                }

                return out;
            } catch (NumberFormatException e) {
                // Any NumberFormatException while building discards the partial list and animates
                // the whole text as one effect.
                return new FallbackFactory().createEffects(view, sText, fText, viewSettings);
            }
        }

        protected boolean isSameChar(String f, String t) {
            // Null-tolerant string equality; it is protected, so a subclass can change which
            // positions count as unchanged.
            return Objects.equals(f, t);
        }
    }

    public static class FallbackFactory extends BaseEffectFactory {

        @Override
        public List<NumberEffect> createEffects(TextView view, String start, String end, ViewSettings viewSettings) {
            // A single effect over the whole text at startOffset with no delay, using the timing
            // built with true.
            List<NumberEffect> out = new ArrayList<>();
            EffectTiming config = new EffectTiming(viewSettings.getSpacing(), true, viewSettings.isEnabled());
            config.applyConfig(viewSettings);

            // 整个文本作为一个变化
            out.add(new NumberAnimEffect(startOffset, start, end, 0, config));

            return out;
        }
    }

    /**
     * 逐字符检索，字符不一样则直接修改的动画形式
     */
    public static class CharDiffFactory extends BaseEffectFactory {

        @Override
        public List<NumberEffect> createEffects(TextView view, String start, String end, ViewSettings viewSettings) {
            // Only equal-length strings are compared position by position; otherwise there are no
            // effects and the text is simply set.
            if (start.length() != end.length()) {
                return Collections.emptyList();
            }

            List<NumberEffect> out = new ArrayList<>();
            int baseStart = startOffset + extraOffset;

            // 预置生成动效
            EffectTiming backwardConfig = new EffectTiming(viewSettings.getSpacing(), false, viewSettings.isEnabled());
            backwardConfig.applyConfig(viewSettings);

            // Walks from the last character to the first, so the rightmost change gets the
            // smallest delay. E.g. "12:30" to "12:45" gives index 4 with delay 0 and index 3 with
            // delay 50, plus StaticEffects for 2, 1 and 0 when enabled, then a colon effect at 2.
            for (int i = start.length() - 1; i >= 0; i--) {
                char sChar = start.charAt(i);
                char eChar = end.charAt(i);
                String s = String.valueOf(sChar);
                String e = String.valueOf(eChar);

                if (sChar != eChar) {
                    // 生成动画任务
                    out.add(new NumberAnimEffect(baseStart + i, s, e, staggerDelay + out.size() * 50, backwardConfig));
                } else if (viewSettings.isEnabled()) {
                    CharRange spanConfig = new CharRange(baseStart + i, baseStart + i);
                    out.add(new StaticEffect(spanConfig, backwardConfig));
                }
            }

            // 如果其余数字存在变化再生成数字动画配置
            if (out.isEmpty()) {
                return out;
            }

            // 为冒号添加效果
            Locale id = EffectTextUtils.getLocale(view.getContext());
            for (int i = 0; i < end.length(); i++) {
                if (':' == end.charAt(i)) {
                    out.add(new LocaleEffect(baseStart + i, id));
                }
            }

            return out;
        }
    }

    /**
     * Held by a strong reference for the task's lifetime.
     */
    private final TextView view;
    /**
     * Set on the view by start(); the effects' offsets index into this text.
     */
    private final CharSequence finalText;

    private final List<NumberEffect> effects;

    /**
     * 0 空闲，1 进行中，2 结束
     */
    private int state = 0;

    private Animator2 animator;

    public NumberChangeTask(TextView view, CharSequence sText, CharSequence fText, EffectFactory factory, ViewSettings viewSettings) {
        this.view = view;
        // Both texts go through the same preparation before the factory compares them.
        this.finalText = EffectTextUtils.prepareText(view, fText, viewSettings.isShowBorder());

        CharSequence startText = EffectTextUtils.prepareText(view, sText, viewSettings.isShowBorder());

        // 级别为0且目标文本为数字时改为级别1
        if (viewSettings.getLevel() == 0 && fText != null && EffectTextUtils.isNumeric(fText.toString())) {
            // This changes the caller's ViewSettings before the factory reads it, so the factory
            // sees level 1.
            viewSettings.setLevel(1);
        }

        this.effects = factory.createEffects(view, startText.toString(), this.finalText.toString(), viewSettings);
    }

    /**
     * True if at least one timed effect exists; StaticEffect and LocaleEffect alone need no
     * animator.
     */
    private boolean hasNumberEffect() {
        for (NumberEffect e : effects) {
            if (e instanceof NumberAnimEffect) {
                return true;
            }
        }

        return false;
    }

    public void start() {
        // 防止重复触发
        if (state != 0) {
            return;
        }

        // Set as SPANNABLE so the text read back below can be cast to Spannable for the effects.
        this.view.setText(finalText, TextView.BufferType.SPANNABLE);
        if (effects == null || effects.isEmpty()) {
            return;
        }

        final Spannable spannable = (Spannable) this.view.getText();

        // 没有数字动画时，直接应用对应动画
        if (!hasNumberEffect()) {
            for (NumberEffect e : effects) {
                e.applyStart(spannable);
            }

            view.invalidate();
            return;
        }

        // 生命周期最早开始
        long min = Long.MAX_VALUE;
        // 生命周期最后结束
        long max = -1;
        // The animator length runs from the smallest delay to the largest end time; e.g. delays 0
        // and 50 with end times 300 and 350 give 350 ms.
        for (NumberEffect e : effects) {
            if (e instanceof NumberAnimEffect) {
                NumberAnimEffect data = (NumberAnimEffect) e;
                if (min > data.getDelay()) {
                    min = data.getDelay();
                }

                if (max < data.getEndTime()) {
                    max = data.getEndTime();
                }
            }
        }

        // 动画时长覆盖所有数字动画
        final Animator2 anim = new DurationAnimator(max - min);
        anim.setListener(new AnimatorListener() {
            @Override
            public void onUpdate(Object animation) {
                update((Float) animation);
            }

            public void update(Float value) {
                // The clock starts at the first frame, not at start(), and all timed effects share
                // that one start time.
                if (state == 0) {
                    final long time = System.currentTimeMillis();
                    // 在第一次被调用时再设置字符的开始时间
                    for (NumberEffect e : effects) {
                        if (e instanceof NumberAnimEffect) {
                            ((NumberAnimEffect) e).setStartTime(time);
                        }
                    }

                    state = 1;

                    // Inside the listener, this is the listener object, the same in
                    // asyncTraceBegin and asyncTraceEnd, so the two cookies match.
                    Trace.asyncTraceBegin(Trace.TRACE_TAG_VIEW, "NumberChangeTask#tast_start", System.identityHashCode(this));
                }

                // Each frame moves every unfinished timed effect to its elapsed time; static and
                // colon effects were applied once at start.
                for (NumberEffect e : effects) {
                    if (e instanceof NumberAnimEffect) {
                        ((NumberAnimEffect) e).applyProgress(spannable);
                    }
                }

                view.invalidate();
            }

            @Override
            public void onEnd() {
                // 动画结束时保证最终状态是期望状态的显式更新
                for (NumberEffect e : effects) {
                    // End states are applied even if frames were skipped, so the text ends in its
                    // target look.
                    e.applyEnd(spannable);
                }

                // 结束状态
                state = 2;
                Trace.asyncTraceEnd(Trace.TRACE_TAG_VIEW, "NumberChangeTask#tast_start", System.identityHashCode(this));
                if (CoreLog.DEBUG) {
                    CoreLog.d("NumberTest", " Number change task end");
                }
            }
        });

        // 动画开始时更新文字效果
        for (NumberEffect e : effects) {
            // Start states are set before the animator runs, so the first drawn frame already
            // shows them.
            e.applyStart(spannable);
        }

        anim.start();
        animator = anim;
    }
}
