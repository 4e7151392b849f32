package com.torviria.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// Stand-in for the outside UI toolkit's tag layout (com.torviria.widget.SearchTagLayoutManager), which no registry
// serves: lays the tags out in rows from the start edge (the end edge when right-to-left), wrapping to a new row when
// one is full, and shows at most maxLines rows (0: no limit); tags past them are not laid out.
public class SearchTagLayoutManager extends RecyclerView.LayoutManager {
    private int maxLines;
    private final boolean rtl;
    private int lineCount;
    private int firstOverflowPosition = -1;
    private int lastVisiblePosition = -1;

    public SearchTagLayoutManager() {
        this(0, false);
    }

    public SearchTagLayoutManager(int maxLines, boolean rtl) {
        this.maxLines = maxLines;
        this.rtl = rtl;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        int line = 1;
        firstOverflowPosition = -1;
        lastVisiblePosition = -1;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            if (x > 0 && x + w > width) {
                line++;
                if (maxLines > 0 && line > maxLines) {
                    removeAndRecycleView(child, recycler);
                    firstOverflowPosition = i;
                    line--;
                    break;
                }
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            int left = rtl ? getWidth() - getPaddingRight() - x - w : getPaddingLeft() + x;
            layoutDecoratedWithMargins(child, left, y, left + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
            lastVisiblePosition = i;
        }
        lineCount = state.getItemCount() == 0 ? 0 : line;
    }

    public void setMaxLine(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    /** Rows laid out by the last layout pass. */
    public int getLineCount() {
        return lineCount;
    }

    /** The first tag that did not fit in maxLines rows, or -1 when all fit. */
    public int getFirstOverflowPosition() {
        return firstOverflowPosition;
    }

    public int getLastVisiblePosition() {
        return lastVisiblePosition;
    }
}
