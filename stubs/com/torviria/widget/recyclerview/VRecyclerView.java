package com.torviria.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

// Stand-in for the outside UI toolkit's list (com.torviria.widget.recyclerview), which no registry serves:
// only the members callers use. A RecyclerView with a linear layout unless one is set, scrolling helpers
// and the list style settings callers make.
public class VRecyclerView extends RecyclerView {
    private final Rect fastScrollerPadding = new Rect();
    private ScrollTopExpandListener scrollTopExpandListener;
    private boolean fullColumn;
    private boolean gridIndent;
    private boolean cardStyle;

    public VRecyclerView(Context context) {
        this(context, null);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    // Scrolls back to the first item, smoothly when asked.
    public void P(boolean smooth) {
        if (smooth) {
            smoothScrollToPosition(0);
        } else {
            scrollToPosition(0);
        }
    }

    // The first and last visible adapter positions, -1 without a linear layout or items.
    public int A() {
        return getLayoutManager() instanceof LinearLayoutManager
                ? ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() : -1;
    }

    public int C() {
        return getLayoutManager() instanceof LinearLayoutManager
                ? ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() : -1;
    }

    public void H(int position) {
        scrollToPosition(position);
    }

    // Scrolls so that the item at position sits offset pixels below the top.
    public void T(int position, int offset) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, offset);
        } else {
            scrollToPosition(position);
        }
    }

    public Rect getVFastSCrollerPadding() {
        return new Rect(fastScrollerPadding);
    }

    public void setVFastSCrollerPadding(Rect padding) {
        fastScrollerPadding.set(padding);
    }

    public ScrollTopExpandListener getScrollTopExpandListener() {
        return scrollTopExpandListener;
    }

    public void setScrollTopExpandListener(ScrollTopExpandListener listener) {
        scrollTopExpandListener = listener;
    }

    public void setFullColumn(boolean full) {
        fullColumn = full;
    }

    public void setGridIndent(boolean indent) {
        gridIndent = indent;
    }

    public void setCardStyle(boolean card) {
        cardStyle = card;
    }
}
