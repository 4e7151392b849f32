package com.torviria.core.utils;

import android.content.Context;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class SettingsUtils {
    public static int getSystemInt(Context context, String name, int fallback) {
        return android.provider.Settings.System.getInt(context.getContentResolver(), name, fallback);
    }
}
