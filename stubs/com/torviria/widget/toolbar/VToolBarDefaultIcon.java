package com.torviria.widget.toolbar;

import android.content.Context;

// Stand-in for the outside UI toolkit's default toolbar icons (com.torviria.widget.toolbar), which no registry serves:
// only the members callers use. The toolkit swaps some of its own icons for newer ones by version; this phone has none
// to swap, so no icon has a replacement (0).
public class VToolBarDefaultIcon {
    public static int getInternalResource(int iconRes, Context context, float romVersion) {
        return 0;
    }
}
