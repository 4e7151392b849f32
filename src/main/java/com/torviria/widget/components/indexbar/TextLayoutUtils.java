/*
 * Text helpers for drawing. computeTextCenter shifts a point so a string's ink sits evenly around
 * it, measuring the string against the bounds of the glyph "A" drawn with the same paint.
 * isComplexScript tests whether a string consists entirely of characters from one of three script
 * ranges.
 */
package com.torviria.widget.components.indexbar;

import android.graphics.Paint;
import android.graphics.Rect;

import java.util.regex.Pattern;

public abstract class TextLayoutUtils {
    private static Pattern myanmarPattern = Pattern.compile("[\\u1000-\\u109F\\uAA60-\\uAA7F]+");
    private static Pattern arabicPattern = Pattern.compile("[\\u0600-\\u06FF\\u0750-\\u077F\\u08A0-\\u08FF\\uFB50-\\uFDFF\\uFE70-\\uFEFF]+");
    private static Pattern thaiPattern = Pattern.compile("[\\u0E00-\\u0E7F]+");

    /**
     * Returns a new two-element array. boundCache, when given, is used as scratch space and its
     * contents are overwritten.
     */
    public static float[] computeTextCenter(String text, Paint paint, float x, float y, Rect boundCache) {
        float[] pos = new float[]{x, y};
        if (boundCache == null) {
            boundCache = new Rect();
        }
        paint.getTextBounds("A", 0, 1, boundCache);
        float baseAscent = (float) boundCache.top;
        float baseDescent = (float) boundCache.bottom;

        paint.getTextBounds(text, 0, text.length(), boundCache);
        float textCenter = paint.measureText(text) / 2.0F;

        // Compares how far the ink reaches left and right of half the advance width, and half the
        // difference shifts x. For example, ink from 2 to 10 with advance 10 gives offsets 3 and
        // 5, so xOffset = -1.
        float offsetStart = Math.abs(textCenter - (float) boundCache.left);
        float offsetEnd = Math.abs((float) boundCache.right - textCenter);
        float xOffset = offsetStart != offsetEnd ? (offsetStart - offsetEnd) / 2.0F : 0.0F;
        
        // The vertical shift comes from how far this text's top and bottom differ from those of
        // "A".
        float ascent = (float) boundCache.top - baseAscent;
        float descent = (float) boundCache.bottom - baseDescent;

        float ascentAbs = Math.abs(ascent);
        float descentAbs = Math.abs(descent);

        float yOffset = 0.0F;
        if (ascent >= 0.0F && descent >= 0.0F) {
            yOffset = -(ascentAbs + descentAbs) / 2.0F;
        } else if (ascent < 0.0F && descent < 0.0F) {
            yOffset = (ascentAbs + descentAbs) / 2.0F;
        } else if (ascentAbs > descentAbs && ascent >= 0.0F || ascentAbs < descentAbs && descent >= 0.0F) {
            yOffset = -Math.abs(ascent + descent) / 2.0F;
        } else if (ascentAbs > descentAbs && ascent < 0.0F || ascentAbs < descentAbs && descent < 0.0F) {
            yOffset = Math.abs(ascent + descent) / 2.0F;
        }

        pos[0] = x + xOffset;
        pos[1] = y + yOffset;
        return pos;
    }

    /**
     * matches() needs the whole string to fit one pattern, so mixed scripts and the empty string
     * return false.
     */
    public static boolean isComplexScript(String text) {
        return myanmarPattern.matcher(text).matches() || arabicPattern.matcher(text).matches() || thaiPattern.matcher(text).matches();
    }

}
