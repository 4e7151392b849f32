/*
 * Lays items out in grids of pageRows × pageColumns cells, one page after another to the right,
 * and scrolls horizontally in pixels. onLayoutChildren measures every item once, stores its
 * page-space rectangle in itemRects and recycles it. layoutVisibleItems then attaches only the
 * items whose rectangle meets the window at scrollX. pageRows, pageColumns and itemsPerPage are
 * set from outside and must be nonzero before the first layout, and the position math assumes
 * itemsPerPage equals pageRows × pageColumns.
 */
package com.evmerel.calendar.shareevent;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private SparseArray itemRects = new SparseArray();
    int cellHeight;
    int cellWidth;
    int horizontalSpacing;
    int itemsPerPage;
    int maxScrollX;
    int pageColumns;
    int pageCount;
    int pageRows;
    int pendingOffset;
    int scrollX;
    int verticalSpacing;

    private void updatePageCount(RecyclerView.State state) {
        // Ceiling division: 10 items at 8 per page give 1 + 1 = 2 pages, and 16 items give exactly
        // 2.
        this.pageCount = (state.getItemCount() / this.itemsPerPage) + (state.getItemCount() % this.itemsPerPage == 0 ? 0 : 1);
    }

    private int getAvailableHeight() {
        return (getHeight() - getPaddingTop()) - getPaddingBottom();
    }

    private int getAvailableWidth() {
        return (getWidth() - getPaddingLeft()) - getPaddingRight();
    }

    /**
     * Skipped during pre-layout. Each call tests every position, so itemRects must already hold a
     * rectangle for all of them from onLayoutChildren.
     */
    private void layoutVisibleItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!state.isPreLayout()) {
            // The window in page coordinates. scrollX shifts it right, so rectangles are moved
            // back by scrollX when they are laid out.
            Rect rect = new Rect((getPaddingLeft() + this.scrollX),
                    getPaddingTop(),
                    (getWidth() - getPaddingLeft() - getPaddingRight() + this.scrollX),
                    (getHeight() - getPaddingTop() - getPaddingBottom()));
            Rect rect2 = new Rect();
            for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
                View childAt = getChildAt(childIndex);
                rect2.left = getDecoratedLeft(childAt);
                rect2.top = getDecoratedTop(childAt);
                rect2.right = getDecoratedRight(childAt);
                rect2.bottom = getDecoratedBottom(childAt);
                if (!Rect.intersects(rect, rect2)) {
                    removeAndRecycleView(childAt, recycler);
                }
            }
            for (int position = 0; position < getItemCount(); position++) {
                if (Rect.intersects(rect, (Rect) this.itemRects.get(position))) {
                    View viewForPosition = recycler.getViewForPosition(position);
                    addView(viewForPosition);
                    measureChildWithMargins(viewForPosition, this.horizontalSpacing, this.verticalSpacing);
                    Rect rect3 = (Rect) this.itemRects.get(position);
                    layoutDecorated(viewForPosition, rect3.left - this.scrollX, rect3.top, rect3.right - this.scrollX, rect3.bottom);
                }
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return this.scrollX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        updatePageCount(state);
        return this.pageCount * getWidth();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        // Reset so that a reattached list starts at the first page.
        this.scrollX = 0;
        this.pendingOffset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
        } else if (!state.isPreLayout()) {
            this.cellWidth = getAvailableWidth() / this.pageColumns;
            this.cellHeight = getAvailableHeight() / this.pageRows;
            // With 1000 px available and 4 columns, cellWidth is 250 and horizontalSpacing is 750.
            // That spacing is passed as used width, so measureChildWithMargins leaves each child
            // 250 px.
            this.horizontalSpacing = (this.pageColumns - 1) * this.cellWidth;
            this.verticalSpacing = (this.pageRows - 1) * this.cellHeight;
            updatePageCount(state);
            // This is the last page's left edge, and scrollHorizontallyBy clamps scrollX to the
            // range 0 to maxScrollX.
            this.maxScrollX = (this.pageCount - 1) * getWidth();
            detachAndScrapAttachedViews(recycler);
            int itemCount = getItemCount();
            for (int page = 0; page < this.pageCount; page++) {
                for (int row = 0; row < this.pageRows; row++) {
                    for (int column = 0; column < this.pageColumns; column++) {
                        int position = (this.itemsPerPage * page) + (this.pageColumns * row) + column;
                        // Positions run row by row within a page: page 1, row 0, column 2 with 3
                        // columns and 6 per page is position 8. Reaching itemCount ends the page
                        // and row loops, but the current page's views are still recycled below.
                        if (position == itemCount) {
                            // 所有条目已摆放完毕，结束全部循环
                            row = this.pageRows;
                            page = this.pageCount;
                            break;
                        }
                        View viewForPosition = recycler.getViewForPosition(position);
                        addView(viewForPosition);
                        measureChildWithMargins(viewForPosition, this.horizontalSpacing, this.verticalSpacing);
                        int decoratedMeasuredWidth = getDecoratedMeasuredWidth(viewForPosition);
                        int decoratedMeasuredHeight = getDecoratedMeasuredHeight(viewForPosition);
                        // Existing rectangles are reused and overwritten, so the sparse array
                        // keeps one Rect per position across layouts.
                        Rect rect = (Rect) this.itemRects.get(position);
                        if (rect == null) {
                            rect = new Rect();
                        }
                        int availableWidth = (getAvailableWidth() * page) + (this.cellWidth * column);
                        int top = this.cellHeight * row;
                        rect.set(availableWidth, top, decoratedMeasuredWidth + availableWidth, decoratedMeasuredHeight + top);
                        this.itemRects.put(position, rect);
                    }
                }
                // Views are only measured in this pass. After each page they go back to the
                // recycler, and only the visible ones are attached again afterwards.
                removeAndRecycleAllViews(recycler);
            }
            layoutVisibleItems(recycler, state);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int currentScroll = this.scrollX;
        int targetScroll = currentScroll + dx;
        int maxScroll = this.maxScrollX;
        // Clamps dx so that scrollX stays in range: at scrollX 900 with a max of 1000, dx 300
        // becomes 100, and that consumed amount is returned.
        if (targetScroll > maxScroll) {
            dx = maxScroll - currentScroll;
        } else if (targetScroll < 0) {
            dx = 0 - currentScroll;
        }
        this.scrollX = currentScroll + dx;
        offsetChildrenHorizontal(-dx);
        layoutVisibleItems(recycler, state);
        return dx;
    }
}
