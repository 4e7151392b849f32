package com.torviria.widget.components.progress;

// Stand-in for the outside UI toolkit (com.torviria.widget.components.progress), which no registry serves: only the members callers use.
public class VProgressUtils {

    public static boolean isLegacyLinearStyle(android.content.Context a0) {
        return false;
    }

    public static boolean linearIndeterminateSupported;

    public static boolean isLegacyStyle(android.content.Context a0) {
        return false;
    }

    public static void useVectorDrawableStyle(android.content.Context a0) {
    }
}
