package app.util;

import android.graphics.Typeface;

/**
 * Typefaces by weight. Callers give the weight in tenths of the usual 1..1000 scale
 * (40 regular, 55 medium, 70 bold), as the system's variable font expects.
 */
public class TextPaintUtil {
    private static Typeface create(String family, int weight) {
        int w = Math.max(1, Math.min(1000, weight * 10));
        return Typeface.create(Typeface.create(family, Typeface.NORMAL), w, false);
    }

    public static Typeface getWeightTypeface(int weight) {
        return create("sans-serif", weight);
    }

    public static Typeface getTypeface(int weight) {
        return getWeightTypeface(weight);
    }

    public static Typeface getFontTypeface(int weight) {
        return getWeightTypeface(weight);
    }

    /** flags: 0 upright, 1 italic. */
    public static Typeface getVariableTypeface(int weight, int flags) {
        int w = Math.max(1, Math.min(1000, weight * 10));
        return Typeface.create(Typeface.DEFAULT, w, (flags & 1) != 0);
    }

    public static Typeface getCondensedTypeface(int weight) {
        return create("sans-serif-condensed", weight);
    }

    public static Typeface getClockLightTypeface(int weight) {
        return create("sans-serif-light", weight);
    }

    public static Typeface getClockSerifTypeface(int weight) {
        return create("serif", weight);
    }
}
