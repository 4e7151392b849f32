package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class SystemFontUtils {

    public static Object getFontType(android.content.Context a0) {
        return null;
    }
}
