package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ShadowUtils {

    public static boolean setSpotShadow(android.view.View a0, int a1, int a2, float a3, float a4) {
        return false;
    }

    public static boolean setAmbientShadow(android.view.View a0, float a1, float a2) {
        return false;
    }

    public static void resetShadowColor(android.view.View a0) {
    }

    public static void setElevation(android.view.View a0, int a1) {
    }
}
