package com.torviria.widget.toolbar;

import android.content.Context;

// Stand-in for the outside UI toolkit's default toolbar icons (com.torviria.widget.toolbar), which no registry serves:
// only the members callers use. The resource of one of the toolkit's own icons by its number: none here (0).
public class VToolbarDefaultIconBaseUtils {
    public static int getInternalResourceStatic(int iconNumber, Context context, float romVersion) {
        return 0;
    }
}
