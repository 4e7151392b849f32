package com.torviria.widget.recyclerview;

// Stand-in for the outside UI toolkit's list (com.torviria.widget.recyclerview), which no registry serves: only the
// members callers use. Told when the list, pulled down at its top, expands what is above it.
public interface ScrollTopExpandListener {
    void onScrollTopExpand();
}
