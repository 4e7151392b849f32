/*
 * Draws an inline drawable centered on the text's ascent-to-descent band and reports its width
 * without letting it change the line height.
 */
package cards;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable d) {
        super(d, ALIGN_CENTER);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        Paint.FontMetricsInt fm =paint.getFontMetricsInt();
        // Midpoint of the glyph band: ascent is negative, so with baseline y=100, ascent -40 and
        // descent 10 this is (200-30)/2 = 85.
        int mid = (y + y + fm.descent + fm.ascent) / 2;

        // Half the drawable height, taking bounds.bottom as the height, which assumes the bounds
        // start at top 0.
        int bCen = (b.getBounds().bottom) / 2;

        int transY = (mid - bCen);

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        // Copying the paint's own metrics keeps the line as tall as plain text, whatever the
        // drawable's size.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.top = fmPaint.top;
            fm.bottom = fmPaint.bottom;
        }

        return rect.right;
    }
}
