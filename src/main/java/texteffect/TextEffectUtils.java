/*
 * Measures text for effects so a number keeps a steady width while its digits change, and marks
 * each digit in a span with a NumberFixedWidthEffect. Every digit is counted at the width of one
 * substitute digit chosen for the text's script, plus the real widths of sign characters; each
 * text's substitute is cached in a static map shared by all callers.
 */
package texteffect;

import android.graphics.Paint;
import android.text.Spannable;

import com.torviria.widget.teltano.effect.NumberFixedWidthEffect;

import java.util.HashMap;

import timing.CharRange;
import timing.EffectTiming;
import textutil.EffectTextUtils;

public abstract class TextEffectUtils {
    public static String minusSign = "-";
    private static HashMap digitCache = new HashMap();

    /**
     * The width that count characters of the given text size take, e.g. the reach of a text
     * effect over 20 characters.
     */
    public static int calculate(float textSize, long count) {
        // Rounds to the nearest int, e.g. 14.5f × 3 = 43.5 gives 44.
        return Math.round(textSize * count);
    }

    /**
     * With ignoreDigitChange the width is digit count × substitute width plus sign widths, other
     * characters counting nothing: "-12.5" with a 10-wide substitute and 4-wide '-' and '.' gives
     * 3×10 + 8 = 38.
     */
    public static float measureEffectWidth(Paint paint, String textToMeasure, boolean ignoreDigitChange) {
        float measureResult = 0.0F;
        if (ignoreDigitChange) {
            int count = 0;
            int signWidth = (int)measureResult;

            int i;
            for(i = 0; i < textToMeasure.length(); ++i) {
                char c = textToMeasure.charAt(i);
                if (isNumericChar(c)) {
                    ++count;
                } else if (isSignChar(c)) {
                    // Each sign's width is truncated to int before it is added.
                    signWidth += (int) paint.measureText("" + c);
                }
            }

            String digitSubstitute = getDigitSubstitute(textToMeasure);

            measureResult = count * paint.measureText(digitSubstitute) + signWidth;
            // Falls back to the real width when the text has no digits or signs, or they measure
            // to 0.
            if (measureResult <= 0.0F) {
                measureResult = paint.measureText(textToMeasure);
            }
        } else {
            measureResult = paint.measureText(textToMeasure);
        }

        return measureResult;
    }

    public static String getDigitSubstitute(String text) {
        // Keyed by the whole text, so each distinct string adds its own entry; nothing here
        // removes entries.
        String result = (String)digitCache.get(text);
        if (result != null) {
            return result;
        } else {
            boolean westernDigits = EffectTextUtils.usesWesternDigits(text);
            // Stays the Western 8 unless the text is found not to use Western digits and matches
            // one of the two other scripts checked below.
            result = "8";

            if (!westernDigits) {
                //适配阿拉伯
                if (EffectTextUtils.usesArabicDigits(text)) {
                    result = "٨";
                } else if (EffectTextUtils.usesMyanmarDigits(text)) {
                    //适配缅甸
                    result = "\u1049";
                }
            }
            digitCache.put(text, result);
            return result;
        }
    }

    public static boolean isNumericChar(char c) {
        // ASCII digits return at once; any other char counts when Integer.valueOf parses it, which
        // accepts Unicode decimal digits of other scripts and rejects a lone sign.
        if (c <= '9' && c >= '0') {
            return true;
        } else {
            try {
                Integer.valueOf("" + c);
            } catch (Exception var2) {
                return false;
            }

            return true;
        }
    }

    public static boolean isSignChar(char c) {
        return c == '-' || c == '+' || c == '.';
    }

    public static void applyDigitEffects(Spannable spannable, CharRange range, EffectTiming animationSpecs) {
        // range is inclusive at both ends, hence the +1: range 3..5 takes chars 3, 4 and 5, and
        // each digit gets its own one-char range shifted back by offset.
        String effectStr = spannable.subSequence(range.getStart(), range.getEnd() + 1).toString();
        int offset = range.getStart();

        for(int i = 0; i < effectStr.length(); ++i) {
            char c = effectStr.charAt(i);
            if (isNumericChar(c)) {
                new NumberFixedWidthEffect(new CharRange(offset + i, offset + i), animationSpecs).apply(spannable);
            }
        }

    }
}
