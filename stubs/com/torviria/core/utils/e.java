package com.torviria.core.utils;

import android.graphics.Paint;

// Stand-in for the outside UI toolkit's short-named paint helper (com.torviria.core.utils.e), which no registry
// serves: only the members callers use. h makes an anti-aliased paint for a component of the given version.
public class e {
    public static Paint h(String componentVersion) {
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }
}
