package com.torviria.widget.toolbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.toolbar), which no registry serves: only the members callers use.
public class VToolBarLottieDrawableUtils {

    public static void updateLottieDrawableLandstyle(android.view.View a0, String a1, boolean a2) {
    }

    public static void setLottieDrawable(android.view.View a0, String a1, int a2, boolean a3) {
    }
}
