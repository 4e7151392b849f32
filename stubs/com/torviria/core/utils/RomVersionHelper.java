package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
// The maker system's version and style checks; this device runs no maker system (see DensityUtils2).
public class RomVersionHelper {
    public static float getRomVersion() {
        return DensityUtils2.ROM_VERSION;
    }

    public static float getRomVersion(Context context) {
        return DensityUtils2.ROM_VERSION;
    }

    public static boolean d() {
        return DensityUtils2.ROM_VERSION >= 13.0f;
    }

    public static boolean m() {
        return DensityUtils2.ROM_VERSION >= 14.0f;
    }

    public static boolean g(Context context) {
        return DensityUtils2.ROM_VERSION >= 15.0f;
    }

    public static boolean i(Context context) {
        return DensityUtils2.ROM_VERSION >= 14.0f;
    }

    public static boolean j(Context context) {
        return DensityUtils2.ROM_VERSION >= 15.0f;
    }
}
