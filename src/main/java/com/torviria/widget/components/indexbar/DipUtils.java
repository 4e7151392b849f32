/*
 * Converts dip to whole pixels, using the system density when the given density is not positive or
 * is NaN.
 */
package com.torviria.widget.components.indexbar;

import android.content.res.Resources;

public abstract class DipUtils {

    public static int dipToPixel(float dip, float density) {
        if (!(density > 0f)) {
            density = Resources.getSystem().getDisplayMetrics().density;
        }
        float pixel = density * dip;
        // Adds 0.5 before rounding, so density 2 and dip 10 give round(20.5) = 21; results within
        // 0.2 of zero give 0.
        return Math.abs(pixel) <= 0.2f ? 0 : Math.round(pixel + 0.5f);
    }

}
