package com.torviria.widget.scrollbar;

// Stand-in for the outside UI toolkit's fast scroll bar (com.torviria.widget.scrollbar), which no registry serves:
// only the members callers use.
public abstract class FastScroller {
    // Brings the bar up to date with its list.
    public abstract void refresh();
}
