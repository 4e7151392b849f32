/*
 * Sweeps a multi-stop gradient across a range segment by segment, in playback order. The
 * constructor splits the range into layout segments and gives each its own shader and span. It
 * also computes totalDuration from the segments' summed width. setPosition stores the playback
 * time, and apply then sets each segment's gradient offset according to whether that time is
 * before, inside or after the segment's window, and records the character the sweep has reached.
 * remove detaches the spans.
 */
package com.torviria.widget.teltano.effect;

import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import config.Tuning;
import segment.SegmentSplitter;
import segment.TextSegment;
import shader.GradientShader;

import java.util.ArrayList;
import java.util.List;

public class SequentialGradientEffect {
    private float fadeRatio = 0.33333334F;
    private int lastIndex = -1;
    private List shaders;
    private List spans;
    private float spanOffset;
    private long position;
    private long duration;
    private boolean reverse;
    private long totalDuration;

    public static SequentialGradientEffect create(int[] range, Layout layout, int[] colors, long duration, boolean reverse) {
        return new SequentialGradientEffect(range, colors, layout, duration, reverse);
    }

    private SequentialGradientEffect(int[] range, int[] inputColors, Layout layout, long duration, boolean reverse) {
        this.duration = duration;
        this.reverse = reverse;

        // 颜色依次为：文字颜色、逆序的输入颜色、最后一个颜色的透明版本
        int[] colors = new int[inputColors.length + 2];
        float[] positions = new float[colors.length];
        colors[0] = layout.getPaint().getColor();

        int i;
        // Inputs {A, B, C} give {text colour, C, B, A, transparent A}.
        for (i = 1; i < inputColors.length + 1; ++i) {
            colors[inputColors.length + 1 - i] = inputColors[i - 1];
        }

        colors[inputColors.length + 1] = colors[inputColors.length] & 16777215;
        // The mirror loop runs over Tuning.stopsA's length, so stopsA needs one entry per colour
        // for colours and positions to line up.
        if (reverse) {
            int[] reversedColors = new int[colors.length];
            positions = new float[Tuning.stopsA.length];

            for (i = 0; i < Tuning.stopsA.length; ++i) {
                reversedColors[i] = colors[colors.length - 1 - i];
                positions[i] = 1.0F - Tuning.stopsA[Tuning.stopsA.length - 1 - i];
            }
            colors = reversedColors;
        } else {
            positions = Tuning.stopsA;
        }

        List segments = SegmentSplitter.split(range, layout);
        this.shaders = new ArrayList(segments.size());
        this.spans = new ArrayList(segments.size());

        int sumWidth = 0;
        int maxWidth = 0;

        TextSegment segment;
        for (i = 0; i < segments.size(); ++i) {
            segment = (TextSegment) segments.get(i);
            if (maxWidth < segment.getWidth()) {
                maxWidth = segment.getWidth();
            }

            sumWidth += segment.getWidth();
        }

        this.spanOffset = Tuning.maxWidth;
        // Pixels divided by pixels per second, in ms: widths summing to 300, a spanOffset of 100
        // and a duration of 800 give 400/800*1000 = 500.
        this.totalDuration = (long) ((sumWidth + this.spanOffset) / (float) duration * 1000.0F);

        for (i = 0; i < segments.size(); ++i) {
            segment = (TextSegment) segments.get(i);
            int[] bounds = segment.getBounds();
            // Each gradient spans spanOffset pixels starting at the segment's bounds; forward
            // spans start at -spanOffset, so the gradient begins left of the segment.
            this.shaders.add(new GradientShader(bounds[0], bounds[1], bounds[0] + this.spanOffset, bounds[1], colors, positions, reverse));
            SequentialGradientEffect.SequentialGradientSpan span = new SequentialGradientEffect.SequentialGradientSpan((GradientShader) this.shaders.get(i), new int[]{segment.getStart(), segment.getEnd()}, segment.getWidth());
            span.setOffset(reverse ? 0.0F : -this.spanOffset);
            this.spans.add(span);
        }
    }

    /**
     * 根据当前播放位置，更新处于渐变区间内的段的偏移并记录进度位置
     */
    public void apply(Spannable spannable, float start) {
        int textStart = 0;
        for (int i = 0; i < this.shaders.size(); i++) {
            // The span's index field holds the segment width, which is passed in as the third
            // constructor argument.
            int textLength = ((SequentialGradientEffect.SequentialGradientSpan) this.spans.get(i)).index;
            // Windows follow each other by width: with duration 1000, widths 100 and 50, and
            // spanOffset 100, segment 0 covers 0-200 ms and segment 1 covers 100-250 ms.
            float effectStart = textStart * 1000.0F / (float) this.duration;
            textStart += textLength;
            float effectDuration = (textLength + this.spanOffset) * 1000.0F / (float) this.duration;
            // Outside its window a span is held at its start or end offset. Re-setting an attached
            // span only updates its range.
            if (this.position < effectStart || this.position > effectStart + effectDuration) {
                // Before its window a span has travelled zero; after it, the full width plus
                // spanOffset.
                float travelled = this.position < effectStart ? 0.0F : (float) textLength + this.spanOffset;
                ((SequentialGradientEffect.SequentialGradientSpan) this.spans.get(i)).setOffset(this.reverse ? -travelled : -this.spanOffset + travelled);
                spannable.setSpan(this.spans.get(i), ((SequentialGradientEffect.SequentialGradientSpan) this.spans.get(i)).getRange()[0], ((SequentialGradientEffect.SequentialGradientSpan) this.spans.get(i)).getRange()[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                float time = (float) this.position - effectStart;
                float spanPercent = (float) this.position - effectStart;
                // At position 150 in that example, segment 0 gets offset -100+150 = 50 and segment
                // 1 gets -100+50 = -50.
                float duration = time * (float) this.duration / 1000.0F;
                float percent = spanPercent * 1.0F / effectDuration;
                ((SequentialGradientEffect.SequentialGradientSpan) this.spans.get(i)).setOffset(this.reverse ? -duration : -this.spanOffset + duration);
                // Estimates the reached character as the range start plus the elapsed fraction of
                // the window times the range length; the last in-window segment's value is kept.
                this.lastIndex = (int) ((float) ((SequentialGradientEffect.SequentialGradientSpan) this.spans.get(i)).getRange()[0] + percent * (float) (((SequentialGradientEffect.SequentialGradientSpan) this.spans.get(i)).getRange()[1] - ((SequentialGradientEffect.SequentialGradientSpan) this.spans.get(i)).getRange()[0]));
                spannable.setSpan(this.spans.get(i), ((SequentialGradientEffect.SequentialGradientSpan) this.spans.get(i)).getRange()[0], ((SequentialGradientEffect.SequentialGradientSpan) this.spans.get(i)).getRange()[1] + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void remove(Spannable spannable) {
        for (SequentialGradientEffect.SequentialGradientSpan span : (List<SequentialGradientEffect.SequentialGradientSpan>) this.spans) {
            spannable.removeSpan(span);
        }
    }

    public int getLastIndex() {
        return this.lastIndex;
    }

    public long getTotalDuration() {
        return this.totalDuration;
    }

    public void setPosition(long pos) {
        this.position = pos;
    }

    /**
     * Sets its shader's offset and installs the shader on each draw; the offset changes only when
     * apply sets it.
     */
    public static class SequentialGradientSpan extends CharacterStyle implements UpdateAppearance {
        private GradientShader shader;
        private float offset = 0.0F;
        private int[] range;
        private int index;

        public SequentialGradientSpan(GradientShader shader, int[] range, int index) {
            this.shader = shader;
            this.range = range;
            this.index = index;
        }

        public int[] getRange() {
            return this.range;
        }

        public void setOffset(float offset) {
            this.offset = offset;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            this.shader.setOffset(this.offset);
            paint.setShader(this.shader);
        }
    }
}
