package com.torviria.widget.drawable.animated;

import android.graphics.drawable.Drawable;

// Stand-in for the outside UI toolkit's animated drawables (com.torviria.widget.drawable.animated), which no registry
// serves: only the members callers use.
public interface Animatable2Compat {
    abstract class AnimationCallback {
        public void onAnimationStart(Drawable drawable) {
        }

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
