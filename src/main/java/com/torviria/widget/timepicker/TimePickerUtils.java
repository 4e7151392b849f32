/*
 * Static helpers shared by the picker dialogs: margin and array lookups, the getFontScale value
 * that gates most layout branches, theme choice, a title font limit, debug logging and
 * null-tolerant listener registration. It also declares the callback through which
 * DialogChangeListener reports window changes to a dialog.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.FontSizeUtils;
import com.torviria.core.utils.LogUtils2;

public abstract class TimePickerUtils {

    protected static int getDefaultMargin(Context context) {
        // 24 dp, converted without font scaling on a max display and with scaling otherwise.
        return DensityUtils2.isMaxDisplay(context) ? DensityUtils.dp2PxNoScale(context, 24f) : DensityUtils.dp2Px(context, 24f);
    }

    /**
     * Returns -1 for a null array or an index past the end. For example, {5, 7} with index 1 gives
     * 7, and with index 2 gives -1.
     */
    protected static int getArrayValue(int[] array, int defInd) {
        int result = -1;
        if (array != null && array.length > defInd) {
            result = array[defInd];
        }
        return result;
    }

    /**
     * Starts from the ROM value and raises it to 13 on non-foldable devices, so 12.5 becomes 13.
     * An unsupported ROM gives Float.MAX_VALUE, which passes every >= threshold the callers test.
     */
    public static float getFontScale(Context context) {
        float result = DensityUtils2.getRomVersion(context);
        if (!FoldableUtils.isFoldable() && result <= 13) {
            result = 13;
        }
        if (!DeviceUtils.isSupportedRom()) {
            result = Float.MAX_VALUE;
        }
        return result;
    }

    public static int getDialogStyle(Context context) {
        int style;
        if (themes.ThemeUtils.isTimeChooserTheme()) {
            style = R.style.Vigour_VDialog_Alert_Mark_TimeChooser;
        } else if (themes.ThemeUtils.isVosTheme(context)) {
            style = com.torviria.widget.dialog.R.style.Vigour_VDialog_Vos_Alert_Mark;
        } else if (themes.ThemeUtils.isFos15Theme(context)) {
            style = com.torviria.widget.dialog.R.style.Vigour_VDialog_Fos_Alert_Fos15;
        } else {
            style = com.torviria.widget.dialog.R.style.Vigour_VDialog_Fos_Alert;
        }
        return style;
    }

    /**
     * Only a getFontScale value of 14 or more limits the text, to level 5; a null view is ignored.
     */
    public static void applyFontWeight(Context context, TextView view) {
        if (view != null) {
            float fontScale = getFontScale(context);
            if (fontScale >= 14) {
                FontSizeUtils.limitFontSize(context, view, 5);
            }
        }
    }

    /**
     * Messages are built by the caller even when debug logging is off.
     */
    public static void logDebug(String tag, String msg) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debug(tag, msg);
        }
    }

    /**
     * A null view or listener makes this a no-op, as it does for removal below.
     */
    public static void addLayoutChangeListener(View v, View.OnLayoutChangeListener listener) {
        if(v != null && listener != null) {
            v.addOnLayoutChangeListener(listener);
        }
    }

    public static void removeLayoutChangeListener(View v, View.OnLayoutChangeListener listener) {
        if(v != null && listener != null) {
            v.removeOnLayoutChangeListener(listener);
        }
    }

    /**
     * DialogChangeListener calls these on the dialog; setDialogWidth is optional and does nothing
     * by default.
     */
    protected interface TimePickerDialogCallback {
        void setOneThirdDocked(boolean docked);

        default void setDialogWidth(int width) {}

        void setSlidePosition2(boolean slidePosition);
    }
}
