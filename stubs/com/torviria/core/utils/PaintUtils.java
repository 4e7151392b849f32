package com.torviria.core.utils;

import android.graphics.Paint;

// Stand-in for the outside UI toolkit's paint helper (com.torviria.core.utils), which no registry serves: only the
// members callers use. createPaint makes an anti-aliased paint for a component of the given version.
public class PaintUtils {
    public static Paint createPaint(String componentVersion) {
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }
}
