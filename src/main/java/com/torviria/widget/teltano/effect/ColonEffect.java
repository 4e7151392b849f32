/*
 * Draws a colon with the spacing it would have between two locale digits. A replacement span
 * reports only the colon's width. It then draws the text digit-colon-digit, shifted left by one
 * digit width and clipped to that width, so only the colon shows. The effect owns one span, and
 * apply attaches it once over its stored range; later calls find it attached and do nothing.
 */
package com.torviria.widget.teltano.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import java.text.NumberFormat;
import java.util.Locale;

public class ColonEffect {

    private static class ColonSpan extends ReplacementSpan {

        private final String sampleText;
        private final String digit;

        private final String colon = ":";

        public ColonSpan(Locale locale) {
            // The digit is the number one formatted for the locale, so the hidden neighbours use
            // that locale's numerals and spacing.
            this.digit = NumberFormat.getInstance(locale).format(1);
            this.sampleText = this.digit + ":" + this.digit;
        }

        /**
         * 绘制“数字:数字”并左移一个数字宽度，再裁剪到冒号宽度，只显示冒号
         */
        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            canvas.save();
            float left = x;
            float right = x + paint.measureText(":");
            // The clip covers the full canvas height, so only the horizontal bounds decide what is
            // visible.
            canvas.clipRect(left, 0, right, canvas.getHeight());
            canvas.drawText(this.sampleText, x - paint.measureText(this.digit), (float) y, paint);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(paint.measureText(":"));
        }
    }

    private final ColonSpan colonSpan;
    /**
     * Inclusive start and end indexes; apply adds one to the end because setSpan takes an
     * exclusive end.
     */
    private final int[] range;

    public ColonEffect(int[] range, Locale locale) {
        this.range = range;
        this.colonSpan = new ColonSpan(locale);
    }

    /**
     * 冒号Span尚未添加时，将其设置到指定范围上
     */
    public void apply(Spannable spannable) {
        if (spannable.getSpanStart(colonSpan) == -1) {
            spannable.setSpan(colonSpan, range[0], range[1] + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

}
