package com.torviria.widget.button;

import com.torviria.core.utils.FontScaleUtils;

// Stand-in for the outside UI toolkit's button helpers (com.torviria.widget.button), which no registry serves: only
// the members callers use.
public class ButtonFontScaleUtils {
    // The system's font scale levels, smallest first.
    public static float[] getFontScales() {
        return FontScaleUtils.getFontScales();
    }
}
