// Stand-in for the outside text-effect engine's font metrics helper: a replaced span keeps the
// paint's own line metrics, so the text keeps its height.
package check;

import android.graphics.Paint;

public final class FontMetricsUtils {
    private FontMetricsUtils() {
    }

    /** Fills fm with the paint's metrics and returns the metrics to keep for the next call. */
    public static Paint.FontMetricsInt adjust(Paint paint, Paint.FontMetricsInt fm, CharSequence text, Paint.FontMetricsInt kept) {
        Paint.FontMetricsInt metrics = kept != null ? kept : paint.getFontMetricsInt();
        if (fm != null) {
            fm.top = metrics.top;
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.bottom = metrics.bottom;
            fm.leading = metrics.leading;
        }
        return metrics;
    }
}
