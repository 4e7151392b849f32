package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class SettingsUtils {

    public static int getSystemInt(android.content.Context a0, String a1, int a2) {
        return 0;
    }
}
