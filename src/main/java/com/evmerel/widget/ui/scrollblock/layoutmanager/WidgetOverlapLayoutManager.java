/*
 * Lays out RecyclerView items as a vertical stack in which each item after the first is pulled up
 * by mOverlapp pixels onto the one before it, and scrolls them as one block within the content
 * height. onLayoutChildren rebuilds itemRects and mContentHeight on each pass. scrollVerticallyBy
 * uses mContentHeight to clamp scrolling, and getItemTop and getSnapTop read item tops from
 * itemRects, returning 0 until a layout pass has filled it.
 */
package com.evmerel.widget.ui.scrollblock.layoutmanager;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.widget2.WidgetLog;

public class WidgetOverlapLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Pixels by which each item after the first is moved up over the previous one; the no-argument
     * constructor leaves it 0, so items just stack.
     */
    public int mOverlapp;

    /**
     * Current scroll in pixels; scrollVerticallyBy keeps it within 0 and mContentHeight minus the
     * visible height, and layout subtracts it from every item's top.
     */
    public int mScrollOffset = 0;
    public int mContentHeight = 0;
    /**
     * Each item's bounds in content coordinates, not shifted by the scroll offset; null before the
     * first layout pass.
     */
    public Rect[] itemRects;

    public WidgetOverlapLayoutManager() {
    }

    public WidgetOverlapLayoutManager(int overlapp) {
        mOverlapp = overlapp;
    }

    private int getVisibleHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int offsetY = 0;
        WidgetLog.debug("CustomLayoutManager", "onLayoutChildren:mOverlapp = " + mOverlapp);
        // Each pass scraps the views and lays every item out again, no recycling. Example: heights 100
        // and 100 with mOverlapp 20 give rects 0–100 and 80–180. Content height is at least the
        // visible height, so the maximum scroll offset is never negative.
        detachAndScrapAttachedViews(recycler);
        itemRects = new Rect[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            if (i != 0) {
                offsetY -= mOverlapp;
            }
            itemRects[i] = new Rect(0, offsetY, w, offsetY + h);
            // Placing the view at its content position minus mScrollOffset keeps the current
            // scroll position across relayouts.
            layoutDecorated(view, 0, offsetY - mScrollOffset, w, offsetY + h - mScrollOffset);
            offsetY += h;
        }
        //计算内容高度
        mContentHeight = Math.max(offsetY, getVisibleHeight());
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //dy > 0 向手机上方向移动
        int deltaY = dy;
        // Example: content 1000, visible 600, offset 350, dy 100 gives 450, above the maximum 400,
        // so deltaY becomes 50; returning it tells RecyclerView how much of dy was used.
        int newScrollOffset = mScrollOffset + dy;
        if (newScrollOffset < 0) {
            deltaY = -mScrollOffset;
        } else if (newScrollOffset > mContentHeight - getVisibleHeight()) {
            deltaY = mContentHeight - getVisibleHeight() - mScrollOffset;
        }
        mScrollOffset += deltaY;
        offsetChildrenVertical(-deltaY);
        return deltaY;
    }

    public int getSnapTop(int verticalOffset) {
        if (itemRects == null) {
            return 0;
        } else {
            // Reads the first two rects, so it needs at least two items. Example: first item 100
            // high with mOverlapp 20 gives snapHeight 80; offsets below 40 snap to 0, others to
            // 80.
            int snapHeight = itemRects[1].top - itemRects[0].top;
            if (verticalOffset < snapHeight / 2) {
                return itemRects[0].top;
            } else {
                return itemRects[1].top;
            }
        }
    }

    /**
     * 指定的Item的顶部，为intput返回一个转换的y,作用是为了快速的取设置scroller offset;
     */
    public int getItemTop(int position) {
        if (itemRects == null) {
            return 0;
        } else {
            // Out-of-range positions are clamped to the first or last item, so -3 reads item 0.
            int pos = Math.min(Math.max(position, 0), itemRects.length - 1);
            return itemRects[pos].top;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The LinearSmoothScroller drives the animation through scrollVerticallyBy, so the same
        // clamping applies at each step.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public int getItemOffset(int position) {
        return 0;
    }
}
