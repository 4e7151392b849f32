package com.torviria.widget.vcoordinatorlayout.resources;

import android.view.View;

import androidx.core.view.ViewCompat;

import com.torviria.widget.vcoordinatorlayout.R;

/**
 * Moves a view by an offset from where its last layout put it, so a scroll can shift it without
 * a new layout. One helper per view, kept on the view.
 */
public class ViewOffsetHelper {
    private final View view;
    private int layoutTop;
    private int layoutLeft;
    private int offsetTop;
    private int offsetLeft;

    private ViewOffsetHelper(View view) {
        this.view = view;
    }

    /** The view's helper, made on first use. */
    public static ViewOffsetHelper forView(View view) {
        Object helper = view.getTag(R.id.torviria_vcoordinatorlayout_view_offset_helper);
        if (helper instanceof ViewOffsetHelper) {
            return (ViewOffsetHelper) helper;
        }
        ViewOffsetHelper created = new ViewOffsetHelper(view);
        view.setTag(R.id.torviria_vcoordinatorlayout_view_offset_helper, created);
        return created;
    }

    /** Records where the layout just put the view. */
    public void onViewLayout() {
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
    }

    /** Moves the view so it stands at its layout position plus the offsets. */
    public void applyOffsets() {
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, offsetLeft - (view.getLeft() - layoutLeft));
    }

    /** Sets the vertical offset and tells whether it changed. */
    public boolean setTopAndBottomOffset(int offset) {
        if (offsetTop == offset) {
            return false;
        }
        offsetTop = offset;
        applyOffsets();
        return true;
    }

    public boolean setLeftAndRightOffset(int offset) {
        if (offsetLeft == offset) {
            return false;
        }
        offsetLeft = offset;
        applyOffsets();
        return true;
    }

    public int getTopAndBottomOffset() {
        return offsetTop;
    }
}
