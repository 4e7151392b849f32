package com.torviria.widget.toolbar;

import android.view.View;

// Stand-in for the outside UI toolkit's animated toolbar icons (com.torviria.widget.toolbar), which no registry
// serves: only the members callers use. An icon animation is named by a key of the toolkit's own animation files,
// which this app does not have, so the item keeps its still icon.
public class VToolBarLottieDrawableUtils {
    public static void updateLottieDrawableLandstyle(View view, String animationKey, boolean landStyle) {
    }

    public static void setLottieDrawable(View view, String animationKey, int loopCount, boolean landStyle) {
    }
}
