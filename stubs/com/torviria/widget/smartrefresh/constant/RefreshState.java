package com.torviria.widget.smartrefresh.constant;

// Stand-in for the outside UI toolkit's pull-to-refresh (com.torviria.widget.smartrefresh), which no registry serves:
// only the members callers use. The states of a pull.
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish
}
