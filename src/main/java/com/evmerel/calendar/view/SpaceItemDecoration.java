package com.evmerel.calendar.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cards of a grid list. Columns share horizontalSpace so every card gets the
 * same width; includeEdge also puts the gap at the outer sides. A single column puts verticalSpace
 * under each card, a grid puts it above every row after the first.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;
    private final boolean includeEdge;
    private final boolean singleColumn;
    private final boolean grid;

    public SpaceItemDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge, boolean singleColumn,
            boolean grid) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.includeEdge = includeEdge;
        this.singleColumn = singleColumn;
        this.grid = grid;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int column = 0;
        int row = position;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) layoutManager).getSpanSizeLookup();
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            column = lookup.getSpanIndex(position, spanCount);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        // For example, 3 columns and a 30 px gap with edges give 30/20, 10/10 and 20/30 px.
        if (includeEdge) {
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount;
            outRect.right = (column + 1) * horizontalSpace / spanCount;
        } else {
            outRect.left = column * horizontalSpace / spanCount;
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        }
        if (singleColumn) {
            outRect.bottom = verticalSpace;
        }
        if (grid && row > 0) {
            outRect.top = verticalSpace;
        }
    }
}
