package com.torviria.widget.vcoordinatorlayout.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.torviria.widget.vcoordinatorlayout.VAppBarLayout;
import com.torviria.widget.vcoordinatorlayout.resources.HeaderScrollingViewBehavior;

import java.util.List;

/**
 * The behavior of the scrolling content under a VAppBarLayout: it is laid out below the bar (or
 * under it, with blur) and moves with the bar as the bar collapses and expands.
 */
public class VScrollingViewBehavior extends HeaderScrollingViewBehavior {
    public VScrollingViewBehavior() {
    }

    public VScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof VAppBarLayout;
    }

    /**
     * Keeps the content at the same distance from the bar as the last layout placed it. For
     * example, a bar whose bottom moves from 300 to 200 moves the content up by 100.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        int top = dependency.getBottom() + getHeaderOffset() - getOverlapOffset(dependency);
        ViewCompat.offsetTopAndBottom(child, top - child.getTop());
        return false;
    }

    @Override
    protected View findHeader(List<View> dependencies) {
        for (View view : dependencies) {
            if (view instanceof VAppBarLayout) {
                return view;
            }
        }
        return null;
    }
}
