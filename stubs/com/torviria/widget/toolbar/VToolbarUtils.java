package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

// Stand-in for the outside UI toolkit's toolbar helpers (com.torviria.widget.toolbar), which no registry serves: only
// the members callers outside the toolbar's own pieces use.
public class VToolbarUtils {
    // The padding of the toolbar's menu row.
    public static Rect romMergeMenuView_PaddingPx(VToolbar toolbar) {
        View menu = toolbar.getMenuLayout();
        return new Rect(menu.getPaddingLeft(), menu.getPaddingTop(), menu.getPaddingRight(), menu.getPaddingBottom());
    }

    // The space before the title when no navigation button shows: the row's start padding, or none after a button.
    public static int romMergeNoNavigationInsert_TitleView(float romVersion, Context context, boolean hasNavigation) {
        return hasNavigation ? 0 : Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    // The title's start and end margins.
    public static int[] getTitleMarginDimenPx(VToolbar toolbar) {
        View title = toolbar.getTitleTextView();
        View titleLayout = (View) title.getParent();
        return new int[] {titleLayout.getPaddingStart(), titleLayout.getPaddingEnd()};
    }

    // Whether the child is shown and so takes part in the layout.
    public static boolean shouldLayout(View parent, View child) {
        return child != null && child.getVisibility() != View.GONE && child.getParent() != null;
    }

    /** The drawable's intrinsic width and height, {0, 0} without one. */
    public static int[] getDrawableWidthHeight(android.graphics.drawable.Drawable drawable) {
        return drawable == null ? new int[]{0, 0} : new int[]{drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
    }

    public static Rect getDrawableBounds(android.graphics.drawable.Drawable drawable) {
        return drawable == null ? new Rect() : new Rect(drawable.getBounds());
    }

    /** The title keeps its current size both expanded and collapsed. */
    public static void romMergeExpandedCollapsed_TitleView_textSize(VToolbar toolbar, collapsing.CollapsingItem item) {
        mergeTextSize(toolbar == null ? null : toolbar.getTitleTextView(), item);
    }

    public static void romMergeExpandedCollapsed_subTitleView_textSize(VToolbar toolbar, collapsing.CollapsingItem item) {
        mergeTextSize(toolbar == null ? null : toolbar.getSubtitleTextView(), item);
    }

    private static void mergeTextSize(android.widget.TextView view, collapsing.CollapsingItem item) {
        if (view != null) {
            float size = view.getTextSize();
            item.setExpandedSizes(new float[]{size, size});
            item.setCollapsedSizes(new float[]{size, size});
        }
    }

    /** The expanded title's line limit: the one its view has. */
    public static int romMergeExpanded_titleview_maxlines(VToolbar toolbar) {
        android.widget.TextView title = toolbar.getTitleTextView();
        return title == null ? 1 : title.getMaxLines();
    }

    /** Gives the title view the toolbar title's text size. */
    public static void romMergeTextSizeResId_titleView(VToolbar toolbar, android.widget.TextView titleView, boolean animate) {
        android.widget.TextView title = toolbar == null ? null : toolbar.getTitleTextView();
        if (title != null && title != titleView) {
            titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, title.getTextSize());
        }
    }
}
