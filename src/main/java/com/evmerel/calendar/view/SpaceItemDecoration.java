package com.evmerel.calendar.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a card grid: edgeSpacing at the outer sides (when includeEdge) and between rows,
 * itemSpacing between columns, shared by the two neighbours; the first row gets edgeSpacing on top
 * when includeTop, every row below it when includeBottom.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int edgeSpacing;
    private final int itemSpacing;
    private final boolean includeEdge;
    private final boolean includeTop;
    private final boolean includeBottom;

    public SpaceItemDecoration(int edgeSpacing, int itemSpacing, boolean includeEdge) {
        this(edgeSpacing, itemSpacing, includeEdge, false, true);
    }

    public SpaceItemDecoration(int edgeSpacing, int itemSpacing, boolean includeEdge, boolean includeTop, boolean includeBottom) {
        this.edgeSpacing = edgeSpacing;
        this.itemSpacing = itemSpacing;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
        this.includeBottom = includeBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        int row = position;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            row = lookup.getSpanGroupIndex(position, spanCount);
        }
        int edge = includeEdge ? edgeSpacing : 0;
        outRect.left = spanIndex == 0 ? edge : itemSpacing / 2;
        outRect.right = spanIndex + spanSize >= spanCount ? edge : itemSpacing - itemSpacing / 2;
        if (row == 0 && includeTop) {
            outRect.top = edgeSpacing;
        }
        if (includeBottom) {
            outRect.bottom = edgeSpacing;
        }
    }
}
