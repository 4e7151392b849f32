package com.torviria.widget.datepicker;

// Stand-in for the outside UI toolkit's calendar date picker (com.torviria.widget.datepicker), which no registry
// serves: only the members callers use.
public interface OnSelectionChangedListener<S> {
    void onSelectionChanged(S selection);
}
