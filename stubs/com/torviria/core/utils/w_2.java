package com.torviria.core.utils;

import android.view.View;

// Stand-in for the outside UI toolkit's short-named helper (com.torviria.core.utils), which no registry serves:
// only the members callers use.
public class w_2 {
    // Whether the system draws its own check boxes in lists.
    public static boolean u() {
        return DensityUtils2.ROM_VERSION > 0f;
    }

    public static void y(View view, int elevation) {
        if (view != null) {
            view.setElevation(elevation);
        }
    }
}
