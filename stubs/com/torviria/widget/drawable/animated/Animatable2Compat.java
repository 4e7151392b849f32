package com.torviria.widget.drawable.animated;

// Stand-in for the outside UI toolkit (com.torviria.widget.drawable.animated), which no registry serves: only the members callers use.
public class Animatable2Compat {

    public static class AnimationCallback {
    }
}
