package com.torviria.widget.drawable.animated;

// Stand-in for the outside UI toolkit (com.torviria.widget.drawable.animated), which no registry serves: only the members callers use.
public class AnimatedVectorDrawableCompat {

    public static Object create(android.view.ContextThemeWrapper a0, int a1) {
        return null;
    }

    public void stop() {
    }

    public void clearAnimationCallbacks() {
    }

    public void setAnimatorStrokeColorByPathName(String a0, int a1) {
    }

    public void start() {
    }
}
