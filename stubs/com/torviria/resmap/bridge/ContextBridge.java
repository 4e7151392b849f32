package com.torviria.resmap.bridge;

import android.content.Context;
import android.content.ContextWrapper;

// Stand-in for the outside UI toolkit's resource mapping (com.torviria.resmap), which no registry serves: only the
// members callers use. A context over the base one; an isolated resource map (an xml of colour overrides) maps
// nothing here, so the same context answers.
public class ContextBridge extends ContextWrapper {
    public ContextBridge(Context base) {
        super(base);
    }

    public Context loadIsolateResourceXml(int xmlRes) {
        return this;
    }
}
