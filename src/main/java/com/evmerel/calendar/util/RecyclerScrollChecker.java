/*
 * Tells whether a RecyclerView with a LinearLayoutManager can still scroll in the direction a
 * finger is moving. RecyclerScrollCondition wraps this as a TouchFilter that allows a move only
 * when the list cannot scroll that way. Scrolling is detected from the visible positions and then
 * from child edges against the padding. Any other layout manager counts as unable to scroll, so
 * the move is always allowed.
 */
package com.evmerel.calendar.util;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView滚动状态检查工具类
 */
public abstract class RecyclerScrollChecker {

    /**
     * 检查RecyclerView在指定方向是否可滚动
     * @param recyclerView 要检查的RecyclerView
     * @param currentY 当前触摸点Y坐标
     * @param downY 参考点的Y坐标
     * @return 在指定方向是否可以滚动
     */
    public static boolean canScrollInDirection(RecyclerView recyclerView, int currentY, int downY) {
        // The direction comes from comparing currentY with downY. Equal values are treated as an
        // upward drag.
        if (currentY > downY) {
            // 向下拖动
            return canScrollUp(recyclerView);
        } else {
            // 向上拖动
            return canScrollDown(recyclerView);
        }
    }

    /**
     * 检查RecyclerView是否可以向上滚动
     * @param recyclerView 要检查的RecyclerView
     * @return 是否可以向上滚动
     */
    private static boolean canScrollUp(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            
            // 如果第一个可见项不是第一个，说明可以向上滚动
            if (firstVisibleItemPosition > 0) {
                return true;
            }
            
            // 如果第一个可见项是第一个，还需检查它的顶部位置
            int paddingTop = recyclerView.getPaddingTop();
            
            for(int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                int top = child.getTop();
                
                // 检查顶部的子项是否完全可见
                if (top < paddingTop) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查RecyclerView是否可以向下滚动
     * @param recyclerView 要检查的RecyclerView
     * @return 是否可以向下滚动
     */
    private static boolean canScrollDown(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return false;
        }
        
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            int itemCount = adapter.getItemCount();
            
            // 如果最后一个可见项不是最后一个，说明可以向下滚动
            if (lastVisibleItemPosition < itemCount - 1) {
                return true;
            }
            
            // 如果最后一个可见项是最后一个，还需检查它的底部位置
            int paddingBottom = recyclerView.getPaddingBottom();
            int recyclerHeight = recyclerView.getHeight();
            
            // 检查底部的子项是否完全可见
            for(int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                int bottom = child.getBottom();
                
                // Example: height 1000, paddingBottom 20, and a child bottom at 990 exceeds 980,
                // so scrolling down is possible.
                if (bottom > recyclerHeight - paddingBottom) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 创建一个TouchFilter，根据RecyclerView的滚动状态决定是否拦截触摸事件
     * @param recyclerView 要检查的RecyclerView
     * @return 创建的TouchFilter
     */
    public static CardLayoutSlideUtil.TouchFilter createScrollCondition(RecyclerView recyclerView) {
        // A null list yields a null filter rather than one that throws.
        if (recyclerView != null) {
            return new RecyclerScrollCondition(recyclerView);
        }
        return null;
    }

    /**
     * 基于RecyclerView滚动状态的TouchFilter实现
     */
    private static class RecyclerScrollCondition implements CardLayoutSlideUtil.TouchFilter {
        private RecyclerView recyclerView;

        RecyclerScrollCondition(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }
        
        /**
         * The check is inverted: the card may move only when the list cannot scroll in the touch
         * direction.
         */
        @Override
        public boolean canMove(View view, int currentX, int currentY, int downX, int downY) {
            // RecyclerView在触摸方向上不能滚动时才允许移动
            return !RecyclerScrollChecker.canScrollInDirection(recyclerView, currentY, downY);
        }
    }
}
