/*
 * Takes the layout direction from the default locale and applies it to views. resetBackground
 * marks the drawable auto-mirrored and sets the direction before it sets the background again.
 */
package util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class RtlUtils {
    public static boolean isRtl() {
        // Read on each call, so a changed default locale takes effect on the next call.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static void applyLayoutDirection(View view) {
        if (view != null) {
            view.setLayoutDirection(isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    /** Sets the view's background again, mirrored in right-to-left layouts. */
    public static void resetBackground(View view) {
        // A null view, or one without a background, is left untouched.
        Drawable background = view == null ? null : view.getBackground();
        if (background != null) {
            background.setAutoMirrored(true);
            applyLayoutDirection(view);
            view.setBackground(background);
        }
    }
}
