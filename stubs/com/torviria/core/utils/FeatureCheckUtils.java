package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// This device runs no maker system: its features and styles are off (see DensityUtils2).
public class FeatureCheckUtils {
    public static boolean isSupported(Context context) {
        return DensityUtils2.ROM_VERSION > 0f;
    }
}
