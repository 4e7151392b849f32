/*
 * Fades in newly revealed text one range at a time with a moving two-colour gradient, from the
 * view's text colour to the same colour with alpha cleared. addRange creates a span per range
 * backed by a pooled shader, and hides the range under a shared transparent foreground span.
 * update advances each span's progress from wall-clock time and, only when called with value 200,
 * detaches finished spans. setMinOffset, removeEffect and reset drop spans and return their
 * shaders to the pool. The text view is held weakly, and when it is gone the calls clear the
 * effect list.
 */
package com.torviria.widget.teltano.effect;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.widget.TextView;

import com.torviria.core.utils.LogUtils2;
import check.DigitChecker;
import check.SpecialCharChecker;
import config.Tuning;
import shader.GradientShader;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PerTextColorGradientEffect {

    /**
     * Inclusive end index of the last span in the list after addRange, or the new range's start
     * when the list is empty; -1 until the first addRange.
     */
    private int lastEnd = -1;

    /**
     * Spans whose range starts below this index are dropped by setMinOffset and by the next
     * addRange.
     */
    private int minOffset;

    public static class PerTextGradientSpan extends CharacterStyle implements UpdateAppearance {

        /**
         * Wall-clock millis the animation is timed from; update reads it directly, and it is
         * restarted when the last span is hidden.
         */
        private long startTime = -1;
        /**
         * Range width measured on the first draw, -1 before that; while it is negative, isComplete
         * can only finish through the totalDuration bound.
         */
        private float cachedWidth = -1;
        private float progress = 0;
        /**
         * addRange clears this on every span, so each span's next draw re-reads where its range
         * starts in the current layout.
         */
        private boolean initialized = false;

        private float offset = 0f;
        private boolean visible = true;

        private final int[] range;
        private final WeakReference viewRef;
        private final GradientShader shader;
        private final float length;

        private final boolean reverse;

        private final int totalDuration;

        public PerTextGradientSpan(int[] range, TextView view, GradientShader shader, float length, boolean reverse) {
            this.range = range;
            this.viewRef = new WeakReference(view);
            this.shader = shader;
            this.length = length;
            this.reverse = reverse;
            // Upper bound for progress, 500 per character plus the gradient length; a 3-character
            // range with length 120 gives 3*500+120 = 1620.
            this.totalDuration = (int) ((range[1] - range[0] + 1) * 500 + length);
        }

        public int[] getRange() {
            return this.range;
        }

        public GradientShader getShader() {
            return this.shader;
        }

        public boolean isVisible() {
            return visible;
        }

        /**
         * Finished once progress passes totalDuration or, once the width is known, once the
         * gradient has crossed the text: past the width going forward, or past length plus width
         * in reverse.
         */
        public boolean isComplete() {
            if (progress > totalDuration) {
                return true;
            }

            if (cachedWidth < 0f) {
                return false;
            }

            if (reverse) {
                return progress > length + cachedWidth;
            } else {
                return progress > cachedWidth;
            }
        }

        public void markUninitialized() {
            this.initialized = false;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setProgress(float time) {
            this.progress = time;
        }

        /**
         * 首次绘制时测量文字宽度并确定渐变的起止位置，之后按进度平移渐变
         */
        @Override
        public void updateDrawState(TextPaint paint) {
            if (this.viewRef.get() == null) {
                return;
            }
            final TextView view = (TextView) this.viewRef.get();

            if (cachedWidth < 0) {
                final CharSequence tv = view.getText();
                cachedWidth = paint.measureText(tv, this.range[0], this.range[1] + 1);
            }

            final Layout layout = view.getLayout();

            if (layout == null) {
                return;
            }

            // The gradient window runs from the range's start x to that x plus length; the offset
            // below slides this window.
            if (!initialized) {
                initialized = true;
                float start = layout.getPrimaryHorizontal(this.range[0]);
                shader.setStart(start);
                shader.setEnd(start + length);
            }

            // Negating progress makes the reverse gradient move left instead of right.
            shader.setOffset(this.progress * (reverse ? -1 : 1));
            paint.setShader(this.shader);
        }
    }

    private final float fadeRatio = 0.33333334F;
    private long duration = 800;

    private WeakReference viewRef;

    /**
     * Two stops: the opaque text colour and its transparent copy, swapped in reverse mode.
     */
    private final int[] colors;
    private final float[] positions;

    private float textSize;

    /**
     * 正在执行的逐字渐变Span列表
     */
    private LinkedList effects;
    /**
     * The colour has zero alpha, so this span makes whatever range it covers invisible until the
     * gradient draws it. One instance is shared, so each setSpan moves it.
     */
    private final ForegroundColorSpan whiteSpan = new ForegroundColorSpan(16777215);
    /**
     * Maps each shader to whether it is in use. obtainShader hands out a free one and
     * recycleShader marks it free again; entries are never removed.
     */
    private final ConcurrentHashMap shaderPool = new ConcurrentHashMap();
    private boolean reverse;

    public PerTextColorGradientEffect(TextView view, long duration, boolean reverse) {
        this.duration = duration;
        this.reverse = reverse;
        this.viewRef = new WeakReference(view);

        int[] resColors = new int[2];
        resColors[0] = view.getCurrentTextColor();
        // Masking with 16777215 keeps the RGB bits and clears alpha, so opaque 0xFF336699 becomes
        // the transparent 0x00336699.
        resColors[1] = resColors[0] & 16777215;

        float[] resPositions = new float[]{0.0F, 1.0F};
        int[] colors;
        float[] positions;
        if (reverse) {
            colors = new int[2];
            positions = new float[2];

            // Mirrors the stops: colours swap, and each position p becomes 1 - p, so {0, 1} stays
            // {0, 1} but the colours run transparent to opaque.
            for (int i = 0; i < 2; ++i) {
                int j = 1 - i;
                colors[i] = resColors[j];
                positions[i] = 1.0F - resPositions[j];
            }
        } else {
            colors = resColors;
            positions = resPositions;
        }
        this.colors = colors;
        this.positions = positions;
        this.effects = new LinkedList();
    }

    /**
     * Returns the first free pooled shader and marks it used. The coordinate, colour and direction
     * arguments are used only when no free shader exists and a new one is built.
     */
    private GradientShader obtainShader(float x0, float y0, float x1, float y1, int[] colors, float[] positions, boolean reverse) {
        LogUtils2.debug("PerText", "obtain shader, current size is " + this.shaderPool.size());

        for (Map.Entry next : (Set<Map.Entry>) this.shaderPool.entrySet()) {
            if (!((Boolean) next.getValue())) {
                this.shaderPool.put(next.getKey(), true);
                return (GradientShader) next.getKey();
            }
        }

        GradientShader redult = new GradientShader(x0, y0, x1, y1, colors, positions, reverse);
        this.shaderPool.put(redult, true);
        return redult;
    }

    private void recycleShader(GradientShader shader) {
        this.shaderPool.put(shader, false);
    }

    /**
     * 添加新的动画效果，并清除不需要或者不应该的动画效果
     * 1、根据参数创建渐变的色彩Shader
     * 2、如果字符段命中数字检查或特殊字符检查，则不创建动画效果
     * 3、将新创建的渐变Span保存到列表里
     * 4、将所有Span的初始化标志重置
     * 5、将最后一个展示的字符赋值
     * 6、如果字符串符合渐变动画的条件就将前景颜色设为透明的
     * 7、已完成或起点小于最小偏移的动画，将其移除并回收
     * 8、如果有动画的范围和当前字符串范围不符就将其取消并回收
     * 9、将范围正常的动画添加进字符串中
     */
    public void addRange(int[] range) {
        TextView view = (TextView) this.viewRef.get();
        if (view == null) {
            LogUtils2.error("HorizontalPerTextColorGradientEffect", "Text has been recycled, do nothing.");
            this.reset();
        } else {
            // Gradient length is the text size times Tuning.maxLines; it sets the shader's end x
            // and each new span's length.
            this.textSize = view.getTextSize() * (float) Tuning.maxLines;

            GradientShader shader = this.obtainShader(0.0F, 0.0F, this.textSize, 0.0F, this.colors, this.positions, this.reverse);

            Spannable text = (Spannable) view.getText();

            // Both checks read the inclusive range, so one is added to the end for subSequence.
            boolean isNumber = DigitChecker.check(text.subSequence(range[0], range[1] + 1).toString());
            boolean isSpecial = SpecialCharChecker.check(text.subSequence(range[0], range[1] + 1).toString());

            // Only ranges that neither check matches get a span; otherwise the shader just
            // obtained goes straight back to the pool.
            if (!isSpecial && !isNumber) {
                PerTextGradientSpan newSpan = new PerTextGradientSpan(range, view, shader, this.textSize, this.reverse);
                this.effects.add(newSpan);
                newSpan.setStartTime(System.currentTimeMillis());
            } else {
                this.recycleShader(shader);
            }

            PerTextGradientSpan current;
            // The loop body is empty and the update clause marks each span uninitialized, so every
            // span takes its start position from the current layout on its next draw.
            for (Iterator iter = this.effects.iterator(); iter.hasNext(); current.markUninitialized()) {
                current = (PerTextGradientSpan) iter.next();
            }

            if (!this.effects.isEmpty()) {
                this.lastEnd = ((PerTextGradientSpan) this.effects.peekLast()).getRange()[1];
            } else {
                this.lastEnd = range[0];
            }

            if (!isSpecial && !isNumber) {
                // whiteSpan is a single object, so setting it again moves it rather than adding a
                // second one.
                text.setSpan(this.whiteSpan, range[0], range[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            Iterator iterator = this.effects.iterator();
            while (iterator.hasNext()) {
                PerTextGradientSpan span = (PerTextGradientSpan) iterator.next();
                // A span starting past the text's end means the text has shrunk. The whole effect
                // is reset, and the method returns before any further spans are attached.
                if (text.length() - 1 < span.getRange()[0]) {
                    LogUtils2.error("HorizontalPerTextColorGradientEffect", "Text has been changed on animated, do not effect any more.");
                    this.reset();
                    return;
                }

                // A span is detached and its shader freed when it is complete or starts before
                // minOffset. A span cut off at its end is detached and its shader freed too.
                if (!span.isComplete() && span.getRange()[0] >= this.minOffset) {
                    if (text.length() - 1 < span.getRange()[1]) {
                        LogUtils2.warn("HorizontalPerTextColorGradientEffect", "Text has been revoke for some reason, remove effect.");
                        iterator.remove();
                        text.removeSpan(span);
                        this.recycleShader(span.getShader());
                    } else {
                        // Spans still running are set again over their inclusive range; this is
                        // where a newly created span is first attached.
                        text.setSpan(span, span.getRange()[0], span.getRange()[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    iterator.remove();
                    text.removeSpan(span);
                    this.recycleShader(span.getShader());
                }
            }

        }
    }

    /**
     * 按当前时间推进每个Span的渐变进度，value为200时移除已结束的Span
     */
    public void update(Spannable spannable, float value) {
        TextView view = (TextView) this.viewRef.get();
        if (view == null) {
            this.reset();
        } else {
            Iterator iterator = this.effects.iterator();
            Spannable tv = (Spannable) view.getText();
            long currentTime = System.currentTimeMillis();

            // Value 200 marks the end of the reveal. The last span's clock restarts and the span
            // is flagged hidden, so each span is restarted at most once this way.
            if (value == 200.0F && !this.effects.isEmpty() && ((PerTextColorGradientEffect.PerTextGradientSpan) this.effects.getLast()).isVisible()) {
                ((PerTextColorGradientEffect.PerTextGradientSpan) this.effects.getLast()).setStartTime(currentTime);
                ((PerTextColorGradientEffect.PerTextGradientSpan) this.effects.getLast()).setVisible(false);
            }

            while (iterator.hasNext()) {
                PerTextColorGradientEffect.PerTextGradientSpan span = (PerTextColorGradientEffect.PerTextGradientSpan) iterator.next();
                // Elapsed milliseconds times duration over 1000, so duration acts as pixels per
                // second; for example, 250 ms at duration 800 gives 200.
                float time = (currentTime - span.startTime) * this.duration / 1000.0F;

                // Forward spans start one gradient length to the left; with textSize 60, progress
                // 200 becomes 140.
                span.setProgress(time + (this.reverse ? 0.0F : -this.textSize));
                if (!span.isComplete() && span.getRange()[1] <= tv.length() - 1) {
                    // The transparent span is removed only on a value-200 pass and only while a
                    // span is still running.
                    if (value == 200.0F && tv.getSpanStart(this.whiteSpan) != -1) {
                        tv.removeSpan(this.whiteSpan);
                    }
                } else if (value == 200.0F) {
                    iterator.remove();
                    tv.removeSpan(span);
                    recycleShader(span.getShader());
                }
            }
        }
    }

    /**
     * Works on the view's current text rather than the argument. It detaches every span and the
     * transparent span, then resets.
     */
    public void removeEffect(Spannable text) {
        if (this.viewRef.get() != null) {
            CharSequence chars = ((TextView) this.viewRef.get()).getText();
            if (chars instanceof Spannable) {
                Iterator iterator = this.effects.iterator();

                while (iterator.hasNext()) {
                    PerTextColorGradientEffect.PerTextGradientSpan span = (PerTextColorGradientEffect.PerTextGradientSpan) iterator.next();
                    ((Spannable) chars).removeSpan(span);
                }

                ((Spannable) chars).removeSpan(this.whiteSpan);
            }
        }

        this.reset();
    }

    public int getLastEnd() {
        return this.lastEnd;
    }

    public boolean isIdle() {
        return this.effects.isEmpty();
    }

    /**
     * Returns every shader to the pool and empties the list; spans already on the text are left
     * attached.
     */
    public void reset() {
        Iterator iterator = this.effects.iterator();
        while (iterator.hasNext()) {
            this.recycleShader(((PerTextColorGradientEffect.PerTextGradientSpan) iterator.next()).getShader());
        }
        this.effects.clear();
    }

    /**
     * Raising the offset drops spans that start before it immediately, detaching them from the
     * view's text when that text is spannable.
     */
    public void setMinOffset(int offset) {
        this.minOffset = offset;
        Iterator iterator = this.effects.iterator();

        while (iterator.hasNext()) {
            PerTextColorGradientEffect.PerTextGradientSpan span = (PerTextColorGradientEffect.PerTextGradientSpan) iterator.next();
            if (span.getRange()[0] < this.minOffset) {
                iterator.remove();
                TextView view = (TextView) this.viewRef.get();
                if (view != null && view.getText() instanceof Spannable) {
                    ((Spannable) view.getText()).removeSpan(span);
                }
                this.recycleShader(span.getShader());
            }
        }

    }
}
