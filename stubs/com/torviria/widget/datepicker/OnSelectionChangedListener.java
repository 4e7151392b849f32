package com.torviria.widget.datepicker;

// Stand-in for the outside UI toolkit (com.torviria.widget.datepicker), which no registry serves: only the members callers use.
public class OnSelectionChangedListener {
}
