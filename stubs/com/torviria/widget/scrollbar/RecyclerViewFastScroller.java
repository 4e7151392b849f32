package com.torviria.widget.scrollbar;

import android.graphics.drawable.ColorDrawable;

import androidx.recyclerview.widget.RecyclerView;

// Stand-in for the outside UI toolkit's fast scroll bar of a RecyclerView (com.torviria.widget.scrollbar), which
// no registry serves: only the members callers use. It drives the list's own scroll bar.
public class RecyclerViewFastScroller extends FastScroller {
    private final RecyclerView recyclerView;
    private final ScrollBarSettings settings = new ScrollBarSettings();

    RecyclerViewFastScroller(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // A list inflated without android:scrollbars has no bar drawable for the platform to draw.
        recyclerView.setVerticalScrollbarThumbDrawable(new ColorDrawable(0x66000000));
        recyclerView.setVerticalScrollBarEnabled(true);
    }

    public void j0(boolean enabled) {
        recyclerView.setVerticalScrollBarEnabled(enabled);
    }

    public void k0(boolean show) {
        settings.show(recyclerView, show);
    }

    // The list scrolled: the platform's bar shows by itself.
    public void onScrolled(int dx, int dy) {
        recyclerView.invalidate();
    }

    // Hides the bar until the next scroll.
    public void L() {
        recyclerView.setScrollbarFadingEnabled(true);
    }

    @Override
    public void refresh() {
        recyclerView.invalidate();
    }

    public void l0(int horizontalPadding, int topPadding) {
        settings.setInsets(topPadding, 0);
    }

    // The sheet holding the list slid to percent of its height: the bar is drawn at the new place.
    public void M(float percent) {
        recyclerView.invalidate();
    }
}
