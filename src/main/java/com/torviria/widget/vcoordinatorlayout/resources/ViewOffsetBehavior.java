/*
 * A CoordinatorLayout behavior that first lays out its child through layoutChild and then lets a
 * ViewOffsetHelper apply top/bottom and left/right offsets on top of that position. An offset set
 * before the first layout is held as pending and applied once onLayoutChild creates the helper. A
 * subclass changes the base placement by overriding layoutChild.
 */
package com.torviria.widget.vcoordinatorlayout.resources;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * 支持上下或者左右偏移量设置的布局行为。
 *
 * @param <V> view类型（继承自View）
 */
class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Stays null until the first onLayoutChild and is fetched again on every layout pass.
     */
    private ViewOffsetHelper offsetHelper;

    // 处于上下偏移量的值。待后续设置到offsetHelper中。
    private int pendingTopAndBottomOffset = 0;
    // 处于左右偏移量的值。待后续设置到offsetHelper中。
    private int pendingLeftAndRightOffset = 0;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getTopAndBottomOffset() {
        return offsetHelper != null ? offsetHelper.getTopAndBottomOffset() : 0;
    }

    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Let the parent lay it out by default
        parent.onLayoutChild(child, layoutDirection);
    }

    /**
     * 设置上下偏移量，并判断是否需要更新。
     *
     * @param offset 上下偏移量。
     * @return 是否需要更新。
     */
    public boolean setTopAndBottomOffset(int offset) {
        // Before the first layout the offset is only stored and false is returned; onLayoutChild
        // applies it later.
        if (offsetHelper != null) {
            return offsetHelper.setTopAndBottomOffset(offset);
        }
        // 如果offsetHelper为空，则放入到等待偏移值。
        pendingTopAndBottomOffset = offset;
        return false;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // First let the parent lay it out
        layoutChild(parent, child, layoutDirection);

        // Create the helper, recording the layout offsets
        offsetHelper = ViewOffsetHelper.forView(child);
        // The helper is obtained right after layoutChild runs, so its offsets are applied relative
        // to the position that was just laid out.
        offsetHelper.onViewLayout();
        offsetHelper.applyOffsets();

        // And offset it as needed
        if (pendingTopAndBottomOffset != 0) {
            // A pending value of 0 cannot be told apart from no value, so it is skipped. Pending
            // values are cleared once applied, so they are used only once.
            offsetHelper.setTopAndBottomOffset(pendingTopAndBottomOffset);
            pendingTopAndBottomOffset = 0;
        }
        if (pendingLeftAndRightOffset != 0) {
            offsetHelper.setLeftAndRightOffset(pendingLeftAndRightOffset);
            pendingLeftAndRightOffset = 0;
        }
        // Returning true tells CoordinatorLayout that this behavior has laid out the child.
        return true;
    }
}
