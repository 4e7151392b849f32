package com.torviria.widget.teltano.effect;

import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import config.CanvasConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The span effect of generated text: each character of the range (both ends included) passes
 * through the buffer colours, one frame interval each, and settles on the text colour. Character
 * i starts i frame intervals after the first.
 */
public class SpanEffect {
    private final List<CharSpan> spans = new ArrayList<>();
    private final int[] colors;
    private final long frameInterval;
    private long position;

    public SpanEffect(Layout layout, int[] colors, int[] range, CanvasConfig config) {
        this.colors = colors;
        this.frameInterval = Math.max(1L, config.getFrameInterval());
        int textColor = layout.getPaint().getColor();
        for (int i = range[0]; i <= range[1]; i++) {
            spans.add(new CharSpan(i, textColor));
        }
    }

    /** Total duration: the last character's start plus one frame per buffer colour. */
    public long getTotalDuration() {
        return Math.max(0, spans.size() - 1) * frameInterval + colors.length * frameInterval;
    }

    public void setTime(long position) {
        this.position = position;
    }

    public void apply(Spannable text, float value) {
        for (int i = 0; i < spans.size(); i++) {
            CharSpan span = spans.get(i);
            long local = position - i * frameInterval;
            int frame = (int) (local / frameInterval);
            // Not started: hidden; in the buffer: that colour; after it: the text colour.
            span.color = local < 0 ? Color.TRANSPARENT : frame < colors.length ? colors[frame] : span.textColor;
            if (span.index < text.length()) {
                text.setSpan(span, span.index, span.index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void removeSpans(Spannable text) {
        for (CharSpan span : spans) {
            text.removeSpan(span);
        }
    }

    static class CharSpan extends CharacterStyle implements UpdateAppearance {
        final int index;
        final int textColor;
        int color;

        CharSpan(int index, int textColor) {
            this.index = index;
            this.textColor = textColor;
            this.color = Color.TRANSPARENT;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(color);
        }
    }
}
