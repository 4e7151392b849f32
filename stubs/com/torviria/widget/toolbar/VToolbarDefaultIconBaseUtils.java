package com.torviria.widget.toolbar;

// Stand-in for the outside UI toolkit (com.torviria.widget.toolbar), which no registry serves: only the members callers use.
public class VToolbarDefaultIconBaseUtils {

    public static int getInternalResourceStatic(int a0, android.content.Context a1, float a2) {
        return 0;
    }
}
