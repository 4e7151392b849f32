/*
 * Reserves a fixed-width blank gap in text. getSize reports the width truncated to an int, and
 * draw fills a rounded region of the same width with a fully transparent ColorDrawable from the
 * line's top to its bottom.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

public class PlaceholderSpan extends ReplacementSpan {
    private Drawable drawable;
    private final float width;

    public PlaceholderSpan(float width) {
        super();
        this.width = width;
        this.drawable = new ColorDrawable(0);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // Rounding here and truncation in getSize can differ by one pixel, for example 12.6 draws
        // 13 wide but reserves 12.
        this.drawable.setBounds(Math.round(x), top, Math.round(x + this.width), bottom);
        this.drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics) {
        return ((int) this.width);
    }
}
