package com.torviria.widget.teltano.effect;

import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * The colour effect of generated text: the characters of the range (both ends included) fade in
 * one after another. Each takes the fade time; their starts are spaced one frame interval apart,
 * closer when the whole stagger would pass the spread time.
 */
public class ColorEffect {
    private final int[] range;
    private final long fadeMs;
    private final long step;
    private final FadeSpan[] spans;
    private long position;

    private ColorEffect(int[] range, long spreadMs, long fadeMs, long frameInterval) {
        this.range = range;
        this.fadeMs = Math.max(1L, fadeMs);
        int count = Math.max(1, range[1] - range[0] + 1);
        this.step = Math.min(frameInterval, spreadMs / count);
        this.spans = new FadeSpan[count];
        for (int i = 0; i < count; i++) {
            spans[i] = new FadeSpan();
        }
    }

    public static ColorEffect create(int[] range, Layout layout, long spreadMs, long fadeMs, long frameInterval) {
        return new ColorEffect(range, spreadMs, fadeMs, frameInterval);
    }

    public long getTotalDuration() {
        return (spans.length - 1) * step + fadeMs;
    }

    public void setTime(long position) {
        this.position = position;
    }

    public void apply(Spannable text, float value) {
        for (int i = 0; i < spans.length; i++) {
            float local = (position - i * step) / (float) fadeMs;
            spans[i].alpha = Math.max(0f, Math.min(1f, local));
            int index = range[0] + i;
            if (index < text.length()) {
                text.setSpan(spans[i], index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    static class FadeSpan extends CharacterStyle implements UpdateAppearance {
        float alpha;

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setAlpha(Math.round(paint.getAlpha() * alpha));
        }
    }
}
