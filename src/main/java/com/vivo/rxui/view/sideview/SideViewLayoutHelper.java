/*
 * Places each non-GONE child of a SideView with FrameLayout-style gravity and margins, using the
 * child's measured size. The main and supply side containers are the exception: they are placed
 * just outside the padded bounds so they start off screen. Children must already be measured and
 * must carry FrameLayout.LayoutParams, or the cast fails.
 */
package com.vivo.rxui.view.sideview;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.libresponsive.R;

public abstract class SideViewLayoutHelper {

    public static void layoutSideChildren(SideView view, boolean changed, int left, int top, int right,
                                          int bottom) {
        final int count = view.getChildCount();

        final int parentLeft = view.getPaddingLeft();
        // Bounds are relative to the view's own origin: width or height minus padding.
        final int parentRight = right - left - view.getPaddingRight();

        final int parentTop = view.getPaddingTop();
        final int parentBottom = bottom - top - view.getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = view.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                int childLeft;
                int childTop;
                int gravity = lp.gravity;
                // -1 means no gravity was set, so the child defaults to top and start.
                if (gravity == -1) {
                    gravity = Gravity.TOP | Gravity.START;
                }

                int layoutDirection = view.getLayoutDirection();
                // Resolves START and END using the layout direction, so in right-to-left layouts
                // start resolves to the right.
                final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
                final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                // 侧栏容器放在可见区域之外
                if (child.getId() == R.id.main_side_container || child.getId() == R.id.supply_side_container) {
                    // Margins are ignored here. Left gravity puts the right edge at parentLeft.
                    // Otherwise the child begins one full width past parentRight: with parentRight
                    // 1000 and width 300, it spans 1300–1600.
                    if ((absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                        childLeft = parentLeft - width;
                    } else {
                        childLeft = parentRight + width;
                    }
                } else {
                    switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                        case Gravity.CENTER_HORIZONTAL:
                            // Example: parentLeft 0, parentRight 1000, width 300 gives 350,
                            // shifted by leftMargin minus rightMargin.
                            childLeft = (parentLeft + (parentRight - parentLeft - width) / 2)
                                    + lp.leftMargin - lp.rightMargin;
                            break;
                        case Gravity.RIGHT:
                            childLeft = parentRight - width - lp.rightMargin;
                            break;
                        case Gravity.LEFT:
                        default:
                            childLeft = parentLeft + lp.leftMargin;
                    }
                }
                // Vertical gravity needs no direction resolution; any value other than top, center
                // or bottom falls back to top.
                switch (verticalGravity) {
                    case Gravity.TOP:
                        childTop = parentTop + lp.topMargin;
                        break;
                    case Gravity.CENTER_VERTICAL:
                        childTop = (parentTop + (parentBottom - parentTop - height) / 2)
                                + lp.topMargin - lp.bottomMargin;
                        break;
                    case Gravity.BOTTOM:
                        childTop = parentBottom - height - lp.bottomMargin;
                        break;
                    default:
                        childTop = parentTop + lp.topMargin;
                }
                // Keeps the measured size exactly; only the position is computed here.
                child.layout(childLeft, childTop, childLeft + width, childTop + height);

            }
        }
    }
}
