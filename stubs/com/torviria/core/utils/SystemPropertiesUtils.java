package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class SystemPropertiesUtils {
    public static String get(String key, String fallback) {
        return android.os.SystemProperties.get(key, fallback);
    }

    public static int getInt(String key, int fallback) {
        return android.os.SystemProperties.getInt(key, fallback);
    }
}
