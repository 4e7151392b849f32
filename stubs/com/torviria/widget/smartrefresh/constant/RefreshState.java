package com.torviria.widget.smartrefresh.constant;

// Stand-in for the outside UI toolkit (com.torviria.widget.smartrefresh.constant), which no registry serves: only the members callers use.
public class RefreshState {
}
