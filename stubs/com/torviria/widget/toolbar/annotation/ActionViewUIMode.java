package com.torviria.widget.toolbar.annotation;

// Stand-in for the outside UI toolkit (com.torviria.widget.toolbar.annotation), which no registry serves: only the members callers use.
public class ActionViewUIMode {

    public static Object Mode;
}
