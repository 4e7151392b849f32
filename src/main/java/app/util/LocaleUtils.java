package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.Locale;

/** Questions about the default locale. */
public class LocaleUtils {
    private static String language() {
        return Locale.getDefault().getLanguage();
    }

    public static boolean isRtlLayout() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl() {
        return isRtlLayout();
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(language());
    }

    public static boolean isChineseLocale() {
        return isChineseLanguage();
    }

    public static boolean isChinese() {
        return isChineseLanguage();
    }

    public static boolean isArabic() {
        return "ar".equals(language());
    }

    public static boolean isMyanmarLanguage() {
        return "my".equals(language());
    }

    /** Languages whose digits are the Latin 0-9. */
    public static boolean isLatinDigitLocale() {
        String lang = language();
        return !("ar".equals(lang) || "fa".equals(lang) || "ur".equals(lang) || "my".equals(lang)
                || "bn".equals(lang) || "ne".equals(lang) || "mr".equals(lang));
    }

    /** Chinese shows the week number inside a label ("week 5"); other languages show the bare number. */
    public static boolean useWeekNumberLabel() {
        return isChineseLanguage();
    }

    /** The locale's first day of the week, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public static int getFirstDayOfWeek(Context context) {
        return Calendar.getInstance(Locale.getDefault()).getFirstDayOfWeek();
    }
}
