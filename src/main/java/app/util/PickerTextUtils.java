package app.util;

import android.text.TextUtils;
import android.view.View;

import com.evmerel.calendar.dialog.ScrollNumberPicker;

/** The text that a row of number wheels reads out together, such as "AM 10 30". */
public class PickerTextUtils {
    /** Each shown wheel's selected item followed by its unit (its spoken form where it has one). */
    public static CharSequence joinPickerText(ScrollNumberPicker... pickers) {
        StringBuilder text = new StringBuilder();
        for (ScrollNumberPicker picker : pickers) {
            if (picker == null || picker.getVisibility() != View.VISIBLE) {
                continue;
            }
            String unit = TextUtils.isEmpty(picker.getUnitDescription()) ? picker.getmUnitText() : picker.getUnitDescription();
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(picker.getSelectItemText());
            if (!TextUtils.isEmpty(unit)) {
                text.append(unit);
            }
        }
        return text;
    }
}
