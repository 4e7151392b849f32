package com.torviria.core.utils;

import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ComponentVersionUtils {
    // Marks the view with the component and version it comes from, for debugging.
    public static void setVersion(View view, String version) {
        view.setTag(version);
    }

    public static void setComponentVersion(View view, String version) {
        view.setTag(version);
    }

    public static void register(View view, String version) {
        view.setTag(version);
    }

    public static void registerComponent(View view, String version) {
        view.setTag(version);
    }

    public static void setComponentModule(View view, boolean module, String version) {
        view.setTag(version);
    }

    public static void markComponent(View view, boolean module, String version) {
        view.setTag(version);
    }
}
