package com.torviria.resmap;

// Stand-in for the outside UI toolkit (com.torviria.resmap), which no registry serves: only the members callers use.
public class ResMapManager {

    public static int byRomVer(android.content.Context a0) {
        return 0;
    }
}
