package com.torviria.core.utils;

// Stand-in for the outside UI toolkit (com.torviria.core.utils), which no registry serves: only the members callers use.
public class HelpGuideBgDrawable {

    public void setSolidColor(int a0) {
    }

    public void setStroke(int a0, int a1) {
    }

    public void setCornerRadius(int a0) {
    }
}
