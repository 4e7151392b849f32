package app.util;

import android.view.View;

import com.evmerel.calendar.dialog.ScrollNumberPicker;

import util.AccessibilityUtils;

/** The text that a row of number wheels reads out together, such as "AM 10 30". */
public class PickerTextUtils {
    /** The spoken text of each shown wheel, in order, separated by spaces. */
    public static CharSequence joinPickerText(ScrollNumberPicker... pickers) {
        StringBuilder text = new StringBuilder();
        for (ScrollNumberPicker picker : pickers) {
            if (picker == null || picker.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(AccessibilityUtils.getAccessibilityText(picker));
        }
        return text;
    }
}
