package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
// This device runs no maker system: its features and styles are off (see DensityUtils2).
public class RomUtils {
    public static boolean isNewRom() {
        return DensityUtils2.isNewStyle();
    }

    public static float getRomVersion(Context context) {
        return DensityUtils2.ROM_VERSION;
    }

    public static float getSystemRomVersion() {
        return DensityUtils2.ROM_VERSION;
    }

    public static boolean isRom17OrLater() {
        return DensityUtils2.ROM_VERSION >= 17.0f;
    }
}
