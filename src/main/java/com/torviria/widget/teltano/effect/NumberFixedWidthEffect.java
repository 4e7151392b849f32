/*
 * Gives a run of characters a width that does not depend on which characters it holds. A
 * replacement span reserves the width of the string from getDigitSubstitute times the character
 * count, and draws the real text centred in that slot. getSize runs before draw and stores the
 * width that draw reads; when the timing config asks, getSize also adjusts font metrics. apply
 * attaches the single span once, and only when the range is valid for the text.
 */
package com.torviria.widget.teltano.effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import com.torviria.core.utils.LogUtils2;
import check.FontMetricsUtils;
import timing.CharRange;
import timing.EffectTiming;
import texteffect.TextEffectUtils;

public class NumberFixedWidthEffect {

    private static class FixedWidthSpan extends ReplacementSpan {

        private float textWidth;
        private Paint.FontMetricsInt fontMetricsInt;
        private final EffectTiming config;

        public FixedWidthSpan(EffectTiming config) {
            this.config = config;
        }

        @Override
        public void draw(Canvas canvas, CharSequence contents, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            String allText = contents.toString();
            String subText = "";
            // When the requested indexes do not fit the text, an empty string is drawn instead of
            // calling substring.
            if (allText.length() >= end && start >= 0) {
                subText = allText.substring(start, end);
            }

            // Half the spare width becomes the left margin: a 60-wide slot holding text that
            // measures 50 starts drawing 5 to the right of x.
            float textGap = (this.textWidth - paint.measureText(subText)) / 2.0F;

            canvas.drawText(subText, x + textGap, y, paint);
        }

        /**
         * 宽度固定为替代字符宽度乘以字符数，文字在其中居中绘制
         */
        @Override
        public int getSize(Paint paint, CharSequence contents, int start, int end, Paint.FontMetricsInt fm) {
            // The full substitute width is multiplied by the character count: a substitute 12 wide
            // over 3 characters reserves 36.
            this.textWidth = paint.measureText(TextEffectUtils.getDigitSubstitute(contents.toString())) * (float) (end - start);
            if (this.config != null && this.config.shouldFixFontMetrics()) {
                // The metrics from the previous call are passed back in, and the result is kept
                // for the next measurement.
                this.fontMetricsInt = FontMetricsUtils.adjust(paint, fm, contents, this.fontMetricsInt);
            }

            return (int) this.textWidth;
        }
    }

    private final FixedWidthSpan span;
    private final CharRange charRange;

    public NumberFixedWidthEffect(CharRange charRange, EffectTiming timing) {
        this.charRange = charRange;
        this.span = new FixedWidthSpan(timing);
    }

    /**
     * 目标范围有效且Span尚未添加时，将等宽Span设置到该范围上
     */
    public void apply(Spannable spannable) {
        if (!this.charRange.isValid(spannable)) {
            LogUtils2.error("NumberFixedWidthEffect", "Target text bounds is invalid! Ignored.");
        } else {
            if (spannable.getSpanStart(this.span) == -1) {
                spannable.setSpan(this.span, this.charRange.getStart(), this.charRange.getEnd(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }
    }
}
