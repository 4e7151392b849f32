package com.torviria.widget.sheet;

// Stand-in for the outside UI toolkit (com.torviria.widget.sheet), which no registry serves: only the members callers use.
public class VBottomSheetBehavior {

    public static class h {
    }
}
