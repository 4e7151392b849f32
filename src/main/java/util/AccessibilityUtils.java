package util;

import android.text.TextUtils;

import com.evmerel.calendar.dialog.ScrollNumberPicker;

public class AccessibilityUtils {
    /** What a number wheel reads out: its selected item followed by its unit (the spoken form where it has one). */
    public static String getAccessibilityText(ScrollNumberPicker picker) {
        String unit = TextUtils.isEmpty(picker.getUnitDescription()) ? picker.getmUnitText() : picker.getUnitDescription();
        return TextUtils.isEmpty(unit) ? picker.getSelectItemText() : picker.getSelectItemText() + unit;
    }
}
