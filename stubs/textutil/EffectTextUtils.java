// Stand-in for the outside text-effect engine's text helpers: direction, locale, digit scripts
// and the text that an effect starts from.
package textutil;

import android.content.Context;
import android.view.View;

import java.util.Locale;

public final class EffectTextUtils {
    private EffectTextUtils() {
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** Whether the text is a number: digits, with an optional leading sign and decimal point. */
    public static boolean isNumeric(String text) {
        return text != null && text.matches("[-+]?\\d+(\\.\\d+)?");
    }

    /** Whether the text is wrapped in a pair of quotes or brackets. */
    public static boolean isQuoted(String text) {
        return text != null && text.length() >= 2 && "\"'([{“‘「".indexOf(text.charAt(0)) >= 0
                && "\"')]}”’」".indexOf(text.charAt(text.length() - 1)) >= 0;
    }

    /** The text an effect shows; the plain stand-in draws no border, so the text stays as given. */
    public static CharSequence prepareText(View view, CharSequence text, boolean showBorder) {
        return text == null ? "" : text;
    }

    public static boolean usesArabicDigits(String text) {
        return containsIn(text, '\u0660', '\u0669') || containsIn(text, '\u06f0', '\u06f9');
    }

    public static boolean usesMyanmarDigits(String text) {
        return containsIn(text, '\u1040', '\u1049');
    }

    public static boolean usesWesternDigits(String text) {
        return !usesArabicDigits(text) && !usesMyanmarDigits(text);
    }

    private static boolean containsIn(String text, char low, char high) {
        for (int i = 0; text != null && i < text.length(); i++) {
            if (text.charAt(i) >= low && text.charAt(i) <= high) {
                return true;
            }
        }
        return false;
    }
}
