/*
 * Converts dp to whole pixels using the display's density; dp2px simply calls dpToPx.
 */
package util;

import android.content.Context;

public class DisplayUtils {
    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
        return Math.round(dp * getDensityScale(context));
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float getDensityScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
