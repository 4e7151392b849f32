package com.torviria.core.utils;

import android.graphics.Color;
import android.view.View;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class ShadowUtils {
    // Whether the shadows were set: the platform draws outline shadows, so they are.
    public static boolean setSpotShadow(View view, int color, int unused, float radius, float offset) {
        view.setOutlineSpotShadowColor(color);
        return true;
    }

    public static boolean setAmbientShadow(View view, float alpha, float radius) {
        view.setOutlineAmbientShadowColor(Color.argb(Math.round(alpha * 255), 0, 0, 0));
        return true;
    }

    public static void resetShadowColor(View view) {
        view.setOutlineSpotShadowColor(Color.BLACK);
        view.setOutlineAmbientShadowColor(Color.BLACK);
    }

    public static void setElevation(View view, int elevation) {
        view.setElevation(elevation);
    }
}
