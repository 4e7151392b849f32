package com.torviria.widget.scrollbar;

import androidx.recyclerview.widget.RecyclerView;

// Stand-in for the outside UI toolkit's fast scroll bar builder (com.torviria.widget.scrollbar), which no registry
// serves: only the members callers use.
public class FastScrollerBuilder {
    private final RecyclerView recyclerView;
    private int insetTop;

    public FastScrollerBuilder(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    // The bar's padding.
    public FastScrollerBuilder e(int left, int top, int right, int bottom) {
        insetTop = top;
        return this;
    }

    public RecyclerViewFastScroller build() {
        RecyclerViewFastScroller bar = new RecyclerViewFastScroller(recyclerView);
        bar.l0(0, insetTop);
        return bar;
    }
}
