package com.torviria.resmap;

import android.content.Context;

import com.torviria.resmap.bridge.ContextBridge;

// Stand-in for the outside UI toolkit's resource mapping (com.torviria.resmap), which no registry serves: only the
// members callers use. Resources map to themselves here: the context keeps the app's own resources.
public class ResMapManager {
    public static ContextBridge byRomVer(Context context) {
        return context instanceof ContextBridge ? (ContextBridge) context : new ContextBridge(context);
    }

    // The styled attributes, read from the context's own resources.
    public static android.content.res.TypedArray obtainTypedArray(Context context, android.util.AttributeSet attrs, int[] styleable, int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
