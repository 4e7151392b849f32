package com.torviria.widget.components.progress;

import android.content.Context;

import com.torviria.core.utils.DensityUtils2;

// Stand-in for the outside UI toolkit (com.torviria.widget.components.progress), which no registry serves: only the
// members callers use. Which look progress bars take: the legacy one on a device without the maker's system.
public class VProgressUtils {
    public static boolean linearIndeterminateSupported = true;

    public static boolean isLegacyStyle(Context context) {
        return DensityUtils2.ROM_VERSION < 14.0f;
    }

    public static boolean isLegacyLinearStyle(Context context) {
        return DensityUtils2.ROM_VERSION < 14.0f;
    }

    public static boolean useVectorDrawableStyle(Context context) {
        return false;
    }
}
