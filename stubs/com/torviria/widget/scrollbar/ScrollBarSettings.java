package com.torviria.widget.scrollbar;

import android.view.View;

// Part of the stand-in for the outside UI toolkit's fast scroll bar (com.torviria.widget.scrollbar): the
// settings the scrolling views share. Showing the bar keeps the platform's scroll bar from fading.
class ScrollBarSettings {
    int insetTop;
    int insetBottom;
    boolean gridIndent;
    boolean cardStyle;
    boolean contentPadding;

    void setInsets(int top, int bottom) {
        insetTop = top;
        insetBottom = bottom;
    }

    // A shown bar stays; otherwise it fades after each scroll.
    void show(View view, boolean show) {
        view.setScrollbarFadingEnabled(!show);
    }
}
