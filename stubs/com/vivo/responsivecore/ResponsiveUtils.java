package com.vivo.responsivecore;

import android.content.res.Configuration;

// Stand-in for the phone maker's responsive layout library (com.vivo.responsivecore), which no registry serves: only
// the members callers use.
public class ResponsiveUtils {
    // Whether the window floats freely (as in freeform multi-window): the configuration's text names the mode.
    public static boolean isFreeform(Configuration config) {
        return config.toString().contains("mWindowingMode=freeform");
    }
}
