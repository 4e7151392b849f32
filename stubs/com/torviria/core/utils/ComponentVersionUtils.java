package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ComponentVersionUtils {

    public static void setVersion(android.view.View a0, String a1) {
    }

    public static void setComponentVersion(Object a0, String a1) {
    }

    public static void setComponentModule(android.view.View a0, boolean a1, String a2) {
    }

    public static void markComponent(android.view.View a0, boolean a1, String a2) {
    }

    public static void register(android.view.View a0, String a1) {
    }

    public static void registerComponent(android.view.View a0, String a1) {
    }
}
